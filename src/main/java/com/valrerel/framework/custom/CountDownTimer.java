package com.valrerel.framework.custom;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时器
 *
 * Counts down gross milliseconds in steps of interval on the main thread. start() reports the
 * full gross at once, then every interval the time left; at zero onFinish is called. stop()
 * ends a running countdown early and reports onReset.
 */
public class CountDownTimer {

    public interface OnTimerListener {
        void onTick(int requestCode, long surplus);

        void onReset(int requestCode);

        void onFinish(int requestCode);
    }

    public static class Builder {
        private long mGross;
        private long mInterval = 1000;
        private OnTimerListener mListener;

        public Builder gross(long gross) {
            mGross = gross;
            return this;
        }

        public Builder interval(long interval) {
            mInterval = interval;
            return this;
        }

        public Builder listener(OnTimerListener listener) {
            mListener = listener;
            return this;
        }

        public CountDownTimer build() {
            return new CountDownTimer(mGross, mInterval, mListener);
        }
    }

    // No caller sets a request code, so every callback reports 0.
    private final int mRequestCode = 0;
    private final long mGross;
    private final long mInterval;
    private final OnTimerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSurplus;
    private boolean mRun;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSurplus -= mInterval;
            if (mSurplus > 0) {
                mHandler.postDelayed(this, mInterval);
                if (mListener != null) mListener.onTick(mRequestCode, mSurplus);
            } else {
                mRun = false;
                if (mListener != null) mListener.onFinish(mRequestCode);
            }
        }
    };

    private CountDownTimer(long gross, long interval, OnTimerListener listener) {
        mGross = gross;
        mInterval = interval;
        mListener = listener;
    }

    public boolean isRun() {
        return mRun;
    }

    /**
     * Starts from gross again, also when already running.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mRun = true;
        mSurplus = mGross;
        mHandler.postDelayed(mTick, mInterval);
        if (mListener != null) mListener.onTick(mRequestCode, mSurplus);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mRun) {
            mRun = false;
            if (mListener != null) mListener.onReset(mRequestCode);
        }
    }
}
