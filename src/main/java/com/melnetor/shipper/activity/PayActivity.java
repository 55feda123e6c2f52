/*
 * Shows one waybill's details and lets the user pay for it by WeChat, Alipay or cash. onCreate
 * reads the waybill from the intent and, once login is confirmed (directly or after LoginActivity
 * returns), asks the presenter to query it; querySucceed fills the views through refreshWaybill.
 * The submit button runs startPay, which locks the progress dialog and the button, then calls the
 * presenter. The presenter answers through one of the PayView callbacks. Alipay and WeChat results
 * both end in mOnPayResultListener, which unlocks the dialog and button and calls finishPay on
 * success.
 */
package com.melnetor.shipper.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valrerel.framework.api.TypeCode;
import com.valrerel.framework.base.BaseActivity;
import com.valrerel.framework.bean.AliResultBean;
import com.valrerel.framework.bean.PointBean;
import com.valrerel.framework.bean.WaybillBean;
import com.valrerel.framework.custom.ItemDecorationCus;
import com.valrerel.framework.custom.MessageDialogCus;
import com.valrerel.framework.custom.ProgressDialogCus;
import com.valrerel.framework.custom.RadioGroupCus;
import com.valrerel.framework.utils.DateUtils;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melnetor.shipper.ApplicationEx;
import com.melnetor.shipper.R;
import com.melnetor.shipper.adapter.MiddleAdapter;
import com.melnetor.shipper.listener.OnPayResultListener;
import com.melnetor.shipper.mvp.PayContract;
import com.melnetor.shipper.mvp.impl.PayPresenterImpl;
import com.melnetor.shipper.receiver.WXBroadcastReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.melnetor.shipper.wxapi.WXPayEntryActivity;

/**
 * ---------------------------------------------------
 * 功能: 订单付款界面, 分为微信支付, 支付宝支付和线下支付
 * 
 * ---------------------------------------------------
 */

public class PayActivity extends BaseActivity implements PayContract.PayView {

	/**
	 * Intent extra key for the Parcelable WaybillBean that initParam reads. It is prefixed with
	 * the class name so it won't clash with other extras.
	 */
	public static final String PARAM_WAYBILL = PayActivity.class.getName() + "_waybill";

	/**
	 * Request code for LoginActivity; onActivityResult reacts only to this code.
	 */
	private final int REQUEST_CODE_LOGIN = 0x01;

	// 功能
	private PayContract.PayPresenter mPayPresenter;
	/**
	 * WeChat API handle made in initWxPay. startPay uses it for the version check and
	 * queryWXBillSucceed uses it to send the pay request.
	 */
	private IWXAPI mIWXAPI;

	// 界面
	private View.OnClickListener mOnClickListener;
	private ProgressDialogCus mProgressDialogCus;
	private TextView mBeginName, mBeginPhone, mEndName, mEndPhone;
	private View mInfo, mBeginExt, mEndExt, mPayView, mCashView;
	private RecyclerView mMiddle;
	private RadioGroupCus mMode;
	private ImageView mPic;
	private TextView mState, mSurplusTime, mCode, mDate, mBeginAddr, mEndAddr,
			mTitle, mCount, mRemark, mMoney, mPayCode, mPayTime;
	private Button mSubmit;

	// 数据
	private OnPayResultListener mOnPayResultListener;
	private WXBroadcastReceiver mWXBroadcastReceiver;
	private MiddleAdapter mMiddleAdapter;
	private List<PointBean> mMiddleBeans;
	private WaybillBean mWaybillBean;

	/**
	 * The presenter and both listeners are built here, before onCreate, because initWxPay hands
	 * mOnPayResultListener to the broadcast receiver and initToolBar/initListener attach
	 * mOnClickListener.
	 */
	public PayActivity() {
		mPayPresenter = new PayPresenterImpl(this);
		mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The toolbar back button goes through onKeyDown, so it shows the same confirm
				// dialog as the hardware back key.
				case R.id.activity_base_toolbar_back: // 返回
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
					break;
				// Tapping anywhere on a pay-mode row checks its radio button, so the whole row
				// acts as the choice.
				case R.id.activity_pay_mode_weixin_view:
					mMode.check(R.id.activity_pay_mode_weixin);
					break;
				case R.id.activity_pay_mode_alipay_view:
					mMode.check(R.id.activity_pay_mode_alipay);
					break;
				case R.id.activity_pay_mode_cash_view:
					mMode.check(R.id.activity_pay_mode_cash);
					break;
				case R.id.activity_pay_submit:
					startPay();
					break;
				case R.id.activity_pay_close:
					finish();
					break;
				}
			}

		};
		// One handler serves both providers. WeChat results arrive through WXBroadcastReceiver,
		// and Alipay results are posted from queryAliBillSucceed's worker thread onto the UI
		// thread.
		mOnPayResultListener = new OnPayResultListener() {

			@Override
			public void onWXPayResult(PayResp resp) {
				// Only responses of the pay command type are handled; any other type returns
				// without touching the dialog or the button.
				if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
					switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_COMM: // 支付错误
						new MessageDialogCus.Builder(PayActivity.this).setMessage("支付错误,请您稍后再试.").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).build().show();
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL: // 支付取消
						Toast.makeText(PayActivity.this, "支付已经取消!", Toast.LENGTH_SHORT).show();
						break;
					case BaseResp.ErrCode.ERR_OK: // 支付成功
						finishPay();
						break;
					}
					// Runs for every pay-type errCode, including codes the switch doesn't list,
					// and undoes the lock set in startPay.
					mProgressDialogCus.setCancelable(true);
					mProgressDialogCus.dismiss();
					mSubmit.setEnabled(true);
				}
			}

			@Override
			public void onAliPayResult(AliResultBean bean) {
				// TextUtils.equals accepts null, so a null status matches no branch: no message is
				// shown, but the lock below is still released.
				String result = bean.getResultStatus();
				if (TextUtils.equals(result, "9000")) {
					finishPay();
				} else {
					// Both 9000 and 8000 lead to finishPay. Of the other statuses, only 4000,
					// 6001, 6002 and 6004 show feedback; any other status shows nothing.
					if (TextUtils.equals(result, "8000")) {
						finishPay();
					} else if (TextUtils.equals(result, "4000")) { // 该笔订单支付失败
						new MessageDialogCus.Builder(PayActivity.this).setMessage("支付失败了,请您稍后再试.").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).build().show();
					} else if (TextUtils.equals(result, "6001")) { // 支付取消
						Toast.makeText(PayActivity.this, "支付已经取消!", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(result, "6002")) {
						new MessageDialogCus.Builder(PayActivity.this).setMessage("支付错误,请您稍后再试.").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).build().show();
					} else if (TextUtils.equals(result, "6004")) {
						new MessageDialogCus.Builder(PayActivity.this).setMessage("未知错误,请您稍后再试.").setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						}).build().show();
					}
				}
				// Runs for every Alipay status and undoes the lock from startPay.
				mProgressDialogCus.setCancelable(true);
				mProgressDialogCus.dismiss();
				mSubmit.setEnabled(true);
			}

		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		initParam();
		initWxPay();
	}

	/**
	 * mMiddleBeans is the list MiddleAdapter holds. refreshMiddle changes it in place and calls
	 * notifyDataSetChanged, so the field must not be reassigned after the adapter is built.
	 */
	@Override
	protected void initView() {
		mInfo = findViewById(R.id.activity_pay_info);
		mState = (TextView) findViewById(R.id.activity_pay_info_status);
		mSurplusTime = (TextView) findViewById(R.id.activity_pay_surplus_time);
		mCode = (TextView) findViewById(R.id.activity_pay_info_code);
		mDate = (TextView) findViewById(R.id.activity_pay_info_time);
		mBeginExt = findViewById(R.id.activity_pay_info_begin_ext);
		mBeginAddr = (TextView) findViewById(R.id.activity_pay_info_begin_addr);
		mBeginName = (TextView) findViewById(R.id.activity_pay_info_begin_name);
		mBeginPhone = (TextView) findViewById(R.id.activity_pay_info_begin_mobile);
		mMiddle = (RecyclerView) findViewById(R.id.activity_pay_info_middle);
		mMiddleBeans = new ArrayList<PointBean>();
		mMiddleAdapter = new MiddleAdapter(mMiddleBeans, null, false);
		mMiddle.setHasFixedSize(true);
		mMiddle.setAdapter(mMiddleAdapter);
		// The list never scrolls vertically by itself; its rows show within the page layout.
		mMiddle.setLayoutManager(new LinearLayoutManager(this) {

			@Override
			public boolean canScrollVertically() {
				return false;
			}

		});
		mMiddle.addItemDecoration(new ItemDecorationCus(this, LinearLayoutManager.VERTICAL, R.drawable.general_listview_partline));
		mEndExt = findViewById(R.id.activity_pay_info_end_ext);
		mEndAddr = (TextView) findViewById(R.id.activity_pay_info_end_addr);
		mEndName = (TextView) findViewById(R.id.activity_pay_info_end_name);
		mEndPhone = (TextView) findViewById(R.id.activity_pay_info_end_mobile);
		mPic = (ImageView) findViewById(R.id.activity_pay_info_picture);
		mTitle = (TextView) findViewById(R.id.activity_pay_info_name);
		mCount = (TextView) findViewById(R.id.activity_pay_info_count);
		mRemark = (TextView) findViewById(R.id.activity_pay_info_remark);
		mMoney = (TextView) findViewById(R.id.activity_pay_info_money);
		mPayView = findViewById(R.id.activity_pay_view);
		mCashView = findViewById(R.id.activity_pay_mode_cash_view);
		mMode = (RadioGroupCus) findViewById(R.id.activity_pay_mode);
		mSubmit = (Button) findViewById(R.id.activity_pay_submit);
		mPayCode = (TextView) findViewById(R.id.activity_pay_code);
		mPayTime = (TextView) findViewById(R.id.activity_pay_time);
		// The dialog is shared by the waybill query and the payment flow. startPay makes it
		// non-cancelable and each result path restores it.
		mProgressDialogCus = new ProgressDialogCus.Builder(this).setMessage("查询中...").build();
	}

	@Override
	protected void initToolBar() {
		setToolBarDefault();
		setOnToolBarClickListener(mOnClickListener);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.activity_pay_mode_weixin_view).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_pay_mode_alipay_view).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_pay_mode_cash_view).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_pay_submit).setOnClickListener(mOnClickListener);
		findViewById(R.id.activity_pay_close).setOnClickListener(mOnClickListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity only finishes when the user
		// confirms. Other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new MessageDialogCus.Builder(this).setMessage("确认取消支付吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			}).build().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and nulled so a second pass can't unregister it twice.
		mPayPresenter.onDestroy();
		if (mWXBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mWXBroadcastReceiver);
			mWXBroadcastReceiver = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled or failed login, or any other request code, is ignored. Login is checked
		// again before querying.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOGIN:
				if (ApplicationEx.getAppPresenter().checkLogin()) {
					queryWaybill();
				}
				break;
			}

		}
	}

	private void initParam() {
		// This waybill is what the presenter queries with. refreshWaybill later replaces it with
		// the queried one.
		mWaybillBean = getIntent().getParcelableExtra(PARAM_WAYBILL);
		// Needs initView to have set mPayView and mProgressDialogCus, which queryWaybill uses. If
		// the user cancels the login prompt, no query is made.
		if (!ApplicationEx.getAppPresenter().checkLogin()) {
			new MessageDialogCus.Builder(this).setMessage("您还没有登录,是否马上登录?").setPositiveButton("去登录", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(PayActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).build().show();

		} else {
			queryWaybill();
		}
	}

	/**
	 * 初始化微信支付
	 */
	private void initWxPay() {
		// The same app id is passed to createWXAPI and to registerApp.
		mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
		// The receiver is created only once. It is registered for WXPayEntryActivity.ACTION_RESULT
		// so that WeChat pay results reach mOnPayResultListener.
		if (mWXBroadcastReceiver == null) {
			mWXBroadcastReceiver = new WXBroadcastReceiver(mOnPayResultListener);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(WXPayEntryActivity.ACTION_RESULT);
		// Only this app's WXPayEntryActivity can reach a local receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mWXBroadcastReceiver, filter);
	}

	/**
	 * 查询订单信息
	 */
	private void queryWaybill() {
		// The pay area stays hidden until refreshWaybill shows it. If the query fails, it stays
		// hidden.
		mPayView.setVisibility(View.GONE);
		mProgressDialogCus.show();
		mPayPresenter.queryWaybill(mWaybillBean);
	}

	@Override
	public void querySucceed(WaybillBean waybill) {
		refreshWaybill(waybill);
		mProgressDialogCus.dismiss();
	}

	@Override
	public void queryFailure(String msg) {
		mProgressDialogCus.dismiss();
		Toast.makeText(this, "查询失败,请稍后重试.", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void queryAliBillSucceed(final String orderInfo) {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result is
		// sent back with runOnUiThread because the listener updates views.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				final String result = alipay.pay(orderInfo, true);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mOnPayResultListener.onAliPayResult(new AliResultBean(result));
					}
				});
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void queryWXBillSucceed(PayReq req) {
		// After this call the dialog stays locked until the WeChat result comes back through the
		// local broadcast.
		mIWXAPI.sendReq(req);
	}

	@Override
	public void cashPaySucceed() {
		mProgressDialogCus.dismiss();
		finishPay();
	}

	@Override
	public void queryBillFailure(String msg) {
		// Undoes every part of startPay's lock before showing the failure toast.
		mProgressDialogCus.setCancelable(true);
		mProgressDialogCus.dismiss();
		mSubmit.setEnabled(true);
		Toast.makeText(this, "获取订单数据失败,请稍后重试.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 刷新订单信息
	 * 
	 * @param waybill
	 */
	private void refreshWaybill(WaybillBean waybill) {
		// Storing the queried waybill means later requestPay and finishPay calls use the
		// presenter's data, not the intent's.
		mWaybillBean = waybill;

		mCode.setText(waybill.getCode());
		mDate.setText(DateUtils.getTimeString2(waybill.getTime()));

		// 刷新起点信息
		refreshBegin(waybill);

		// 刷新中转信息
		refreshMiddle(waybill);

		// 刷新终点信息
		refreshEnd(waybill);

		// 刷新物品信息
		Picasso.with(this).load(waybill.getPic()).into(mPic);
		mTitle.setText(waybill.getTitle());

		// For example, a count of 3 shows "3件", and a money value of 12.5 shows "12.50元".
		mCount.setText(String.format("%d件", waybill.getCount()));
		mRemark.setText(waybill.getRemark());
		mMoney.setText(String.format("%.2f元", waybill.getMoney()));

		// 刷新付款方式
		if (waybill.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()) {
			mCashView.setVisibility(View.GONE);
		} else if (waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()) {
			mCashView.setVisibility(View.VISIBLE);
		}
		mPayView.setVisibility(View.VISIBLE);
	}

	private void refreshBegin(WaybillBean waybill) {
		// The room is appended in parentheses only when it is non-null. For example, address "A"
		// with room "5" shows "A(5)", and a null room shows just "A".
		mBeginAddr.setText(waybill.getBegin().getPosition().getAddr() + (waybill.getBegin().getRoom() == null ? "" : ("(" + waybill.getBegin().getRoom() + ")")));
		// The contact row is shown when the name or the phone is non-empty. The name view is
		// hidden if the name is empty, but the phone text is set either way.
		if ((waybill.getBegin().getUsername() != null && !waybill.getBegin().getUsername().isEmpty()) || (waybill.getBegin().getUserphone() != null && !waybill.getBegin().getUserphone().isEmpty())) {
			mBeginExt.setVisibility(View.VISIBLE);
			if (waybill.getBegin().getUsername() != null && !waybill.getBegin().getUsername().isEmpty()) {
				mBeginName.setText(waybill.getBegin().getUsername());
			} else {
				mBeginName.setVisibility(View.GONE);
			}
			mBeginPhone.setText(waybill.getBegin().getUserphone());
		} else {
			mBeginExt.setVisibility(View.GONE);
		}
	}

	private void refreshMiddle(WaybillBean waybill) {
		// Sharing waybills have no middle points, so the list is cleared, and the adapter
		// notified, only if it still holds items. Exclusive waybills replace the list with
		// getMiddle().
		if (waybill.getType() == TypeCode.WAYBILL_TYPE_SHARING.codeOf()) {
			if (!mMiddleBeans.isEmpty()) {
				mMiddleBeans.clear();
				mMiddleAdapter.notifyDataSetChanged();
			}
		} else if (waybill.getType() == TypeCode.WAYBILL_TYPE_EXCLUSIVE.codeOf()) {
			mMiddleBeans.clear();
			mMiddleBeans.addAll(waybill.getMiddle());
			mMiddleAdapter.notifyDataSetChanged();
		}

	}

	private void refreshEnd(WaybillBean waybill) {
		// Same rules as refreshBegin, applied to the end point and its views.
		mEndAddr.setText(waybill.getEnd().getPosition().getAddr() + (waybill.getEnd().getRoom() == null ? "" : ("(" + waybill.getEnd().getRoom() + ")")));
		if ((waybill.getEnd().getUsername() != null && !waybill.getEnd().getUsername().isEmpty()) || (waybill.getEnd().getUserphone() != null && !waybill.getEnd().getUserphone().isEmpty())) {
			mEndExt.setVisibility(View.VISIBLE);
			if (waybill.getEnd().getUsername() != null && !waybill.getEnd().getUsername().isEmpty()) {
				mEndName.setText(waybill.getEnd().getUsername());
			} else {
				mEndName.setVisibility(View.GONE);
			}
			mEndPhone.setText(waybill.getEnd().getUserphone());
		} else {
			mEndExt.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始支付流程
	 */
	private void startPay() {
		// Together with disabling the button, this stops a second payment request while one is in
		// flight. Every early return below restores both.
		mProgressDialogCus.setCancelable(false); // 支付过程中禁止取消
		mProgressDialogCus.show();
		mSubmit.setEnabled(false);

		// 0 is never sent: each case either sets a real mode or returns first.
		int mode = 0;
		switch (mMode.getCheckedRadioButtonId()) {
		case R.id.activity_pay_mode_weixin: // 微信支付
			// If the installed WeChat reports an API level below the pay minimum, which includes
			// WeChat not being installed, the user is told to choose another method and the lock
			// is released.
			if (mIWXAPI.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) { // 微信版本太低
				new MessageDialogCus.Builder(PayActivity.this).setMessage("您没有安装微信或已安装的微信版本过低,请您选择其他的付款方式.").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).build().show();
				mProgressDialogCus.setCancelable(true);
				mProgressDialogCus.dismiss();
				mSubmit.setEnabled(true);
				return;
			}
			mode = TypeCode.PAY_MODE_WEIXIN.codeOf();
			break;
		case R.id.activity_pay_mode_alipay: // 支付宝支付
			mode = TypeCode.PAY_MODE_ALIPAY.codeOf();
			break;
		case R.id.activity_pay_mode_cash: // 现金支付
			mode = TypeCode.PAY_MODE_CASH.codeOf();
			break;
		default:
			mProgressDialogCus.setCancelable(true);
			mProgressDialogCus.dismiss();
			mSubmit.setEnabled(true);
			Toast.makeText(this, "请选择正确的支付方式.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sends the selected mode with the waybill from the last query. The presenter replies
		// through queryAliBillSucceed, queryWXBillSucceed, cashPaySucceed or queryBillFailure.
		mPayPresenter.requestPay(mode, mWaybillBean);
	}

	/**
	 * 刷新完成订单界面,并返回完成信息到订单界面
	 */
	private void finishPay() {
		// 返回支付结果
		Intent intent = new Intent();
		// The caller receives RESULT_OK with an empty bundle. The activity does not finish here;
		// the page switches to the paid view, showing the waybill code and the current time, and
		// the close button ends it.
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);

		mPayCode.setText(mWaybillBean.getCode());
		mPayTime.setText(DateUtils.getTimeString2(new Date()));

		mInfo.setVisibility(View.GONE);
	}

}
