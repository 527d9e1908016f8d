/*
 * Gives every RecyclerView item the same fixed margin on each side, set in dp at construction and
 * stored in pixels.
 */
package com.drarevan.pumpkii.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

public class RVSpace extends RecyclerView.ItemDecoration {

    private int left, top, right, bottom;

    public RVSpace(int left, int top, int right, int bottom) {

        this.left = dp2px(left);
        this.top = dp2px(top);
        this.right = dp2px(right);
        this.bottom = dp2px(bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = bottom;
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.0, which becomes 8px.
     */
    private int dp2px(int dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
