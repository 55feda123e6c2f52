/*
 * Login screen using a phone number and an SMS code. A send request goes to the presenter's
 * sendSMS. On sendSMSSucceed a 60-second countdown locks the resend button, and once SMS
 * permissions are granted an SMSObserver posts SMS_ARRIVAL to mHandler, which fills the code field
 * from a recent inbox message. Submit checks its inputs before calling the presenter's login. The
 * presenter answers through the LoginView callbacks, and each callback dismisses the progress
 * dialog that the click showed.
 */
package com.melnetor.shipper.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.activity.BrowserActivity;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.UserBean;
import com.valrerel.framework.custom.CountDownTimer;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.utils.PermissionsUtils;
import com.valrerel.framework.utils.RegexUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.LoginContract;
import com.melnetor.shipper.mvp.impl.LoginPresenterImpl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    private String TAG=LoginActivity.class.getSimpleName();

    private ProgressDialogCus mProgressDialogCus;
    private CountDownTimer mCountDownTimer;
    /**
     * Created at field initialisation with the application context and this activity as its view,
     * so it exists before onCreate runs; onDestroy releases it.
     */
    private LoginContract.LoginPresenter mLoginPresenter = new LoginPresenterImpl(ApplicationEx.getContext(), this);

    private EditText mPhone;
    private EditText mCode;
    private TextView mGetCode;
    private Button mSubmit;
    private CheckBox mCheckBox;

    /**
     * Null until the first successful send with SMS permission granted. A non-null value also
     * means it is registered and must be unregistered in onDestroy.
     */
    private SMSObserver mObserver;

    /**
     * SMSObserver is given this handler, so both the provider change and the follow-up view
     * updates run on the activity's thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SMSObserver.SMS_ARRIVAL:
                    ContentResolver cr = getContentResolver();
                    // Reads only the body column of unread inbox messages newer than a cutoff,
                    // newest first. It runs again on every provider change, so one arriving
                    // message may be scanned several times.
                    Cursor cur =cr.query(SMSObserver.SMS_URI,new String[]{Telephony.Sms.Inbox.BODY},Telephony.Sms.Inbox.READ + " = 0 AND "+Telephony.Sms.Inbox.TYPE +" = "+Telephony.Sms.Inbox.MESSAGE_TYPE_INBOX+" AND " +Telephony.Sms.Inbox.DATE+" > "+(System.currentTimeMillis()-1000*60*24),null,Telephony.Sms.Inbox.DATE + " desc");
                    if (cur!=null) {
                        while (cur.moveToNext()){
                            String body=cur.getString(cur.getColumnIndex(Telephony.Sms.Inbox.BODY));
                            // Bodies lacking the fixed marker text are skipped, so digit runs from
                            // other messages are never used.
                            if(!(body.indexOf("优速配送") !=-1)){
                                continue;
                            }
                            // Takes the first run of 4 to 6 digits. A body containing "482913"
                            // yields "482913", and a run of 8 digits yields its first 6.
                            Pattern pattern = Pattern.compile("[0-9]{4,6}");
                            Matcher matcher = pattern.matcher(body);
                            if (!matcher.find()){
                                continue;
                            }
                            if(mCode !=null){
                                mCode.setText(matcher.group());
                            }
                            Toast.makeText(LoginActivity.this, "已自动填写验证码.", Toast.LENGTH_SHORT).show();
                            // Stops at the newest matching message. The cursor is closed after the
                            // loop whether it broke here or ran out of rows.
                            break;
                        }
                        cur.close();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the resend button during the countdown built in initView, which lasts 60000 ms in
     * 1000 ms steps.
     */
    private CountDownTimer.OnTimerListener mOnTimerListener =new CountDownTimer.OnTimerListener() {
        @Override
        public void onTick(int requestCode, long surplus) {
            mGetCode.setEnabled(false);
            // surplus is divided by 1000 for the label, so 45000 shows as the reget text followed
            // by "(45)".
            mGetCode.setText(String.format("%s(%d)",getText(R.string.activity_login_sendsms_reget),surplus/1000));
        }

        @Override
        public void onReset(int requestCode) {

        }

        @Override
        public void onFinish(int requestCode) {
            // Re-enables resend without checking the phone field; the phone watcher checks it
            // again on the next edit.
            mGetCode.setEnabled(true);
            mGetCode.setText(getText(R.string.activity_login_sendsms_reget));
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.activity_login_getcode:
                    // Dismissed later in sendSMSSucceed or sendSMSFailure.
                    mProgressDialogCus.show();
                    mLoginPresenter.sendSMS(mPhone.getText().toString());
                    break;
                case R.id.activity_login_submit:
                    // The checks run in order, and the first failure shows its toast and leaves
                    // the switch. login is called only when the phone number, the code (checked by
                    // isAuthCode with 4) and the agreement checkbox all pass.
                    if(!RegexUtils.isPhoneNumber(mPhone.getText().toString())){
                        Toast.makeText(LoginActivity.this, "您输入的手机号码不正确,请核对后再试.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(!RegexUtils.isAuthCode(mCode.getText().toString(),4)){
                        Toast.makeText(LoginActivity.this, "您输入的验证码不正确,请核对后再试.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if(!mCheckBox.isChecked()){
                        Toast.makeText(LoginActivity.this, "您必须同意软件的使用协议才能使用软件的全部功能.", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // Dismissed later in loginSucceed or loginFailure.
                    mProgressDialogCus.show();
                    mLoginPresenter.login(ApplicationEx.getAppType(),mPhone.getText().toString(),mCode.getText().toString());
                    break;
                case R.id.activity_login_protocol:
                    Intent intent=new Intent(LoginActivity.this, BrowserActivity.class);
                    intent.putExtra(BrowserActivity.PARAM_URL,"http://www.shipper-portal.example");
                    startActivity(intent);
                    break;
            }
        }
    };

    private TextWatcher mPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resend needs a valid number and a countdown that is not running. Submit needs both a
            // valid number and a valid code, so each watcher also checks the other field.
            mGetCode.setEnabled(RegexUtils.isPhoneNumber(s.toString()) && !mCountDownTimer.isRun());
            mSubmit.setEnabled(RegexUtils.isPhoneNumber(s.toString()) && RegexUtils.isAuthCode(mCode.getText().toString(),4));
        }
    };
    private TextWatcher mCodeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies the same submit rule as the phone watcher, seen from the code field.
            mSubmit.setEnabled(RegexUtils.isAuthCode(s.toString(),4) && RegexUtils.isPhoneNumber(mPhone.getText().toString()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initView() {

        mPhone=findViewById(R.id.activity_login_phone);
        mCode=findViewById(R.id.activity_login_code);
        mGetCode=findViewById(R.id.activity_login_getcode);
        mSubmit=findViewById(R.id.activity_login_submit);
        mCheckBox = findViewById(R.id.activity_login_agreement);
        mProgressDialogCus=(new ProgressDialogCus.Builder(this)).setMessage("请稍等...").build();
        mProgressDialogCus.setCancelable(false);
        mCountDownTimer=(new CountDownTimer.Builder()).gross(60000).interval(1000).listener(mOnTimerListener).build();
        // Prefills the number the presenter stored and moves the cursor to its end.
        mPhone.setText(mLoginPresenter.readPhone());
        mPhone.setSelection(mPhone.getText().toString().length());
        // Enables resend for any non-empty saved number, without the phone-number check that the
        // watcher applies.
        if(!mPhone.getText().toString().isEmpty()){
            mGetCode.setEnabled(true);
        }

    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
    }

    @Override
    protected void initListener() {
        mPhone.addTextChangedListener(mPhoneTextWatcher);
        mCode.addTextChangedListener(mCodeTextWatcher);
        mGetCode.setOnClickListener(mOnClickListener);
        mSubmit.setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_login_protocol).setOnClickListener(mOnClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with RESULT_CANCELED, so the caller can tell an abandoned login
                // from the RESULT_OK set in loginSucceed.
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and releases the presenter. The observer is unregistered only if
        // sendSMSSucceed registered it.
        mCountDownTimer.stop();
        mLoginPresenter.onDestroy();

        if(mObserver!=null){
            getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    @Override
    public void sendSMSSucceed() {
        // The countdown starts before the permission request, so resend stays locked even if SMS
        // access is refused.
        mCountDownTimer.start();

        PermissionsUtils.with(this).setRequestCode(1).setPermissions(Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS).setOnPermissionCallback(new PermissionsUtils.OnPermissionCallback() {
            @Override
            public void onCallback() {
                // The SMS watcher is registered only when both denied and prevent are empty, and
                // only once: repeated sends keep the observer already registered.
                if(denied.isEmpty() && prevent.isEmpty()){
                    if(mObserver==null){
                        mObserver=new LoginActivity.SMSObserver(mHandler);
                        getContentResolver().registerContentObserver(LoginActivity.SMSObserver.SMS_URI,true, mObserver);
                    }
                }else{
                    Toast.makeText(LoginActivity.this, "您拒绝了程序读取短信的权限,无法自动填写验证码.", Toast.LENGTH_SHORT).show();
                }
            }
        }).request();

        // Runs right after request() is issued; the permission callback may arrive later.
        mProgressDialogCus.dismiss();
    }

    @Override
    public void sendSMSFailure(String msg) {
        // Only the label is reset here; the countdown is not started.
        mGetCode.setText(getText(R.string.activity_login_sendsms_reget));
        // A null or empty message falls back to a fixed default toast, the same as in
        // loginFailure.
        Toast.makeText(this, msg==null || msg.isEmpty() ? "短信发送失败,请稍后重试." : msg, Toast.LENGTH_SHORT).show();
        mProgressDialogCus.dismiss();
    }

    @Override
    public void loginSucceed(UserBean bean) {
        mSubmit.setEnabled(true);
        // Passes the logged-in user to the app presenter, then sets RESULT_OK before finish() so
        // the caller receives it.
        ApplicationEx.getAppPresenter().login(bean);
        setResult(RESULT_OK);
        finish();
        mProgressDialogCus.dismiss();
    }

    @Override
    public void loginFailure(String msg) {
        mSubmit.setEnabled(true);
        Toast.makeText(this, msg==null || msg.isEmpty() ? "登录失败,请稍后重试." : msg, Toast.LENGTH_SHORT).show();
        mProgressDialogCus.dismiss();
    }

    /**
     * Static, so it keeps only the handler and not the activity. Passing the handler to super
     * makes onChange run on that handler's thread.
     */
    public static class SMSObserver extends ContentObserver {
        private Handler mHandler;
        /**
         * Registered with notifyForDescendants true, so changes under any URI below this provider
         * root reach onChange.
         */
        public static final Uri SMS_URI = Uri.parse("content://sms/");
        /**
         * The what code that mHandler matches; onChange posts nothing else.
         */
        public static final int SMS_ARRIVAL = 9527;

        public SMSObserver(Handler handler) {
            super(handler);
            this.mHandler = handler;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(mHandler!=null){
                // Only signals; the handler runs the query, so several changes for one message
                // each trigger a scan.
                mHandler.sendEmptyMessage(SMS_ARRIVAL);
            }
        }
    }
}
