/*
 * Builds the payment endpoint URL by appending the fixed pay path to the root address.
 */
package com.bravito.epaylibrary.util;

public class Constant {

    private String rootURL = "http://pay.example:8080/vioappe/";


    private String payPath;

    public Constant() {
        payPath = "pay/pay.do";
    }

    public String getPayURL() {
        return rootURL + payPath;
    }

}
