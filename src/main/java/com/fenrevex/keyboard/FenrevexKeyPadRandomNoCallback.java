/*
 * Receives the HTTP events of the request started by FenrevexKeyPadRandomNoTask and keeps that
 * task, through which the keypad stays reachable. Progress, failure and success each forward their
 * arguments to JniLib1567514363.cV with 23, 24 and 25 respectively, so none of the three holds any
 * handling in Java.
 */
package com.fenrevex.keyboard;

import com.bangcle.andJni.JniLib1567514363;
import com.fenrevex.keyboard.network.KBHttpEventCallBack;

class FenrevexKeyPadRandomNoCallback implements KBHttpEventCallBack {
    final FenrevexKeyPadRandomNoTask task;

    FenrevexKeyPadRandomNoCallback(FenrevexKeyPadRandomNoTask keyPadRandomNoTask) {
        this.task = keyPadRandomNoTask;
    }

    @Override
    public void OnHttpReceived(int requestId, int received, int total) {
        JniLib1567514363.cV(this, requestId, received, total, 23);
    }

    @Override
    public void onHttpFail(int requestId, KBHttpEventCallBack.HttpRetId retId, String message) {
        JniLib1567514363.cV(this, requestId, retId, message, 24);
    }

    @Override
    public void onHttpSuccess(int requestId, Object result) {
        JniLib1567514363.cV(this, requestId, result, 25);
    }
}
