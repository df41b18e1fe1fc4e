package com.bravito.epaylibrary.a;

public interface EpayCallback {
    void onSuccess();
    void onError(Exception e);
    void onCancelled();
}
