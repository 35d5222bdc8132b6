/*
 * Gives Weex pages photo capture and upload. getPhoto stores the callback, records the instance in
 * MyApplication.mInstance and starts TakePhotoActivity for result with REQUEST_PHOTO.
 * onActivityResult hands the returned "imageUrl" extra back under the same key. uploadImage turns
 * a local path into a File through FileUtils.createNewFile and sends it through
 * HttpHelper.upLoadFile, passing the server's reply or the error message to the page.
 */
package cydebex.app.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.okhttp.OkHttpUtils;

import cydebex.app.application.MyApplication;
import cydebex.app.netutil.HttpHelper;
import cydebex.app.ui.activity.TakePhotoActivity;

import util.FileUtils;

public class TakePhotoModule extends WXModule {

    /**
     * Request code 2 keeps photo results apart from the QR (1) and number-input (0) requests.
     */
    public static final int REQUEST_PHOTO = 2;

    private JSCallback urlCallback;

    @JSMethod(alias = "getPhoto",uiThread = true)
    public void getPhoto(JSCallback cb) {

        urlCallback = cb;

        Intent intent = new Intent(mWXSDKInstance.getContext(),TakePhotoActivity.class);
        MyApplication.mInstance = this.mWXSDKInstance;
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent,REQUEST_PHOTO);//启动了拍照界面

    }

    //接收拍照界面返回的图片地址
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("imageUrl", data.getStringExtra("imageUrl"));
        urlCallback.invoke(params);

    }

    @JSMethod(alias = "uploadImage",uiThread = false)
    public void uploadImage(String url, JSCallback callback) {
        File file = FileUtils.createNewFile(url);
        HttpHelper.getInstance().upLoadFile(file, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                Log.e("====",data.toString());
                // Success and error use the same callback, so the page must tell the reply from an
                // error message by its content.
                callback.invoke(data);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                Log.e("====",msg);
                callback.invoke(msg);
            }
        });

    }

}
