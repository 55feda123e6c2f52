/*
 * Shows a full-screen dimmed popup listing the cargos of the current cargo's type, and reports the
 * one tapped. show hides the soft keyboard, builds the window and places it at the bottom of the
 * activity's content view. The constructor starts a query through SQLCargoModelImpl, and its
 * onNext fills the list. One click listener serves the items, the cancel view and the background:
 * it always dismisses, and calls back when the clicked view carries a CargoBean tag, as each list
 * item does.
 */
package com.valrerel.framework.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.bean.CargoBean;
import com.valrerel.framework.mvp.model.impl.SQLCargoModelImpl;

import java.util.List;

import rx.Subscriber;

/*
 * SelectCargoPopupWindow
 *
 * 货物规格选择: lists the bands (table quantity) of the current cargo's type, the current one
 * marked. A tap on a band calls back and closes the window.
 */
public class SelectCargoPopupWindow extends PopupWindow {

    public interface OnSelectClickListener {
        void onCargoClick(CargoBean cargo);
    }

    private Context mContext;
    private LinearLayout mList;
    private CargoBean mCurrent;
    private OnSelectClickListener mOnSelectClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the window before the callback runs.
            dismiss();
            if (v.getTag() instanceof CargoBean) {
                // The listener is called without a null check, so it must be non-null whenever an
                // item can be tapped.
                mOnSelectClickListener.onCargoClick((CargoBean) v.getTag());
            }
        }
    };

    private SelectCargoPopupWindow(Context context, CargoBean current, OnSelectClickListener onSelectClickListener) {
        super(context);
        mContext = context;
        mCurrent = current;
        mOnSelectClickListener = onSelectClickListener;

        View view = View.inflate(context, R.layout.general_popupwindow_selectcargo, null);
        mList = (LinearLayout) view.findViewById(R.id.general_popupwindow_selectcargo_list);
        // A tap on the dimmed area outside the list closes the window like the cancel view.
        view.setOnClickListener(mOnClickListener);
        view.findViewById(R.id.general_popupwindow_selectcargo_cancel).setOnClickListener(mOnClickListener);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The query starts only after the content view and list are ready. A query error closes
        // the window.
        new SQLCargoModelImpl().getCargos(current.getType(), new Subscriber<List<CargoBean>>() {
            @Override
            public void onNext(List<CargoBean> cargos) {
                showCargos(cargos);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismiss();
            }
        });
    }

    private void showCargos(List<CargoBean> cargos) {
        // Clears the list first, so each onNext replaces the list instead of appending to it.
        mList.removeAllViews();
        for (CargoBean cargo : cargos) {
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.general_popupwindow_selectcargo_item, mList, false);
            item.setText(cargo.getScope());
            item.setTag(cargo);
            // Items are matched by id, so the current cargo is marked even when the query returns
            // a different object for it.
            if (cargo.getId() == mCurrent.getId()) {
                item.setTextColor(ContextCompat.getColor(mContext, R.color.general_popupwindow_selected));
            }
            item.setOnClickListener(mOnClickListener);
            mList.addView(item);
        }
    }

    public static SelectCargoPopupWindow show(Activity activity, CargoBean current, OnSelectClickListener onSelectClickListener) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view has focus; otherwise there is no window token
        // to use.
        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        SelectCargoPopupWindow popupWindow = new SelectCargoPopupWindow(activity, current, onSelectClickListener);
        // The window fills the content view, because its width and height are MATCH_PARENT.
        popupWindow.showAtLocation((View) activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return popupWindow;
    }
}
