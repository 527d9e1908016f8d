package com.drarevan.pumpkii.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that stands down for a gesture once it turns mostly horizontal, so a sideways
 * drag reaches the child.
 */
@SuppressLint("ClickableViewAccessibility")
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float touchX = 0, touchY = 0;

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
                // Re-enabled on every down, so a previous horizontal gesture does not leave
                // refresh turned off.
                setEnabled(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 判断是水平滑动还是垂直滑动
                if (isEnabled())
                    if (Math.abs(touchX - ev.getX()) > Math.abs(touchY - ev.getY()))
                        setEnabled(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
