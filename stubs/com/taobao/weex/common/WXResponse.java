// Stand-in for Weex's WXResponse (Weex is not served by any registry): the answer an IWXHttpAdapter reports.
package com.taobao.weex.common;

public class WXResponse {
    public String statusCode;
    public byte[] originalData;
}
