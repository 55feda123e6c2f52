/*
 * Files a complaint against the waybill passed in the intent. A non-empty reason is required, and
 * the optional remark is sent with it. A progress dialog stays up while the presenter submits. The
 * presenter reports back through submitSucceed, which closes the screen with RESULT_OK, or through
 * submitFailure, which keeps the screen open for another try.
 */
package com.melnetor.shipper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.ComplaintContract;
import com.melnetor.shipper.mvp.impl.ComplaintPresenterImpl;

/**
 * 投诉运单界面
 * <p>需要参数：PARAM_WAYBILL
 */
public class ComplaintActivity extends BaseActivity implements ComplaintContract.ComplaintView {
    public static final String PARAM_WAYBILL = "com.melnetor.shipper.activity.CityComplaintActivity_waybill";

    private String TAG = "ComplaintActivity";

    private EditText mReason, mRemark;

    private WaybillBean mWaybillBean;
    /**
     * Created with this activity as its view, so results come back through submitSucceed and
     * submitFailure. It is released in onDestroy.
     */
    private ComplaintContract.ComplaintPresenter mComplaintPresenter = new ComplaintPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        // Read once here and passed as is to the presenter on each submit.
        mWaybillBean = getIntent().getParcelableExtra(PARAM_WAYBILL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mComplaintPresenter.onDestroy();
    }

    @Override
    protected void initView() {
        mReason = (EditText) findViewById(R.id.activity_complaint_reason);
        mRemark = (EditText) findViewById(R.id.activity_complaint_remark);

        // Built once here and reused for every submit.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("请稍等...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        setTitle(R.string.activity_complaint_title);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_complaint_submit).setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_complaint_submit: {
                    String reason = mReason.getText().toString().trim();
                    // Because of the trim, a reason made only of spaces also counts as empty.
                    if (reason.isEmpty()) {
                        Toast.makeText(ComplaintActivity.this, "投诉原因不能为空,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Shown before the request. Both callbacks dismiss it, so either outcome
                    // closes it.
                    mProgressDialogCus.show();
                    mComplaintPresenter.submit(mWaybillBean, reason, mRemark.getText().toString().trim());
                }
                break;
            }
        }
    };

    @Override
    public void submitSucceed(ResultBean resultBean) {
        mProgressDialogCus.dismiss();
        Toast.makeText(ComplaintActivity.this, "投诉已提交,我们会尽快处理.", Toast.LENGTH_SHORT).show();
        // RESULT_OK tells the calling screen that the complaint went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void submitFailure(String msg) {
        mProgressDialogCus.dismiss();
        // A null or empty server message falls back to a generic failure text.
        Toast.makeText(ComplaintActivity.this, msg == null || msg.isEmpty() ? "投诉提交失败,请稍后重试." : msg, Toast.LENGTH_SHORT).show();
    }
}
