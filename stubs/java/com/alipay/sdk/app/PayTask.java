// Stand-in for the Alipay SDK (a billing service): not rebuilt, it only lets the project's code
// run. No payment is ever made here: pay() always answers "not paid" (resultStatus 6001, the user
// left the payment), so every payment check in the app keeps failing closed.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The status every pay() answers with; there is no way to change it from the app's code. */
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once (the caller runs it on a worker thread) with a result string of the form
     * resultStatus={...};memo={...};result={...}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={用户取消支付};result={}";
    }
}
