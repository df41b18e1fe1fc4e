/*
 * Builds a loading dialog in code, with a centred spinner above an optional message, and shows it
 * at once. closeDialog accepts null and can be called more than once.
 */
package com.norsavel.qcline.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的对话框：转圈加一行文字。
 */
public class WeiboDialogUtils {

    /**
     * 建好并立即显示；msg 为空时只显示转圈。返回的对话框交给 closeDialog 关闭。
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Adds 20dp of padding on every side, e.g. 60 px at density 3.
        int padding = Math.round(20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        if (msg != null && msg.length() > 0) {
            TextView text = new TextView(context);
            text.setText(msg);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cancels the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        // Showing the dialog needs a context that can host a window, such as an Activity.
        dialog.show();
        return dialog;
    }

    /**
     * dialog 可为 null；只关闭正在显示的对话框。
     */
    public static void closeDialog(Dialog dialog) {
        // Only a showing dialog is dismissed, so callers may close it more than once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
