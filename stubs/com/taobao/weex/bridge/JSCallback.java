// Stand-in for Weex's JSCallback (Weex is not served by any registry): a page callback a module hands data to.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
