package com.jalletec.ctid.mylibrary;

public interface ResultCallback {

    /**
     * Single callback method through which a ResultVo is delivered to the caller.
     */
    void onResult(ResultVo result);
}
