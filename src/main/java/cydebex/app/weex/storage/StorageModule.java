/*
 * Extends Weex's storage module with a JavaScript addListener method that forwards to the engine's
 * registered storage adapter, fetched once and cached. That adapter must implement
 * IStorageAdapter, or the cast in ability throws ClassCastException.
 */
package cydebex.app.weex.storage;

import android.support.annotation.Nullable;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;

public class StorageModule extends WXStorageModule {
    IStorageAdapter storageAdapter;

    private IStorageAdapter ability() {
        if (this.storageAdapter != null) {
            return this.storageAdapter;
        }
        this.storageAdapter = (IStorageAdapter) WXSDKEngine.getIWXStorageAdapter();
        return this.storageAdapter;
    }

    @JSMethod(uiThread = false)
    public void addListener(String key, @Nullable JSCallback callback) {
        if(this.storageAdapter == null) {
            this.storageAdapter = ability();
        }
        storageAdapter.addListener(key, callback);
    }

}
