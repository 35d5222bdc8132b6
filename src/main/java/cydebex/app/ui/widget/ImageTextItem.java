/*
 * Compound view that inflates an icon-and-label layout into itself and fills it from the
 * ImageTextItem XML attributes text, image and background. The one-argument constructor passes
 * null attributes to the two-argument one. That constructor runs init only after the
 * three-argument constructor has set up the LinearLayout. init keeps the inner views so
 * setBackgroundSelector changes the inner layout's background, not this view's.
 */
package cydebex.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cydebex.app.R;

public class ImageTextItem extends LinearLayout {

    private Context mContext;
    private LayoutInflater inflater;
    private View view;
    private ImageView iv;
    private TextView tv;
    private LinearLayout linearLayout;

    public ImageTextItem(Context context) {
        this(context, null);
        mContext = context;
    }

    public ImageTextItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init(attrs);
    }

    public ImageTextItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    private void init(AttributeSet attrs) {
        inflater = LayoutInflater.from(mContext);
        // Passing this as root attaches the inflated children to this view, so the returned view
        // is this view itself and the lookups below search its children.
        view = inflater.inflate(R.layout.imagetextitem, this);
        iv = (ImageView) view.findViewById(R.id.imageTextItem_iv);
        tv = (TextView) view.findViewById(R.id.imageTextItem_tv);
        linearLayout = (LinearLayout) view.findViewById(R.id.imagetextitem_layout);

        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ImageTextItem);
        String text = array.getString(R.styleable.ImageTextItem_text);
        Drawable image = array.getDrawable(R.styleable.ImageTextItem_image);
        // Without a background attribute the default selector drawable is used, so the check below
        // passes unless the attribute resolves to 0.
        int background = array.getResourceId(R.styleable.ImageTextItem_background, R.drawable.select_mainitem_bg);
        if (text != null && !text.equals("")) {
            tv.setText(text);
        }
        if (image != null) {
            iv.setImageDrawable(image);
        }
        if (background != 0) {
            setBackgroundSelector(background);
        }
        // Returns the TypedArray to its pool; it must not be read after this.
        array.recycle();
    }

    public void setBackgroundSelector(int resouse) {
        linearLayout.setBackgroundResource(resouse);
    }
}
