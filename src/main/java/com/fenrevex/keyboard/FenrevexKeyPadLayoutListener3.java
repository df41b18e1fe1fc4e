/*
 * Global layout listener that keeps a keypad and a LinearLayout and calls JniLib1567514363.cV with
 * itself and 17 on every layout pass, which Android can repeat many times until the listener is
 * removed.
 */
package com.fenrevex.keyboard;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.bangcle.andJni.JniLib1567514363;

class FenrevexKeyPadLayoutListener3 implements ViewTreeObserver.OnGlobalLayoutListener {
    final FenrevexKeyPad keyPad;
    final LinearLayout linear;

    FenrevexKeyPadLayoutListener3(FenrevexKeyPad keyPad, LinearLayout linearLayout) {
        this.keyPad = keyPad;
        this.linear = linearLayout;
    }

    @Override
    public void onGlobalLayout() {
        JniLib1567514363.cV(this, 17);
    }
}
