/*
 * Uploads one image file to the server. An empty path answers at once with the string "null".
 * Otherwise the file is placed in a one-item list, posted by TMHttpConnect to Urls.UPLOADIMAGE,
 * and the TMHttpResult is passed to the callback. Urls gathers the server endpoints, all built on
 * one base address.
 */
package cydebex.app.weex.module;

import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.TMHttpConnect;
import net.TMHttpResult;

public class UploadModule extends WXModule {

    /**
     * 上传图片
     *
     * @param path     图片地址
     * @param callback 回调
     */
    @JSMethod(alias = "uploading", uiThread = true)
    public void uploading(String path, JSCallback callback) {
        Log.i("log", "uploading --> path = " + path);
        if (path.isEmpty()) {
            callback.invoke("null");
        } else {
            File imgFile = new File(path);
            final ArrayList<File> list = new ArrayList<>();
            list.add(imgFile);

            // The method runs on the UI thread, so the blocking post goes to a new thread, and the
            // callback is invoked from that thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    TMHttpResult result = new TMHttpConnect().postImg(Urls.UPLOADIMAGE, new HashMap<>(), list);
                    callback.invoke(result);
                }
            }.start();

        }


    }


    /**
     * Each endpoint is BASE_URL plus a path. UPLOADIMAGE is the only one not final, so it can be
     * reassigned at runtime.
     */
    public class Urls {
        public static final String BASE_URL = "http://203.0.113.10:4011/";
        public static final String LOGINURL = BASE_URL + "biz/account/login";
        public static String UPLOADIMAGE = BASE_URL + "system.files.upload";
        public static final String DOWNLOA = BASE_URL + "images/upload/";
        public static final String UPDATE = BASE_URL + "biz/APPService/getAppVersionInfo";
    }
}
