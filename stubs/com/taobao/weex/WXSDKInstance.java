// Stand-in for Weex's WXSDKInstance (Weex is not served by any registry): one page; render hands a root view to the render listener without running JavaScript, and a test plays the page (module calls, components, global events).
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> mModules = new HashMap<>();
    private final Map<String, List<JSCallback>> mGlobalEventListeners = new HashMap<>();
    private IWXRenderListener mRenderListener;
    private String mJsonInitData;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Context getUIContext() {
        return mContext;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** The init data of the last render call. */
    public String getJsonInitData() {
        return mJsonInitData;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mJsonInitData = jsonInitData;
        if (mRenderListener == null) {
            return;
        }
        if (template == null || template.isEmpty()) {
            mRenderListener.onException(this, "wx_render_error", "template is empty (page " + pageName + ")");
            return;
        }
        mRenderListener.onViewCreated(this, new FrameLayout(mContext));
        mRenderListener.onRenderSuccess(this, 0, 0);
    }

    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options, final String jsonInitData, final WXRenderStrategy flag) {
        mJsonInitData = jsonInitData;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String template = null;
                String error = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    template = out.toString("UTF-8");
                } catch (Exception e) {
                    error = e.toString();
                }
                final String bundle = template;
                final String failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            if (mRenderListener != null) {
                                mRenderListener.onException(WXSDKInstance.this, "wx_network_error", failure);
                            }
                        } else {
                            render(pageName, bundle, options, jsonInitData, flag);
                        }
                    }
                });
            }
        }).start();
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mModules.clear();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : new ArrayList<>(mModules.values())) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        List<JSCallback> callbacks = mGlobalEventListeners.get(eventName);
        if (callbacks != null) {
            for (JSCallback callback : new ArrayList<>(callbacks)) {
                callback.invoke(params);
            }
        }
    }

    /** Page side (no JavaScript runs): listen to a global event, as a page's globalEvent.addEventListener would. */
    public void addGlobalEventListener(String eventName, JSCallback callback) {
        List<JSCallback> callbacks = mGlobalEventListeners.get(eventName);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mGlobalEventListeners.put(eventName, callbacks);
        }
        callbacks.add(callback);
    }

    /** Page side: call a registered module's method by its @JSMethod alias; one module object per name per instance. */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = mModules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> clazz = WXSDKEngine.getModuleClass(moduleName);
            if (clazz == null) {
                throw new WXException("module not registered: " + moduleName);
            }
            module = clazz.getDeclaredConstructor().newInstance();
            module.mWXSDKInstance = this;
            mModules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            JSMethod jsMethod = method.getAnnotation(JSMethod.class);
            if (jsMethod != null && methodName.equals(JSMethod.NOT_SET.equals(jsMethod.alias()) ? method.getName() : jsMethod.alias())) {
                return method.invoke(module, args);
            }
        }
        throw new WXException("no method " + methodName + " in module " + moduleName);
    }

    /** Page side: create a registered component for this instance and build its host view. */
    public WXComponent<?> createComponent(String type) throws Exception {
        Class<? extends WXComponent> clazz = WXSDKEngine.getComponentClass(type);
        if (clazz == null) {
            throw new WXException("component not registered: " + type);
        }
        WXComponent<?> component = clazz.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                .newInstance(this, new WXDomObject(), null);
        component.createView();
        return component;
    }
}
