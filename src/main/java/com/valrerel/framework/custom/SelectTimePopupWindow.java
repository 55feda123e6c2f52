/*
 * Lets the user pick a day, an hour and a ten-minute slot no earlier than the time captured when
 * the window is built, then passes the result to a listener. show hides the soft keyboard and
 * anchors a new full-screen instance at the bottom of the content view. Each change on the day or
 * hour wheel reruns updatePicker, which rebuilds the later wheels' ranges and labels from the
 * captured time. Finish turns the wheel values into a Date.
 */
package com.valrerel.framework.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrerel.framework.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/*
 * SelectTimePopupWindow
 * 
 * 时间选择器
 */
public class SelectTimePopupWindow extends PopupWindow {

	/**
	 * Gets the picked Date, or null when the first hour entry on the earliest day is chosen.
	 */
	public interface OnSelectClickListener {
		void onTimeClick(Date date);
	}

	private String TAG = "SelectTimePopupWindow";
	private String[] mDayStrings = {"今天", "明天", "后天"};
	/**
	 * Index 0 is the special first entry, and index k labels hour k-1.
	 */
	private String[] mHourStrings = {"立即取件", "0点", "1点", "2点", "3点", "4点", "5点", "6点", "7点", "8点", "9点", "10点", "11点", "12点",
            "13点", "14点", "15点", "16点", "17点", "18点", "19点", "20点", "21点", "22点", "23点"};
	/**
	 * Index 0 is the only slot offered for the special hour entry, and index k+1 labels minute
	 * value k, meaning k*10 minutes.
	 */
	private String[] mMinteStrings = {"-", "0分", "10分", "20分", "30分", "40分", "50分"};

	private View mView;
    private NumberPicker mDay;
    private NumberPicker mHour;
    private NumberPicker mMinute;
    private TextView mCancel;
    private TextView mFinish;

    private OnSelectClickListener mOnSelectClickListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick( View v ){
			int id = v.getId();
			if (id == R.id.general_popupwindow_selecttime_cancel) {
				dismiss();
			} else if (id == R.id.general_popupwindow_selecttime_finish) {
				if(mDay.getValue() == mDay.getMinValue() && mHour.getValue() == mHour.getMinValue()) {
					mOnSelectClickListener.onTimeClick(null);
					dismiss();
				} else {
					// Counts from midnight of the captured day. For example, day 1, hour 9 and
					// minute value 3 give tomorrow 09:30. This changes mCalendar itself, and the
					// window is dismissed right after.
					mCalendar.set(Calendar.HOUR_OF_DAY, 0);
					mCalendar.set(Calendar.MINUTE, 0);
					mCalendar.set(Calendar.SECOND, 0);
					mCalendar.set(Calendar.MILLISECOND, 0);
					mCalendar.add(Calendar.DAY_OF_YEAR, mDay.getValue());
					// On the earliest day, hour value v is labelled hour v-1, hence the minus one.
					mCalendar.add(Calendar.HOUR_OF_DAY, (mDay.getValue() == mDay.getMinValue() ? mHour.getValue()-1 : mHour.getValue()));
					mCalendar.add(Calendar.MINUTE, mMinute.getValue()*10);
					mOnSelectClickListener.onTimeClick(mCalendar.getTime());
					dismiss();
				}
			}
		}		
    };

    private NumberPicker.OnValueChangeListener mOnValueChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if(picker == mDay) {
                updatePicker();
            } else if(picker == mHour) {
                updatePicker();
            } else if(picker == mMinute) {

            }
        }
    };

    /**
     * Captured once at construction and never refreshed. Field initializers run before the
     * constructor body, so it is already set when the constructor calls updatePicker.
     */
    private Calendar mCalendar = Calendar.getInstance();

    private SelectTimePopupWindow(Context context, OnSelectClickListener onSelectClickListener){
        super(context);
        mOnSelectClickListener = onSelectClickListener;

        mView = View.inflate(context, R.layout.general_popupwindow_selecttime, null);
        mCancel = (TextView) mView.findViewById(R.id.general_popupwindow_selecttime_cancel);
        mFinish = (TextView) mView.findViewById(R.id.general_popupwindow_selecttime_finish);
        mDay = (NumberPicker) mView.findViewById(R.id.general_popupwindow_selecttime_day);
        mHour = (NumberPicker) mView.findViewById(R.id.general_popupwindow_selecttime_hour);
        mMinute = (NumberPicker) mView.findViewById(R.id.general_popupwindow_selecttime_minute);

        mCancel.setOnClickListener(mOnClickListener);
        mFinish.setOnClickListener(mOnClickListener);

        mDay.setValue(0);
        mDay.setWrapSelectorWheel(false);
        mDay.setOnValueChangedListener(mOnValueChangedListener);

        mHour.setValue(0);
        mHour.setWrapSelectorWheel(false);
        mHour.setOnValueChangedListener(mOnValueChangedListener);

        mMinute.setValue(0);
        mMinute.setWrapSelectorWheel(false);
        mMinute.setOnValueChangedListener(mOnValueChangedListener);

        updatePicker();

		setContentView(mView);
		setWidth( ViewGroup.LayoutParams.MATCH_PARENT );
		setHeight( ViewGroup.LayoutParams.MATCH_PARENT );
		setFocusable( true );
		setBackgroundDrawable( new ColorDrawable(0xb0000000) );
    }

	/**
	 * onSelectClickListener must not be null, as Finish calls it without a check.
	 */
	public static SelectTimePopupWindow show(Activity activity, OnSelectClickListener onSelectClickListener) {
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(activity.getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		SelectTimePopupWindow stpw = new SelectTimePopupWindow(activity, onSelectClickListener);
        stpw.showAtLocation((View)activity.findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return stpw;
	}

	/**
	 * At 14:37, min_hour is 14 and min_minute is 4. Hour values 14..24 show the special entry and
	 * then hours 14..23. Hour 14 offers only the '-' slot, hour 15 offers minute values 4..5 (40
	 * and 50 minutes), and later hours offer 0..5.
	 */
	private void updatePicker(){
        int min_day = 0;
        int min_hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int min_minute = mCalendar.get(Calendar.MINUTE)/10+1;

        // From xx:50 no slot is left in the current hour, so the first slot moves to the next
        // hour. At 23:5x it rolls to the next day, and today drops off the day wheel.
        if(min_minute == 6) {
            min_minute = 0;
            min_hour++;
        }

        if(min_hour == 24) {
            min_hour = 0;
            min_day++;
        }

        // 设置 mDay
        int day = mDay.getValue();
        // Labels are cleared before min and max change, so the old array is never paired with the
        // new range. The setValue call afterwards puts the kept value back inside the new bounds.
        mDay.setDisplayedValues(null);
        mDay.setMinValue(min_day);
        mDay.setMaxValue(2);
        mDay.setDisplayedValues(Arrays.copyOfRange(mDayStrings, min_day, 3));
        mDay.setValue(day);

        // 设置 mHour
        int hour = mHour.getValue();
        mHour.setDisplayedValues(null);
        if(mDay.getValue() == min_day) {
            mHour.setMinValue(min_hour);
            mHour.setMaxValue(24);
            String[] array = Arrays.copyOfRange(mHourStrings, min_hour, 25);
            // The lowest value shows the special entry, not mHourStrings[min_hour].
            array[0] = mHourStrings[0];
            mHour.setDisplayedValues(array);
        } else {
            mHour.setMinValue(0);
            mHour.setMaxValue(23);
            mHour.setDisplayedValues(Arrays.copyOfRange(mHourStrings, 1, 25));
        }
        mHour.setValue(hour);

        // 设置 mMinute
        int minute = mMinute.getValue();
        mMinute.setDisplayedValues(null);
        if (mDay.getValue() == min_day && mHour.getValue() == min_hour) {
            mMinute.setMinValue(0);
            mMinute.setMaxValue(0);
            mMinute.setDisplayedValues(Arrays.copyOfRange(mMinteStrings, 0, 1));
        } else if (mDay.getValue() == min_day && mHour.getValue() == min_hour + 1) {
            mMinute.setMinValue(min_minute);
            mMinute.setMaxValue(5);
            mMinute.setDisplayedValues(Arrays.copyOfRange(mMinteStrings, min_minute+1, 7));
        } else {
            mMinute.setMinValue(0);
            mMinute.setMaxValue(5);
            mMinute.setDisplayedValues(Arrays.copyOfRange(mMinteStrings, 1, 7));
        }
        mMinute.setValue(minute);
	}
}
