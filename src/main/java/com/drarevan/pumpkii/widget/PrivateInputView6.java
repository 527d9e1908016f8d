/*
 * Shows how many of six slots are filled, using six text cells that each have a marker view. The
 * constructors inflate R.layout.view_private_input, look up the twelve children and call
 * changeInput(null), so the widget starts with every slot empty. Callers pass the full list of
 * entered strings to changeInput after each change. The list size selects one of seven fixed
 * layouts of visibility and background color, and setInputData then copies up to six strings into
 * the text cells by position. The widget keeps no input state between calls; each call redraws
 * from the list it is given.
 */
package com.drarevan.pumpkii.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarevan.pumpkii.R;

import java.util.ArrayList;
import java.util.List;

public class PrivateInputView6 extends FrameLayout {

    /**
     * Text cells for slots 0 to 5. A cell is VISIBLE only when its slot holds an entry, so the
     * cells shown match the size of the last list passed to changeInput.
     */
    private TextView tvInput0;
    private TextView tvInput1;
    private TextView tvInput2;
    private TextView tvInput3;
    private TextView tvInput4;
    private TextView tvInput5;
    /**
     * Marker views for slots 0 to 5. A filled slot hides its marker. The marker of the next slot
     * to fill gets background #89B3DE, and later markers get #9B9C9D.
     */
    private View vInput0;
    private View vInput1;
    private View vInput2;
    private View vInput3;
    private View vInput4;
    private View vInput5;
    private List<String> data;
    private int total = 6;

    /**
     * Each state value equals a number of entered strings, so changeInput switches directly on the
     * list size; STATE_FINISH means all six slots are filled.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_INPUT1 = 1;
    public static final int STATE_INPUT2 = 2;
    public static final int STATE_INPUT3 = 3;
    public static final int STATE_INPUT4 = 4;
    public static final int STATE_INPUT5 = 5;
    public static final int STATE_FINISH = 6;

    /**
     * The shorter constructors delegate to the three-argument one, so the view is built the same
     * way from code and from XML.
     */
    public PrivateInputView6(Context context) {
        this(context, null);
    }

    public PrivateInputView6(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivateInputView6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Builds the child hierarchy once per construction. removeAllViews leaves the frame holding
     * only the inflated layout, which is added with WRAP_CONTENT in both directions.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Inflating with a null root drops the layout root's own layout_ attributes, so the
        // parameters built above are the ones applied when the view is added.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_private_input, null, false);
        addView(mView, params);
        vInput0 = mView.findViewById(R.id.viewInput0);
        vInput1 = mView.findViewById(R.id.viewInput1);
        vInput2 = mView.findViewById(R.id.viewInput2);
        vInput3 = mView.findViewById(R.id.viewInput3);
        vInput4 = mView.findViewById(R.id.viewInput4);
        vInput5 = mView.findViewById(R.id.viewInput5);

        tvInput0 = mView.findViewById(R.id.tvInput0);
        tvInput1 = mView.findViewById(R.id.tvInput1);
        tvInput2 = mView.findViewById(R.id.tvInput2);
        tvInput3 = mView.findViewById(R.id.tvInput3);
        tvInput4 = mView.findViewById(R.id.tvInput4);
        tvInput5 = mView.findViewById(R.id.tvInput5);

        data = new ArrayList<>();

        // Applies the empty-state layout right after inflation, so the first appearance already
        // matches STATE_INIT.
        changeInput(null);
    }

    /**
     * Redraws every slot from the given list. Null counts as size 0, the size picks a case below,
     * and setInputData then fills the text cells. Each case sets the visibility of all twelve
     * views and the background of all six markers, so those depend only on this call. Example with
     * three strings: markers 0 to 2 are hidden, marker 3 is shown in #89B3DE, markers 4 and 5 are
     * shown in #9B9C9D, and text cells 0 to 2 are shown while cells 3 to 5 are hidden.
     */
    public void changeInput(List<String> data) {
        int state = STATE_INIT;
        if(data != null){
            state = data.size();
        }

        switch (state) {

            // Empty input: every marker is shown, slot 0's marker gets #89B3DE as the next slot to
            // fill, and every text cell is hidden.
            case STATE_INIT:
                vInput0.setVisibility(View.VISIBLE);
                vInput1.setVisibility(View.VISIBLE);
                vInput2.setVisibility(View.VISIBLE);
                vInput3.setVisibility(View.VISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput2.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput4.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.INVISIBLE);
                tvInput1.setVisibility(View.INVISIBLE);
                tvInput2.setVisibility(View.INVISIBLE);
                tvInput3.setVisibility(View.INVISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            // One entry: slot 0 shows its text cell instead of its marker, and slot 1's marker
            // gets #89B3DE.
            case STATE_INPUT1:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.VISIBLE);
                vInput2.setVisibility(View.VISIBLE);
                vInput3.setVisibility(View.VISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput4.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.INVISIBLE);
                tvInput2.setVisibility(View.INVISIBLE);
                tvInput3.setVisibility(View.INVISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            // From two entries up, the markers of filled slots are hidden and the marker at the
            // index equal to the size gets #89B3DE. The hidden markers before it also get #89B3DE,
            // which has no visible effect while they stay INVISIBLE.
            case STATE_INPUT2:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.INVISIBLE);
                vInput2.setVisibility(View.VISIBLE);
                vInput3.setVisibility(View.VISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput4.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.VISIBLE);
                tvInput2.setVisibility(View.INVISIBLE);
                tvInput3.setVisibility(View.INVISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            case STATE_INPUT3:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.INVISIBLE);
                vInput2.setVisibility(View.INVISIBLE);
                vInput3.setVisibility(View.VISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput4.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.VISIBLE);
                tvInput2.setVisibility(View.VISIBLE);
                tvInput3.setVisibility(View.INVISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            case STATE_INPUT4:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.INVISIBLE);
                vInput2.setVisibility(View.INVISIBLE);
                vInput3.setVisibility(View.INVISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput4.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.VISIBLE);
                tvInput2.setVisibility(View.VISIBLE);
                tvInput3.setVisibility(View.VISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            case STATE_INPUT5:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.INVISIBLE);
                vInput2.setVisibility(View.INVISIBLE);
                vInput3.setVisibility(View.INVISIBLE);
                vInput4.setVisibility(View.INVISIBLE);
                vInput5.setVisibility(View.VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput4.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput5.setBackgroundColor(Color.parseColor("#89B3DE"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.VISIBLE);
                tvInput2.setVisibility(View.VISIBLE);
                tvInput3.setVisibility(View.VISIBLE);
                tvInput4.setVisibility(View.VISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

            // All six filled: every marker is hidden and every text cell is shown, so no slot is
            // marked as next.
            case STATE_FINISH:
                vInput0.setVisibility(View.INVISIBLE);
                vInput1.setVisibility(View.INVISIBLE);
                vInput2.setVisibility(View.INVISIBLE);
                vInput3.setVisibility(View.INVISIBLE);
                vInput4.setVisibility(View.INVISIBLE);
                vInput5.setVisibility(View.INVISIBLE);

                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput4.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput5.setBackgroundColor(Color.parseColor("#89B3DE"));
                tvInput0.setVisibility(View.VISIBLE);
                tvInput1.setVisibility(View.VISIBLE);
                tvInput2.setVisibility(View.VISIBLE);
                tvInput3.setVisibility(View.VISIBLE);
                tvInput4.setVisibility(View.VISIBLE);
                tvInput5.setVisibility(View.VISIBLE);
                break;

            // Reached for sizes above six. The views are laid out exactly as for an empty list,
            // but setInputData still writes the first six strings into the cells, which stay
            // hidden until a later call shows them.
            default:
                vInput0.setVisibility(View.VISIBLE);
                vInput1.setVisibility(View.VISIBLE);
                vInput2.setVisibility(View.VISIBLE);
                vInput3.setVisibility(View.VISIBLE);
                vInput4.setVisibility(View.VISIBLE);
                vInput5.setVisibility(View.VISIBLE);

                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput2.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput4.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput5.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(View.INVISIBLE);
                tvInput1.setVisibility(View.INVISIBLE);
                tvInput2.setVisibility(View.INVISIBLE);
                tvInput3.setVisibility(View.INVISIBLE);
                tvInput4.setVisibility(View.INVISIBLE);
                tvInput5.setVisibility(View.INVISIBLE);
                break;

        }

        // Runs after the switch for every input. On null it returns at once, so the cells keep
        // whatever text they already held.
        setInputData(data);
    }

    /**
     * Copies data.get(i) into text cell i for each index below both the list size and six. Cells
     * past the list size keep their earlier text. For example, after a list of four and then a
     * list of two, cells 2 and 3 still hold the older strings, but changeInput has just made them
     * INVISIBLE.
     */
    private void setInputData(List<String> data) {
        if (data == null) {
            return;
        }
        if (data.size() > 0) {
            tvInput0.setText(data.get(0));
        }
        if (data.size() > 1) {
            tvInput1.setText(data.get(1));
        }
        if (data.size() > 2) {
            tvInput2.setText(data.get(2));
        }
        if (data.size() > 3) {
            tvInput3.setText(data.get(3));
        }
        if (data.size() > 4) {
            tvInput4.setText(data.get(4));
        }
        if (data.size() > 5) {
            tvInput5.setText(data.get(5));
        }
    }
}
