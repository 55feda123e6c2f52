package com.valrerel.framework.custom;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 单选组
 *
 * A RadioGroup whose RadioButtons may also sit deeper, inside other layouts (a button wrapped
 * with its badge, for example). RadioGroup itself only tracks its direct children; the nested
 * buttons are found by refreshChild(), which runs after inflation and must run again whenever a
 * button is moved into a wrapper.
 */
public class RadioGroupCus extends RadioGroup {

    private boolean mProtect;

    private final CompoundButton.OnCheckedChangeListener mNestedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mProtect && isChecked) {
                check(buttonView.getId());
            }
        }
    };

    public RadioGroupCus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshChild();
    }

    /**
     * check() unchecks the previous button by id, which RadioGroup finds at any depth.
     */
    @Override
    public void check(int id) {
        mProtect = true;
        try {
            super.check(id);
        } finally {
            mProtect = false;
        }
    }

    /**
     * Re-scans the children and hooks every nested RadioButton to this group. A nested button
     * already checked becomes the checked one when nothing is.
     */
    public void refreshChild() {
        scan(this);
    }

    private void scan(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (group == this) continue;
                if (child.getId() == View.NO_ID) child.setId(ViewCompat.generateViewId());
                ((RadioButton) child).setOnCheckedChangeListener(mNestedListener);
                if (((RadioButton) child).isChecked() && getCheckedRadioButtonId() == View.NO_ID) {
                    check(child.getId());
                }
            } else if (child instanceof ViewGroup) {
                scan((ViewGroup) child);
            }
        }
    }
}
