/*
 * Draws one filled triangle with its apex at the middle of the top edge and its base along the
 * whole bottom edge. The fill color comes from the trvColor XML attribute and is white when the
 * attribute is absent. onSizeChanged caches the view size, and onDraw reads it to build the path.
 */
package com.drarevan.pumpkii.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.drarevan.pumpkii.R;

public class TriangleView extends View {

    private Paint mPaint;
    private Path mPath;
    private int mColor;

    private int height;
    private int width;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);

        mColor = mArray.getColor(R.styleable.TriangleView_trvColor, Color.WHITE);

        mArray.recycle();

        mPath = new Path();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * width and height stay 0 until the first layout, so a draw before then gives a degenerate
     * path and nothing visible.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.height = h;
        this.width = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw from the cached size; for a 40 by 20 view the points
        // are (20, 0), (0, 20) and (40, 20).
        mPath.reset();
        mPath.moveTo(width / 2.f, 0);
        mPath.lineTo(0, height);
        mPath.lineTo(width, height);
        mPath.close();

        canvas.drawPath(mPath,mPaint);
    }
}
