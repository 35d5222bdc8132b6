/*
 * Issues the app's HTTP calls through OkHttpUtils, which it obtains with MyApplication.mContext,
 * so it relies on the application having been created. Each method builds a URL from UrlValues,
 * sends the request and hands the success data or error message to the caller's callback
 * unchanged; on error, the base HttpCallBack onError runs first. One shared instance is created
 * lazily by getInstance.
 */
package cydebex.app.netutil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.okhttp.OkHttpUtils;
import net.okhttp.OkHttpUtils.HttpCallBack;

import cydebex.app.application.MyApplication;

public class HttpHelper {
    private static HttpHelper instance;
    private HttpHelper() {
    }
    public static HttpHelper getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer one from each creating an instance.
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null) {
                    instance = new HttpHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The map entries are handed to getMap as the request parameters for the traceability
     * endpoint.
     */
    public void getQrcodeData(Map<String,String>map, final OkHttpUtils.HttpCallBack callBack){
        OkHttpUtils.getInstance(MyApplication.mContext).getMap(UrlValues.url_biz + UrlValues.QrcodeAppNew, map, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

    public void doLogin(String userAID,String encryptedPassword,final HttpCallBack callBack){
        // Stays null only if encoding throws, which cannot happen for UTF-8 because Java always
        // supports it.
        String URL_Login = null;
        try {
            // Both values are URL-encoded so characters such as '&', '=' or spaces cannot break
            // the query; terminal and login type are fixed values.
            URL_Login = UrlValues.url_biz + "/account/login?userAID="+URLEncoder.encode(userAID,"UTF-8")+"&terminalType=2&loginType=userID&encryptedPassword=" + URLEncoder.encode(encryptedPassword,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The credentials travel in the query string, so the JSON body is an empty string.
        OkHttpUtils.getInstance(MyApplication.mContext).postJson(URL_Login,"",new HttpCallBack(){
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

    public void upLoadFile(File file,final HttpCallBack callBack){
        // UPLOADIMAGE is a complete URL, so unlike the other requests it is not prefixed with
        // url_biz.
        String url = UrlValues.UPLOADIMAGE;
        OkHttpUtils.getInstance(MyApplication.mContext).postAsynImage(url, file, new HttpCallBack(){
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

    /**
     * Plain GET with no parameters; the response is passed through untouched.
     */
    public void getFruitsType(final HttpCallBack callBack) {
        String url = UrlValues.url_biz+ UrlValues.GETFFRUITSVEGETABLESTYPE;
        OkHttpUtils.getInstance(MyApplication.mContext).get(url, new HttpCallBack(){
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

    /**
     * Same pattern as getFruitsType, against the sample-source endpoint.
     */
    public void getSampleSourceType(final HttpCallBack callBack) {
        String url = UrlValues.url_biz+UrlValues.SAMPLESOURCETYPE;
        OkHttpUtils.getInstance(MyApplication.mContext).get(url, new OkHttpUtils.HttpCallBack() {
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

    /**
     * Same pattern again, against the sample-category endpoint.
     */
    public void getSampleCategory(final HttpCallBack callBack) {
        String url = UrlValues.url_biz+UrlValues.SAMPLECATEGORY;
        OkHttpUtils.getInstance(MyApplication.mContext).get(url, new HttpCallBack(){
            @Override
            public void onSusscess(Object data) {
                callBack.onSusscess(data);
            }
            @Override
            public void onError(String meg) {
                super.onError(meg);
                callBack.onError(meg);
            }
        });
    }

}
