/*
 * Shows one waybill as a list row. initView finds the six text views, and onRefresh writes type,
 * state, time and both end addresses into them each time the row receives a WaybillBean. Type and
 * state codes are compared against TypeCode constants. Labels come from string resources for the
 * type and from TypeCode messages for the state. No row-level listeners are set, so clicks go
 * through the listener passed to BaseHolder.
 */
package com.melnetor.shipper.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseHolder;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.utils.DateUtils;
import com.melnetor.shipper.R;

public class WaybillHolder extends BaseHolder<WaybillBean> {
    private TextView mType;
    private TextView mState;
    private TextView mDate;
    private TextView mBegin;
    private TextView mEnd;
    private TextView mMiddle;

    public WaybillHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView(View view) {
        mType = (TextView)view.findViewById(R.id.activity_waybill_listview_item_type);
        mState = (TextView)view.findViewById(R.id.activity_waybill_listview_item_status);
        mDate = (TextView)view.findViewById(R.id.activity_waybill_listview_item_time);
        mBegin = (TextView)view.findViewById(R.id.activity_waybill_listview_item_begin_addr);
        mEnd = (TextView)view.findViewById(R.id.activity_waybill_listview_item_end_addr);
        mMiddle = (TextView)view.findViewById(R.id.activity_waybill_listview_item_middle);
    }

    @Override
    public void initListener(View view) {

    }

    @Override
    public void onRefresh(WaybillBean data) {
        super.onRefresh(data);

        // A sharing waybill always hides the middle row, and an exclusive one shows it only when
        // its middle stops are not empty. A type matching neither code leaves both mType and
        // mMiddle unchanged.
        if (data.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()){
            mType.setText(getItemView().getContext().getText(R.string.activity_waybill_listview_item_sharing));
            mMiddle.setVisibility(View.GONE);
        }
        else if (data.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()){
            mType.setText(getItemView().getContext().getText(R.string.activity_waybill_listview_item_exclusive));
            // For an exclusive waybill, getMiddle() must not return null, because isEmpty is
            // called on its result directly.
            if (!data.getMiddle().isEmpty()){
                mMiddle.setVisibility(View.VISIBLE);
            }
            else{
                mMiddle.setVisibility(View.GONE);
            }
        }

        // Each known state code takes its label from that TypeCode's msgOf() and sets a fixed text
        // color. WAYBILL_STATE_GATHERED and WAYBILL_STATE_TRANSPORT share one color, and
        // GATHERFAIL, CANCEL and FAILURE share another. A state matching none of the codes keeps
        // the text and color the view already had.
        if (data.getState() == TypeCode.WAYBILL_STATE_UNPAY.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_UNPAY.msgOf());
            mState.setTextColor(Color.parseColor("#F63A59"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_DISTRIBUTE.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_DISTRIBUTE.msgOf());
            mState.setTextColor(Color.parseColor("#2980B9"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_UNGATHER.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_UNGATHER.msgOf());
            mState.setTextColor(Color.parseColor("#3498DB"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_GATHERED.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_GATHERED.msgOf());
            mState.setTextColor(Color.parseColor("#2583C2"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_GATHERFAIL.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_GATHERFAIL.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_TRANSPORT.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_TRANSPORT.msgOf());
            mState.setTextColor(Color.parseColor("#2583C2"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_COMPLETE.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_COMPLETE.msgOf());
            mState.setTextColor(Color.parseColor("#2C3E50"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_FINISH.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_FINISH.msgOf());
            mState.setTextColor(Color.parseColor("#13AB1E"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_CANCEL.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_CANCEL.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_FAILURE.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_FAILURE.msgOf());
            mState.setTextColor(Color.parseColor("#C4C4C4"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_UNREFUND.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_UNREFUND.msgOf());
            mState.setTextColor(Color.parseColor("#EE5C75"));
        }
        else if (data.getState() == TypeCode.WAYBILL_STATE_REFUNDED.codeOf()){
            mState.setText(TypeCode.WAYBILL_STATE_REFUNDED.msgOf());
            mState.setTextColor(Color.parseColor("#F64360"));
        }

        mDate.setText(DateUtils.getTimeString2(data.getTime()));

        // Each address is the position's address, with the room appended in parentheses when the
        // room is non-null. For example, address "A" and room "12" give "A(12)". A null room gives
        // just "A", while an empty room still adds "()". Begin and end are built the same way, and
        // both need a non-null position.
        mBegin.setText(data.getBegin().getPosition().getAddr() + (data.getBegin().getRoom() == null ? "" : "(" + data.getBegin().getRoom() + ")"));
        mEnd.setText(data.getEnd().getPosition().getAddr() + (data.getEnd().getRoom() == null ? "" : "(" + data.getEnd().getRoom() + ")"));
    }
}
