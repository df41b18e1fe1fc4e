package com.norsavel.qcline;

import android.os.Looper;

import android.os.Environment;

import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.utils.ConstantUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests that reach the backend stand-in: one server for the whole run, reached through the JVM proxy
 * properties as the app's own URLs name their hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // https goes the same way, so that no request leaves this machine
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
    }

    /**
     * One external storage for the whole run, as ConstantUtil keeps its paths from the first test on; the app's
     * process-wide flags start as in a new process, and the proxy points at the stand-in.
     */
    @Before
    public void mountStorage() {
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        File sdcard = new File("target/sdcard").getAbsoluteFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomePageFragment.advertFlag = false;
        ConstantUtil.refreshFunctionName = "";
    }

    /**
     * Points the proxy at a server of the test's own that gives every request this answer (one that the stand-in
     * never gives); the caller stops it, and the next test starts pointed at {@link #server} again.
     */
    protected static HttpServer answerEveryRequest(final byte[] body) throws IOException {
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        own.start();
        System.setProperty("http.proxyPort", String.valueOf(own.getAddress().getPort()));
        return own;
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }
}
