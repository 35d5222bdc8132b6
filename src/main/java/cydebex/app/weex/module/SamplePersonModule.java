/*
 * Returns the city name held in MyApplication.locationCityName at call time to the page under key
 * "location", off the UI thread.
 */
package cydebex.app.weex.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

import cydebex.app.application.MyApplication;

public class SamplePersonModule extends WXModule{

    /***
     * @param cb 返回定位城市名
     */
    @JSMethod(alias = "getLocation", uiThread = false)
    public void getLocation(JSCallback cb) {
        Map<String, String> m = new HashMap<>();

        m.put("location", MyApplication.locationCityName);
        cb.invoke(m);

    }

}
