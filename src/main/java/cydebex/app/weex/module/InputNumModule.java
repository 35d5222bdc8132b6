/*
 * Lets a Weex page ask for a number. getNum stores the callback, records the instance in
 * MyApplication.mInstance and starts InputNumActivity for result with request code 0.
 * onActivityResult then hands the returned "result" extra to the stored callback under key "data".
 */
package cydebex.app.weex.module;

import android.app.Activity;
import android.content.Intent;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import cydebex.app.application.MyApplication;
import cydebex.app.ui.activity.InputNumActivity;

public class InputNumModule extends WXModule {

    private JSCallback callback;

    @JSMethod(alias = "getNum", uiThread = true)
    public void getNum(JSCallback cb) {
        callback = cb;
        Intent intent = new Intent(mWXSDKInstance.getContext(), InputNumActivity.class);
        MyApplication.mInstance = this.mWXSDKInstance;
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 0);//启动了数字输入界面
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 marks this module's request; results for any other code are left to other
        // modules.
        if (requestCode != 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("data", data.getStringExtra("result"));
        callback.invoke(params);
    }
}
