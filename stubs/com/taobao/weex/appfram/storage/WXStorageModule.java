// Stand-in for Weex's WXStorageModule (Weex is not served by any registry): the page's storage module, handing each call to the engine's storage adapter and its result map to the callback.
package com.taobao.weex.appfram.storage;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * Unlike Weex's own module, which answers an empty key, a null value or a missing storage adapter
 * with an error result sent to the callback, this stub hands every call straight to the engine's
 * adapter with no checks.
 */
public class WXStorageModule extends WXModule {
    private static IWXStorageAdapter.OnResultReceivedListener reply(final JSCallback callback) {
        return new IWXStorageAdapter.OnResultReceivedListener() {
            @Override
            public void onReceived(Map<String, Object> data) {
                if (callback != null) {
                    callback.invoke(data);
                }
            }
        };
    }

    @JSMethod(uiThread = false)
    public void setItem(String key, String value, JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().setItem(key, value, reply(callback));
    }

    @JSMethod(uiThread = false)
    public void getItem(String key, JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().getItem(key, reply(callback));
    }

    @JSMethod(uiThread = false)
    public void removeItem(String key, JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().removeItem(key, reply(callback));
    }

    @JSMethod(uiThread = false)
    public void length(JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().length(reply(callback));
    }

    @JSMethod(uiThread = false)
    public void getAllKeys(JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().getAllKeys(reply(callback));
    }

    @JSMethod(uiThread = false)
    public void setItemPersistent(String key, String value, JSCallback callback) {
        WXSDKEngine.getIWXStorageAdapter().setItemPersistent(key, value, reply(callback));
    }
}
