/*
 * Finds the device's IPv4 address by walking every network interface and its addresses, returning
 * the first one that is not loopback.
 */
package com.fenrevex.sdk.utils;

import android.app.Activity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppSysUtil {

    /**
     * 本机IPv4地址（第一个非回环地址），取不到时为127.0.0.1
     */
    public static String getIP(Activity activity) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when the device has no interfaces; the null
            // check then ends the loop and the method falls back.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // When several interfaces are up, the first match in enumeration order wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // The failure is only logged, and the method falls through to the loopback default.
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
