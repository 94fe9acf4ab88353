// Stand-in for the Alipay SDK's payment task (a payment service that no machine here may reach,
// not rebuilt): every pay answers unpaid, status 4000 (payment failed) with an empty result.
// Only a test's own call to setPaidForTest makes it answer paid (status 9000) with that body.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static String paidResult;

    public static void setPaidForTest(String resultBody) {
        paidResult = resultBody;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo; Alipay's task pays that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidResult != null ? "9000" : "4000");
        result.put("result", paidResult != null ? paidResult : "");
        result.put("memo", paidResult != null ? "" : "unpaid");
        return result;
    }
}
