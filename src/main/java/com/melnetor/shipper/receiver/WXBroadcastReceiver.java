/*
 * Passes WeChat Pay results, received as a broadcast, to the OnPayResultListener given at
 * construction. onReceive rebuilds a PayResp from the intent extras and posts it through a
 * Handler, so the listener runs in that Handler's message loop instead of inside onReceive.
 */
package com.melnetor.shipper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.melnetor.shipper.listener.OnPayResultListener;

/**
 * 接收微信支付结果的广播, 在主线程回调监听器
 * 
 */
public class WXBroadcastReceiver extends BroadcastReceiver {

	private OnPayResultListener mOnPayResultListener;

	public WXBroadcastReceiver(OnPayResultListener resultListener){
		mOnPayResultListener = resultListener;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this receiver, and
	 * that thread is the one the listener is called on.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mOnPayResultListener.onWXPayResult((PayResp) msg.obj);
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		// Message.obtain takes a message from the shared pool instead of allocating a new one.
		Message message = Message.obtain();
		message.obj = new PayResp(intent.getExtras());
		mHandler.sendMessage(message);
	}
}
