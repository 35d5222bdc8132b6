// Stand-in for Weex's WXJsonUtils (Weex is not served by any registry): object to JSON text through fastjson.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

public class WXJsonUtils {
    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
