/* Stand-in for the Alipay SDK (not served by any registry): no Alipay here, so every payment comes
   back unpaid, resultStatus "6001" (cancelled by the user), unless a test has set another answer
   with setResultForTests. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String VERSION = "15.0.0-standin";

    private static Map<String, String> testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers like Alipay: keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                return new HashMap<>(testResult);
            }
        }
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "6001");
        unpaid.put("result", "");
        unpaid.put("memo", "操作已经取消");
        return unpaid;
    }

    public String getVersion() {
        return VERSION;
    }

    /** For tests only: the answer every later payV2 gives; null brings back the unpaid answer. */
    public static synchronized void setResultForTests(Map<String, String> result) {
        testResult = result == null ? null : new HashMap<>(result);
    }
}
