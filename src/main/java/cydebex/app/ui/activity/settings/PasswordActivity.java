/*
 * Changes the logged-in user's password. The new entry must equal its confirmation, then the old
 * and new passwords are each RSA-encrypted with a public key bundled in the assets and
 * Base64-encoded. Both are sent as query parameters of a GET request on a background thread,
 * together with the user ID read from the "userInfo" preferences. A 200 response blanks the stored
 * login flag and removes the saved user name. A mismatch, an encryption failure, a non-200
 * response or any exception shows a localized toast through showMessage, which posts to the UI
 * thread so the worker can call it.
 */
package cydebex.app.ui.activity.settings;

import account.rsa.Base64Utils;
import account.rsa.RSAUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.PublicKey;

import cydebex.app.R;
import cydebex.app.netutil.UrlValues;
import cydebex.app.utils.SharePreUtil;

import dallanor.multilang.java.acroMultiGlobal;

public class PasswordActivity extends Activity implements View.OnClickListener {
    EditText old_password;
    EditText password;
    EditText password_confirm;
    /**
     * Filled from preferences in requestGet on the worker thread, just before the URL is built.
     */
    String userAID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_settings_password);
        initView();
    }

    private void initView() {
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        old_password = (EditText) findViewById(R.id.old_password);
        password = (EditText) findViewById(R.id.password);
        password_confirm = (EditText) findViewById(R.id.password_confirm);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // finish runs as soon as modifyPassword returns and does not wait for the request;
                // the background thread keeps running and reports only through toasts posted with
                // runOnUiThread.
                modifyPassword();
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void modifyPassword() {
        if (password.getText().toString().equals(password_confirm.getText().toString())) {
            //"新密码"和"重复新密码"一致
            String new_passwords = password.getText().toString();
            // Both values are encrypted on the UI thread before the worker starts; encryption
            // returns null on any failure, which the check below catches.
            final String newPasswords = encryption(new_passwords);
            String old_passwords = old_password.getText().toString();
            final String oldPasswords = encryption(old_passwords);
            if (newPasswords == null || oldPasswords == null) {
                showMessage(R.string.PasswordChangeFailed);
                return;
            }
            // The network call runs off the main thread because HttpURLConnection blocks while
            // connecting and reading.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestGet(newPasswords, oldPasswords);
                }
            }).start();
        } else {
            showMessage(R.string.NewPasswordsDiffer);
        }
    }

    /**
     * Looks up the string resource, passes it through the multi-language display lookup and shows
     * it as a short toast; posting to the UI thread lets both UI-thread and worker-thread callers
     * use it, and a failed lookup is only printed.
     */
    private void showMessage(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getApplicationContext(), acroMultiGlobal.getDisplayValue(getString(resId)), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the PEM public key from assets on each call, encrypts the platform-default-charset
     * bytes of the input and returns the Base64 text, or null if loading, encrypting or encoding
     * throws.
     */
    private String encryption(String password) {
        byte[] encryptByte;
        String s;
        try {
            PublicKey publicKey = RSAUtils.loadPublicKey(getBaseContext().getResources().getAssets().open("rsa_public_key.pem"));
            encryptByte = RSAUtils.encryptData(password.getBytes(), publicKey);
            s = Base64Utils.encode(encryptByte);
        } catch (Exception e) {
            Log.e("ContentValues", e.toString());
            s = null;
        }
        return s;
    }


    private void requestGet(String newPassword, String oldPassword) {
        HttpURLConnection urlConn = null;
        try {
            SharedPreferences sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            userAID = sp.getString("userName", null);
            // Base64 text can contain '+', '/' and '=', which must be percent-encoded to survive
            // as query values; for example '+' becomes %2B.
            newPassword = URLEncoder.encode(newPassword, "UTF-8");
            oldPassword = URLEncoder.encode(oldPassword, "UTF-8");
            //创建一个URL
            String requestUrl = UrlValues.url_biz + UrlValues.url_changeNewPassword + "?userAID=" + URLEncoder.encode(userAID, "UTF-8") + "&oldPassword=" + oldPassword + "&newPassword=" + newPassword;
            final URL url = new URL(requestUrl);
            //打开一个HttpURLConnection
            urlConn = (HttpURLConnection) url.openConnection();
            //连接参数
            urlConn.setConnectTimeout(5 * 1000);
            urlConn.setReadTimeout(5 * 1000); // 5秒钟读取不到流部操作
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Content-Type", "application/json");
            urlConn.addRequestProperty("Connection", "Keep-Alive");
            urlConn.connect();//连接
            int responseCode = urlConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {/*判断响应码是否正确*/
                InputStream inputStream = urlConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the body is read, and it is only logged; any 200 response
                // counts as success whatever it contains.
                String result = reader.readLine();
                reader.close();
                Log.d("log", "Get方式请求成功，result ==" + result);
                // On success the login flag is set to an empty string and the saved user name is
                // removed from "userInfo".
                SharePreUtil.getInstance(PasswordActivity.this).put(SharePreUtil.SHARED_KEY_ISLOGIN, "");
                sp.edit().putString("userName", null).commit();
            } else {
                Log.d("log", "Get方式请求失败");
                showMessage(R.string.PasswordChangeFailed);
            }
        } catch (Exception e) {
            Log.e("ContentValues", e.toString());
            showMessage(R.string.PasswordChangeFailed);
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }
}
