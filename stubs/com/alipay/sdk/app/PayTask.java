// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: a billing service that
// takes no money here. payV2 takes the signed order string and answers a result map with "resultStatus" "4000"
// (not paid) and a "memo"; a test alone may set paid to get "9000". Like the real call it blocks, so it is
// called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** For tests only: answer paid instead of unpaid. */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.trim().length() == 0) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
        } else {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
        }
        result.put("result", "");
        return result;
    }
}
