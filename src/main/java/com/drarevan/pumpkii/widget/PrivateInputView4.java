/*
 * Shows up to four entered characters in four slots, each slot having a placeholder view and a
 * text view. changeInput takes the current list of entries, hides the placeholder and shows the
 * text for each filled slot, colors the next empty slot's placeholder with the highlight color and
 * the later ones with the other color, then copies the entries into the text views. initView puts
 * the view in the empty state.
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

public class PrivateInputView4 extends FrameLayout {


    /**
     * The values 0 to 4 equal the entry counts that changeInput tells apart.
     */
    public static final int STATE_INIT = 0;
    public static final int STATE_INPUT1 = 1;
    public static final int STATE_INPUT2 = 2;
    public static final int STATE_INPUT3 = 3;
    public static final int STATE_FINISH = 4;

    private View vInput0;
    private View vInput1;
    private View vInput2;
    private View vInput3;

    private TextView tvInput0;
    private TextView tvInput1;
    private TextView tvInput2;
    private TextView tvInput3;

    private List<String> data;

    public PrivateInputView4(Context context) {
        this(context,null);
    }

    public PrivateInputView4(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrivateInputView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View root = LayoutInflater.from(context).inflate(R.layout.view_private_input4, null, false);
        addView(root, lp);
        vInput0 = root.findViewById(R.id.viewInput0);
        vInput1 = root.findViewById(R.id.viewInput1);
        vInput2 = root.findViewById(R.id.viewInput2);
        vInput3 = root.findViewById(R.id.viewInput3);
        tvInput0 = root.findViewById(R.id.tvInput0);
        tvInput1 = root.findViewById(R.id.tvInput1);
        tvInput2 = root.findViewById(R.id.tvInput2);
        tvInput3 = root.findViewById(R.id.tvInput3);
        data = new ArrayList<>();
        // A null list takes the default branch like an empty one, so the view opens with every
        // placeholder shown, the first highlighted and all texts hidden.
        changeInput(null);
    }


    /**
     * The list is read as the full current set of entries, not as a change, so one call handles
     * both adding and removing: going from 3 entries to 2 shows the third placeholder again and
     * hides its text. The parameter shadows the data field, so only the argument is used.
     */
    public void changeInput(List<String> data){
        int size = 0;
        if (data != null){
            size = data.size();
        }
        // The default branch covers 0 entries and also more than 4; with 5 entries the view shows
        // the empty-state slots while setInputData still fills all four texts, which stay hidden.
        switch (size){
            default:
                vInput0.setVisibility(VISIBLE);
                vInput1.setVisibility(VISIBLE);
                vInput2.setVisibility(VISIBLE);
                vInput3.setVisibility(VISIBLE);
                vInput0.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput1.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput2.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(INVISIBLE);
                tvInput1.setVisibility(INVISIBLE);
                tvInput2.setVisibility(INVISIBLE);
                tvInput3.setVisibility(INVISIBLE);
                break;
            // Case k hides placeholders 0 to k-1, shows texts 0 to k-1 and highlights placeholder
            // k; earlier placeholders keep whatever color they had, which does not show because
            // they are hidden.
            case 1:
                vInput0.setVisibility(INVISIBLE);
                vInput1.setVisibility(VISIBLE);
                vInput2.setVisibility(VISIBLE);
                vInput3.setVisibility(VISIBLE);
                vInput1.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput2.setBackgroundColor(Color.parseColor("#9B9C9D"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(VISIBLE);
                tvInput1.setVisibility(INVISIBLE);
                tvInput2.setVisibility(INVISIBLE);
                tvInput3.setVisibility(INVISIBLE);
                break;
            case 2:
                vInput0.setVisibility(INVISIBLE);
                vInput1.setVisibility(INVISIBLE);
                vInput2.setVisibility(VISIBLE);
                vInput3.setVisibility(VISIBLE);
                vInput2.setBackgroundColor(Color.parseColor("#89B3DE"));
                vInput3.setBackgroundColor(Color.parseColor("#9B9C9D"));
                tvInput0.setVisibility(VISIBLE);
                tvInput1.setVisibility(VISIBLE);
                tvInput2.setVisibility(INVISIBLE);
                tvInput3.setVisibility(INVISIBLE);
                break;
            case 3:
                vInput0.setVisibility(INVISIBLE);
                vInput1.setVisibility(INVISIBLE);
                vInput2.setVisibility(INVISIBLE);
                vInput3.setVisibility(VISIBLE);
                vInput3.setBackgroundColor(Color.parseColor("#89B3DE"));
                tvInput0.setVisibility(VISIBLE);
                tvInput1.setVisibility(VISIBLE);
                tvInput2.setVisibility(VISIBLE);
                tvInput3.setVisibility(INVISIBLE);
                break;
            // All four slots are filled, so no placeholder is shown or highlighted.
            case 4:
                vInput0.setVisibility(INVISIBLE);
                vInput1.setVisibility(INVISIBLE);
                vInput2.setVisibility(INVISIBLE);
                vInput3.setVisibility(INVISIBLE);
                tvInput0.setVisibility(VISIBLE);
                tvInput1.setVisibility(VISIBLE);
                tvInput2.setVisibility(VISIBLE);
                tvInput3.setVisibility(VISIBLE);
                break;
        }
        setInputData(data);
    }

    /**
     * Writes the first min(size, 4) entries into the text views in order; text views past the list
     * size keep their previous text, which changeInput has made invisible for sizes 0 to 4.
     */
    private void setInputData(List<String> data) {
        if (data != null){
            if (data.size() > 0){
                tvInput0.setText(data.get(0));
            }
            if (data.size() > 1){
                tvInput1.setText(data.get(1));
            }
            if (data.size() > 2){
                tvInput2.setText(data.get(2));
            }
            if (data.size() > 3){
                tvInput3.setText(data.get(3));
            }
        }
    }
}
