// Stand-in for the Alipay SDK's payment task: a billing service that answers unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // The result status to answer; only code among the tests sets it (e.g. "9000" for paid).
    static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Answers in the old SDK's form: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = sResultStatus;
        if ("9000".equals(status)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        String memo = "6001".equals(status) ? "用户取消" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={}";
    }
}
