/*
 * Backs the Weex login page. getStyle returns the configured look. doLogin encrypts the password
 * with an RSA public key read from the assets and sends it with the user name; on success it
 * stores the reply and the name, then opens HomeActivity. getEncryptionPassword returns an
 * RSA-encrypted, Base64- and URL-encoded password for the page to send itself. Both encrypting
 * methods open rsa_public_key.pem, load the key, encrypt the password bytes and Base64 the result.
 * Results return through the page's JSCallback as string maps.
 */
package cydebex.app.weex.module;

import account.rsa.Base64Utils;
import account.rsa.RSAUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

import net.okhttp.OkHttpUtils;

import cydebex.app.netutil.HttpHelper;
import cydebex.app.ui.activity.HomeActivity;
import cydebex.app.utils.SharePreUtil;
import cydebex.app.weex.config.WeexPageConfig;

public class LoginModule extends WXModule {

    /**
     * Keeps the user name from the latest doLogin call so the asynchronous success handler can
     * save it; a later call overwrites it.
     */
    private String userOid = "";

    /**
     * 获取登录页面样式
     *
     * @param callback
     */
    @JSMethod(alias = "getStyle", uiThread = false)
    public void setLoginStyle(JSCallback callback) {
        // The keys are the names the page reads; the values come from
        // WeexPageConfig.LoginStyleConfig.
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("appName", WeexPageConfig.LoginStyleConfig.APPNAME);
        styleMap.put("logoImage", WeexPageConfig.LoginStyleConfig.LOGOIMG);
        styleMap.put("loginBgImage", WeexPageConfig.LoginStyleConfig.LOGINBGIMG);
        styleMap.put("loginUserIcon", WeexPageConfig.LoginStyleConfig.USERICON);
        styleMap.put("loginPasswordIcon", WeexPageConfig.LoginStyleConfig.PASSWORDICON);
        styleMap.put("loginBtnBgColor", WeexPageConfig.LoginStyleConfig.LOGINBTNBGCOLOR);
        styleMap.put("beginColor", WeexPageConfig.LoginStyleConfig.BEGINCOLOR);
        styleMap.put("endColor", WeexPageConfig.LoginStyleConfig.ENDCOLOR);
        styleMap.put("checkNor", WeexPageConfig.LoginStyleConfig.CHECKNORMAL);
        styleMap.put("checkSel", WeexPageConfig.LoginStyleConfig.CHECKSELECT);
        callback.invoke(styleMap);
    }

    /**
     * 执行登录
     *
     * @param userName 账号
     * @param password 密码
     * @param callback
     */
    @JSMethod(alias = "doLogin", uiThread = true)
    public void doLogin(String userName, String password, JSCallback callback) {
        Map<String, String> resultMap = new HashMap<>();

        //登录成功后存入userInfo:userName
        userOid = userName;
        try {
            InputStream publicKeyStream = mWXSDKInstance.getContext().getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RSAUtils.loadPublicKey(publicKeyStream);
            // getBytes uses the platform default charset for the password.
            byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), publicKey);
            // Here the ciphertext is only Base64-encoded, not URL-encoded as in
            // getEncryptionPassword, and HttpHelper.doLogin receives it in that form.
            String afterencrypt = Base64Utils.encode(encryptByte);

            HttpHelper.getInstance().doLogin(userName, afterencrypt, new OkHttpUtils.HttpCallBack() {
                @Override
                public void onSusscess(Object data) {
                    try {
                        String jsonReceive = data.toString();
                        // The raw reply is stored through SharePreUtil under SHARED_KEY_ISLOGIN.
                        // The user name goes separately into the "userInfo" preferences file, and
                        // commit writes it synchronously.
                        SharePreUtil.getInstance(mWXSDKInstance.getContext()).put(SharePreUtil.SHARED_KEY_ISLOGIN, jsonReceive);
                        SharedPreferences sp = mWXSDKInstance.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("userName", userOid);
                        editor.commit();

                        // The page receives "ok" and the raw reply before HomeActivity is started.
                        resultMap.put("loginResult", "ok");
                        resultMap.put("userInfo", jsonReceive);
                        callback.invoke(resultMap);

                        // HomeActivity is started from the UI context and receives the raw reply
                        // as the "UserInfo" extra.
                        Intent intent = new Intent(mWXSDKInstance.getUIContext(), HomeActivity.class);
                        intent.putExtra("UserInfo", jsonReceive);
                        mWXSDKInstance.getUIContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultMap.put("loginResult", "登录失败！");
                        callback.invoke(resultMap);
                    }

                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // A network error reports the same failure text as an exception in the success
                    // handler.
                    resultMap.put("loginResult", "登录失败！");
                    callback.invoke(resultMap);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行RSA加密
     *
     * @param password
     * @param callback 返回RSA加密并Base64、URL编码后的密文
     */
    @JSMethod(alias = "getEncryptionPassword", uiThread = false)
    public void getEncryptionPassword(String password, JSCallback callback) {
        // A null or empty password returns without invoking the callback.
        if (password == null || password.equals("")) {
            return;
        }
        Map<String, String> pwdMap = new HashMap<>();
        Map<String, String> paramsMap = new HashMap<>();
        try {
            InputStream publicKeyStream = mWXSDKInstance.getContext().getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RSAUtils.loadPublicKey(publicKeyStream);
            byte[] encryptByte = RSAUtils.encryptData(password.getBytes(), publicKey);
            // URL encoding turns the Base64 characters '+', '/' and '=' into %2B, %2F and %3D.
            String afterencrypt = URLEncoder.encode(Base64Utils.encode(encryptByte), "utf8");
            pwdMap.put("pwd", afterencrypt);
            callback.invoke(pwdMap);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
