// Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk.app). Billing is not rebuilt:
// every order ends unpaid, answered as the SDK answers a payment the user left ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The result of paying the order: resultStatus "6001", nothing paid. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
