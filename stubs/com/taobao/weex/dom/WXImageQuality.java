// Stand-in for Weex's WXImageQuality (Weex is not served by any registry): requested image quality.
package com.taobao.weex.dom;

public enum WXImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL
}
