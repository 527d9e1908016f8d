/*
 * A SwipeRefreshLayout that ignores sideways drags. When a gesture moves further horizontally than
 * vertically, the layout disables itself, which makes the base class stop intercepting so the
 * child gets the drag. The next down event re-enables it.
 */
package com.drarevan.pumpkii.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

@SuppressLint("ClickableViewAccessibility")
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Coordinates of the down event, compared with each move event's position to tell the
     * gesture's direction.
     */
    private float touchX = 0, touchY = 0;
    private boolean offForDrag = false;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = ev.getX();
                touchY = ev.getY();
                // Re-enabled on the next down when a previous horizontal gesture turned refresh
                // off; a caller's own setEnabled(false) stays.
                if (offForDrag)
                    setEnabled(true);
                offForDrag = false;
                break;
            // Example: a move 40 px sideways and 10 px down from the down point disables refresh
            // for the rest of that gesture.
            case MotionEvent.ACTION_MOVE:
                // 判断是水平滑动还是垂直滑动
                // Not while refreshing: disabling would hide the spinner.
                if (isEnabled() && !isRefreshing())
                    if (Math.abs(touchX - ev.getX()) > Math.abs(touchY - ev.getY())) {
                        setEnabled(false);
                        offForDrag = true;
                    }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
