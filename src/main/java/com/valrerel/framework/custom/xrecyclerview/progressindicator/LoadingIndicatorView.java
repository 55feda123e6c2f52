package com.valrerel.framework.custom.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.valrerel.framework.R;
import com.valrerel.framework.custom.xrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.valrerel.framework.custom.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * A view that draws a loading indicator and animates it while it is shown and attached.
 * SemiCircleSpinIndicator is the only indicator there is, so every style draws it.
 */
public class LoadingIndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseIndicatorController mController;

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.general_xrecyclerview_indicator));
        setStyle(0);
    }

    public void setStyle(int style) {
        if (mController != null) mController.stop();
        mController = new SemiCircleSpinIndicator();
        mController.setTarget(this);
        updateAnimation();
        invalidate();
    }

    private void updateAnimation() {
        if (ViewCompat.isAttachedToWindow(this) && getVisibility() == VISIBLE) {
            mController.start();
        } else {
            mController.stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mController.draw(canvas, mPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mController != null) updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mController.stop();
    }
}
