/*
 * Shows the settings menu, which opens the password, language and upgrade screens, or logs the
 * user out. Logging out clears the login value that HomeActivity checks before opening its
 * protected screens. It also removes the saved user name, then closes this screen. On creation the
 * language engine is switched to the LCID saved under "LanguagePref".
 */
package cydebex.app.ui.activity;

import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;
import dallanor.multilang.java.android.acroMultiEngine_Android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cydebex.app.R;
import cydebex.app.ui.activity.settings.LanguageActivity;
import cydebex.app.ui.activity.settings.PasswordActivity;
import cydebex.app.ui.activity.settings.UpgradeActivity;
import cydebex.app.utils.SharePreUtil;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {

    private int LCID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initLanguage();
    }


    private void initLanguage() {

        //获取保存的标识的值
        SharedPreferences LangPref = getSharedPreferences("LanguagePref", Context.MODE_PRIVATE);
        // Uses the ENGLISH_US LCID when HomeActivity has not stored a language yet.
        LCID = LangPref.getInt("LCID", acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US));
        try {
            acroMultiEngine_Android.switchLanguage(LCID);//切换到当前语言
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        //修改密码
        TextView tv_settings_password = (TextView) findViewById(R.id.tv_settings_password);
        tv_settings_password.setOnClickListener(this);
        //  设置语言
        TextView tv_settings_language = (TextView) findViewById(R.id.tv_settings_language);
        tv_settings_language.setOnClickListener(this);
        //  版本更新
        TextView tv_settings_upgrade = (TextView) findViewById(R.id.tv_settings_upgrade);
        tv_settings_upgrade.setOnClickListener(this);
        //  退出账号
        TextView tv_exit_account = (TextView) findViewById(R.id.tv_exit_account);
        tv_exit_account.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.Settings)); // the key: replace translates it on start and remembers it
        // The back button and the menu items share this activity's single onClick handler.
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settings_password:
                startActivity(new Intent(this, PasswordActivity.class));
                break;
            case R.id.tv_settings_language:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.tv_settings_upgrade:
                startActivity(new Intent(this, UpgradeActivity.class));
                break;
            case R.id.tv_exit_account:
                // 清空登录信息，并删除保存的用户名
                SharePreUtil.getInstance(this).put(SharePreUtil.SHARED_KEY_ISLOGIN, "");
                SharedPreferences sp = getBaseContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // Putting null removes the "userName" key, and commit writes the change at once.
                sp.edit().putString("userName", null).commit();
                // Closing here returns to the screen that opened settings, which reads the login
                // value again on its next tap.
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }


}
