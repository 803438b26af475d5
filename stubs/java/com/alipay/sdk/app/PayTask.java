package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for the Alipay SDK: no payment can be made here, so every payment answers unpaid
 * (resultStatus "6001", the user cancelled). Only a test's own call to setAnswerForTest may set another answer.
 */
public class PayTask {
    private static String answer = "6001";

    public PayTask(Activity activity) {
    }

    public static void setAnswerForTest(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * Answers at once with the set status; Alipay's payV2 runs the payment and blocks until it
     * ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("memo", "9000".equals(answer) ? "" : "用户取消");
        result.put("result", "");
        return result;
    }
}
