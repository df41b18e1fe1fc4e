/*
 * Handles push broadcasts from the JPush SDK and acts only when the user opens a notification. The
 * notification's extra JSON supplies a type, a title and a url. For each known type the receiver
 * stores page parameters with LocalParamUtils under a page-specific key and then opens a local
 * HTML page path. openPage sends that path either straight to ShowWebPageActivity or through
 * WelcomeActivity, depending on the shared flag ConstantUtil.isHomePageOpen.
 */
package com.norsavel.qcline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.activity.WelcomeActivity;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.JsonUtils;
import com.norsavel.qcline.utils.LocalParamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // A notification that only arrives is ignored; work happens when it is opened.
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);

            // With no extra payload there is no type to route on, so nothing is opened.
            if (json == null || "".equals(json))
                return;

            //根据收到的推送消息打开对应页面
            try {
                String type = JsonUtils.getStringValueFromJsonString("type", json);
                String pageTitle = JsonUtils.getStringValueFromJsonString("title", json);
                String pageData = JsonUtils.getStringValueFromJsonString("url", json);

                // An unrecognised type matches no branch, so nothing is stored and no page opens.
                if ("notice".equals(type)) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("url", pageData);

                    LocalParamUtils.writeParam("pageIllegalWarning_data", jsonObject.toString(), context);

                    openPage(context, bundle, "/html/traffic/illegal_warning_detail.html");

                } else if ("news".equals(type)) {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("title", pageTitle);
                    jsonObject.put("url", pageData);

                    LocalParamUtils.writeParam("pageMyViewMessage_data", jsonObject.toString(), context);

                    openPage(context, bundle, "/html/my/my_viewmessage_detail.html");
                } else if ("owner_W".equals(type)) {
                    LocalParamUtils.writeParam("pageAuthorizationManagement_type", "W", context);

                    openPage(context, bundle, "/html/my/authorization_management_authorization.html");
                } else if ("applicant_Y".equals(type) || "applicant_R".equals(type)) {
                    LocalParamUtils.writeParam("pageAuthorizationManagement_type", "R", context);

                    openPage(context, bundle, "/html/my/authorization_management_apply.html");
                } else if ("applicant_N".equals(type)) {
                    LocalParamUtils.writeParam("pageAuthorizationManagement_type", "D", context);

                    openPage(context, bundle, "/html/my/authorization_management_apply.html");
                }
            } catch (JSONException e) {
                // A JSONException is only printed; if it is thrown, the openPage call in that
                // branch never runs.
                e.printStackTrace();
            }
        }
    }

    /**
     * When the home page is flagged open, the target page is shown directly; otherwise
     * WelcomeActivity is started with isJPush set to true together with the page path. Both
     * intents copy the notification extras and set FLAG_ACTIVITY_NEW_TASK, which Android requires
     * when starting an activity from a non-activity context such as a receiver.
     */
    private void openPage(Context context, Bundle bundle, String page) {
        if (ConstantUtil.isHomePageOpen) {
            //打开自定义的Activity
            Intent mIntent = new Intent();

            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Set after putExtras, so this page path replaces any "url" key copied from the
            // notification bundle.
            mIntent.putExtra("url", page);

            mIntent.setClass(context, ShowWebPageActivity.class);

            context.startActivity(mIntent);


        } else {
            //打开自定义的Activity
            Intent mIntent = new Intent();

            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            mIntent.putExtra("url", page);

            mIntent.putExtra("isJPush", true);

            mIntent.setClass(context, WelcomeActivity.class);

            context.startActivity(mIntent);
        }
    }
}
