/*
 * Runs the biometrics check under Robolectric: the page's JavaScript API call biometrics(name,
 * idNumber) on MainMenuActivity opens JingMoCheck, whose start button opens
 * SilentLivenessActivity. The check helper captures there, hands the capture result back through
 * returnFrom and waits until the home WebView loads a javascript:biometricsCallBack URL. Other
 * tests start JingMoCheck directly to map each capture result code to its error text or to feed it
 * a result with no picture, or they call CTID_interfacce on its own, collecting answers through
 * Answer. closeAll finishes whatever a test left open, so each test starts with no activity on
 * top.
 */
package com.norsavel.qcline.activity.jingmohuoti;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalletec.ctid.mylibrary.CTID_interfacce;
import com.jalletec.ctid.mylibrary.ResultCallback;
import com.jalletec.ctid.mylibrary.ResultVo;
import com.jalletec.ctid.mylibrary.UserInfo;
import com.jalletec.ctid.mylibrary.Utils;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.bean.IdCheckBean;
import com.norsavel.qcline.utils.WebViewUtil;
import com.sensetime.liveness.silent.SilentLivenessActivity;
import com.sensetime.liveness.silent.SilentLivenessImageHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's biometrics call, through JingMoCheck and the CTID check, ends in biometricsCallBack. */
public class JingMoCheckTest extends BackendTest {
    private Application app;
    private AppRunner runner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // CAMERA granted here lets biometrics go straight to JingMoCheck; the permission test
        // denies it again first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        runner = new AppRunner(app);
    }

    @After
    public void closeAll() throws Exception {
        // Finishes the top activity and steps the runner, one activity per round, until top()
        // returns null.
        while (runner.top() != null) {
            runner.top().finish();
            runner.step();
        }
    }

    @Test
    public void aMatchingPersonPassesAndThePageGetsCodeMessageAndPhoto() throws Exception {
        String callBack = check("张三", "370102199001011234");
        // 10000 with the success message is the passing answer; the third argument, the photo, is
        // still open in this prefix.
        assertTrue(callBack, callBack.startsWith("javascript:biometricsCallBack('10000','认证成功','"));
        // The empty-photo callback is this same text with '' as photo, so the photo argument must
        // be longer than 100 characters.
        assertTrue(callBack, callBack.length() > "javascript:biometricsCallBack('10000','认证成功','');".length() + 100);
    }

    @Test
    public void aRefusedCheckGivesTheServiceCodeAndNoPhoto() throws Exception {
        // An empty name is refused by the service with 50002, and on a refusal the photo argument
        // stays empty.
        String callBack = check("", "370102199001011234");
        assertEquals("javascript:biometricsCallBack('50002','idcard_name不能为空','');", callBack);
        // A resident's ID number under another name is not the resident.
        assertEquals("javascript:biometricsCallBack('50003','姓名与公民身份号码不一致','');", check("李四", "370102199001011234"));
    }

    @Test
    public void withoutTheCameraThePageAsksAndTheGrantStartsTheCheck() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        runner.launch(new Intent(app, MainMenuActivity.class));
        Activity menu = runner.top();
        WebViewUtil.getJavascriptAPI(menu.findViewById(R.id.webView)).biometrics("张三", "370102199001011234");
        // With CAMERA denied, biometrics requests it with request code 0 instead of starting the
        // check.
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The grant is made on the shadow first and then PERMISSION_GRANTED is handed to the menu,
        // which must then start JingMoCheck.
        menu.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        runner.step();
        assertTrue(runner.top() instanceof JingMoCheck);
    }

    /** Runs the whole job from the home page and answers what the page was given. */
    private String check(String name, String idNumber) throws Exception {
        runner.launch(new Intent(app, MainMenuActivity.class));
        final WebView home = (WebView) runner.top().findViewById(R.id.webView);
        WebViewUtil.getJavascriptAPI(home).biometrics(name, idNumber);
        runner.step();
        JingMoCheck check = (JingMoCheck) runner.top();
        // No error text is shown before any capture has run.
        assertEquals(View.GONE, check.findViewById(R.id.txt_error).getVisibility());

        check.findViewById(R.id.btn_start).performClick();
        runner.step();
        Activity camera = runner.top();
        // button1 on the capture screen captures; theStartPageTellsEachCaptureResult cancels with
        // onBackPressed instead.
        camera.findViewById(android.R.id.button1).performClick();
        returnFrom(camera, check);
        // The answer reaches the page as a javascript: URL loaded into the home WebView, so the
        // wait reads the shadow's last loaded URL.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(home).getLastLoadedUrl();
                return url != null && url.startsWith("javascript:biometricsCallBack");
            }
        });
        assertTrue(check.isFinishing());
        // A sticky event left here would be delivered to any later subscriber, so JingMoCheck must
        // remove its IdCheckBean.
        assertNull(EventBus.getDefault().getStickyEvent(IdCheckBean.class));
        return shadowOf(home).getLastLoadedUrl();
    }

    @Test
    public void theStartPageTellsEachCaptureResult() throws Exception {
        // Started directly with the extras the menu would pass, so no page or WebView takes part.
        runner.launch(new Intent(app, JingMoCheck.class).putExtra("userName", "张三").putExtra("userDentityId", "370102199001011234"));
        JingMoCheck check = (JingMoCheck) runner.top();
        check.findViewById(R.id.btn_start).performClick();
        runner.step();
        Activity camera = runner.top();
        camera.onBackPressed();
        returnFrom(camera, check);
        assertEquals(app.getString(R.string.txt_error_canceled), text(check, R.id.txt_error));

        // The SDK's other result codes; the stand-in capture screen only captures or cancels, so each is set here.
        int[][] shown = {{2, R.string.txt_error_permission}, {3, R.string.txt_error_permission},
                {4, R.string.txt_error_license_not_found}, {5, R.string.txt_error_state},
                {6, R.string.txt_error_license_expire}, {7, R.string.txt_error_license_package_name},
                {8, R.string.txt_error_license}, {17, R.string.txt_error_license}, {18, R.string.txt_error_license},
                {9, R.string.txt_error_timeout}, {10, R.string.txt_error_model}, {11, R.string.txt_error_model_not_found},
                {12, R.string.error_api_key_secret}, {14, R.string.error_server}, {15, R.string.txt_detect_fail},
                {20, R.string.txt_error_network_timeout}, {21, R.string.invalid_arguments},
                {1, 0}, {13, 0}, {16, 0}, {19, 0}, {22, 0}};
        // The zero entries follow visible ones, so their GONE check proves an earlier error is
        // hidden again, not merely never shown; code 1, for example, comes right after 21, which
        // showed invalid_arguments.
        for (int[] pair : shown) {
            check.findViewById(R.id.btn_start).performClick();
            runner.step();
            camera = runner.top();
            // The result code is set with no data intent, and the screen finishes on it.
            camera.setResult(pair[0]);
            camera.finish();
            returnFrom(camera, check);
            TextView error = (TextView) check.findViewById(R.id.txt_error);
            if (pair[1] == 0) {
                assertEquals("code " + pair[0], View.GONE, error.getVisibility());
            } else {
                assertEquals("code " + pair[0], View.VISIBLE, error.getVisibility());
                assertEquals("code " + pair[0], app.getString(pair[1]), error.getText().toString());
            }
        }
    }

    @Test
    public void theClientRefusesAnEmptyPhotoForEachFaceMode() throws Exception {
        CTID_interfacce.CTID_init("key", "secret", app, new ResultCallback() {
            public void onResult(ResultVo resultVo) {
            }
        });
        UserInfo person = new UserInfo();
        person.setUserName("张三");
        person.setCardNo("370102199001011234");
        final ResultVo[] answer = new ResultVo[1];
        for (String mode : new String[] {"0x0f", "0x4f", "0x1f", "0x06", "0x16", "0x12", "0x42"}) {
            // Cleared each round so an earlier mode's answer cannot pass the checks.
            answer[0] = null;
            CTID_interfacce.CTID_getCtidVerify("CTID1", "", mode, "", "", person, new ResultCallback() {
                public void onResult(ResultVo resultVo) {
                    answer[0] = resultVo;
                }
            });
            // The answer is read straight after the call, so this relies on the refusal arriving
            // before CTID_getCtidVerify returns.
            assertEquals(mode, "50006", answer[0].getResultCode());
            assertEquals("authMode为" + mode + "时photoData不能为空！", answer[0].getResultMsg());
        }
    }

    @Test
    public void aCaptureWithoutAPictureSendsNoEarlierRunsPhoto() throws Exception {
        runner.launch(new Intent(app, JingMoCheck.class).putExtra("userName", "张三").putExtra("userDentityId", "370102199001011234"));
        final JingMoCheck check = (JingMoCheck) runner.top();
        // photoData is static, so a value from an earlier run stays in the class until something
        // overwrites it.
        JingMoCheck.photoData = "cGhvdG8=";        // what an earlier run left
        // Clears the liveness holder's image and rect, so the capture returns OK with no picture
        // to send.
        ReflectionHelpers.callStaticMethod(SilentLivenessImageHolder.class, "setResult",
                ClassParameter.from(byte[].class, null), ClassParameter.from(Rect.class, null));
        // Called directly with RESULT_OK and no data intent.
        check.onActivityResult(1300, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return check.isFinishing();
            }
        });
        // Drops the sticky event this run posted, so later tests do not receive it.
        EventBus.getDefault().removeStickyEvent(IdCheckBean.class);
        assertEquals("50006", shadowOf(check).getResultIntent().getStringExtra("code"));
        // The photo extra, read under the key the activity writes, must be empty rather than the
        // leftover photoData.
        assertEquals("", shadowOf(check).getResultIntent().getStringExtra("phothData"));
    }

    @Test
    public void eachCtidCallAnswersWithItsOwnResultAndAFailedOneAnswersToo() throws Exception {
        assertEquals("615db57aa314529aaa0fbe95b3e95bd3", Utils.backMD5("张三"));    // MD5 of the UTF-8 bytes
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.backMD5("abc"));
        Answer init = new Answer();
        CTID_interfacce.CTID_init("key", "secret", app, init);
        // CTID_init answers through its callback; Answer.get waits for that answer.
        assertEquals("10000", init.get().getResultCode());
        UserInfo person = new UserInfo();
        person.setCardNo("370102199001011234");
        String[][] runs = {{"张三", "10000", "true"}, {"李四", "50003", null}};
        for (String[] run : runs) {
            Answer apply = new Answer();
            // Each verify uses the business serial number from its own apply call.
            CTID_interfacce.CTID_getCtidVerifyApply("0x42", apply);
            person.setUserName(run[0]);
            Answer verify = new Answer();
            CTID_interfacce.CTID_getCtidVerify(apply.get().getBusinessSerialNumber(), "", "0x42", "", "cGhvdG8=", person, verify);
            // Through the table: 张三 gives 10000 with success "true"; 李四 with the same card number
            // gives 50003 and no success value.
            assertEquals(run[1], verify.get().getResultCode());
            assertEquals(run[2], verify.get().getSuccess());
        }

        // Port 0 gives a free port that is then closed, so the proxy port has nothing listening.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        Answer failed = new Answer();
        CTID_interfacce.CTID_init("key", "secret", app, failed);
        // A failed init still calls back, with an empty result code rather than no answer.
        assertEquals("", failed.get().getResultCode());
    }

    /** A callback that keeps the result it is given. */
    private static class Answer implements ResultCallback {
        /**
         * volatile, so a result written on the callback's thread is seen by the thread polling in
         * get.
         */
        private volatile ResultVo result;

        public void onResult(ResultVo resultVo) {
            result = resultVo;
        }

        ResultVo get() throws Exception {
            // Polls until onResult has run, then returns the result as delivered.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return result != null;
                }
            });
            return result;
        }
    }

    /** Gives the caller what the finished capture screen set, as the system does before the caller resumes. */
    private void returnFrom(Activity camera, Activity caller) throws Exception {
        ShadowActivity.IntentForResult started;
        // Drains every other activity started for result until the SilentLivenessActivity one,
        // whose request code the caller expects back.
        do {
            started = shadowOf(caller).getNextStartedActivityForResult();
        } while (!started.intent.getComponent().getClassName().equals(SilentLivenessActivity.class.getName()));
        // The capture screen must have finished itself before its result is delivered.
        assertTrue(camera.isFinishing());
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        runner.step();
        // Idling the main looper runs whatever the caller posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
