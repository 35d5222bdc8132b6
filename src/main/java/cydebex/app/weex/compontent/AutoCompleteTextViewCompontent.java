/*
 * Weex component that hosts an AutoCompleteTextView filled from a server list and reports the
 * chosen entry's id to the page. getData fetches the list and splits it into name and id lists
 * kept in step by index. It then binds the names and installs an item-click handler that fires the
 * matching id as a global event. A button beside the field opens the suggestions.
 */
package cydebex.app.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.okhttp.OkHttpUtils;

import cydebex.app.R;
import cydebex.app.netutil.HttpHelper;
import cydebex.app.ui.adapter.AutocompleteAdapter;

public class AutoCompleteTextViewCompontent extends WXComponent<View> {

    private JSONArray jsonArray;
    private AutocompleteAdapter myAdapter;
    private AutoCompleteTextView autoComplete;
    /**
     * Parallel to idDatas: entry i of each comes from element i of the response, so a position in
     * one indexes the other.
     */
    private List<String> nameDatas = new ArrayList<>();
    private List<String> idDatas = new ArrayList<>();
    private String selectedID;
    private ImageView btn_select;

    boolean isshow = false;
    public AutoCompleteTextViewCompontent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.autocomplete_compontent, null);
        btn_select = (ImageView) view.findViewById(R.id.btn_select);
        autoComplete =(AutoCompleteTextView) view.findViewById(R.id.autocomplete);

        // The fetch is asynchronous, so the view is returned first and the adapter and item-click
        // handler are attached only when the response arrives.
        getData();

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isshow) {
                    autoComplete.showDropDown();
                    isshow = true;
                } else {
                    // No dismiss happens here; this branch only resets the flag so the following
                    // click opens the list again.
                    isshow = false;
                }
            }
        });

        return view;
    }

    @WXComponentProp(name = "tel")
    public void setTel(String tel) {

    }

    private  void  getData () {
        HttpHelper.getInstance().getFruitsType(new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                // Expects the body to be a JSON array of objects with "Name" and "GardensOID"; any
                // other shape fails the casts.
                jsonArray =  (JSONArray)JSON.parse(data.toString());
                int count = jsonArray.size();
                // Cleared together so a repeated response neither duplicates entries nor misaligns
                // ids with names.
                nameDatas.clear();
                idDatas.clear();
                for (int i = 0;i< count ; i++) {
                    JSONObject jsonObj =  (JSONObject)jsonArray.get(i);
                    nameDatas.add(jsonObj.getString("Name"));
                    idDatas.add(jsonObj.getString("GardensOID"));
                }
                myAdapter = new AutocompleteAdapter(getContext(),nameDatas);

                autoComplete.setAdapter(myAdapter);
                autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Relies on the adapter's positions following nameDatas order, so position
                        // 2 yields the id taken from the third array element.
                        selectedID = idDatas.get(position);
                        sendGlobalEvent(selectedID);
                    }
                });
            }

            @Override
            public void onError(String e) {
                super.onError(e);
            }
        });
    }

    /**
     * Puts the value under key "value" for the page's global-event listeners.
     */
    public void sendGlobalEvent(String value) {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("value", value);
        getInstance().fireGlobalEventCallback("autoCompleteText", params);
    }




}
