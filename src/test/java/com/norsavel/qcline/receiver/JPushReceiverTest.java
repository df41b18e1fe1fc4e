/*
 * Tests how a tapped push notification is routed. tap sends the notification-opened broadcast with
 * a JSON extra, drains the main looper so the receiver runs, and returns the activity it started.
 * The first test checks, for each push type, which page path is requested through WelcomeActivity
 * and what page data is written to local params. The second launches the app from such a tap,
 * steps it until the web page and the advert screen both exist, and then shows that a later tap
 * goes straight to ShowWebPageActivity. setUp clears two static flags before each test because
 * static fields outlive a single test.
 */
package com.norsavel.qcline.receiver;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.activity.ShowOpenAdvertActivity;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.activity.WelcomeActivity;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JPushReceiverTest extends BackendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static fields are not reset with the application, so a value left by an earlier test
        // could change the route a tap takes.
        ConstantUtil.isHomePageOpen = false;
        HomePageFragment.advertFlag = false;
    }

    /** The notification-opened broadcast that JPush sends when the user taps a push; returns the started page. */
    private Intent tap(String extra) {
        // Limiting the broadcast to the app's own package delivers it to the app's receiver.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(opened);
        // The receiver runs on the main looper, so without idling it would not have run yet and
        // nothing would have been started.
        shadowOf(Looper.getMainLooper()).idle();
        // This is null when the receiver started nothing, which the unknown-type and empty-extra
        // checks rely on.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A tap from a cold start goes through WelcomeActivity, carrying the isJPush flag and the
     * target page path in "url".
     */
    private void assertOpens(String page, Intent started) {
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isJPush", false));
        assertEquals(page, started.getStringExtra("url"));
    }

    @Test
    public void eachPushTypeStoresItsPageDataAndOpensItsPage() throws Exception {
        assertOpens("/html/traffic/illegal_warning_detail.html", tap("{\"type\":\"notice\",\"url\":\"W123\"}"));
        assertEquals("W123", new JSONObject(LocalParamUtils.readParam("pageIllegalWarning_data", app)).getString("url"));

        assertOpens("/html/my/my_viewmessage_detail.html", tap("{\"type\":\"news\",\"title\":\"违法提醒\",\"url\":\"M7\"}"));
        JSONObject message = new JSONObject(LocalParamUtils.readParam("pageMyViewMessage_data", app));
        assertEquals("违法提醒", message.getString("title"));
        assertEquals("M7", message.getString("url"));

        // The authorization type stored is not always the suffix of the push type: owner_W stores
        // "W" and applicant_R stores "R", but applicant_N stores "D".
        assertOpens("/html/my/authorization_management_authorization.html", tap("{\"type\":\"owner_W\"}"));
        assertEquals("W", LocalParamUtils.readParam("pageAuthorizationManagement_type", app));
        assertOpens("/html/my/authorization_management_apply.html", tap("{\"type\":\"applicant_N\"}"));
        assertEquals("D", LocalParamUtils.readParam("pageAuthorizationManagement_type", app));
        assertOpens("/html/my/authorization_management_apply.html", tap("{\"type\":\"applicant_R\"}"));
        assertEquals("R", LocalParamUtils.readParam("pageAuthorizationManagement_type", app));

        // An unrecognised type and an empty extra both start no activity.
        assertNull(tap("{\"type\":\"unknown\"}"));
        assertNull(tap(""));
    }

    @Test
    public void aPushOpensItsPageThroughTheStartOrStraightOnTheOpenMenu() throws Exception {
        // Granted before launching, so the start flow runs with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        final AppRunner runner = new AppRunner(app);
        // The intent returned by the tap is launched as the system would launch it, so the app
        // starts through its welcome flow.
        runner.launch(tap("{\"type\":\"owner_W\"}"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll advances the app by one step before looking for both screens, so the
                // wait ends only once both have been created.
                runner.step();
                return runner.find(ShowWebPageActivity.class) != null && runner.find(ShowOpenAdvertActivity.class) != null;
            }
        });
        assertTrue(runner.find(MainMenuActivity.class) != null);
        // The page path from the push is loaded with ConstantUtil.ROOT_PATH in front of it.
        assertEquals(ConstantUtil.ROOT_PATH + "/html/my/authorization_management_authorization.html", shadowOf(
                (WebView) runner.find(ShowWebPageActivity.class).findViewById(R.id.webView)).getLastLoadedUrl());

        // With the menu now open, the tap bypasses WelcomeActivity and starts the web page
        // directly.
        Intent page = tap("{\"type\":\"news\",\"title\":\"违法提醒\",\"url\":\"M7\"}");
        assertEquals(ShowWebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/html/my/my_viewmessage_detail.html", page.getStringExtra("url"));
    }
}
