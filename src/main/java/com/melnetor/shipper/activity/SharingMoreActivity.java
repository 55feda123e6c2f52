/*
 * Lets a shipper complete a carpool waybill passed in by Intent: sender and recipient names and
 * phones, cargo name and count, and a cargo photo. The photo comes from the album or camera, is
 * cropped into one cache file, and is shown in mPic; the file's Uri is stored as mPic's tag.
 * Pressing pay checks each field and the login state, copies the form into mWaybillBean and hands
 * it to ReleasePresenter. That presenter calls back releaseSucceed or releaseFailure. Success
 * opens PayActivity for a result, and any payment result returns RESULT_OK to this screen's caller
 * and closes it.
 */
package com.melnetor.shipper.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.custom.SelectPicPopupWindow;
import com.valrerel.framework.utils.DateUtils;
import com.valrerel.framework.utils.PermissionsUtils;
import com.valrerel.framework.utils.PhotoUtils;
import com.valrerel.framework.utils.RegexUtils;
import com.valrerel.framework.utils.UriUtils;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.mvp.ReleaseContract;
import com.melnetor.shipper.mvp.impl.ReleasePresenterImpl;

import java.util.Date;
import com.valrerel.framework.activity.PhotoActivity;

/**
 * 发布拼车补充信息界面
 */
public class SharingMoreActivity extends BaseActivity implements ReleaseContract.ReleaseView {

    /**
     * Intent key for the WaybillBean to show; refreshData dereferences it without a null check, so
     * callers must supply it.
     */
    public static final String PARAM_WAYBILL = "com.melnetor.shipper.activity.SharingMoreActivity_waybill";//INTENT参数(WaybillBean对象)
    /**
     * Passed to startActivityForResult in releaseSucceed and matched in onActivityResult to finish
     * this screen after payment.
     */
    private final int REQUEST_CODE_PAY = 1;

    private ProgressDialogCus mProgressDialogCus;

    private TextView mTime;
    private TextView mBeginAddr;
    private TextView mBeginRoom;
    private TextView mBeginName;
    private TextView mBeginPhone;
    private TextView mEndAddr;
    private TextView mEndRoom;
    private TextView mEndName;
    private TextView mEndPhone;
    private TextView mCargoName;
    private TextView mRemark;
    private TextView mMoney;
    private TextView mDistance;
    private TextView mWight;
    private TextView mWightType;
    private EditText mCargoCount;
    private ImageView mPic;
    private Button mPay;

    private WaybillBean mWaybillBean;

    /**
     * One cache file name serves the camera output, crop input and output, and final decoding, so
     * each new photo overwrites the previous one.
     */
    private final String URI_NAME_CARGOPIC = "cargopic.jpg";

    /**
     * Built with this activity as its view; the presenter reports back through releaseSucceed and
     * releaseFailure.
     */
    private ReleaseContract.ReleasePresenter mReleasePresenter = new ReleasePresenterImpl(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_more);
        // Must run before refreshData, which reads mWaybillBean into the views that initView
        // assigns.
        initParam();
        refreshData();
    }

    @Override
    protected void initView() {
        mTime = (TextView) findViewById(R.id.activity_sharing_time_text);
        mBeginAddr = (TextView) findViewById(R.id.activity_sharing_begin_addr);
        mBeginRoom = (TextView) findViewById(R.id.activity_sharing_begin_room);
        mEndAddr = (TextView) findViewById(R.id.activity_sharing_end_addr);
        mEndRoom = (TextView) findViewById(R.id.activity_sharing_end_room);
        mBeginName = (TextView) findViewById(R.id.activity_sharing_from_name);
        mBeginPhone = (TextView) findViewById(R.id.activity_sharing_from_phone);
        mEndName = (TextView) findViewById(R.id.activity_sharing_to_name);
        mEndPhone = (TextView) findViewById(R.id.activity_sharing_to_phone);
        mCargoName = (TextView) findViewById(R.id.activity_sharing_name);
        mRemark = (TextView) findViewById(R.id.activity_sharing_remark);
        mMoney = (TextView) findViewById(R.id.activity_sharing_money);
        mDistance = (TextView) findViewById(R.id.activity_sharing_distance);
        mWight = (TextView) findViewById(R.id.activity_sharing_weight);
        mWightType = (TextView) findViewById(R.id.activity_sharing_weight_type);
        mCargoCount = (EditText) findViewById(R.id.activity_sharing_count);
        mPic = (ImageView) findViewById(R.id.activity_sharing_addpic);
        mPay = (Button) findViewById(R.id.activity_sharing_pay);

        // Shown just before submitting and dismissed in both presenter callbacks.
        mProgressDialogCus = new ProgressDialogCus.Builder(this)
                .setMessage("请稍等...")
                .build();
    }

    @Override
    protected void initToolBar() {
        setToolBarDefault();
        // The toolbar's extra action opens the route view; clicks arrive in mOnClickListener under
        // activity_base_toolbar_more.
        getMoreText().setText("查看路线");
        getMore().setOnClickListener(mOnClickListener);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.activity_sharing_addpic).setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_sharing_pay).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, photo or crop brings no picture, so only the payment result is read
        // whatever the resultCode.
        if (resultCode != RESULT_OK && requestCode != REQUEST_CODE_PAY) return;
        switch (requestCode) {
            case PhotoUtils.REQUEST_CODE_ALBUM://相册选取图片成功
            {
                // The album picker returns its chosen Uri in this extra; the crop writes its
                // result into the shared cache file rather than back over the source image.
                Uri in_a = data.getParcelableExtra(PhotoActivity.ACTION_RESULT);
                Uri out_a = UriUtils.getCacheUri(this, URI_NAME_CARGOPIC);
                // The camera branch passes the same 800, 530, 0 arguments, so both sources are
                // cropped alike.
                PhotoUtils.startImageCropp(this, in_a, out_a, 800, 530, 0);
            }
            break;
            case PhotoUtils.REQUEST_CODE_CAMERA://相机拍照成功
            {
                Uri in_c = UriUtils.getCacheUri(this, URI_NAME_CARGOPIC);
                // The camera already wrote into the cache file through the provider Uri given in
                // onCameraClick, so the crop reads and overwrites that file in place.
                Uri out_c = in_c;
                PhotoUtils.startImageCropp(this, in_c, out_c, 800, 530, 0);
            }
            break;
            case PhotoUtils.REQUEST_CODE_CROPP://图片裁切成功
            {
                Uri uri = UriUtils.getCacheUri(this, URI_NAME_CARGOPIC);
                // Decodes the cropped file from disk; the tag set next is the only marker that a
                // photo exists, checked on pay and copied into the waybill.
                mPic.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
                mPic.setTag(uri);
            }
            break;
            case REQUEST_CODE_PAY:{
                    // Reached for any payment result code, because the early return lets this
                    // request through even when the result is not RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            break;
            default:
                break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_base_toolbar_more: {
                    // Hands the current waybill, as last edited, to the route screen.
                    Intent intent = new Intent(SharingMoreActivity.this, RouteActivity.class);
                    intent.putExtra(RouteActivity.PARAM_WAYBILL, mWaybillBean);
                    startActivity(intent);
                }
                break;
                case R.id.activity_sharing_addpic:
                    SelectPicPopupWindow.show(SharingMoreActivity.this, 0, new SelectPicPopupWindow.OnSelectClickListener() {
                        @Override
                        public void onCameraClick() {
                            // Gives the camera a provider Uri for the shared cache file; the
                            // camera result branch then reads the same file through the plain
                            // cache Uri.
                            PhotoUtils.loadForCamera(SharingMoreActivity.this, UriUtils.getProviderCacheUri(SharingMoreActivity.this, URI_NAME_CARGOPIC), 0);
                        }

                        @Override
                        public void onAlbumClick() {
                            // Album access needs READ_EXTERNAL_STORAGE; the camera path asks for
                            // no permission here.
                            PermissionsUtils.with(SharingMoreActivity.this)
                                    .setRequestCode(1)
                                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .setOnPermissionCallback(new PermissionsUtils.OnPermissionCallback() {
                                        @Override
                                        public void onCallback() {
                                            // The album opens only when both the denied and
                                            // prevent lists are empty; otherwise only a toast
                                            // appears and no picker starts.
                                            if (denied.isEmpty() && prevent.isEmpty()) {
                                                PhotoUtils.loadForAlbum(SharingMoreActivity.this, 0);
                                            } else {
                                                Toast.makeText(SharingMoreActivity.this, "您未授予软件的读扩展内存权限,无法通过相册选取图片.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).request();
                        }
                    });
                    break;
                case R.id.activity_sharing_pay: {
                    // Checks run in screen order, and the first failure shows its own toast and
                    // returns, so nothing is submitted until every field passes.
                    if (!RegexUtils.isName(mBeginName.getText().toString())) {
                        Toast.makeText(SharingMoreActivity.this, "您输入的寄件人姓名不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtils.isPhoneNumber(mBeginPhone.getText().toString())) {
                        Toast.makeText(SharingMoreActivity.this, "您输入的寄件人手机号码不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtils.isName(mEndName.getText().toString())) {
                        Toast.makeText(SharingMoreActivity.this, "您输入的收件人姓名不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!RegexUtils.isPhoneNumber(mEndPhone.getText().toString())) {
                        Toast.makeText(SharingMoreActivity.this, "您输入的收件人手机号码不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(mCargoName.getText().toString().isEmpty()){
                        Toast.makeText(SharingMoreActivity.this,"您还未输入货物名称,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Requires a count in 1..Integer.MAX_VALUE before Integer.valueOf parses the
                    // same text below.
                    if (!RegexUtils.isInteger(mCargoCount.getText().toString(), 1, Integer.MAX_VALUE)) {
                        Toast.makeText(SharingMoreActivity.this, "您输入的货物件数不正确,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The tag is set only by the crop branch of onActivityResult, so a cancelled
                    // pick leaves it null and blocks submission.
                    if (mPic.getTag() == null) {
                        Toast.makeText(SharingMoreActivity.this, "您还未添加货物照片,请核对后重试.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The login check comes after the form checks. When not logged in, the dialog
                    // may open LoginActivity and returns without submitting, so the user must
                    // press pay again afterwards.
                    if(!ApplicationEx.getAppPresenter().checkLogin()){
                        new MessageDialogCus.Builder(SharingMoreActivity.this)
                                .setMessage("您还没有登录,是否马上登录?")
                                .setPositiveButton("去登录",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(SharingMoreActivity.this,LoginActivity.class));
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .build()
                                .show();
                        return;
                    }
                    //提交运单
                    mWaybillBean.setTime(mWaybillBean.getTime()==null?new Date():mWaybillBean.getTime());
                    // The line above replaces a null time, which refreshData shows as immediate
                    // pickup, with the current moment. These lines then write the form into the
                    // begin and end entries of the bean received from the Intent.
                    mWaybillBean.getBegin().setUsername(mBeginName.getText().toString());
                    mWaybillBean.getBegin().setUserphone(mBeginPhone.getText().toString());
                    mWaybillBean.getEnd().setUsername(mEndName.getText().toString());
                    mWaybillBean.getEnd().setUserphone(mEndPhone.getText().toString());
                    mWaybillBean.setTitle(mCargoName.getText().toString());
                    // Cannot fail on this text because the isInteger check above already accepted
                    // it.
                    mWaybillBean.setCount(Integer.valueOf(mCargoCount.getText().toString()));
                    mWaybillBean.setRemark(mRemark.getText().toString());
                    mWaybillBean.setPic((Uri) mPic.getTag());

                    mProgressDialogCus.show();
                    // The dialog stays up until the presenter calls releaseSucceed or
                    // releaseFailure.
                    mReleasePresenter.releaseSharing(mWaybillBean);
                }
                break;
            }
        }
    };

    private void initParam() {
        mWaybillBean = getIntent().getParcelableExtra(PARAM_WAYBILL);
    }

    private void refreshData() {
        // A null time is a valid state and is shown as immediate pickup rather than as a date.
        if (mWaybillBean.getTime() != null) {
            mTime.setText(DateUtils.getTimeString2(mWaybillBean.getTime()));
        } else {
            mTime.setText("立即取件");
        }
        if (mWaybillBean.getBegin() != null) {
            // A non-null room is appended in parentheses, for example addr "A" and room "301" give
            // "A(301)"; getPosition() is dereferenced unchecked.
            mBeginAddr.setText(mWaybillBean.getBegin().getPosition().getAddr() + (mWaybillBean.getBegin().getRoom()==null?"":"("+mWaybillBean.getBegin().getRoom()+")"));
            mBeginRoom.setText(mWaybillBean.getBegin().getRoom());
            mBeginName.setText(mWaybillBean.getBegin().getUsername());
            mBeginPhone.setText(mWaybillBean.getBegin().getUserphone());

            // The separate room view is shown only for a non-null, non-empty room.
            if(mWaybillBean.getBegin().getRoom()!=null&&!mWaybillBean.getBegin().getRoom().isEmpty()){
                mBeginRoom.setVisibility(View.VISIBLE);
            }else{
                mBeginRoom.setVisibility(View.GONE);
            }
        }
        if (mWaybillBean.getEnd() != null) {
            mEndAddr.setText(mWaybillBean.getEnd().getPosition().getAddr() + (mWaybillBean.getEnd().getRoom()==null?"":"("+mWaybillBean.getEnd().getRoom()+")"));
            mEndRoom.setText(mWaybillBean.getEnd().getRoom());
            mEndName.setText(mWaybillBean.getEnd().getUsername());
            mEndPhone.setText(mWaybillBean.getEnd().getUserphone());

            if(mWaybillBean.getEnd().getRoom()!=null&&!mWaybillBean.getEnd().getRoom().isEmpty()){
                mEndRoom.setVisibility(View.VISIBLE);
            }else{
                mEndRoom.setVisibility(View.GONE);
            }
        }
        mCargoName.setText(mWaybillBean.getTitle());
        // A count of 0 leaves the field blank, so the user must type one before the pay check
        // passes.
        if(mWaybillBean.getCount()!=0){
            mCargoCount.setText(String.valueOf(mWaybillBean.getCount()));
        }
        mRemark.setText(mWaybillBean.getRemark());
        // Two decimals, for example 12.5 is shown as "12.50".
        mMoney.setText(String.format("%.2f", mWaybillBean.getMoney()));
        // Divided by 1000 and shown with one decimal, for example 2500 becomes "2.5".
        mDistance.setText(String.format("%.1f", mWaybillBean.getDistance() / 1000.0));
        if (mWaybillBean.getCargo() != null) {
            mWight.setText(mWaybillBean.getCargo().getScope());
            // Only the heavy cargo type gets "公斤"; every other type code shows "方".
            mWightType.setText(mWaybillBean.getCargo().getType() == TypeCode.WAYBILL_CARGO_TYPE_HEAVY.codeOf() ? "公斤" : "方");
        }
    }

    @Override
    public void releaseSucceed(long id) {
        mProgressDialogCus.dismiss();
        //跳转支付界面
        Intent intent = new Intent(this, PayActivity.class);
        // PayActivity receives a fresh bean carrying only the id the presenter returned, not the
        // submitted form.
        intent.putExtra(PayActivity.PARAM_WAYBILL, new WaybillBean().setId(id));
        startActivityForResult(intent,REQUEST_CODE_PAY);
    }

    @Override
    public void releaseFailure(String msg) {
        mProgressDialogCus.dismiss();
        // The presenter's msg is not shown; the form stays filled so the user can press pay again.
        Toast.makeText(this, "提交订单失败,请稍后重试.", Toast.LENGTH_SHORT).show();
    }
}
