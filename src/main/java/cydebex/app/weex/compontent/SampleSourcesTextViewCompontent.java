/*
 * Hosts a Weex component whose view is an inflated layout holding an autocomplete text field and a
 * dropdown button, filled from a network list of sample-source categories. When the host view is
 * built, the listeners are attached and getData starts the request. The response fills two
 * parallel lists: names are shown in the field, and IDs are what get sent back. Choosing a
 * dropdown item, or typing text that exactly matches a name, fires the global event
 * "sampleSourceText" with the matching ID. Any other text fires it with an empty value.
 */
package cydebex.app.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class SampleSourcesTextViewCompontent extends WXComponent<View> implements TextWatcher {

    private AutocompleteAdapter myAdapter;
    /**
     * Display names and their IDs are kept at matching indexes, so entry i of nameDatas pairs with
     * entry i of idDatas; both lists are cleared and refilled together on each response.
     */
    private List<String> nameDatas = new ArrayList<>();
    private List<String> idDatas = new ArrayList<>();
    private JSONArray jsonArray;
    private JSONObject responseObject;

    public SampleSourcesTextViewCompontent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    private AutoCompleteTextView autoComplete;
    private ImageView btn_select;
    /**
     * Holds the ID of the entry last chosen from the dropdown.
     */
    private String selectedID;


    @Override
    protected View initComponentHostView(@NonNull Context context) {

        // The layout is inflated without a parent and returned as the host view for Weex to place.
        LayoutInflater i = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = i.inflate(R.layout.samplesource_compontent, null);

        btn_select = view.findViewById(R.id.btn_select);
        autoComplete = view.findViewById(R.id.autocomplete);
        // The component is its own text watcher, so every edit runs onTextChanged below.
        autoComplete.addTextChangedListener(this);

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alternates between opening the dropdown and only resetting itself. A
                // second tap does not hide the list; it only lets the next tap open it again.
                if(!isshow)
                {
                    autoComplete.showDropDown();
                    isshow=true;

                }else{
                    isshow=false;
                }

            }
        });
        // The request starts once per host view. Until it answers, both lists are empty and every
        // edit sends an empty value.
        getData();
        return view;
    }

    boolean isshow = false;
    @WXComponentProp(name = "tel")
    public void setTel(String tel) {
    }


    /**
     * 从网络获取样品来源类别信息数据
     */
    private void getData() {
        HttpHelper.getInstance().getSampleSourceType(new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                Log.d("log", "onSusscess --> " + data.toString());
                // The body is parsed as a JSON object whose "data" array holds entries carrying
                // SampleSources as the name and DDSampleGroupOID as the ID.
                responseObject = (JSONObject) JSON.parse(data.toString());
                jsonArray = responseObject.getJSONArray("data");
                int size = jsonArray.size();
                // Clearing both lists before the loop keeps them the same length and aligned if
                // the response arrives again.
                nameDatas.clear();
                idDatas.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    nameDatas.add(jsonObject.getString("SampleSources"));
                    idDatas.add(jsonObject.getString("DDSampleGroupOID"));
                }
                // The adapter gets names only, so a dropdown position is used directly as an index
                // into idDatas.
                myAdapter = new AutocompleteAdapter(SampleSourcesTextViewCompontent.this.getContext(), nameDatas);
                autoComplete.setAdapter(myAdapter);


                autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position is taken as the index into idDatas that pairs with the clicked
                        // name.
                        selectedID = idDatas.get(position);
                        sendGlobalEvent(selectedID);

                    }
                });
            }

            @Override
            public void onError(String msg) {
                // Errors go only to the base callback; the lists keep whatever they held before.
                super.onError(msg);
            }
        });
    }

    /**
     * Wraps the value under key "value" and fires "sampleSourceText" as a global event on this
     * component's Weex instance.
     */
    public void sendGlobalEvent(String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("value", value);
        getInstance().fireGlobalEventCallback("sampleSourceText", params);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Compares the whole text with each name; the first exact match sends its ID and returns.
        // For example, with names ["Farm","Market"] and IDs ["11","22"], typing "Market" sends
        // "22", while "Mark" falls through and sends "".
        boolean exist = false;
        for (int i = 0; i < nameDatas.size(); i++) {
            String name = nameDatas.get(i);
            if (s.toString().equals(name)) {

                String uID = idDatas.get(i);
                sendGlobalEvent(uID);

                return;
            }
        }
        // Reached only when no name matched, so the page is told there is no current selection.
        if (!exist) {
            sendGlobalEvent("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
