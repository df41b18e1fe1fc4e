/*
 * Builds the TLS layer for the shared HTTP client from a TLS SSLContext whose single trust manager
 * wraps the platform X509 manager. In client-auth mode the context also presents keys from the
 * given key store. In manufacture mode the wrapper first runs the standard chain check against the
 * passed trust store, then requires the leaf subject CN to equal domainName or a fixed wildcard
 * name. In other modes it relies only on the system default trust. Both socket-creating overrides
 * are single calls into JniLib1567514363.
 */
package com.fenrevex.keyboard.network;

import android.util.Log;

import com.bangcle.andJni.JniLib1567514363;
import com.fenrevex.keyboard.FenrevexKeyPad;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class KBMySSLSocketFactory extends SSLSocketFactory {
    /**
     * Created during field initialisation, before the constructor body runs, which is why the
     * constructor declares NoSuchAlgorithmException.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");
    private String domainName = "";

    //构造函数
    public KBMySSLSocketFactory(KeyStore truststore, KeyStore keyStore, String domainName, String storePass,boolean isClientAuth)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The superclass also receives the trust store; sslContext is a separate context that is
        // set up below.
        super(truststore);
        this.domainName = domainName;
        if(isClientAuth){
            // Only this branch supplies a client certificate, using key managers from the default
            // algorithm unlocked with storePass.
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, storePass.toCharArray());
            // 客户端证书
            KeyManager[] keyManagers = keyManagerFactory.getKeyManagers();

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // 使用传入的信任库，非生产模式使用系统默认信任库
            tmf.init(FenrevexKeyPad.isManufacture ? truststore : null);
            TrustManager[] tms = tmf.getTrustManagers();
            X509TrustManager tm = (X509TrustManager) tms[0];

            // The null random argument lets init choose the default SecureRandom.
            sslContext.init(keyManagers, new TrustManager[]{new MyX509TrustManager(tm)}, null);
        }else{
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // 使用传入的信任库，非生产模式使用系统默认信任库
            tmf.init(FenrevexKeyPad.isManufacture ? truststore : null);
            TrustManager[] tms = tmf.getTrustManagers();

            X509TrustManager tm = (X509TrustManager) tms[0];
            sslContext.init(null, new TrustManager[]{new MyX509TrustManager(tm)}, null);
        }
    }

    @Override
    public Socket createSocket() throws IOException {
        return (Socket) JniLib1567514363.cL(this, 66);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return (Socket) JniLib1567514363.cL(this, socket, host, port, autoClose, 67);
    }

    private class MyX509TrustManager implements X509TrustManager {
        private X509TrustManager tm;

        MyX509TrustManager(X509TrustManager tm) {
            this.tm = tm;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Always throws UnsupportedOperationException for any caller asking for accepted
            // issuers.
            throw new java.lang.UnsupportedOperationException();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            JniLib1567514363.cV(this, chain, authType, 65);
        }
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Manufacture mode adds a subject-name check on top of the standard chain validation.
            if (FenrevexKeyPad.isManufacture) {
                try {
                    tm.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    //ssl证书过期或者无效的异常
                    e.printStackTrace();
                    // An expiry message is only logged; any chain failure is rethrown as a generic
                    // CertificateException without the original cause.
                    String strError = e.getMessage();
                    if (strError != null && strError.contains("Certificate expired at"))
                        Log.e("kbdev", "证书已经过期或是失效!");
                    throw new CertificateException("checkServerTrusted failed!");
                }
                boolean isValid = false;
                //验证证书链中服务器自己的证书（第一张）
                if (chain.length > 0) {
                    String strSubject = chain[0].getSubjectDN().getName();
                    String strIssuer = chain[0].getIssuerDN().getName();
                    if (strSubject != null) {
                        //检查证书主题的CN：本行域名或通配域名
                        if (strSubject.matches("(.*,\\s*)?CN=(" + Pattern.quote(domainName) + "|\\*\\.keypad-host\\.example)(,.*)?")) {
                            isValid = true;
                        }
                    }
                }
                if (!isValid) {
                    throw new CertificateException("Server cannot be Trusted");
                }
            } else {
                // Outside manufacture mode, only the default trust manager's verdict applies.
                tm.checkServerTrusted(chain, authType);
            }
        }
    }
}
