/*
 * Lets the user pick one of three display languages with radio buttons: simplified Chinese,
 * traditional Chinese and US English. The choice is saved as an integer locale ID under "LCID" in
 * the "LanguagePref" preferences, and the running language engine switches to it as soon as the
 * checked button changes. OK only closes the screen. Cancel re-checks the button that was selected
 * at open, which fires the change listener again, so the old language is written back and
 * reapplied before the screen closes.
 */
package cydebex.app.ui.activity.settings;

import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;
import dallanor.multilang.java.android.acroMultiEngine_Android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import cydebex.app.R;

public class LanguageActivity extends Activity implements View.OnClickListener {
    RadioGroup rg_language;
    /**
     * Locale IDs for the three choices, resolved in init(); they stay 0 until init() runs, and
     * both the initial check and the listener rely on them.
     */
    int LCID_CHS;
    int LCID_CHT;
    int LCID_EN_US;
    /**
     * The radio button ID checked at open, used by Cancel to revert; it is -1 when the stored LCID
     * matched none of the three choices.
     */
    private int openedLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_settings_language);
        // initView must run before init, because init reads and checks rg_language.
        initView();
        init();
    }

    private void initView() {
        rg_language = (RadioGroup) findViewById(R.id.rg_language);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void init() {
        LCID_CHS = acroMultiLocale.getLCID(acroMultiLocaleId.CHINA_CHINESE);
        LCID_CHT = acroMultiLocale.getLCID(acroMultiLocaleId.TAIWAN_CHINESE);
        LCID_EN_US = acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US);
        final SharedPreferences LangPref = getSharedPreferences("LanguagePref", Context.MODE_PRIVATE);
        final Editor editor = LangPref.edit();
        // With no saved value the default is US English, so a first visit shows the English button
        // checked.
        int LCID = LangPref.getInt("LCID", acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US));
        // These checks run before the listener is attached, so setting the initial selection
        // neither saves nor switches anything.
        if (LCID == LCID_CHS) {
            rg_language.check(R.id.rb_chs);
        }
        if (LCID == LCID_CHT) {
            rg_language.check(R.id.rb_cht);
        }
        if (LCID == LCID_EN_US) {
            rg_language.check(R.id.rb_en);
        }
        openedLanguage = rg_language.getCheckedRadioButtonId();
        rg_language.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup v, int checkedId) {
                // Each case saves the new LCID synchronously with commit and then switches the
                // engine; a failed switch is only printed, and the saved value stays in place.
                switch (checkedId) {
                    case R.id.rb_chs:
                        editor.putInt("LCID", LCID_CHS);
                        editor.commit();
                        try {
                            acroMultiEngine_Android.switchLanguage(LCID_CHS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_cht:
                        editor.putInt("LCID", LCID_CHT);
                        editor.commit();
                        try {
                            acroMultiEngine_Android.switchLanguage(LCID_CHT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.rb_en:
                        editor.putInt("LCID", LCID_EN_US);
                        editor.commit();
                        try {
                            acroMultiEngine_Android.switchLanguage(LCID_EN_US);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                finish();
                break;
            case R.id.btn_cancel:
                // Checking the opening button fires the listener, which re-saves and reapplies
                // that language; if it is -1 the group is cleared, no case matches and nothing is
                // written.
                rg_language.check(openedLanguage);
                finish();
                break;
        }
    }
}
