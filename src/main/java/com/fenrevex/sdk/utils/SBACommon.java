/*
 * Builds a bank-specific payment base URL from a global environment id, and offers two static
 * helpers that do their work through native calls. The URL is read from FenrevexKeyPad.environment
 * at call time, so that field must be set before getBaseUrl is used.
 */
package com.fenrevex.sdk.utils;

import android.app.Activity;

import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.keyboard.BankConfigInterface;
import com.fenrevex.keyboard.KBCommon;
import com.fenrevex.keyboard.FenrevexKeyPad;

public class SBACommon implements BankConfigInterface {

    public static String getBaseUrl(int bankId) {
        StringBuffer buf = new StringBuffer();
        // environment ids select the host, port prefix and path for the bank
        switch (FenrevexKeyPad.environment) {
        case 2016:
            buf.append("https://");
            buf.append(KBCommon.getDomainName(bankId));
            buf.append("/pay/");
            break;

        case 2001:
            buf.append("https://");
            buf.append(bankId);
            buf.append(".test-host.example:2");
            buf.append(bankId);
            buf.append("/pay/");
            break;
            
        // Uses the same host and port as 2001 but the /paytest/ path.
        case 2017:
            buf.append("https://");
            buf.append(bankId);
            buf.append(".test-host.example:2");
            buf.append(bankId);
            buf.append("/paytest/");
            break;
        // Cases 2002, 2003 and 2004 differ from 2001 only in the port's first digit, which is 3, 6
        // and 5.
        case 2002:
            buf.append("https://");
            buf.append(bankId);
            buf.append(".test-host.example:3");
            buf.append(bankId);
            buf.append("/pay/");
            break;
        case 2003:
            buf.append("https://");
            buf.append(bankId);
            buf.append(".test-host.example:6");
            buf.append(bankId);
            buf.append("/pay/");
            break;
        case 2004:
            buf.append("https://");
            buf.append(bankId);
            buf.append(".test-host.example:5");
            buf.append(bankId);
            buf.append("/pay/");
            break;
        // Any other environment id returns this message text instead of a URL, and throws no
        // exception, so callers must check for it.
        default:
            buf.append("ERROR: no url config!");
        }
        
        return buf.toString();
    }

    public static String encryptJSon(Activity act, boolean isDec, String data) {
        // Passes the activity, the flag and the data to the native call, then casts the Object
        // result to String.
        return (String) JniLib1567514378.cL(act, isDec, data, 391);
    }

    public static String getStime() {
        // The string comes only from the native call, with nothing derived in Java.
        return (String) JniLib1567514378.cL(392);
    }
}
