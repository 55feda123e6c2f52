/*
 * Receives payment results from both Alipay and WeChat; the string constants are the Alipay result
 * status codes to compare against the result bean's status.
 */
package com.melnetor.shipper.listener;

import com.valrerel.framework.bean.AliResultBean;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 支付结果监听器
 *
 */

public interface OnPayResultListener {

    // 支付宝支付结果状态码
    String ALI_MEMO_SUCCEED = "9000";// 处理成功
    String ALI_MEMO_UNDERWAY = "8000";// 处理中
    String ALI_MEMO_FAILURE = "4000";// 支付失败
    String ALI_MEMO_CANCEL = "6001";// 取消支付
    String ALI_MEMO_ERROR = "6002";// 网络错误
    String ALI_MEMO_UNKNOWN = "6004";// 未知错误

    void onAliPayResult(AliResultBean aliResultBean);

    void onWXPayResult(PayResp resp);
}
