/*
 * A RecyclerView whose SwipeItemLayout rows can be dragged sideways to reveal their last child. An
 * item touch listener watches each gesture. The down event records the row under the finger and
 * its starting offset, and the first mostly horizontal move makes the listener take over. Later
 * moves scroll that row directly, clamped to its range. On release the row snaps open or shut, and
 * any scroll change of the list closes every attached swipe row.
 */
package com.drarevan.pumpkii.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeRecyclerView extends RecyclerView {

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        addOnItemTouchListener(new OnItemTouchListener() {
            private SwipeItemLayout touchView;
            // Null while the gesture's direction is undecided, false when the down event landed
            // outside a SwipeItemLayout, and true once a horizontal move is seen; every intercept
            // call returns it, with null read as false.
            private Boolean shouldIntercept;
            private float touchX = 0, touchY = 0;
            private int tranX = 0;

            private void reset() {
                touchView = null;
                shouldIntercept = null;
            }

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        View touchUnder = rv.findChildViewUnder(e.getX(), e.getY());
                        // A touch outside a swipe row is not intercepted for the rest of that
                        // gesture, because the MOVE branch decides only while the flag is null.
                        if (touchUnder == null || !(touchUnder instanceof SwipeItemLayout))
                            shouldIntercept = false;
                        else {
                            touchView = (SwipeItemLayout) touchUnder;
                            touchX = e.getX();
                            touchY = e.getY();
                            tranX = touchUnder.getScrollX();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 判断是水平滑动还是垂直滑动
                        if (shouldIntercept == null) {
                            // Compares total travel since the down event, so a gesture that starts
                            // vertically can still be claimed if its horizontal travel later
                            // overtakes. Once true, the flag is not revisited until reset.
                            if (Math.abs(touchX - e.getX()) > Math.abs(touchY - e.getY())) {
                                shouldIntercept = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        reset();
                        break;
                }
                return shouldIntercept == null ? false : shouldIntercept;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                switch (e.getAction()) {
                    // The new offset is the starting offset plus the leftward travel, clamped to
                    // between 0 and the maximum. Starting closed at x 300 with a 150 px last
                    // child, a finger at 220 gives 80, and a finger at 100 gives 200, clamped to
                    // 150.
                    case MotionEvent.ACTION_MOVE:
                        if (touchView == null) return;
                        // 处理滚动
                        int to = (int) (touchX - e.getX() + tranX);
                        if (to < 0) to = 0;
                        else if (to > touchView.getMaxScroll())
                            to = touchView.getMaxScroll();
                        touchView.scrollTo(to, 0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 处理开关
                        if (touchView != null)
                            touchView.autoCloseOrOpen();
                        reset();
                        break;

                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    /**
     * Any reported scroll change of the list closes every attached swipe row, so no row stays open
     * while the content moves.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        closeSwipeItems();
    }

    public void closeSwipeItems() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SwipeItemLayout)
                ((SwipeItemLayout) getChildAt(i)).closeSwipe();
        }
    }
}
