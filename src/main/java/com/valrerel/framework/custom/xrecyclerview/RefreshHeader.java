package com.valrerel.framework.custom.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.custom.xrecyclerview.progressindicator.LoadingIndicatorView;

/**
 * The pull-to-refresh header of XRecyclerView. Its own height is the pulled distance; the content
 * sits at its bottom and is fully shown at the content's height, past which a release refreshes.
 */
class RefreshHeader extends LinearLayout implements BaseRefreshHeader {

    private final LoadingIndicatorView mProgress;
    private final TextView mText;
    private final int mMeasuredHeight;
    private int mState = -1;
    private ValueAnimator mAnimator;

    RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        View content = LayoutInflater.from(context).inflate(R.layout.general_xrecyclerview_header, this, false);
        addView(content);
        mProgress = (LoadingIndicatorView) content.findViewById(R.id.general_xrecyclerview_header_progress);
        mText = (TextView) content.findViewById(R.id.general_xrecyclerview_header_text);
        content.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = content.getMeasuredHeight();
        setState(STATE_NORMAL);
    }

    void setProgressStyle(int style) {
        mProgress.setStyle(style);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        if (state == mState) return;
        mState = state;
        mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
            case STATE_RELEASE_TO_REFRESH:
                mText.setText(R.string.general_xrecyclerview_header_release);
                break;
            case STATE_REFRESHING:
                mText.setText(R.string.general_xrecyclerview_header_refreshing);
                break;
            case STATE_DONE:
                mText.setText(R.string.general_xrecyclerview_header_done);
                break;
            default:
                mText.setText(R.string.general_xrecyclerview_header_normal);
                break;
        }
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = Math.max(0, height);
        setLayoutParams(params);
    }

    private void smoothScrollTo(int height) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public void onMove(float offSet) {
        if (getVisibleHeight() > 0 || offSet > 0) {
            if (mAnimator != null) mAnimator.cancel();
            setVisibleHeight(getVisibleHeight() + (int) offSet);
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean refresh = false;
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refresh = true;
        }
        if (getVisibleHeight() > 0) {
            smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        }
        return refresh;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
                setState(STATE_NORMAL);
            }
        }, 200);
    }
}
