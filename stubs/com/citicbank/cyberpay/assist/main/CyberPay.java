// Stand-in for the CITIC CyberPay SDK (com.citicbank.cyberpay.assist.main), which no registry serves: a billing
// service that takes no money here. pay() reads the order ({"MERID":…,"ORDERNO":…}) and answers unpaid ("02") on
// the main looper, as the real cashier answers after its own screen; a test alone may set paid to get "01".
package com.citicbank.cyberpay.assist.main;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CyberPay {

    private static final String RESULT_PAID = "01";
    private static final String RESULT_FAILED = "02";

    /** For tests only: answer paid instead of unpaid. */
    public static boolean paid = false;

    private CyberPayListener listener;

    public CyberPay(Application application) {
    }

    public void registerCallback(CyberPayListener listener) {
        this.listener = listener;
    }

    public void pay(Context context, String order) {
        String result = RESULT_FAILED;
        try {
            JSONObject json = new JSONObject(order);
            if (json.optString("MERID").length() > 0 && json.optString("ORDERNO").length() > 0) {
                result = paid ? RESULT_PAID : RESULT_FAILED;
            }
        } catch (JSONException e) {
            Log.w("CyberPay", "订单无效: " + order);
        }
        final String answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayEnd(answer);
                }
            }
        });
    }
}
