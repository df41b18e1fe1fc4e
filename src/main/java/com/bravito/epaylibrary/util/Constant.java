package com.bravito.epaylibrary.util;

public class Constant {

    private String rootURL = "http://pay.example:8080/vioappe/";


    private String method0;

    public Constant() {
        method0 = "pay/pay.do";
    }

    public String getURL0() {
        return rootURL + method0;
    }

}
