/*
 * Carries an int mode, a string alibill and a PayReq wxbill from the imported opensdk payment
 * model, with chainable setters. Unlike the BaseBean types here, it is not parcelable and has no
 * bean type.
 */
package com.valrerel.framework.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayBillBean {
    private int mode;
    private String alibill;
    private PayReq wxbill;

    public int getMode() {
        return mode;
    }

    public PayBillBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public String getAlibill() {
        return alibill;
    }

    public PayBillBean setAlibill(String alibill) {
        this.alibill = alibill;
        return this;
    }

    public PayReq getWxbill() {
        return wxbill;
    }

    public PayBillBean setWxbill(PayReq wxbill) {
        this.wxbill = wxbill;
        return this;
    }
}
