package com.valrerel.framework.custom.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws one loading indicator on a target view and runs its animations. createAnimation() is
 * called once, on the first start; the animators it returns are already started.
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    public void start() {
        if (mAnimators == null) {
            mAnimators = createAnimation();
            return;
        }
        for (Animator animator : mAnimators) {
            if (!animator.isStarted()) animator.start();
        }
    }

    public void stop() {
        if (mAnimators == null) return;
        for (Animator animator : mAnimators) {
            animator.cancel();
        }
    }
}
