/*
 * Drives the payment calls that a page's JavaScript bridge exposes, under Robolectric, and checks
 * what each call leaves behind: the script loaded back into the WebView, the screen opened, the
 * stored order, or static fields of the bank SDK. Each test starts from openHome, which launches
 * the main menu and takes the bridge of its WebView, and closeAll finishes every activity and
 * resets the static paid flag so that no test sees another's state. Helpers at the end wait for
 * the page's answer, then blank the WebView so that a second payment in the same test is not
 * matched against the first answer. The keypad trust check is built by reflection and fed a
 * platform verdict chosen per case.
 */
package com.norsavel.qcline.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bravito.epaylibrary.util.DesAddBase64Util;
import com.citicbank.cyberpay.assist.main.CyberPay;
import com.fenrevex.keyboard.FenrevexKeyPad;
import com.fenrevex.keyboard.network.KBMySSLSocketFactory;
import com.fenrevex.sdk.FenrevexSDK;
import com.fenrevex.sdk.UnionpayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.Callable;

import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each payment call of a page ends in an answer. */
public class PaymentTest extends BackendTest {
    private Application app;
    private AppRunner runner;
    private Activity menu;
    private WebView home;
    /**
     * The bridge object that the home page's script calls; every payment in these tests enters
     * through it.
     */
    private JavascriptAPI page;

    @Before
    public void openHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(app);
        runner.launch(new Intent(app, MainMenuActivity.class));
        menu = runner.top();
        home = (WebView) menu.findViewById(R.id.webView);
        page = WebViewUtil.getJavascriptAPI(home);
    }

    @After
    public void closeAll() throws Exception {
        // CyberPay.paid is static and outlives the test, so a test that sets it to true would
        // otherwise make later unpaid cases succeed.
        CyberPay.paid = false;
        // Finishing the top activity and stepping the runner brings the next one to the top, so
        // the loop ends only once the whole stack is gone.
        while (runner.top() != null) {
            runner.top().finish();
            runner.step();
        }
    }

    @Test
    public void aFineOrderIsKeptAndTheUnpaidAnswerReachesThePage() throws Exception {
        toPay("370100100000077", "13800000002");
        assertEquals("javascript:getPayMessage('1', '支付失败')", payMessage());
        // The progress dialog that toPay requires must be closed again once the answer arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject kept = order("370100100000077");
        assertEquals("unpaid", kept.get("status").getAsString());
        // The payer name is the seventh argument that toPay passes, so this shows the order was
        // stored with the page's fields.
        assertEquals("李四", kept.get("dsr").getAsString());
    }

    @Test
    public void aPaidOrderTellsThePageItSucceeded() throws Exception {
        CyberPay.paid = true;
        toPay("370100100000078", "13800000002");
        assertEquals("javascript:getPayMessage('2', '支付成功！')", payMessage());
    }

    @Test
    public void theServerRefusalOrAnUnreachableServerIsTheMessage() throws Exception {
        toPay("370100100000001", "13800000002");
        // Code '1' carries the text refused for this decision number rather than a generic
        // failure.
        assertEquals("javascript:getPayMessage('1', '该决定书已缴款，无需重复缴纳')", payMessage());

        // Binding port 0 takes a free port and closing it releases the port at once, so a
        // connection through this proxy port finds no listener and the page must get the timeout
        // text.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        toPay("370100100000079", "13800000002");
        assertEquals("javascript:getPayMessage('1', '请求超时，请稍后再试。')", payMessage());
    }

    @Test
    public void anUnpaidWechatOrderOpensTheFailPage() throws Exception {
        page.wchatpay("{\"partnerid\":\"1900000109\",\"prepayid\":\"wx2017\",\"noncestr\":\"5K8264ILTKCH16CQ\","
                        + "\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}",
                "/html/pay/result.html", "/html/pay/fail.html", "/html/pay/success.html");
        assertEquals(ConstantUtil.ROOT_PATH + "/html/pay/fail.html", openedPage());
    }

    @Test
    public void anUnpaidAlipayOrderOpensTheFailPage() throws Exception {
        page.alipay("app_id=2015052600090779&biz_content=%7B%22out_trade_no%22%3A%22370100100000080%22%7D&sign=abc",
                "/html/pay/result.html", "/html/pay/fail.html", "/html/pay/success.html");
        assertEquals(ConstantUtil.ROOT_PATH + "/html/pay/fail.html", openedPage());
    }

    @Test
    public void theBankSdkOrderIsBuiltAndItsPermissionsAskedThroughTheHost() throws Exception {
        page.qlLViolationPay("313", "ORD0001", "200.00");
        assertEquals(app.getPackageName(), FenrevexSDK.mPkgName);
        assertEquals(866, FenrevexSDK.mBankID);
        assertTrue(initSuccess());
        // The message carries paramUrl so that a failure shows the URL actually built.
        assertTrue(paramUrl(), paramUrl().startsWith("PYOrderDeal.do?rqId=P2&jsonData="));
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        // The permission request goes through the menu activity that hosts the WebView, with
        // request code 352 and both permissions in this order.
        assertEquals(352, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.fenrevexSDK("payBack", "{\"reqHead\":{\"opId\":\"ebus_PYOrderDealApp\",\"rqId\":\"Z6\",\"bkId\":\"313\"},"
                + "\"reqData\":{\"orderNo\":\"ORD0002\",\"orderAmt\":\"50.00\"},\"url\":\"PYOrderQuery.do\",\"rqId\":\"P3\"}");
        assertTrue(paramUrl(), paramUrl().startsWith("PYOrderQuery.do?rqId=P3&jsonData="));
        // With both permissions granted, the second order is built without a new request, so the
        // last request is still the one from the first call.
        assertEquals(asked, shadowOf(menu).getLastRequestedPermission());

        page.fenrevexSDK("payBack", "not an order");
        // The error answer is only seen after the main looper runs what is queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:payBack('error')", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void anUnknownAnswerOrACancelledOrderStillAnswersThePage() throws Exception {
        final byte[] answer = DesAddBase64Util.encrypt("[{\"code\":\"2\",\"msg\":\"订单处理中，请稍后查询\"}]")
                .getBytes("UTF-8");
        // This server replies with the same encrypted body to every request, so the order gets an
        // answer code that is neither paid nor refused, and the page must still receive code '1'
        // with that body's message.
        HttpServer other = answerEveryRequest(answer);
        try {
            toPay("370100100000081", "13800000002");
            assertEquals("javascript:getPayMessage('1', '订单处理中，请稍后查询')", payMessage());
        } finally {
            other.stop(0);
        }

        final ServerSocket silent = new ServerSocket(0);
        final CountDownLatch received = new CountDownLatch(1);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The first read returns once the request has arrived, which releases the
                    // latch; the second read blocks until the app drops the connection, and the
                    // resulting IOException ends the thread.
                    Socket order = silent.accept();
                    order.getInputStream().read();
                    received.countDown();
                    order.getInputStream().read();
                } catch (IOException e) {
                    // the app closed the connection
                }
            }
        }).start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            toPay("370100100000082", "13800000002");
            // Cancelling before the request reaches the socket would test nothing, so the test
            // waits up to 15 seconds for it.
            assertTrue(received.await(15, TimeUnit.SECONDS));
            ShadowDialog.getLatestDialog().cancel();
            // Cancelling the progress dialog while the server stays silent answers the page with
            // code '0'.
            assertEquals("javascript:getPayMessage('0', '支付取消！')", payMessage());
        } finally {
            silent.close();
        }
    }

    @Test
    public void aUnionpayLinkWithoutItsOrderClosesTheScreen() {
        Intent link = new Intent(app, UnionpayActivity.class).putExtra("title", "银联支付").putExtra("envir", 2016)
                .putExtra("bankID", "866").putExtra("url", "https://pay.example/unionpay?url=T0001&opid=ebus_PYOrderDealApp");
        // setup runs the whole start-up lifecycle; the intent has a title, environment, bank id
        // and url but no order, and the screen must already be finishing.
        assertTrue(Robolectric.buildActivity(UnionpayActivity.class, link).setup().get().isFinishing());
    }

    /** A self-signed certificate for 866.keypad-host.example. */
    private static final String KEYPAD_CERT = "MIIBmjCCAUGgAwIBAgIUU/XDVaAn58Iz39RWvMyqPdBXUPMwCgYIKoZIzj0EAwIw"
            + "IjEgMB4GA1UEAwwXODY2LmtleXBhZC1ob3N0LmV4YW1wbGUwIBcNMjYxMjE4MDQwMTA0WhgPMjEyNjExMjQwNDAxMDRaMCIxIDAeBgNV"
            + "BAMMFzg2Ni5rZXlwYWQtaG9zdC5leGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEr70L/XgGN5Of9a72g7XTKqGq5XMGn+6w"
            + "Xxdp9wSTCKV8TsY+jCvk9931hd73HplPIWsWq8hW+0Qa8FSfZGqxLaNTMFEwHQYDVR0OBBYEFKKhWTY25HwJl+hOGxhR6vyav5HaMB8G"
            + "A1UdIwQYMBaAFKKhWTY25HwJl+hOGxhR6vyav5HaMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgdDQhvc6hG4k8Jwc2"
            + "Lu/txrUxCjvP5Kd9BiodwsNyXoYCIB42zeOQEPQ5rMa+W+oG5sUM3Li2WEovOHcdyWM9//pJ";

    @Test
    public void theKeypadServerCheckRefusesAnExpiredOrAnotherBanksCertificate() throws Exception {
        X509Certificate[] chain = {(X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(KEYPAD_CERT)))};
        // isManufacture is static, so it is set back in finally even when an assertion fails.
        FenrevexKeyPad.isManufacture = true;
        try {
            assertTrue(trusts("866.keypad-host.example", chain, null));
            assertFalse(trusts("866.keypad-host.example", chain,
                    new CertificateExpiredException("Certificate expired at Mon Jan 01 00:00:00 CST 2024")));
            // A domain that is only a suffix of the certificate's name must not match.
            assertFalse(trusts("66.keypad-host.example", chain, null));
            assertFalse(trusts("", chain, null));
        } finally {
            FenrevexKeyPad.isManufacture = false;
        }
    }

    /** Whether the keypad's server check passes the chain that the platform check answers as given. */
    private static boolean trusts(String domain, X509Certificate[] chain, final CertificateException platform)
            throws Exception {
        // Loading with a null stream and password gives an empty but usable key store for the
        // factory's constructor.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        none.load(null, null);
        // The nested trust manager is not public, so its first declared constructor is taken; it
        // receives the factory instance and a delegate manager.
        Constructor<?> check = Class.forName(KBMySSLSocketFactory.class.getName() + "$MyX509TrustManager")
                .getDeclaredConstructors()[0];
        check.setAccessible(true);
        // The anonymous manager plays the platform's check: it throws the given exception, or
        // passes when that is null, so each case fixes the platform verdict.
        X509TrustManager tm = (X509TrustManager) check.newInstance(
                new KBMySSLSocketFactory(none, none, domain, "", false), new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType)
                            throws CertificateException {
                        if (platform != null) {
                            throw platform;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                });
        try {
            // Returning normally means the keypad check accepted the chain; any
            // CertificateException, thrown by the delegate or by the keypad's own domain check,
            // counts as refused.
            tm.checkServerTrusted(chain, "ECDHE_ECDSA");
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    private void toPay(String decisionNo, String phone) {
        // Only the decision number and phone vary; the other arguments are fixed, so stored orders
        // can be checked against them.
        page.toPay("3701001000000099", decisionNo, "200.00", "370102199001011234", phone, "", "李四",
                "市公安局交通警察支队", "5.00", "1");
        // The most recent dialog must be a progress dialog, which shows that the payment started
        // and is waiting for its answer.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    private String payMessage() throws Exception {
        // The answer arrives asynchronously, so the last loaded URL is polled until it is a
        // getPayMessage call.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(home).getLastLoadedUrl();
                return url != null && url.startsWith("javascript:getPayMessage");
            }
        });
        String message = shadowOf(home).getLastLoadedUrl();
        // Loading a blank page replaces the last loaded URL, so the next payMessage in the same
        // test cannot return this answer again.
        home.loadUrl("about:blank");
        return message;
    }

    private String openedPage() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll steps the runner so that a newly launched activity becomes the top one
                // before it is checked.
                runner.step();
                return runner.top() instanceof ShowWebPageActivity;
            }
        });
        return shadowOf((WebView) runner.top().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static JsonObject order(String decisionNo) {
        // Looks through the server's stored pay orders for the first one whose jdsbh equals the
        // decision number; if none matches, the test fails with that number.
        JsonArray orders = server.store().get("pay").getAsJsonObject().getAsJsonArray("orders");
        for (int i = 0; i < orders.size(); i++) {
            if (decisionNo.equals(orders.get(i).getAsJsonObject().get("jdsbh").getAsString())) {
                return orders.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + decisionNo);
    }

    private static String paramUrl() throws Exception {
        // Reading with null works because these SDK fields are static.
        return (String) field("param_url").get(null);
    }

    private static boolean initSuccess() throws Exception {
        return (Boolean) field("initSuccess").get(null);
    }

    /**
     * The fields are private, so access is forced before each read.
     */
    private static Field field(String name) throws Exception {
        Field field = FenrevexSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
