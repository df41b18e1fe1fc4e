// Stand-in for Hanweb's union sign-in library (com.hanweb.android.weexlib), which no registry serves: the sign-in
// service cannot be reached here, so intnetLogin signs no one in; it tells the user so in a toast on the main looper.
package com.hanweb.android.weexlib;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class HanwebWeex {

    /** The text of the toast that answers every sign-in request. */
    private static final String UNAVAILABLE = "统一身份认证服务暂不可用";

    private HanwebWeex() {
    }

    /** Would open the union sign-in; the stand-in answers that the service is unavailable. */
    public static void intnetLogin(final Application application) {
        Log.i("HanwebWeex", "intnetLogin: " + UNAVAILABLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, UNAVAILABLE, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
