/*
 * Weex component hosting an AutoCompleteTextView of sample categories fetched from the server,
 * reporting the chosen category name to the page as a global "SampleCategoryText" event. getData
 * reads the "data" array of the response object, keeps each entry's "Category" in nameDatas and
 * binds them. An item click sends the name at the picked position. A text watcher also sends the
 * text whenever it equals a known category, and an empty string otherwise, while a button beside
 * the field opens the list.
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

public class SampleCategoryTextViewCompontent  extends WXComponent<View> implements TextWatcher {

    private JSONArray jsonArray;
    /**
     * The whole parsed response; only its "data" array is used.
     */
    private JSONObject responseObject;
    private AutocompleteAdapter myAdapter;
    private AutoCompleteTextView autoComplete;
    private List<String> nameDatas = new ArrayList<>();
    private List<String> idDatas = new ArrayList<>();
    private String selected;
    private ImageView btn_select;

    boolean isshow = false;
    public SampleCategoryTextViewCompontent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.autocomplete_category, null);
        btn_select = (ImageView) view.findViewById(R.id.btn_select);
        autoComplete =(AutoCompleteTextView) view.findViewById(R.id.autocomplete);

        // Asynchronous: the adapter and click handler are set only when the response arrives, and
        // edits made before then send an empty string.
        getData();
        autoComplete.addTextChangedListener(this);

        btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click made while the flag is false opens the list; the other branch just
                // clears the flag.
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
        HttpHelper.getInstance().getSampleCategory(new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                // The body must be a JSON object whose "data" key holds an array of objects;
                // another shape fails the casts.
                responseObject = (JSONObject) JSON.parse(data.toString());
                jsonArray =  responseObject.getJSONArray("data");
                int count = jsonArray.size();
                // Only the names are rebuilt; clearing first keeps a repeated response from adding
                // duplicates.
                nameDatas.clear();
                for (int i = 0;i< count ; i++) {
                    JSONObject jsonObj =  (JSONObject)jsonArray.get(i);
                    nameDatas.add(jsonObj.getString("Category"));
                }
                myAdapter = new AutocompleteAdapter(getContext(),nameDatas);

                autoComplete.setAdapter(myAdapter);
                autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                        // Selecting also replaces the text, so onTextChanged can send this same
                        // name again.
                        selected = nameDatas.get(position);
                        sendGlobalEvent(selected);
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
        getInstance().fireGlobalEventCallback("SampleCategoryText", params);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Exact, case-sensitive comparison of the whole text: with categories ["A","B"], typing
        // "B" sends "B" and "b" sends an empty string, so the value sent is either a known
        // category or empty.
        for (int index = 0; index<nameDatas.size(); index++) {
            String name = nameDatas.get(index);
            if (charSequence.toString().equals(name)) {
                sendGlobalEvent(name);
                return;
            }
        }
        sendGlobalEvent("");
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
