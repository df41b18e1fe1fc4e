/*
 * Click listener that keeps a reference to its keypad and forwards every click, together with the
 * view, to JniLib1567514363.cV with the constant 19.
 */
package com.fenrevex.keyboard;

import android.view.View;

import com.bangcle.andJni.JniLib1567514363;

class FenrevexKeyPadClickListener implements View.OnClickListener {
    final FenrevexKeyPad keyPad;

    FenrevexKeyPadClickListener(FenrevexKeyPad keyPad) {
        this.keyPad = keyPad;
    }

    @Override
    public void onClick(View view) {
        JniLib1567514363.cV(this, view, 19);
    }
}
