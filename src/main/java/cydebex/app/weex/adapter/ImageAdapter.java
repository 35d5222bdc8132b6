/*
 * Loads Weex image URLs into native image views and ignores the quality and strategy hints.
 */
package cydebex.app.weex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

/**
 * Weex image adapter: loads the URL into the view with Glide.
 */
public class ImageAdapter implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // A missing view or an empty URL returns before Glide is reached.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide is bound to the view's context, so the load follows that screen's lifecycle.
        Glide.with(view.getContext()).load(url).into(view);
    }
}
