// Stand-in for Weex's IWXHttpAdapter (Weex is not served by any registry): the network adapter interface.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;

public interface IWXHttpAdapter {
    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {
    }
}
