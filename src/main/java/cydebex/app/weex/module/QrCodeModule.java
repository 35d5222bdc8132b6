/*
 * Lets a Weex page scan a QR code. getQrCode stores the callback, records the instance in
 * MyApplication.mInstance and starts EquipmentQRCodeActivity for result with REQUEST_QR_CODE.
 * onActivityResult returns the "result" extra to that callback under "data".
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
import cydebex.app.ui.activity.EquipmentQRCodeActivity;

public class QrCodeModule extends WXModule {

    /**
     * Request code 1 tells this module's result apart from InputNumModule's (0) and
     * TakePhotoModule's (2).
     */
    public static final int REQUEST_QR_CODE = 1;

    private JSCallback callback;

    @JSMethod(alias = "getQrCode", uiThread = true)
    public void getQrCode(JSCallback cb) {
        // Only the latest callback is kept; a second request before the first returns replaces it.
        callback = cb;

        //开启二维码界面
        Intent intent = new Intent(mWXSDKInstance.getContext(),EquipmentQRCodeActivity.class);
        MyApplication.mInstance = this.mWXSDKInstance;
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,REQUEST_QR_CODE);//启动了二维码扫描界面
    }

    //接收扫描二维码返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_QR_CODE) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("data", data.getStringExtra("result"));
        callback.invoke(params);

    }

}
