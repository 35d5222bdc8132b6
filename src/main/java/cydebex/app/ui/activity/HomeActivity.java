/*
 * Runs the home screen, which sends taps to settings, the quick-test module, or QR scanning. The
 * quick-test and scanning paths read the saved login JSON from SharePreUtil on each tap. With no
 * login they open the login page. Quick test also rejects accounts whose OrgAID is
 * "OrdinaryUsers". A scan result whose first comma field is "nbhx" opens product details; any
 * other result is shown in a toast. On the first launch the app's language is picked from the
 * system language and saved under "LanguagePref", which the other screens read. Two back presses
 * within one second exit the process.
 */
package cydebex.app.ui.activity;

import dallanor.multilang.java.acroMultiGlobal;
import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;
import dallanor.multilang.java.android.acroMultiEngine_Android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import qrcode.MyQrCodeActivity;

import cydebex.app.R;
import cydebex.app.utils.LanguageUtil;
import cydebex.app.utils.SharePreUtil;
import cydebex.app.weex.ui.OneWeexActivity;

public class HomeActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView iv_setting;
    private LinearLayout layout_suyuan;
    private LinearLayout layout_kuaijian;
    private String UserInfo = "";
    /**
     * Static, so the flag is shared by every instance. It is true only during the one-second
     * window after a first back press.
     */
    private static Boolean isExit = false;
    /**
     * A value of 0 read from the preferences means no language has been chosen yet.
     */
    private int LCID;
    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
            initView();
        initLanguage();
        // Views and language are set up before the permission request, so the screen is ready
        // while the system dialog shows.
        requestCodeQRCodePermissions();
    }


    private void initView() {
        layout_kuaijian = (LinearLayout) findViewById(R.id.layout_kuaijian);
        layout_suyuan = (LinearLayout) findViewById(R.id.layout_suyuan);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        layout_kuaijian.setOnClickListener(this);
        layout_suyuan.setOnClickListener(this);
    }

    /**
     * 进入二维码扫描界面
     */
    private void initQrCode() {
        // The scan opens MyQrCodeActivity in either orientation, with no beep, and times out after
        // 60000 ms (one minute).
        IntentIntegrator integrator = new IntentIntegrator(this);
        //设置界面
        integrator.setCaptureActivity(MyQrCodeActivity.class);
        //设置横竖屏显示
        integrator.setOrientationLocked(false);
        //设置文字
        integrator.setPrompt(getBaseContext().getString(R.string.PleaseAlignTheQRcode));
        //设置是否有合成声音
        integrator.setBeepEnabled(false);
        //设置扫描超时时间
        integrator.setTimeout(60000);
        //开始扫描
        integrator.initiateScan();
    }

    /**
     * qrcode回调函数，获取相关内容
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from this scan, so those
        // go on to super. A cancelled scan gives a non-null result with null contents and does
        // nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                String content = result.getContents();
                // Example: "nbhx,A123" splits into ["nbhx","A123"]. The first field matches, so
                // the whole string, not just "A123", is passed as "data". Content with no comma
                // yields the whole string as str[0].
                String[] str = content.split(",");
                String resultStr = str[0];
                if (resultStr.equals("nbhx")) {
                    Intent intent = new Intent(this, ShowProductDetailsActivity.class);
                    intent.putExtra("data", content);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, content, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls the callbacks below and any method
        // annotated with this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty. The granted case is handled by the annotated request method.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    /**
     * EasyPermissions runs this method again once every listed permission is granted. When both
     * are already held it does nothing.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限",
                    REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }



    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Read again on every tap, so a logout done in SettingActivity takes effect without
        // recreating this screen.
        UserInfo = (String) SharePreUtil.getInstance(this).get(SharePreUtil.SHARED_KEY_ISLOGIN, "");

        switch (v.getId()) {
            case R.id.iv_setting:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_kuaijian:
                Log.d("log", "LoginModule" + " --> UserInfo = " + UserInfo);
                /*判断用户是否登录*/
                try {
                    // An empty string means no one is logged in, so the login page opens instead.
                    if (!"".equals(UserInfo)) {
                        //判断用户类型
                        JSONObject jsonObject = new JSONObject(UserInfo);
                        // Expects a JSON shape like {"org":{"data":{"OrgAID":...}}}. If any level
                        // is missing, a JSONException is thrown and caught below.
                        String OrgAID = jsonObject.getJSONObject("org").getJSONObject("data").getString("OrgAID");
                        if (OrgAID.equals("OrdinaryUsers")) {
                            Toast.makeText(getBaseContext(), "该账户不能进入快检4.0！", Toast.LENGTH_LONG).show();
                        } else {

                            intent.setClass(this, OneWeexActivity.class);
                            intent.putExtra("WeexData", "mainCheckPage");
                            startActivity(intent);
                        }
                    } else {
                        intent.setClass(this, OneWeexActivity.class);
                        intent.putExtra("WeexData", "login");
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layout_suyuan:
                // Scanning needs only a non-empty login value. No user-type check is made here.
                if (!"".equals(UserInfo)) {
                    initQrCode();
                } else {
                    intent.setClass(this, OneWeexActivity.class);
                    intent.putExtra("WeexData", "login");
                    startActivity(intent);
                }

                break;

        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        // Every key, including back, returns false, so the event is reported as not handled.
        return false;
    }

    // 退出程序
    private void exitBy2Click() {
        // On the first press a toast is shown, the flag is set, and a one-second task is scheduled
        // to clear it.
        if (!isExit) {
            isExit = true; // 准备退出
            try {
                Toast.makeText(this, acroMultiGlobal.getDisplayValue(getString(R.string.PressBackTwiceToExit)), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fresh single-thread scheduler is created for each first press, and shut down once
            // its task has run.
            ScheduledExecutorService tExit = Executors.newSingleThreadScheduledExecutor();
            tExit.schedule(new TimerTask() {

                @Override
                public void run() {
                    // Runs on the scheduler's thread after one second, so the next back press
                    // starts a new window.
                    isExit = false; // 取消退出
                }
            }, 1000, TimeUnit.MILLISECONDS); // 1秒后清除准备退出的标记
            tExit.shutdown();
        } else {
            // A second press inside the window closes this activity and ends the whole process.
            finish();
            System.exit(0);
        }
    }

    /**
     * Picks and saves a language only when none is stored, then switches the multilingual engine
     * to the stored or newly picked LCID.
     */
    public void initLanguage() {
        LanguageUtil languageUtil = new LanguageUtil(this);
        SharedPreferences LangPref = getSharedPreferences("LanguagePref", Context.MODE_PRIVATE);
        LCID = LangPref.getInt("LCID", 0);
        SharedPreferences.Editor editor = LangPref.edit();
        // System languages other than "_ZH" and "_TW" all map to ENGLISH_US, including "_UK" and
        // "_EN".
        if (LCID == 0) {
            //第一次进应用，获取当前手机语言
            if (languageUtil.getSystemLanguage().equals("_ZH"))
                LCID = acroMultiLocale.getLCID(acroMultiLocaleId.CHINA_CHINESE);
            else if (languageUtil.getSystemLanguage().equals("_TW"))
                LCID = acroMultiLocale.getLCID(acroMultiLocaleId.TAIWAN_CHINESE);
            else if (languageUtil.getSystemLanguage().equals("_UK"))
                LCID = acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US);
            else if (languageUtil.getSystemLanguage().equals("_EN"))
                LCID = acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US);
            else
                LCID = acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US);// 其他语言默认使用英语
            // commit writes at once, so screens opened afterwards read the same LCID.
            editor.putInt("LCID", LCID);
            editor.commit();
        }

        try {
            acroMultiEngine_Android.switchLanguage(LCID);//切换到当前语言
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
