/*
 * Drives one payment from order submission to the bank payment screen. pay shows a progress
 * dialog, serializes and encrypts the order, and posts it with xUtils. It then decrypts the reply
 * and reads the first entry; code "1" hands the returned merchant and order numbers to CyberPay,
 * and any other code is reported as an error. The dialog and the pending request sit in instance
 * fields that each pay call overwrites, so cancelling the dialog aborts only the latest request.
 */
package com.bravito.epaylibrary;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.citicbank.cyberpay.assist.main.CyberPay;
import com.citicbank.cyberpay.assist.main.CyberPayListener;
import com.bravito.epaylibrary.util.Constant;
import com.bravito.epaylibrary.util.DesAddBase64Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EpayManager {

    private ProgressDialog progressDialog;
    /**
     * Passed to CyberPay, while the context given to pay is used for the dialog and for starting
     * the payment.
     */
    private Application application;

    public EpayManager(Application application) {
        this.application = application;
    }

    private Callback.Cancelable post;
    private CyberPay mCyberPay;

    public void pay(final Context context, EpayBean bean, final EpayCallback mCallback) {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在提交订单，请稍后...");
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the request makes xUtils call onCancelled below, which forwards the
                // cancellation to the caller.
                if (post != null && !post.isCancelled())
                    post.cancel();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String jsonStr = new Gson().toJson(bean);
        RequestParams params = new RequestParams(new Constant().getPayURL());
        params.setConnectTimeout(1000*60);
        try {
            params.addBodyParameter("reqData", DesAddBase64Util.encrypt(jsonStr));
        } catch (Exception e) {
            // Encryption failed before any request was made, so onFinished will not run and the
            // dialog must be closed here.
            progressDialog.dismiss();
            mCallback.onError(e);
            return;
        }

        post = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        result = DesAddBase64Util.decrypt(result);
                        // Only these exact texts are caught here; an empty list written any other
                        // way, such as "[ ]", parses to an empty list and reaches the size check
                        // below.
                        if ("[]".equals(result) || "{}".equals(result)) {
                            mCallback.onError(new Exception("服务器发生异常，请稍后再试。"));
                        } else {
                            List<YiduPayResponse> datas = new Gson().fromJson(result, new TypeToken<List<YiduPayResponse>>() {
                            }.getType());
                            if (datas == null || datas.size() == 0)
                                return;
                            YiduPayResponse yiduPayResponse = datas.get(0);

                            int status;

                            // A null code makes the string switch throw NullPointerException,
                            // which the catch below turns into onError.
                            switch (yiduPayResponse.getCode()) {
                                case "0":
                                    status = 0;
                                    break;
                                case "1":
                                    status = 1;
                                    break;
                                default:
                                    status = -1;
                                    break;
                            }

                            // Codes other than "0" and "1" map to -1 and share the error path,
                            // using the server's message as the exception text.
                            switch (status) {
                                case -1:
                                case 0:
                                    mCallback.onError(new Exception(yiduPayResponse.getMsg()));
                                    break;
                                case 1:
                                    ZxSynoReturnBean zxSynoReturnBean = yiduPayResponse.getInfo();
                                    // A new CyberPay instance is created for each successful order
                                    // and kept in mCyberPay, replacing any earlier one.
                                    mCyberPay = new CyberPay(application);
                                    mCyberPay.registerCallback(new CyberPayListener() {
                                        public void onPayEnd(String result) {
                                            //01:成功，02：失败，03：取消
                                            if ("01".equals(result)) {
                                                mCallback.onSuccess();
                                            } else if ("02".equals(result)) {
                                                mCallback.onError(new Exception("支付失败"));
                                            } else if ("03".equals(result)) {
                                                mCallback.onCancelled();
                                            }
                                        }
                                    });
                                    // Only the merchant id and order number are sent; for merId M1
                                    // and orderNo O2 the argument is
                                    // {"MERID":"M1","ORDERNO":"O2"}.
                                    mCyberPay.pay(context, "{\"MERID\":\"" + zxSynoReturnBean.getMerId() + "\",\"ORDERNO\":\"" + zxSynoReturnBean.getOrderNo() + "\"}");
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        // Covers decryption, JSON parsing and CyberPay start-up failures alike.
                        mCallback.onError(e);
                    }
                } else {
                    mCallback.onError(new Exception("服务器发生异常，请稍后再试。"));
                }

            }

            // The thrown cause is dropped; when isOnCallback is true, no error reaches the caller
            // from here.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求本身失败时统一按超时提示
                if (!isOnCallback)
                    mCallback.onError(new Exception("请求超时，请稍后再试。"));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mCallback.onCancelled();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the dialog closes in every case
                // except the encryption failure handled earlier.
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        });
    }
}
