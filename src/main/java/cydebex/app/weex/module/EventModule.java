/*
 * Exposes navigation to Weex pages. Scripts can start an activity by class name, open a Weex page
 * in OneWeexActivity, open the product details screen with or without an OID, or close the current
 * activity. The two generic open methods turn a "true"/other string into a finish flag and share
 * openActivity. openActivity builds the intent and, when asked, finishes the calling activity
 * right after starting the new one. Every method runs on the UI thread and uses the Weex
 * instance's context.
 */
package cydebex.app.weex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import cydebex.app.ui.activity.ShowProductDetailsActivity;
import cydebex.app.weex.ui.OneWeexActivity;

/**
 * APP 跳转Activity 映射类
 */

public class EventModule extends WXModule {
    //通过类名启动Activity
    @JSMethod(alias = "openWeexActivity", uiThread = true)
    public void openWeexActivity(String className, String finishActivity) {
        // Only the exact string "true" finishes the current screen; any other value keeps it open.
        boolean isFinish = false;
        if (finishActivity.equals("true")) {
            isFinish = true;
        }
        // No page name is passed, so the WeexData extra is null for class launches.
        openActivity(className, null, isFinish);
    }


    //通过Weex页面名启动OneWeexActivity
    @JSMethod(alias = "openOneActivity", uiThread = true)
    public void openOneActivity(String data, String finishActivity) {
        boolean isFinish = false;
        if (finishActivity.equals("true")) {
            isFinish = true;
        }
        // A null class name makes openActivity choose OneWeexActivity.
        openActivity(null, data, isFinish);
    }


    private void openActivity(String className, String weexPageName, boolean isFinish) {

        try {
            Intent intent;
            // A null or empty class name selects OneWeexActivity. Otherwise the class is loaded by
            // its fully qualified name; an unknown name throws ClassNotFoundException, which is
            // caught below, so nothing opens.
            if (className == null || className.equals("")) {
                intent = new Intent(mWXSDKInstance.getContext(), OneWeexActivity.class);
            } else {
                Class<?> clazz = Class.forName(className);
                intent = new Intent(mWXSDKInstance.getContext(), clazz);
            }

            Context c = mWXSDKInstance.getContext();
            intent.putExtra("WeexData", weexPageName);
            if (isFinish) {
                // The cast happens before startActivity, so with a non-Activity context the
                // exception skips both the start and the finish.
                Activity activity = (Activity) c;
                c.startActivity(intent);
                activity.finish();
            } else {
                c.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //跳转到ShowProductDetailsActivity
    @JSMethod(alias = "openOriginActivity", uiThread = true)
    public void openOriginActivity() {
        Log.i("log", "EventModule ---> openOriginActivity");
        Context c = mWXSDKInstance.getContext();
        Intent intent = new Intent(mWXSDKInstance.getContext(), ShowProductDetailsActivity.class);
        c.startActivity(intent);
    }


    //跳转到ShowProductDetailsActivity并传入OID
    @JSMethod(alias = "openOriginDetailsActivity", uiThread = true)
    public void openOriginDetailsActivity(String OID) {
        Context c = mWXSDKInstance.getContext();
        Intent intent = new Intent(mWXSDKInstance.getContext(), ShowProductDetailsActivity.class);
        // The "data" extra is "nbhx," followed by the OID; for example, OID "123" gives
        // "nbhx,123".
        intent.putExtra("data", "nbhx," + OID);
        c.startActivity(intent);
    }

    //关闭Activity
    @JSMethod(alias = "closeActivity", uiThread = true)
    public void closeActivity() {
        try {
            Context c = mWXSDKInstance.getContext();
            Activity activity = (Activity) c;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
