/*
 * A native Weex component that renders its "value" attribute as styled HTML text.
 */
package cydebex.app.weex.compontent;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * Weex component "RichText": shows the HTML of its "value" attribute in a TextView.
 */
public class RichText extends WXComponent<TextView> {

    public RichText(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        // The host is a plain TextView, which setValue gets back through getHostView.
        return new TextView(context);
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        // Html.fromHtml turns tags such as b or i into text spans. Each new value replaces the
        // whole text.
        getHostView().setText(Html.fromHtml(value));
    }
}
