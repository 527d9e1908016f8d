/*
 * Builds a title bar by inflating a fixed header layout into this FrameLayout and wiring its left
 * icon, title text, right text and right icon to a single OnTitleItemListener. initView runs from
 * the constructor, replaces any existing children and caches the four child views that the getters
 * hand out, so callers style them directly. Clicks look up the listener when they happen, so
 * setOnTitleItemListener can be called at any point after construction.
 */
package com.drarevan.pumpkii.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevan.pumpkii.R;

public class TitleLayout extends FrameLayout {

    private FrameLayout mFrameLayout;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivLeft;
    private ImageView ivRight;
    private OnTitleItemListener onTitleItemListener;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All other constructors funnel into this one, so the header is built once per construction;
     * the four-argument FrameLayout constructor needs API level 21 or later.
     */
    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);

    }


    /**
     * Calling this again throws away the previous header and builds a new one, so views obtained
     * earlier from the getters are no longer the displayed ones; the listener field is kept.
     */
    public void initView(Context context){
        removeAllViews();
        // Inflated without a parent, so the XML root's layout params are dropped and addView below
        // gives it this FrameLayout's default params.
        mFrameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.title_layout_white,null);
        ivLeft = mFrameLayout.findViewById(R.id.iv_title_layout_white_return);
        tvTitle = mFrameLayout.findViewById(R.id.tv_title_layout_white_title);
        tvRight = mFrameLayout.findViewById(R.id.tv_title_layout_white_right);
        ivRight = mFrameLayout.findViewById(R.id.iv_title_layout_white_right);

        // The listener field is read when a click happens, so it can be set or replaced any time
        // after construction; until then clicks do nothing.
        ivLeft.setOnClickListener(view -> { if (onTitleItemListener != null) onTitleItemListener.clickLeft(); });
        tvRight.setOnClickListener(view -> { if (onTitleItemListener != null) onTitleItemListener.clickRightText(); });
        ivRight.setOnClickListener(view -> { if (onTitleItemListener != null) onTitleItemListener.clickRightImg(); });
        tvTitle.setOnClickListener(view -> { if (onTitleItemListener != null) onTitleItemListener.clickTitle(); });
        addView(mFrameLayout);
    }

    public FrameLayout getLayout(){
        return mFrameLayout;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvLeft() {
        return ivLeft;
    }

    public ImageView getIvRight() {
        return ivRight;
    }


    public void setOnTitleItemListener(OnTitleItemListener onTitleItemListener) {
        this.onTitleItemListener = onTitleItemListener;
    }

    /**
     * One callback per tappable child; an implementer must supply all four, even the ones it
     * ignores.
     */
    public interface OnTitleItemListener {
         void clickLeft();
         void clickRightText();
         void clickRightImg();
         void clickTitle();
    }
}
