/*
 * Draws a 120-degree arc across the full bounds and spins the target view one full turn every 600
 * ms, repeating without end.
 */
package com.valrerel.framework.custom.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0 , 0 , getWidth() , getHeight());
        // Angles start at three o'clock and grow clockwise, so the arc spans -60 to +60 degrees
        // around that point.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        // Started here, before the list is returned.
        rotateAnim.start();

        animators.add(rotateAnim);

        return animators;
    }
}
