/*
 * Sends free-text feedback: the submit button rejects blank text, shows a progress dialog and
 * passes the text to TalkingPresenter. The presenter answers through submitSucceed, which clears
 * the input, or submitFailure, which keeps it for a retry. Both paths dismiss the dialog and show
 * a toast, and destroying the activity is forwarded to the presenter.
 */
package com.melnetor.shipper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.ResultBean;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.TalkingContract;
import com.melnetor.shipper.mvp.impl.TalkingPresenterImpl;

/**
 * 告诉我们界面
 */
public class TalkingActivity extends BaseActivity implements TalkingContract.TalkingView {

    private String TAG = "TalkingActivity";

    private EditText mEditText;
    private Button mSubmit;

    private TalkingContract.TalkingPresenter mTalkingPresenter = new TalkingPresenterImpl(this);
    private ProgressDialogCus mProgressDialogCus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickling);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter react to the view going away, since it holds this activity as its
        // view.
        mTalkingPresenter.onDestroy();
    }

    @Override
    protected void initView() {
        mEditText = (EditText) findViewById(R.id.activity_tackling_text);
        mSubmit = (Button) findViewById(R.id.activity_tackling_submit);

        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("请稍等...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mSubmit.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_tackling_submit: {
                    // Trimming rejects whitespace-only input, but the untrimmed text is what gets
                    // submitted below.
                    if (mEditText.getText().toString().trim().isEmpty()) {
                        Toast.makeText(TalkingActivity.this, "内容不能为空,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mProgressDialogCus.show();
                    mTalkingPresenter.submit(mEditText.getText().toString());
                }
                break;
            }
        }
    };

    @Override
    public void submitSucceed(ResultBean bean) {
        // The input is cleared only on success; submitFailure leaves the text so it can be sent
        // again.
        mEditText.setText(null);
        mProgressDialogCus.dismiss();
        Toast.makeText(TalkingActivity.this, "提交成功,感谢您的支持!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void submitFailure(String msg) {
        mProgressDialogCus.dismiss();
        Toast.makeText(TalkingActivity.this, "提交失败,请稍后重试.", Toast.LENGTH_SHORT).show();
    }
}
