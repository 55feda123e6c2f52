/*
 * Shows or hides an empty-list tip found by fixed view ids, either in an activity or inside a
 * given view. It also serves as the OnDataEmptyListener that toggles that tip.
 */
package com.valrerel.framework.custom.xrecyclerview;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerel.framework.R;
import com.valrerel.framework.listener.OnDataEmptyListener;

public class ListViewTip implements OnDataEmptyListener {

    private static String TAG = ListViewTip.class.getSimpleName();

	private LinearLayout mTip;
    private TextView mExtText;

    private TextView mTipText;

    public ListViewTip(Activity activity, String tip) {
		mTip = (LinearLayout) activity.findViewById(R.id.listview_tip_root);
        mTipText = (TextView) activity.findViewById(R.id.listview_tip_text);
        mExtText = (TextView) activity.findViewById(R.id.listview_tip_text_ext);
        mTipText.setText(tip);
	}

    public ListViewTip(View view, String tip) {
        mTip = (LinearLayout) view.findViewById(R.id.listview_tip_root);
        mTipText = (TextView) view.findViewById(R.id.listview_tip_text);
        mExtText = (TextView) view.findViewById(R.id.listview_tip_text_ext);
        mTipText.setText(tip);
    }

	@Override
	public void onDataEmpty(boolean isEmpty, String tip){
        // The text is updated even when the list is not empty. The root is visible only while
        // isEmpty is true, and the extra line is hidden.
        mTipText.setText(tip);
        mExtText.setVisibility(View.GONE);
		mTip.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
	}

    @Override
    public void onDataEmpty(boolean isEmpty, String tip, String ext) {
        mTipText.setText(tip);
        mExtText.setText(ext);
        mExtText.setVisibility(View.VISIBLE);
        mTip.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}
