/*
 * A horizontal row that slides its content sideways to uncover its last child, whose width sets
 * how far the row can slide. openSwipe and closeSwipe start a Scroller animation that
 * computeScroll advances each frame. autoCloseOrOpen chooses between them from the current offset
 * after a drag.
 */
package com.drarevan.pumpkii.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SwipeItemLayout extends LinearLayout {
    private Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        scroller = new Scroller(context);
    }

    /**
     * Each frame moves the content to the Scroller's current x and invalidates again, so the
     * animation continues until computeScrollOffset returns false.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller == null) return;
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    public void openSwipe() {
        if (scroller == null) return;
        scroller.startScroll(getScrollX(), 0, getMaxScroll() - getScrollX(), 0);
        isOpen = true;
        invalidate();
    }

    public void closeSwipe() {
        if (scroller == null) return;
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        isOpen = false;
        invalidate();
    }

    /**
     * Snaps to the nearer end. With a 150 px last child, an offset of 80 opens fully, and an
     * offset of 75 or less closes.
     */
    public void autoCloseOrOpen() {
        if (getScrollX() > getMaxScroll()/2) {
                openSwipe();
        } else {
                closeSwipe();
        }
    }

    /**
     * Needs at least one child; on an empty layout getChildAt(-1) returns null and the call
     * throws.
     */
    public int getMaxScroll(){
        return getChildAt(getChildCount()-1).getWidth();
    }

    private boolean isOpen = false;
}
