package com.alipay.sdk.app;

/** Test code only: sets the status that the Alipay stand-in answers (it answers unpaid unless a test says otherwise). */
public final class PayTaskAnswer {
    private PayTaskAnswer() {
    }

    public static void answer(String resultStatus) {
        PayTask.sResultStatus = resultStatus;
    }
}
