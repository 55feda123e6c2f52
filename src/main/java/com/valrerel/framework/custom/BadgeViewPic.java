/*
 * Puts a small round dot over the top right corner of another view by re-parenting that view. The
 * constructor takes the target out of its parent and puts a FrameLayout at the same index with the
 * target's old LayoutParams. It then adds the target back to fill that container, with the dot as
 * a fixed-size child on top. setBadgeMargin moves the dot inward from that corner.
 */
package com.valrerel.framework.custom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valrerel.framework.R;

/**
 * 角标红点: 把目标视图换成一个 FrameLayout 容器 (沿用目标原来的位置与 LayoutParams),
 * 目标铺满容器, 红点位于容器右上角. 创建后隐藏, {@link #show()} 显示, {@link #hide()} 隐藏.
 * 目标若在 RadioGroup 中, RadioButton 会因此多一层容器.
 */
public class BadgeViewPic extends View {

    private static final int SIZE_DP = 8;

    public BadgeViewPic(Context context, View target) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(context, R.color.general_badge_dot));
        setBackground(dot);
        setVisibility(GONE);

        // The target must already sit in a ViewGroup. The container takes its exact index and
        // params, so the parent lays it out where the target was.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 8 dp becomes 16 px square on a screen of density 2.
        int size = dp(SIZE_DP);
        container.addView(this, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * 红点离目标右边与上边的距离 (dp)
     */
    public void setBadgeMargin(float horizontal, float vertical) {
        // These are FrameLayout params only because the constructor added this view to the
        // container.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.rightMargin = dp(horizontal);
        params.topMargin = dp(vertical);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Rounds to whole pixels, so 8 dp at density 1.5 gives 12 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
