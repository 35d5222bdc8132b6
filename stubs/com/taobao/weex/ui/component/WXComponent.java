// Stand-in for Weex's WXComponent (Weex is not served by any registry): a native component; createView builds its host view, updateProperties calls its @WXComponentProp setters.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private T mHost;

    /**
     * The dom and parent arguments are ignored in this stub, unlike Weex, whose component keeps
     * both so getDomObject and getParent can return them later.
     */
    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public T getHostView() {
        return mHost;
    }

    public void createView() {
        mHost = initComponentHostView(getContext());
    }

    public void updateProperties(Map<String, Object> props) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop == null || !props.containsKey(prop.name())) {
                continue;
            }
            Object value = props.get(prop.name());
            if (value != null && method.getParameterTypes()[0] == String.class) {
                value = value.toString();
            }
            try {
                method.invoke(this, value);
            } catch (Exception e) {
                WXLogUtils.e("WXComponent", "prop " + prop.name() + " failed: " + e);
            }
        }
    }
}
