// Stand-in for Weex's StorageResultHandler (Weex is not served by any registry): builds the storage result maps ("result": success/failed, "data").
package com.taobao.weex.appfram.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageResultHandler {
    private static Map<String, Object> result(boolean success, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", success ? "success" : "failed");
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> getItemResult(String value) {
        return result(value != null, value != null ? value : "undefined");
    }

    public static Map<String, Object> setItemResult(boolean success) {
        return result(success, "undefined");
    }

    public static Map<String, Object> removeItemResult(boolean success) {
        return result(success, "undefined");
    }

    public static Map<String, Object> getLengthResult(long length) {
        return result(true, length);
    }

    public static Map<String, Object> getAllkeysResult(List<String> keys) {
        return result(keys != null, keys != null ? keys : new ArrayList<String>());
    }
}
