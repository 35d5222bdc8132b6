/*
 * A title bar view that inflates mtitle_layout into itself and reads the custom title attributes
 * to set its texts, colors, sizes and which controls show. Clicks on the back area, close button,
 * right button and right text go to a single OnTitleClickListener. The one- and two-argument
 * constructors both reach init, the one-argument form passing a null AttributeSet so every
 * attribute takes its default. Setters change text and visibility afterwards.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yujiang.foil.android.R;

public class TitleLayout extends LinearLayout {

    private Context mContext;
    private View title_view;
    private LinearLayout backBtn;
    private ImageButton closeBtn,rightBtn;
    private TextView titleTextView,rightTextView;
    private OnTitleClickListener clickListener;

    String titleText,rightText;
    boolean leftBtnIsShow,rightTextIsShow,rightBtnIsShow;
    int titleColor,rightColor;
    float titleSize,rightSize;
    Drawable rightBtnSrc;

    /**
     * Chains with a null AttributeSet, so init still runs and builds the bar from defaults only.
     */
    public TitleLayout(Context mContext) {
        this(mContext,null);
        this.mContext = mContext;
    }

    public TitleLayout(Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs,0);
        // The three-argument constructor has already stored the context, and init must come after
        // it because it inflates with mContext.
        this.mContext = mContext;
        init(attrs);
    }

    /**
     * This constructor does not call init, so a bar built through it alone has no child views
     * until init is called.
     */
    public TitleLayout(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;

    }

    public void init(AttributeSet attributeSet){
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.mtitle_layout,this);
        title_view = view.findViewById(R.id.title_view);
        // The title_view child starts hidden, and no method of this class changes its visibility.
        title_view.setVisibility(GONE);
        backBtn = (LinearLayout) view.findViewById(R.id.title_leftBtn_1);
        closeBtn = (ImageButton) view.findViewById(R.id.title_leftBtn_2);
        rightBtn = (ImageButton) view.findViewById(R.id.title_rightBtn);
        titleTextView = (TextView) view.findViewById(R.id.title_textView);
        rightTextView = (TextView) view.findViewById(R.id.title_rightTextView);


        // When an attribute is absent, the right text, right button and close button are hidden,
        // both colors are white and both sizes are 18sp.
        TypedArray array = mContext.obtainStyledAttributes(attributeSet,R.styleable.title);
        titleText = array.getString(R.styleable.title_titleText);
        rightText = array.getString(R.styleable.title_rightText);
        leftBtnIsShow = array.getBoolean(R.styleable.title_leftBtnIsShow,false);
        rightTextIsShow = array.getBoolean(R.styleable.title_rightTextIsShow,false);
        rightBtnIsShow = array.getBoolean(R.styleable.title_rightBtnIsShow,false);
        titleColor = array.getColor(R.styleable.title_titleColor,Color.WHITE);
        rightColor = array.getColor(R.styleable.title_rightColor,Color.WHITE);
        // Eighteen sp converted to pixels with the display metrics, for example 36 px at a scaled
        // density of 2.0.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0f, getResources().getDisplayMetrics());
        titleSize = array.getDimension(R.styleable.title_titleSize,defaultSize);
        rightSize = array.getDimension(R.styleable.title_rightSize,defaultSize);
        rightBtnSrc = array.getDrawable(R.styleable.title_rightBtnSrc);

        titleTextView.setText(titleText);
        titleTextView.setTextColor(titleColor);
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to keep it from
        // being scaled a second time.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // When shown, the right text gets rightText, which is null if the attribute is absent;
        // when not shown it is only hidden.
        if(rightTextIsShow) {
            rightTextView.setText(rightText);
            rightTextView.setTextColor(rightColor);
            rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);
        }else {
            rightTextView.setVisibility(GONE);
        }
        if(rightBtnIsShow) {
            // A shown right button without rightBtnSrc keeps whatever image the layout gave it.
            if(rightBtnSrc != null)
                rightBtn.setImageDrawable(rightBtnSrc);
        }else {
            rightBtn.setVisibility(GONE);
        }
        // backBtn is always visible. Only closeBtn depends on leftBtnIsShow.
        if(!leftBtnIsShow){
            closeBtn.setVisibility(GONE);
        }

        // Recycled only after every attribute has been read; the array must not be used
        // afterwards.
        array.recycle();
        // Each handler calls clickListener with no null check, so setOnTitleClick has to be called
        // before the user can tap any of the four controls.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickBack();
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickClose();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickRightBtn();
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickRightTextView();
            }
        });

    }

    public void setTitle(String t){
        titleTextView.setText(t);
    }

    public void setRightTextView(String t){
        rightTextView.setText(t);
    }

    public void setOnTitleClick(OnTitleClickListener listener){
        clickListener = listener;
    }

    /**
     * Takes View visibility constants such as VISIBLE or GONE, so it can show a right button that
     * init hid.
     */
    public void setRightBtnVisibility(int i){
        rightBtn.setVisibility(i);
    }

    public void setRightTextViewVisibility(int i){
        rightTextView.setVisibility(i);
    }

    /**
     * Both getters return the inflated child views, which are null if init never ran.
     */
    public View getRightBtn(){return rightBtn;}
    public View getRightTextView(){return rightTextView;}

    /**
     * One callback per clickable area, each called from the matching handler that init installs.
     */
    public interface OnTitleClickListener{
        void onClickBack();
        void onClickClose();
        void onClickRightBtn();
        void onClickRightTextView();
    }
}
