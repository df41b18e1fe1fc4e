/*
 * Reports a payment's outcome: success, failure with its cause, or cancellation.
 */
package com.bravito.epaylibrary;

public interface EpayCallback {
    void onSuccess();
    void onError(Exception e);
    void onCancelled();
}
