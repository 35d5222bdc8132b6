/*
 * Maps the device locale to a short language code, applies a chosen code to the app's resources,
 * and turns a tab-keyed string map into JSON for acroMultiGlobal.LCID. Every code
 * getSystemLanguage returns is accepted by setLanguage, which also takes further codes.
 * MapToJsonObject is static and uses no instance state.
 */
package cydebex.app.utils;

import dallanor.multilang.java.acroMultiGlobal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LanguageUtil {
    private Context context;
    private Activity activity;

    public LanguageUtil(Context mContext) {
        this.context = mContext;
        // The context passed in must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    /**
     * 获取系统语言
     */
    public String getSystemLanguage() {
        String data = "";

        // CHINA and TAIWAN share language "zh", so Chinese in Taiwan (country "TW") gives "_TW" and
        // any other Chinese gives "_ZH". UK and ENGLISH share "en", so English in the UK (country
        // "GB") gives "_UK" and any other English gives "_EN". Every other language falls back to
        // "_TW".
        if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage())
                && !Locale.getDefault().getCountry().equals(Locale.TAIWAN.getCountry())) {
            data = "_ZH";
        } else if (Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage())) {
            data = "_TW";
        } else if (Locale.getDefault().getLanguage().equals(Locale.UK.getLanguage())
                && Locale.getDefault().getCountry().equals(Locale.UK.getCountry())) {
            data = "_UK";
        } else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            data = "_EN";
        } else {
            data = "_TW";
        }

        return data;
    }

    /**
     * 设置语言
     */
    public void setLanguage(String language) {

        Resources resources = context.getResources();// 获得res资源对象
        Configuration config = resources.getConfiguration();// 获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。

        // 应用用户选择语言
        switch (language) {
            // A null language makes the switch throw NullPointerException; an unlisted code leaves
            // the locale as it is, and that unchanged configuration is still applied below.
            case "_ZH":
                config.locale = Locale.CHINA;
                break;
            case "_TW":
                config.locale = Locale.TAIWAN;
                break;
            case "_UK":
                config.locale = Locale.UK;
                break;
            case "_EN":
                config.locale = Locale.ENGLISH;
                break;
            case "_JA":
                config.locale = Locale.JAPAN;
                break;
            case "_FR":
                config.locale = Locale.FRANCE;
                break;
            case "_ES":
                // Locale stores the language in lower case, so this yields "es" with no country,
                // like the other bare-language codes.
                config.locale = new Locale("ES");
                break;
            case "_KO":
                config.locale = new Locale("KO");
                break;
            case "_IT":
                config.locale = new Locale("IT");
                break;
            case "_PT":
                config.locale = new Locale("PT");
                break;
            case "_DE":
                config.locale = Locale.GERMAN;
                break;
            case "_AR":
                config.locale = new Locale("AR");
                break;
            case "_RU":
                config.locale = new Locale("RU");
                break;
        }
        resources.updateConfiguration(config, dm);
    }

    public static String MapToJsonObject(Map<String, String> map) {
        // Read once so every entry is checked against the same value.
        int LCID = acroMultiGlobal.LCID;
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        JSONObject jsonObject = new JSONObject();
        while (iterator.hasNext()) {
            try {
                Map.Entry<String, String> mapentry = iterator.next();
                String key = mapentry.getKey();
                // Keeps only keys containing a tab and the LCID, then cuts the tab, LCID, tab, 0
                // suffix: with LCID 7, title\t7\t0 becomes title and title\t8\t0 is dropped.
                if (key.contains("\t" + LCID)) {
                    key = key.replace("\t" + LCID + "\t0", "");
                    // If two kept keys reduce to the same name, put overwrites, so the one met
                    // later in iteration wins.
                    jsonObject.put(key, mapentry.getValue());
                }
            } catch (Exception e) {
                // An exception on one entry, such as a null key, is logged and that entry skipped
                // while the rest go on.
                e.printStackTrace();
            }
        }
        // An empty map, or one with no matching keys, gives "{}".
        return jsonObject.toString();
    }
}
