package com.norsavel.qcline;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the launcher activity under Robolectric against the backend stand-in, run until the
 * app settles, then what is on screen. Not one of the tests (surefire runs it only when named).
 */
public class AppStart extends BackendTest {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        AppRunner runner = new AppRunner(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        runner.start(launcher);
        System.out.println("Backend stand-in: " + server.baseUrl());
        System.out.print(runner.screen());
    }
}
