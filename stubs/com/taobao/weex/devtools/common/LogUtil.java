// Stand-in for Weex devtools' LogUtil (Weex is not served by any registry): logging to android.util.Log.
package com.taobao.weex.devtools.common;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "weex";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
