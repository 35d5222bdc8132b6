/*
 * Weex component hosting an AutoCompleteTextView whose suggestions come from a server list of
 * names and ids, reporting the matching id to the page as a global "autoCompleteText" event.
 * getData fills two index-aligned lists and binds the names, and an item click sends the id at the
 * picked position. The component also watches the text: each edit sends the id whose name equals
 * the whole text, or an empty string when none does. The page therefore also hears when a valid
 * entry is edited away.
 */
package cydebex.app.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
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

public class AutoCompleteTextViewCompontent2  extends WXComponent<View> implements TextWatcher {

    private JSONArray jsonArray;
    private AutocompleteAdapter myAdapter;
    private AutoCompleteTextView autoComplete;
    private List<String> nameDatas = new ArrayList<>();
    private List<String> idDatas = new ArrayList<>();
    private String selectedID;
    private ImageView btn_select;

    boolean isshow = false;
    public AutoCompleteTextViewCompontent2(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.autocomplete_compontent2, null);
        btn_select = (ImageView) view.findViewById(R.id.btn_select);
        autoComplete =(AutoCompleteTextView) view.findViewById(R.id.autocomplete);

        getData();
        // Registered after the fetch starts; until the response fills nameDatas, every edit
        // matches nothing and sends an empty string.
        autoComplete.addTextChangedListener(this);

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every other click opens the list; the else branch only clears the flag and
                // dismisses nothing.
                if (!isshow) {
                    autoComplete.showDropDown();
                    isshow = true;
                } else {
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
                // The body must be a JSON array of objects carrying "Name" and "GardensOID";
                // another shape fails the casts.
                jsonArray =  (JSONArray)JSON.parse(data.toString());
                int count = jsonArray.size();
                // Cleared together so names and ids stay aligned by index across repeated
                // responses.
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
                        // Picking an item also replaces the text, which runs onTextChanged, so the
                        // same id can be sent a second time.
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

    public void sendGlobalEvent(String value) {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("value", value);
        getInstance().fireGlobalEventCallback("autoCompleteText", params);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Exact, case-sensitive match on the full text, and the first equal name wins when names
        // repeat: with names ["A","B"] and ids ["1","2"], typing "B" sends "2", while "b" or "B "
        // sends an empty string.
        for (int index = 0; index<nameDatas.size(); index++) {
            String name = nameDatas.get(index);
            if (charSequence.toString().equals(name)) {
                sendGlobalEvent(idDatas.get(index));
                return;
            }
        }
        sendGlobalEvent("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
