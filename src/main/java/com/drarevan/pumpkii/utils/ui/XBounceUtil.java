/*
 * Plays a brief horizontal squash-and-spring on a view by animating only its X scale through a
 * series of shrinking dips.
 */
package com.drarevan.pumpkii.utils.ui;

import android.animation.ValueAnimator;
import android.view.View;

public class XBounceUtil {

    /**
     * 根据参数获取到对应的缩放系数
     *  0.8f, 1f,
     *     0.9f, 1f,
     *     0.96f, 1f,
     *     0.98f, 1f
     * @param view
     */
    public static void startXBounce(View view){
        // The nine values make eight segments, each taking one eighth of the 200 ms animation's
        // fraction, and the final 1 restores normal width.
        ValueAnimator rateX = ValueAnimator.ofFloat(1f, 0.8f, 1f,
                0.9f, 1f,
                0.96f, 1f,
                0.98f, 1f);
        rateX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setScaleX((float) animation.getAnimatedValue());
            }
        });
        rateX.setDuration(200);
        rateX.start();
    }
}
