package com.valrerel.framework.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.valrerel.framework.R;

/*
 * SelectPicPopupWindow
 *
 * 图片来源选择: 拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public interface OnSelectClickListener {
        void onCameraClick();

        void onAlbumClick();
    }

    private OnSelectClickListener mOnSelectClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The window closes first; a tap on the dimmed area or 取消 only closes it.
            dismiss();
            int id = v.getId();
            if (id == R.id.general_popupwindow_selectpic_camera) {
                mOnSelectClickListener.onCameraClick();
            } else if (id == R.id.general_popupwindow_selectpic_album) {
                mOnSelectClickListener.onAlbumClick();
            }
        }
    };

    private SelectPicPopupWindow(Context context, OnSelectClickListener onSelectClickListener) {
        super(context);
        mOnSelectClickListener = onSelectClickListener;

        View view = View.inflate(context, R.layout.general_popupwindow_selectpic, null);
        view.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.general_popupwindow_selectpic_camera).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.general_popupwindow_selectpic_album).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.general_popupwindow_selectpic_cancel).setOnClickListener(mOnClickListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    /**
     * Shows the window at the bottom of the activity, with animationStyle as the window animation
     * (0: none).
     */
    public static SelectPicPopupWindow show(Activity activity, int animationStyle, OnSelectClickListener onSelectClickListener) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        SelectPicPopupWindow popupWindow = new SelectPicPopupWindow(activity, onSelectClickListener);
        popupWindow.setAnimationStyle(animationStyle);
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }
}
