package cydebex.app.utils;

import android.widget.Toast;

import cydebex.app.application.MyApplication;

/**
 * Toasts with the application's context, so callers need none.
 */
public class ToastUtils {

    public static void showLongMsg(String msg) {
        Toast.makeText(MyApplication.mContext, msg, Toast.LENGTH_LONG).show();
    }
}
