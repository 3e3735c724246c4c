/*
 * Stand-in for PayTask of Alipay's client SDK (com.alipay.sdk.app.PayTask; the SDK is not served on
 * Maven Central). Only the members the app calls. No cashier runs here, so every payment answers
 * unpaid: resultStatus "6001", as when the payer leaves the cashier without paying. Only a test's own
 * call (setPayerForTest) can pay an order: the next payV2 hands its orderInfo to that payer, and
 * answers paid ("9000") when the payer says it paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public class PayTask {
    private static volatile Predicate<String> payerForTest;

    /**
     * The activity is ignored here; the SDK opens its cashier from it.
     */
    public PayTask(Activity activity) {
    }

    /**
     * isShowPayLoading is ignored and result stays empty, even when paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Predicate<String> payer = payerForTest;
        payerForTest = null;
        Map<String, String> result = new HashMap<>();
        if (payer != null && payer.test(orderInfo)) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }

    /** For tests only: the next payV2 lets payer pay its orderInfo; true = paid. */
    public static void setPayerForTest(Predicate<String> payer) {
        payerForTest = payer;
    }
}
