/*
 * Shows a keypad of ten digits and a delete key, and reports taps to a NumberInfoHelper as digit
 * strings or delete events. initView inflates the keypad layout as the single child and registers
 * this view as the click listener of each direct child of that layout; onClick maps the clicked
 * view's id to the matching callback. onMeasure derives the height from the width in a 3:4 ratio.
 * While no helper is set, taps do nothing.
 */
package com.drarevan.pumpkii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarevan.pumpkii.R;

public class NumberInputPlane extends FrameLayout implements View.OnClickListener {

    private TextView tvPlane1;
    private TextView tvPlane2;
    private TextView tvPlane3;
    private TextView tvPlane4;
    private TextView tvPlane5;
    private TextView tvPlane6;
    private TextView tvPlane7;
    private TextView tvPlane8;
    private TextView tvPlane9;
    private TextView tvPlane0;
    private FrameLayout flDelete;
    private NumberInfoHelper numberInfoHelper;

    public NumberInputPlane(Context context) {
        this(context, null);
    }

    public NumberInputPlane(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberInputPlane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr){
        removeAllViews();
        // Explicit params are needed because the root is inflated without a parent.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_input_plane, null, false);
        addView(root,lp);

        tvPlane1 = findViewById(R.id.tvPlane1);
        tvPlane2 = findViewById(R.id.tvPlane2);
        tvPlane3 = findViewById(R.id.tvPlane3);
        tvPlane4 = findViewById(R.id.tvPlane4);
        tvPlane5 = findViewById(R.id.tvPlane5);
        tvPlane6 = findViewById(R.id.tvPlane6);
        tvPlane7 = findViewById(R.id.tvPlane7);
        tvPlane8 = findViewById(R.id.tvPlane8);
        tvPlane9 = findViewById(R.id.tvPlane9);
        tvPlane0 = findViewById(R.id.tvPlane0);
        flDelete = findViewById(R.id.flDelete);
        // Only direct children of the inflated root get the listener, so a key nested inside
        // another group would not respond; a child whose id matches no case in onClick is clicked
        // with no effect.
        for (int i = 0; i < root.getChildCount(); i++) {
            root.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still measures the children against the original specs; the size set
        // below then replaces this frame's own measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredWidth = 0;
        int measuredHeight;
        // Only an exact width is used; under AT_MOST or UNSPECIFIED the width, and so the height,
        // stay 0.
        if (mode == MeasureSpec.EXACTLY){
            measuredWidth = sizeWidth;
        }
        // Height is four thirds of the width, for example 300 px wide gives 400 px tall.
        measuredHeight = (int) (measuredWidth / 3f * 4);
        setMeasuredDimension(measuredWidth,measuredHeight);
    }

    @Override
    public void onClick(View view) {
        // Each digit key sends its digit as a one-character string and the delete key calls
        // onNumberDelete; the helper is checked on each tap, so it can be set or cleared at any
        // time.
        switch (view.getId()){
            case R.id.tvPlane0:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("0");
                }
                break;
            case R.id.tvPlane1:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("1");
                }
                break;
            case R.id.tvPlane2:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("2");
                }
                break;
            case R.id.tvPlane3:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("3");
                }
                break;
            case R.id.tvPlane4:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("4");
                }
                break;
            case R.id.tvPlane5:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("5");
                }
                break;
            case R.id.tvPlane6:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("6");
                }
                break;
            case R.id.tvPlane7:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("7");
                }
                break;
            case R.id.tvPlane8:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("8");
                }
                break;
            case R.id.tvPlane9:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberClick("9");
                }
                break;
            case R.id.flDelete:
                if (numberInfoHelper != null){
                    numberInfoHelper.onNumberDelete();
                }
                break;
        }
    }


    /**
     * Passing null turns off all key callbacks.
     */
    public void setNumberInfoHelper(NumberInfoHelper helper){
        numberInfoHelper = helper;
    }


    /**
     * Callbacks carry no keypad state, so the implementer must keep the entered digits itself.
     */
    public interface NumberInfoHelper{
        void onNumberClick(String number);
        void onNumberDelete();
    }
}
