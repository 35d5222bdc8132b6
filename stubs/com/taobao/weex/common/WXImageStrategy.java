// Stand-in for Weex's WXImageStrategy (Weex is not served by any registry): image load options handed to the image adapter.
package com.taobao.weex.common;

public class WXImageStrategy {
}
