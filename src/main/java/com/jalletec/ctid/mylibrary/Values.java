package com.jalletec.ctid.mylibrary;

/**
 * Static strings shared inside this package, each starting out empty.
 */
public class Values {

    static String bundleId = "";

    static String appKey = "";

    static String appSecret = "";
}
