package cydebex.app.weex.storage;

import com.taobao.weex.bridge.JSCallback;

/**
 * StorageModule reaches this by casting the engine's storage adapter.
 */
public interface IStorageAdapter {

  /**
   * Add a listener for a key change
   */
  void addListener(String key, JSCallback callback);
}
