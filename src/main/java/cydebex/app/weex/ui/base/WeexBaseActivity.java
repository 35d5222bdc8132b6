/*
 * Ties one Weex instance to the activity's lifecycle and puts the rendered view into a container
 * the subclass supplies. Rendering is asynchronous: a render call returns at once, and
 * onViewCreated later swaps the produced view into the container. The lifecycle callbacks forward
 * to the instance only when it exists.
 */
package cydebex.app.weex.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXLogUtils;

/**
 * Hosts one Weex page: subclasses set initWeex before super.onCreate, give a container and call
 * renderPage / renderPageByURL. Activity results are not forwarded here; result screens hand them
 * to MyApplication.mInstance themselves.
 */
public class WeexBaseActivity extends Activity implements IWXRenderListener {
    protected boolean initWeex;
    protected WXSDKInstance mWXSDKInstance;
    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read at this point, so it must already be true. If it is set later,
        // mWXSDKInstance stays null and both render methods throw NullPointerException.
        if (initWeex) {
            mWXSDKInstance = new WXSDKInstance(this);
            mWXSDKInstance.registerRenderListener(this);
            mWXSDKInstance.onActivityCreate();
        }
    }

    protected void setContainer(ViewGroup container) {
        mContainer = container;
    }

    protected void renderPage(String template, String source, String jsonInitData) {
        // render's first parameter is the page name, so source names the page and template carries
        // the bundle text. APPEND_ASYNC delivers the built view through onViewCreated.
        mWXSDKInstance.render(source, template, null, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    protected void renderPageByURL(String url, String jsonInitData) {
        // renderByUrl takes the page name and then the URL, so the URL serves as both.
        mWXSDKInstance.renderByUrl(url, url, null, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // With no container the rendered view is not shown. removeAllViews makes a second render
        // replace the earlier view instead of stacking under it.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Render errors are only logged, and the container keeps whatever it showed before.
        WXLogUtils.e("WeexBaseActivity", "render failed: " + errCode + " " + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These guards matter because the instance is never created when initWeex was false.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }
}
