/*
 * Weex HTTP adapter whose sendRequest ignores every request and never calls the listener back.
 */
package cydebex.app.weex.adapter;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;

public class HttpAdapter implements IWXHttpAdapter {


    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        // Requests are not handled here.
    }
}
