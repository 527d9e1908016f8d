/*
 * Draws a square ring centred in the padded area: a full track oval, then a quarter arc whose
 * start angle comes from uptime modulo ROUND_MS. Each draw asks for another frame while the view
 * is shown, so the ring turns without an animator and stops once hidden.
 */
package com.drarevan.pumpkii.utils.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning ring for the loading dialog: a faint full circle with a brighter arc turning once
 * every ROUND_MS. The arc's angle comes from the clock, and each frame asks for the next one
 * while the view is shown.
 */
public class CircleProgressView extends View {

    /**
     * At 1000 ms a turn, the arc moves 0.36 degrees per millisecond.
     */
    private static final long ROUND_MS = 1000L;
    private static final float ARC_SWEEP = 90f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3 dp in pixels, shared by both paints; on a density 2 screen that is 6 px.
        float strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.parseColor("#4DFFFFFF"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#89B3DE"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke is inset because the stroke is centred on the oval's edge, so it stays
        // inside the square.
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Too small for the stroke, or zero before layout: nothing is drawn and no further frame
        // is asked for.
        if (size <= 2 * inset) {
            return;
        }
        // Centres the square on the longer axis; e.g. 200x100 with no padding gives size 100 and
        // left 50.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(bounds, trackPaint);
        // E.g. uptime 12250 ms: 12250 % 1000 = 250, and 250 * 360 / 1000 = 90 degrees, measured
        // clockwise from 3 o'clock.
        float start = (SystemClock.uptimeMillis() % ROUND_MS) * 360f / ROUND_MS;
        canvas.drawArc(bounds, start, ARC_SWEEP, false, arcPaint);
        // A hidden view stops asking for frames here.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
