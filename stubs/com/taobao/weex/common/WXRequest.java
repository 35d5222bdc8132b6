// Stand-in for Weex's WXRequest (Weex is not served by any registry): the request an IWXHttpAdapter is given.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public String url;
    public String method;
    public String body;
    public Map<String, String> paramMap;
    public int timeoutMs = 3000;
}
