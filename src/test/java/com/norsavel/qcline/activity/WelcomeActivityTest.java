/*
 * Runs WelcomeActivity under Robolectric against the test backend's store, in three starts: a
 * first start that must unpack files and reach MainMenuActivity, a start where
 * core.version.apkVersion is raised to 2 so an update is offered, and a start with no server to
 * reach. Each test launches the activity through an AppRunner and then polls with waitFor,
 * stepping the runner each round until the expected screen, dialog or outgoing intent appears. The
 * update test edits the store in place, so restore puts apkVersion back to 1 after every test.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends BackendTest {
    private Application app;
    private AppRunner runner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        runner = new AppRunner(app);
    }

    @After
    public void restore() {
        // Undoes the bump to 2 made by the update test, so whichever test runs next finds
        // apkVersion 1 again.
        version().addProperty("apkVersion", 1);
    }

    private JsonObject version() {
        // Returns the live core.version object, so addProperty on it changes what the backend
        // serves, not a copy.
        return server.store().get("core").getAsJsonObject().getAsJsonObject("version");
    }

    @Test
    public void firstStartUnpacksThePagesAndEndsOnTheMenu() throws Exception {
        runner.launch(new Intent(app, WelcomeActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                runner.step();
                return runner.find(MainMenuActivity.class) != null;
            }
        });
        assertTrue(new File(ConstantUtil.CHECK_FILE_PATH).exists());
        assertEquals("1", LocalParamUtils.readParam("htmlVersion", app));
        assertTrue(new File(ConstantUtil.SHARE_IMAGE_PATH + "share_photo.png").exists());
    }

    @Test
    public void aNewerApkIsOfferedAndUpdateNowDownloadsItForTheInstaller() throws Exception {
        // A served apkVersion above 1 is what makes this start offer an update.
        version().addProperty("apkVersion", 2);
        runner.launch(new Intent(app, WelcomeActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // the update offer, not the loading ProgressDialog (an AlertDialog too) shown before it
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button starts the download; the wait below ends only once that leads to an
        // outgoing intent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                runner.step();
                return !runner.external.isEmpty();
            }
        });
        // The first outgoing intent carries the APK MIME type, and the downloaded file must
        // already be at APK_FILE_PATH.
        assertEquals("application/vnd.android.package-archive", runner.external.get(0).getType());
        assertTrue(new File(ConstantUtil.APK_FILE_PATH).exists());
    }

    @Test
    public void anUnreachableServerToastsAndGoesOnToTheMenu() throws Exception {
        // Port 0 gets a free port from the system; closing it right after reading its number
        // leaves a port with nothing listening, which becomes http.proxyPort.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        runner.launch(new Intent(app, WelcomeActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                runner.step();
                return runner.find(MainMenuActivity.class) != null;
            }
        });
        assertEquals(app.getString(com.norsavel.qcline.R.string.message_loadNotConnect), ShadowToast.getTextOfLatestToast());
    }
}
