/*
 * Shows an untitled dialog from the general_dialog_progress layout and puts the Builder's message
 * into its text view. Touching outside does not close it, but it stays cancelable by other means.
 */
package com.valrerel.framework.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.valrerel.framework.R;

/**
 * 等待对话框: 转圈进度条与一行提示文字, 点击外部不关闭
 */
public class ProgressDialogCus extends Dialog {

    private ProgressDialogCus(Context context, String message) {
        super(context);
        // This must precede setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.general_dialog_progress);
        ((TextView) findViewById(R.id.general_dialog_progress_message)).setText(message);
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        private Context mContext;
        private String mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public ProgressDialogCus build() {
            return new ProgressDialogCus(mContext, mMessage);
        }
    }
}
