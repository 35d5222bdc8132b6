/*
 * Stores and reads simple settings in the private "share_data" preferences file. getInstance
 * builds a new wrapper on every call, but each wrapper opens the same file, so a value written
 * through one is read through any other.
 */
package cydebex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings over one SharedPreferences file. The stored type follows the value's type, and
 * get reads with the type of its default.
 */
public class SharePreUtil {
    public static final String SHARED_KEY_ISLOGIN = "isLogin";
    private SharedPreferences sp;

    private SharePreUtil(Context context) {
        sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    public static SharePreUtil getInstance(Context context) {
        return new SharePreUtil(context);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as a Double or a JSON string, is stored as its toString text. A
            // null value removes the key, as putString with null does.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes before returning, so a get right after it sees the new value.
        editor.commit();
    }

    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads a string. Any other default type, for example a Double,
        // fails the cast to String with a ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
