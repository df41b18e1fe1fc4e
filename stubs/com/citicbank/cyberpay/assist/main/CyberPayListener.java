// Stand-in for the CITIC CyberPay SDK (com.citicbank.cyberpay.assist.main), which no registry serves: the
// listener that hears how a payment ended ("01" paid, "02" failed, "03" cancelled).
package com.citicbank.cyberpay.assist.main;

public interface CyberPayListener {

    void onPayEnd(String result);
}
