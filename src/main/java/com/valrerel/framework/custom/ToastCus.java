package com.valrerel.framework.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 构建器: 可先不给 Context 排队, 显示前由 {@link Builder#setContext(Context)} 补上
 */
public class ToastCus {

    public static class Builder {
        private Context mContext;
        private String mText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        /**
         * 创建并立即显示 (短时)
         */
        public Toast build() {
            Toast toast = Toast.makeText(mContext, mText, Toast.LENGTH_SHORT);
            toast.show();
            return toast;
        }
    }
}
