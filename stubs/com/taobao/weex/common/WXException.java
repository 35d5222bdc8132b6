// Stand-in for Weex's WXException (Weex is not served by any registry): the engine's checked exception.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
