// Stand-in for Weex's WXRequest (Weex is not served by any registry): the request an IWXHttpAdapter is given.
package com.taobao.weex.common;

public class WXRequest {
}
