/*
 * Maps a bank id to its host name, e.g. 123 becomes 123.keypad-host.example, for request URLs.
 */
package com.fenrevex.keyboard;

public class KBCommon {

    /**
     * 生产环境中银行的域名：银行号.keypad-host.example（与 KBMySSLSocketFactory 认可的证书域名一致）
     */
    public static String getDomainName(int bankId) {
        return bankId + ".keypad-host.example";
    }
}
