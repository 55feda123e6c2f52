/*
 * Adds a divider after each item except the last in a linear RecyclerView list. isDivided decides
 * for each child. getItemOffsets reserves the drawable's intrinsic height (vertical) or width
 * (otherwise) after that child, and onDraw paints the drawable into the same gap. The orientation
 * is compared only with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
 */
package com.valrerel.framework.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valrerel.framework.custom.xrecyclerview.XRecyclerView;

/**
 * 列表分割线
 *
 * Draws the divider drawable after every item but the last: below it (VERTICAL, the drawable's
 * intrinsic height) or to its right (HORIZONTAL, its intrinsic width), and offsets the items by
 * that size. XRecyclerView's refresh header and loading footer get no divider.
 */
public class ItemDecorationCus extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    public ItemDecorationCus(Context context, int orientation, @DrawableRes int divider) {
        mDivider = ContextCompat.getDrawable(context, divider);
        mOrientation = orientation;
    }

    /**
     * Header and footer view types never get a divider.
     */
    private boolean isDivided(View view, RecyclerView parent) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int type = holder.getItemViewType();
        if (type == XRecyclerView.TYPE_HEADER || type == XRecyclerView.TYPE_FOOTER) return false;
        int position = holder.getAdapterPosition();
        // With 5 items, positions 0 to 3 are divided and 4 is not. A holder with NO_POSITION still
        // counts as divided and keeps its gap.
        return position == RecyclerView.NO_POSITION || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isDivided(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isDivided(child, parent)) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin and follows translationY, so the divider
                // moves with an animated item.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The divider spans the list's width inside its padding.
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                // Mirrors the vertical case along the x axis, with the divider running from the
                // top padding to the bottom padding.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
