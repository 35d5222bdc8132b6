// Stand-in for Weex's WXDomObject (Weex is not served by any registry): a component's DOM node (nothing is laid out here).
package com.taobao.weex.dom;

public class WXDomObject {
}
