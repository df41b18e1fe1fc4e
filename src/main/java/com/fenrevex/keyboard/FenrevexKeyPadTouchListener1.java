/*
 * Touch listener that keeps its keypad and returns whatever JniLib1567514363.cZ returns for
 * itself, the view, the event and 14; true consumes the touch.
 */
package com.fenrevex.keyboard;

import android.view.MotionEvent;
import android.view.View;

import com.bangcle.andJni.JniLib1567514363;

class FenrevexKeyPadTouchListener1 implements View.OnTouchListener {
    final FenrevexKeyPad keyPad;

    FenrevexKeyPadTouchListener1(FenrevexKeyPad keyPad) {
        this.keyPad = keyPad;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return JniLib1567514363.cZ(this, view, event, 14);
    }
}
