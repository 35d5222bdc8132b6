// Stand-in for Weex's WXRenderStrategy (Weex is not served by any registry): the render mode flag.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
