/*
 * Stand-in for PayTask of Alipay's client SDK (com.alipay.sdk.app.PayTask; the SDK is not served on
 * Maven Central). Only the members the app calls. No cashier runs here, so every payment answers
 * unpaid: resultStatus "6001", as when the payer leaves the cashier without paying. Only a test's own
 * call (answerPaidForTest) makes the next answer paid ("9000").
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (paidForTest) {
            paidForTest = false;
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    /** For tests only: the next payV2 answers paid. */
    public static void answerPaidForTest() {
        paidForTest = true;
    }
}
