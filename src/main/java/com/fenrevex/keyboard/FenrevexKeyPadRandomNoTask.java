/*
 * Runnable that calls KBNativeRequestManager.getRandomNo with the keypad's activity and the stored
 * pay-channel flag, giving it a new FenrevexKeyPadRandomNoCallback that refers back to this task.
 */
package com.fenrevex.keyboard;

class FenrevexKeyPadRandomNoTask implements Runnable {
    final boolean isPayChannel;
    final FenrevexKeyPad keyPad;

    FenrevexKeyPadRandomNoTask(FenrevexKeyPad keyPad, boolean isPayChannel) {
        this.keyPad = keyPad;
        this.isPayChannel = isPayChannel;
    }

    @Override
    public void run() {
        KBNativeRequestManager.getRandomNo(this.keyPad.mAct, this.isPayChannel, new FenrevexKeyPadRandomNoCallback(this));
    }
}
