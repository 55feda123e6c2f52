/*
 * Edits one route point of a waybill: the begin point, a middle point or the end point. It reads
 * the waybill, an optional existing point and a type from the intent, then fills the form from
 * that point. The address is chosen in a position screen limited to the waybill's city. On submit
 * it checks that an address is set and that any phone number is valid, writes the form back into
 * the same point object and returns it as the result.
 */
package com.melnetor.shipper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.activity.PositionActivity;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.PositionBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.utils.RegexUtils;
import com.melnetor.shipper.R;

/**
 * 编辑地点: 地址、门牌号与联系人
 * <p>需要参数：PARAM_WAYBILL(取其城市), PARAM_POINT(可为空), PARAM_TYPE
 * <p>返回参数：PARAM_RESULT
 */
public class AddAddrActivity extends BaseActivity {
    public static final String PARAM_WAYBILL = "com.melnetor.shipper.activity.AddrActivity_waybill";
    public static final String PARAM_POINT = "com.melnetor.shipper.activity.AddrActivity_point";
    public static final String PARAM_TYPE = "com.melnetor.shipper.activity.AddrActivity_type";
    public static final String PARAM_RESULT = "com.melnetor.shipper.activity.AddrActivity_result";
    /**
     * Values for PARAM_TYPE. Any other value, or no value at all, makes the point an end point.
     */
    public static final String TYPE_BEGIN = "com.melnetor.shipper.activity.AddrActivity_type_begin";
    public static final String TYPE_MIDDLE = "com.melnetor.shipper.activity.AddrActivity_type_middle";

    private String TAG = "AddAddrActivity";
    /**
     * Matched in onActivityResult to recognize the reply from the position picker.
     */
    private final int REQUEST_CODE_POSITION = 1;

    private TextView mAddr;
    private EditText mRoom, mName, mPhone;

    /**
     * Only its city code is used, to limit the address picker.
     */
    private WaybillBean mWaybillBean;
    /* 正在编辑的地点, 保留传入的id等信息 */
    private PointBean mPointBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddr);
        // initParam writes into the form views, so they must already be bound by initView when
        // this runs.
        initParam();
    }

    @Override
    protected void initView() {
        mAddr = (TextView) findViewById(R.id.activity_addaddr_addr);
        mRoom = (EditText) findViewById(R.id.activity_addaddr_room);
        mName = (EditText) findViewById(R.id.activity_addaddr_name);
        mPhone = (EditText) findViewById(R.id.activity_addaddr_phone);
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mAddr.setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_addaddr_submit).setOnClickListener(mOnClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the position screen changes the point. A cancelled pick keeps
        // the previous address.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_POSITION) {
            PositionBean position = data.getParcelableExtra(PositionActivity.PARAM_RESULT);
            // The picked position replaces the point's position and the shown address text.
            mPointBean.setPosition(position);
            mAddr.setText(position.getAddr());
        }
    }

    private void initParam() {
        Intent intent = getIntent();
        mWaybillBean = intent.getParcelableExtra(PARAM_WAYBILL);
        mPointBean = intent.getParcelableExtra(PARAM_POINT);
        // A missing point means a new point is being added, so an empty bean collects the input.
        if (mPointBean == null) {
            mPointBean = new PointBean();
        }

        // For example, TYPE_MIDDLE sets the middle type code and the middle title, while a null
        // type falls to the last branch.
        String type = intent.getStringExtra(PARAM_TYPE);
        if (TYPE_BEGIN.equals(type)) {
            mPointBean.setType(TypeCode.WAYBILL_POINT_TYPE_BEGIN.codeOf());
            setTitle(R.string.activity_addaddr_title_begin);
        } else if (TYPE_MIDDLE.equals(type)) {
            mPointBean.setType(TypeCode.WAYBILL_POINT_TYPE_MIDDLE.codeOf());
            setTitle(R.string.activity_addaddr_title_middle);
        } else {
            mPointBean.setType(TypeCode.WAYBILL_POINT_TYPE_END.codeOf());
            setTitle(R.string.activity_addaddr_title_end);
        }

        // A new point has no position yet, so the address view keeps its layout text until one is
        // picked.
        if (mPointBean.getPosition() != null) {
            mAddr.setText(mPointBean.getPosition().getAddr());
        }
        mRoom.setText(mPointBean.getRoom());
        mName.setText(mPointBean.getUsername());
        mPhone.setText(mPointBean.getUserphone());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_addaddr_addr: {
                    // 在运单所在城市中选择详细地址
                    Intent intent = new Intent(AddAddrActivity.this, PositionActivity.class);
                    intent.putExtra(PositionActivity.PARAM_TYPE, PositionActivity.MODEL_SHOW_ADDR);
                    // mWaybillBean and its city must be present here, because the picker is
                    // limited by the city code.
                    intent.putExtra(PositionActivity.PARAM_CODE, mWaybillBean.getCity().getCode());
                    startActivityForResult(intent, REQUEST_CODE_POSITION);
                }
                break;
                case R.id.activity_addaddr_submit: {
                    // The address is the only required field, and it can be set only through the
                    // picker.
                    if (mPointBean.getPosition() == null) {
                        Toast.makeText(AddAddrActivity.this, "您还未选择地址,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Trimmed first, so input made only of spaces counts as no phone.
                    String phone = mPhone.getText().toString().trim();
                    // The contact is optional, but a phone that is given must be valid.
                    if (!phone.isEmpty() && !RegexUtils.isPhoneNumber(phone)) {
                        Toast.makeText(AddAddrActivity.this, "您输入的手机号码不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String room = mRoom.getText().toString().trim();
                    // No room is null: the callers add "(room)" to the address only when it is set.
                    mPointBean.setRoom(room.isEmpty() ? null : room)
                            .setUsername(mName.getText().toString().trim())
                            .setUserphone(phone);

                    // The result is the same point object read from the intent, so fields the form
                    // does not touch return unchanged.
                    Intent intent = new Intent();
                    intent.putExtra(PARAM_RESULT, mPointBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
        }
    };
}
