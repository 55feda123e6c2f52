/*
 * Wraps an AlertDialog that is built on the first show from the values the Builder captured. The
 * positive button takes either a plain listener or an OnClickListenerEx; bind turns the latter
 * into a plain listener using the Builder's context at build time. After every show, hand replaces
 * the button's own click handling for each button that has a listener. Such buttons then call the
 * listener with this wrapper as the dialog and do not close themselves, while a button with no
 * listener keeps AlertDialog's default dismiss. The cancelable flag is kept here and applied on
 * each show.
 */
package com.valrerel.framework.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * 消息对话框: 一段文字 (或自定义视图) 加确定/取消按钮.
 * 系统的 AlertDialog 在第一次 {@link #show()} 时才创建, 所以 {@link Builder#build()} 可以在
 * 非 UI 线程调用 (例如下载回调中), 只要 show() 在 UI 线程即可.
 * 带监听的按钮只回调监听, 不会自行关闭对话框: 要关闭时由监听调用 dialog.dismiss() (dialog 即本对象).
 */
public class MessageDialogCus implements DialogInterface {

    /**
     * 带 Context 的按钮监听, Context 为构建时 Builder 持有的 (可由 {@link Builder#setContext(Context)} 补上)
     */
    public interface OnClickListenerEx {
        void onClick(Context context, DialogInterface dialog, int which);
    }

    private final Context mContext;
    private final String mMessage;
    private final int mGravity;
    private final View mContentView;
    private final String mPositiveText, mNegativeText;
    private final DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
    /**
     * This is not final because setCancelable can change it after build.
     */
    private boolean mCancelable;

    /**
     * This stays null until the first show, so dismiss and cancel do nothing before then.
     */
    private AlertDialog mDialog;

    private MessageDialogCus(Builder builder) {
        mContext = builder.mContext;
        mMessage = builder.mMessage;
        mGravity = builder.mGravity;
        mContentView = builder.mContentView;
        mPositiveText = builder.mPositiveText;
        mNegativeText = builder.mNegativeText;
        // The Builder's two positive setters clear each other's listener, so at most one is set
        // here. An Ex listener captures the context at build, and a later setContext on the
        // Builder does not reach it.
        mPositiveListener = builder.mPositiveListener != null ? builder.mPositiveListener
                : bind(builder.mPositiveListenerEx, builder.mContext);
        mNegativeListener = builder.mNegativeListener;
        mCancelable = builder.mCancelable;
    }

    private static DialogInterface.OnClickListener bind(final OnClickListenerEx listener, final Context context) {
        if (listener == null) return null;
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(context, dialog, which);
            }
        };
    }

    public void show() {
        if (mDialog == null) {
            // The context must be non-null by now, because the AlertDialog is created with it.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // If both a message and a content view are set, both are shown.
            if (mMessage != null) builder.setMessage(mMessage);
            if (mContentView != null) builder.setView(mContentView);
            if (mPositiveText != null) builder.setPositiveButton(mPositiveText, mPositiveListener);
            if (mNegativeText != null) builder.setNegativeButton(mNegativeText, mNegativeListener);
            mDialog = builder.create();
        }
        // Applied again on every show, because setCancelable before the first show could only
        // store the value.
        mDialog.setCancelable(mCancelable);
        mDialog.show();
        // AlertDialog creates its buttons during show, so getButton and the handlers must come
        // after it.
        hand(DialogInterface.BUTTON_POSITIVE, mPositiveListener);
        hand(DialogInterface.BUTTON_NEGATIVE, mNegativeListener);
        // The message view is looked up after show, and the check allows for it being absent; the
        // gravity is then applied.
        TextView message = (TextView) mDialog.findViewById(android.R.id.message);
        if (message != null) message.setGravity(mGravity);
    }

    private void hand(final int which, final DialogInterface.OnClickListener listener) {
        if (listener == null) return;
        // Replacing the click listener drops AlertDialog's handler, which would otherwise dismiss
        // the dialog after calling the listener.
        mDialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this wrapper, so a dismiss or cancel inside the listener reaches the
                // methods below.
                listener.onClick(MessageDialogCus.this, which);
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        // Also applies to a dialog that is already built.
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    @Override
    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    @Override
    public void cancel() {
        if (mDialog != null) mDialog.cancel();
    }

    public static class Builder {
        private Context mContext;
        private String mMessage;
        private int mGravity = Gravity.CENTER;
        private View mContentView;
        private String mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;
        private OnClickListenerEx mPositiveListenerEx;
        private boolean mCancelable = true;

        /**
         * @param context 可为 null, 显示前须由 {@link #setContext(Context)} 补上
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * 文字的对齐方式, 默认居中
         */
        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /**
         * 用自定义视图作为内容 (在文字下方)
         */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            // The plain listener replaces any Ex listener, so the last positive setter wins.
            mPositiveListenerEx = null;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListenerEx listener) {
            mPositiveText = text;
            mPositiveListener = null;
            mPositiveListenerEx = listener;
            return this;
        }

        /**
         * The negative button takes only a plain listener; there is no Ex form.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public MessageDialogCus build() {
            return new MessageDialogCus(this);
        }
    }
}
