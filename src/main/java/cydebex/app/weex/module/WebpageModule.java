/*
 * Gives Weex pages two JavaScript-callable navigation methods, both run on the UI thread: one
 * opens a URL through an ACTION_VIEW intent, the other starts PersonalDetailsActivity with two
 * string extras. Each reports success by invoking its callback with a map whose single key is
 * data. On missing input it shows a toast instead, with the text passed through
 * acroMultiGlobal.getDisplayValue.
 */
package cydebex.app.weex.module;

import dallanor.multilang.java.acroMultiGlobal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import cydebex.app.R;
import cydebex.app.ui.activity.PersonalDetailsActivity;

public class WebpageModule extends WXModule {
    @JSMethod(alias = "skipWebpage", uiThread = true)
    public void skipWebpage(String Url, JSCallback callback) {
        try {
            // A null or empty URL skips navigation and never invokes the callback; only the toast
            // appears.
            if(Url !=null && !Url.equals("")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Url));
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent,0);
                Map<String, String> params = new HashMap<>();
                params.put("data", "Webpage跳转成功");
                callback.invoke(params);
            }else{
                Toast.makeText(mWXSDKInstance.getContext(), acroMultiGlobal.getDisplayValue(mWXSDKInstance.getContext().getString(R.string.CanNotFindWebsite)), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The toast is guarded too, so a failure while showing it is only logged.
            try {
                Toast.makeText(mWXSDKInstance.getContext(), acroMultiGlobal.getDisplayValue(mWXSDKInstance.getContext().getString(R.string.CanNotFindWebsite)), Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @JSMethod(alias = "skipPersonalDetails", uiThread = true)
    public void skipPersonalDetails(String detailInfo,String type, JSCallback callback) {
        // Both strings must be non-null; empty strings are accepted and passed through as extras.
        if(detailInfo !=null && type != null){
            Intent intent = new Intent(this.mWXSDKInstance.getContext(), PersonalDetailsActivity.class);
            intent.putExtra("detailInfo", detailInfo);
            intent.putExtra("fromto", type);
            this.mWXSDKInstance.getContext().startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("data", "PersonalDetails跳转成功");
            callback.invoke(params);

        }else{
            try {
                Toast.makeText(mWXSDKInstance.getContext(), acroMultiGlobal.getDisplayValue(mWXSDKInstance.getContext().getString(R.string.NoSamplingPersonnelData)), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }}

}
