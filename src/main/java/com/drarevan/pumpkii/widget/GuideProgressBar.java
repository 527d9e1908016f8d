/*
 * Draws a circular progress ring: a full white circle as the track, then an arc in the
 * guide_progress color that starts at 12 o'clock and sweeps clockwise in proportion to progress.
 * Stroke width, size and starting progress are read from XML attributes once in init, and
 * setProgress stores a new value and requests a redraw.
 */
package com.drarevan.pumpkii.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.drarevan.pumpkii.R;

public class GuideProgressBar extends View {

    private Paint paint;
    /*进度 0-100*/
    private int progress;
    private RectF rect;
    private int strokeWidth;

    public GuideProgressBar(Context context) {
        this(context,null);
    }

    public GuideProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }



    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideProgressBar);
        // Defaults are progress 0, stroke 6 px, size 100 px.
        progress = typedArray.getInteger(R.styleable.GuideProgressBar_gpbProgress, 0);
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.GuideProgressBar_gpbBarWidth,6);
        // The stroke is centered on the arc's path, so the bounds are inset by half the stroke on
        // each side; with the defaults 6 and 100 the rect spans 3 to 97, keeping the ring's outer
        // edge inside 0 to 100 px.
        int farEdge = (int) (typedArray.getDimensionPixelOffset(R.styleable.GuideProgressBar_gpbSize, 100) - strokeWidth / 2f);
        typedArray.recycle();
        paint = new Paint();
        // The rect is built only here, so it does not follow the view's later measured size.
        rect = new RectF(0 + strokeWidth / 2f,strokeWidth/2f,farEdge,farEdge);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rect,-90,360,false,paint);
        paint.setColor(ContextCompat.getColor(getContext(),R.color.guide_progress));
        // For example, progress 25 gives 25 / 100 × 360 = 90 degrees, drawn from the top to the 3
        // o'clock position over the white track.
        float sweepAngle = progress / 100f * 360;
        canvas.drawArc(rect,-90,sweepAngle,false,paint);
    }

    public void setProgress(int mProgress){
        progress = mProgress;
        invalidate();
    }
}
