/*
 * Drives the JavaScript bridge end to end against the test backend. setUp launches
 * MainMenuActivity through AppRunner and takes the bridge registered on the home tab's WebView.
 * Each test calls bridge methods as a page would and reads the result from one of three places:
 * the "javascript:fn(…)" URL the app loads back (through call), the activities AppRunner sees
 * started, or the backend's stored JSON. An echo route, added once per JVM, shows exactly what the
 * HTTP calls sent. Tests that change the shared backend store, system properties or static fields
 * put them back in finally blocks or in restore.
 */
package com.norsavel.qcline.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.activity.ShowDetailPageActivity;
import com.norsavel.qcline.activity.ShowOpenAdActivity;
import com.norsavel.qcline.activity.ShowPhotoActivity;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.activity.TrafficListFragment;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.activity.messageCheck.MessageCeckAct;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.norsavel.qcline.zxing.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge as pages use it: the JavascriptAPI that WebViewUtil registered on the home tab's WebView (and on the
 * pages it opens) is called as a page would, and what the app loads back ("javascript:cb(…)") or opens is read.
 */
public class JavascriptAPITest extends BackendTest {
    /** A test path on the stand-in that answers what reached it: method, parameters, files and headers. */
    private static final String ECHO = "http://m.traffic-service.example/bridge-test/echo";
    /**
     * server is shared across test instances, so the route outlives each test, and this static
     * flag keeps it from being registered again for every test.
     */
    private static boolean echoAdded;

    private Application app;
    private AppRunner runner;
    private MainMenuActivity menu;
    private WebView home;
    private JavascriptAPI page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!echoAdded) {
            echoAdded = true;
            // The echo handler reports the method, every parameter, each uploaded file as
            // "fileName:content" decoded as UTF-8, and only the four headers listed below.
            server.route("/bridge-test/echo", request -> {
                JsonObject out = new JsonObject();
                out.addProperty("method", request.method);
                JsonObject params = new JsonObject();
                request.params.forEach(params::addProperty);
                out.add("params", params);
                JsonObject files = new JsonObject();
                request.files.forEach((name, part) -> files.addProperty(name, part.fileName + ":" + new String(part.bytes, java.nio.charset.StandardCharsets.UTF_8)));
                out.add("files", files);
                JsonObject headers = new JsonObject();
                for (String name : new String[] {"type", "currentLoginName", "device-type", "cpt"}) {
                    headers.addProperty(name, request.headers.getFirst(name));
                }
                out.add("headers", headers);
                return Response.json(out);
            });
        }
        // These statics may have been changed by earlier tests; the refresh test expects
        // refreshFunctionName to start empty.
        HomePageFragment.advertFlag = false;
        ConstantUtil.refreshFunctionName = "";
        runner = new AppRunner(app);
        runner.launch(new Intent(app, MainMenuActivity.class));
        // Idling lets the menu finish its start-up work before the top activity and its WebView
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        menu = (MainMenuActivity) runner.top();
        home = (WebView) menu.findViewById(R.id.webView);
        page = WebViewUtil.getJavascriptAPI(home);
    }

    @After
    public void restore() {
        // This runs after every test, so the version raised by
        // updateApkSaysNewestOrOffersTheNewerPackage and the location properties set by the
        // location test do not leak into other tests.
        version().addProperty("apkVersion", 1);
        version().addProperty("apkVersionName", "1.0");
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    private JsonObject version() {
        return server.store().get("core").getAsJsonObject().getAsJsonObject("version");
    }

    /** Waits until the app calls the page's function fn in view, and gives the text between its parentheses. */
    private static String call(WebView view, String fn) throws Exception {
        // Returns the argument text of the first load of "javascript:fn(" seen, for example
        // "'error'" from javascript:showMessages('error').
        String start = "javascript:" + fn + "(";
        waitFor(() -> shadowOf(view).getLastLoadedUrl() != null && shadowOf(view).getLastLoadedUrl().startsWith(start));
        String url = shadowOf(view).getLastLoadedUrl();
        // Clearing the last URL makes a later call for the same function wait for a new load
        // instead of matching the old one.
        view.loadUrl("about:blank");
        // lastIndexOf keeps any parentheses inside the argument; "javascript:reloadUser();" would
        // give an empty string.
        return url.substring(start.length(), url.lastIndexOf(')'));
    }

    private static JavascriptAPI api(Activity activity) {
        // Each web activity has its own bridge on its own R.id.webView, so pages opened from the
        // home tab are reached through this helper.
        return WebViewUtil.getJavascriptAPI(activity.findViewById(R.id.webView));
    }

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void write(String path, String text) throws Exception {
        // The photo directory may not exist yet in the test file system.
        new File(path).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(path);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void httpCallsAnswerTheCallbackWithTheServersBodyOrError() throws Exception {
        // The user name kept in local storage is sent as the currentLoginName header, as the
        // signature call below shows.
        page.setLS("userName", "13800000000");
        // Page 1 with size 2 returns two of the user's three messages, while totalElements still
        // counts all three.
        page.calljson(ConstantUtil.MessageCheck + "?userId=10001&page=1&size=2", "showMessages");
        JSONObject messages = new JSONObject(call(home, "showMessages")).getJSONObject("data");
        assertEquals(3, messages.getInt("totalElements"));
        assertEquals("审车预约成功", messages.getJSONArray("content").getJSONObject(0).getString("title"));
        assertEquals(2, messages.getJSONArray("content").length());

        // When the request fails, the callback receives the quoted string 'error' instead of a
        // body.
        page.calljson("http://m.traffic-service.example/no such page.do", "showMessages");
        assertEquals("'error'", call(home, "showMessages"));

        // The e-signature goes as a POST body; Base64's "+", "/" and "=" arrive unchanged.
        page.postBase64(ECHO, "A7", "V2", "iVBORw0+KGgo/AAA=", "R0lG+ODlh/=", "signed");
        JSONObject signed = new JSONObject(call(home, "signed"));
        assertEquals("POST", signed.getString("method"));
        assertEquals("iVBORw0+KGgo/AAA=", signed.getJSONObject("params").getString("signatureImage1"));
        assertEquals("V2", signed.getJSONObject("params").getString("vehicleId"));
        assertEquals("13800000000", signed.getJSONObject("headers").getString("currentLoginName"));

        // Payment queries carry the device type and a check string of the day.
        page.calljsonPay(ECHO + "?order=9", "payQuery");
        JSONObject headers = new JSONObject(call(home, "payQuery")).getJSONObject("headers");
        assertEquals("tyy_androidDevice", headers.getString("device-type"));
        // The check string is asserted only as 64 lowercase hex digits, not as a particular value.
        assertTrue(headers.getString("cpt").matches("[0-9a-f]{64}"));

        // Uploaded photos go under their field names and are deleted once sent.
        write(ConstantUtil.JBPHOTO_PATH + "a.jpg", "photo-a");
        write(ConstantUtil.JBPHOTO_PATH + "VID_b.mp4", "video-b");
        // File names are relative to JBPHOTO_PATH and are paired by index with the field names, so
        // a.jpg goes as img0 and VID_b.mp4 as video0.
        page.uploadImg(ECHO, "uploaded", new String[] {"a.jpg", "VID_b.mp4"}, new String[] {"img0", "video0"});
        JSONObject files = new JSONObject(call(home, "uploaded")).getJSONObject("files");
        assertEquals("a.jpg:photo-a", files.getString("img0"));
        assertEquals("VID_b.mp4:video-b", files.getString("video0"));
        assertFalse(new File(ConstantUtil.JBPHOTO_PATH + "a.jpg").exists());
        assertFalse(new File(ConstantUtil.JBPHOTO_PATH + "VID_b.mp4").exists());
    }

    @Test
    public void pagesOpenOneAnotherAndClosingWithRefreshRunsTheFunctionOnTheNextPage() throws Exception {
        // A relative page path is loaded with ROOT_PATH in front of it.
        page.openWebPage("/html/my.html");
        // Each step lets AppRunner create the activity that was just started, so runner.top() sees
        // it.
        runner.step();
        Activity web = runner.top();
        assertTrue(runner.screen(), web instanceof ShowWebPageActivity);
        assertEquals(ConstantUtil.ROOT_PATH + "/html/my.html", loaded(web));

        api(web).openDetailPage("1", "违法提醒", "http://m.adverts.example/news/ad1.html");
        runner.step();
        Activity detail = runner.top();
        assertTrue(runner.screen(), detail instanceof ShowDetailPageActivity);
        assertEquals("违法提醒", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("http://m.adverts.example/news/ad1.html", loaded(detail));
        // closePage finishes only the detail screen and returns to the web page under it.
        api(detail).closePage();
        runner.step();
        assertTrue(runner.screen(), runner.top() == web);

        // This bridge method opens ShowOpenAdActivity rather than the detail screen, loading the
        // given address directly.
        api(web).showDetaileOnClick("http://m.adverts.example/news/ad2.html");
        runner.step();
        assertTrue(runner.screen(), runner.top() instanceof ShowOpenAdActivity);
        assertEquals("http://m.adverts.example/news/ad2.html", loaded(runner.top()));
        api(runner.top()).closePage();
        runner.step();

        // getUrl hands the picture address to ShowPhotoActivity in its "url" extra instead of
        // loading it.
        api(web).getUrl("http://m.adverts.example/images/ad1.png");
        runner.step();
        assertTrue(runner.screen(), runner.top() instanceof ShowPhotoActivity);
        assertEquals("http://m.adverts.example/images/ad1.png", runner.top().getIntent().getStringExtra("url"));
        runner.top().finish();
        runner.step();

        // Closing with refresh finishes the web page, runs reloadUser on the menu's home WebView,
        // and then clears refreshFunctionName, so the function runs once.
        api(web).closePageAndRefresh("reloadUser");
        runner.step();
        assertTrue(runner.screen(), runner.top() == menu);
        assertEquals("javascript:reloadUser();", shadowOf(home).getLastLoadedUrl());
        assertEquals("", ConstantUtil.refreshFunctionName);
    }

    @Test
    public void backMainAndTrafficReturnToTheMenuTrafficOnItsTrafficTab() throws Exception {
        page.openWebPage("/html/my.html");
        runner.step();
        // backMain leaves the web page and shows the menu on its home tab.
        api(runner.top()).backMain();
        runner.step();
        assertTrue(runner.screen(), runner.top() instanceof MainMenuActivity);
        assertEquals(R.id.tab_home, ((RadioGroup) runner.top().findViewById(R.id.main_tabs)).getCheckedRadioButtonId());

        page.openWebPage("/html/my.html");
        runner.step();
        // traffic switches the menu to its traffic tab, clears TrafficListFragment.detail and
        // loads TRAFFIC_PATH into that tab's WebView.
        api(runner.top()).traffic();
        runner.step();
        Activity traffic = runner.top();
        assertTrue(runner.screen(), traffic instanceof MainMenuActivity);
        assertEquals(R.id.tab_traffic, ((RadioGroup) traffic.findViewById(R.id.main_tabs)).getCheckedRadioButtonId());
        assertEquals("", TrafficListFragment.detail);
        // Only TrafficListFragment instances are checked; the other tabs' fragments are skipped.
        for (android.support.v4.app.Fragment tab : ((MainMenuActivity) traffic).getSupportFragmentManager().getFragments()) {
            if (tab instanceof TrafficListFragment) {
                assertTrue(tab.isVisible());
                assertEquals(ConstantUtil.TRAFFIC_PATH, shadowOf((WebView) tab.getView().findViewById(R.id.webView)).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void viewMyMessageListsTheUsersMessagesAndMarksThemRead() throws Exception {
        // viewMyMessage reads the user id from local storage, so it must be set first.
        page.setLS("userId", "10001");
        page.viewMyMessage();
        runner.step();
        MessageCeckAct messages = runner.find(MessageCeckAct.class);
        assertNotNull(runner.screen(), messages);
        ListView list = (ListView) messages.findViewById(R.id.message_list);
        // The list loads asynchronously; three rows are this user's messages in the backend store.
        waitFor(() -> list.getAdapter().getCount() == 3);
        try {
            // Unread titles are black and read titles are grey; the first row holds message 2, as
            // the click below marks that message read.
            TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_item_title);
            assertEquals("审车预约成功", first.getText().toString());
            assertEquals(Color.BLACK, first.getCurrentTextColor());
            list.performItemClick(null, 0, 0);
            waitFor(() -> "1".equals(message("2").get("isRead").getAsString()));
            waitFor(() -> Color.GRAY == ((TextView) list.getAdapter().getView(0, null, list)
                    .findViewById(R.id.message_item_title)).getCurrentTextColor());
            // Clicking a row marks only that message read; message 1 stays unread.
            assertEquals("0", message("1").get("isRead").getAsString());

            messages.findViewById(R.id.message_read_all).performClick();
            waitFor(() -> "1".equals(message("1").get("isRead").getAsString()));
            // Read-all marks message 1 read while message 4 stays at "0".
            assertEquals("0", message("4").get("isRead").getAsString());
        } finally {
            // The backend store is shared by all tests, so both changed flags are put back even
            // when an assertion fails.
            message("1").addProperty("isRead", "0");
            message("2").addProperty("isRead", "0");
        }
    }

    /**
     * Linear search of the core store's messages by id; returns null when no message has that id.
     */
    private static JsonObject message(String id) {
        for (com.google.gson.JsonElement item : server.store().get("core").getAsJsonObject().getAsJsonArray("messages")) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void openQRCodeAsksForTheCameraThenDecodesThePictureAndHandsTheTextToThePage() throws Exception {
        // Without the camera permission, openQRCode first asks for it and starts nothing.
        page.openQRCode();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Delivering the granted result makes the menu start the scanner for a result with
        // GET_QRCODE.
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(JavascriptAPI.GET_QRCODE, scan.requestCode);
        // Stepping creates CaptureActivity, which immediately starts an image capture of its own.
        runner.step();
        CaptureActivity capture = runner.find(CaptureActivity.class);
        assertNotNull(runner.screen(), capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(capture).getNextStartedActivityForResult().intent.getAction());

        // The camera leaves a picture of a QR code where the scanner asked.
        BitMatrix code = new QRCodeWriter().encode("QCLine:鲁A12345", BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // Each set module of the 240×240 matrix becomes a black pixel and each unset one a white
        // pixel.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The picture is written to the path CaptureActivity reads, then the camera's result is
        // delivered to it.
        ImageIO.write(picture, "png", new File(CaptureActivity.PICTURE_PATH));
        shadowOf(capture).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(capture.isFinishing());
        // The scanner's result is forwarded to the menu as the system would, and the menu passes
        // the decoded text quoted to QRCODE_CALLBACK.
        shadowOf(menu).callOnActivityResult(scan.requestCode, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("'QCLine:鲁A12345'", call(home, JavascriptAPI.QRCODE_CALLBACK));
    }

    @Test
    public void takeCameraWftpAsksForTheCameraTakesAPhotoForRequest1AndHandsItsNameToThePage() throws Exception {
        // takeCameraWftp first shows a choice dialog; choosing makePhoto closes it and only then
        // asks for the camera.
        page.takeCameraWftp("photoTaken");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.makePhoto).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        menu.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(JavascriptAPI.PHOTO_REQUEST_TAKEPHOTO, camera.requestCode);
        // EXTRA_OUTPUT tells the camera where to write; JavascriptAPI.fileName is that path.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // The camera writes the photo where it was told.
        write(JavascriptAPI.fileName, "jpeg");
        shadowOf(menu).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        String name = call(home, "photoTaken");
        // The name reaches the page quoted, and the photo is kept under JBPHOTO_PATH by that name
        // once the quotes are stripped.
        assertTrue(name, name.matches("'\\d{8}_\\d{6}\\.jpg'"));
        assertTrue(new File(ConstantUtil.JBPHOTO_PATH + name.replace("'", "")).exists());
    }

    @Test
    public void pagesKeepValuesAndReadTheDevice() throws Exception {
        // setLS and getLS use the same store as LocalParamUtils, and removeLS makes both return
        // null.
        page.setLS("userId", "10001");
        assertEquals("10001", page.getLS("userId"));
        assertEquals("10001", LocalParamUtils.readParam("userId", app));
        page.removeLS("userId");
        assertNull(page.getLS("userId"));
        assertNull(LocalParamUtils.readParam("userId", app));

        page.getSysType("sysType");
        // The system type reaches the page quoted.
        assertEquals("'Android'", call(home, "sysType"));

        LocalParamUtils.writeParam("htmlVersion", "3", app);
        page.getHtmlVersion();
        // getHtmlVersion always calls getHtmlVersionBack and passes the stored value unquoted.
        assertEquals("3", call(home, "getHtmlVersionBack"));

        page.setJPushAppName("13800000000");
        // Idling runs any work posted by setJPushAppName; the test only checks that nothing fails.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showShareAndShareInfoOpenTheSystemChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        page.showShare();
        runner.step();
        page.shareInfo("违法提醒", "http://m.adverts.example/news/ad1.html", "请及时处理");
        runner.step();
        // runner.external collects intents sent to other apps, here the two choosers in call
        // order.
        assertEquals(2, runner.external.size());
        Intent appChooser = runner.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, appChooser.getAction());
        Intent send = appChooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The app share text is share_text followed by a space and the site address.
        assertEquals(app.getString(R.string.share_text) + " http://www.traffic-service.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        Intent info = runner.external.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("违法提醒", info.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the given text, a space, then the given address.
        assertEquals("请及时处理 http://m.adverts.example/news/ad1.html", info.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateApkSaysNewestOrOffersTheNewerPackage() throws Exception {
        // With the backend's version at 1, the app is treated as newest and only the message_new
        // toast is shown.
        page.updateApk();
        waitFor(() -> app.getString(R.string.message_new).equals(ShadowToast.getTextOfLatestToast()));

        // Raising the version makes updateApk offer the newer package, with its version name in
        // the dialog message.
        version().addProperty("apkVersion", 2);
        version().addProperty("apkVersionName", "2.0");
        page.updateApk();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("2.0"));
        // Deleting any earlier package first means the exists check below proves a fresh download.
        new File(ConstantUtil.APK_FILE_PATH).delete();
        // In this dialog the negative button starts the update and finishes the menu.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isFinishing());
        // UpdateActivity downloads the package and hands it to the installer.
        waitFor(() -> {
            runner.step();
            return !runner.external.isEmpty();
        });
        assertEquals("application/vnd.android.package-archive", runner.external.get(0).getType());
        assertTrue(new File(ConstantUtil.APK_FILE_PATH).exists());
    }

    @Test
    public void getLocationHandsThePageTheDevicesFixFromAFreshStart() throws Exception {
        // These static location fields are shared, so the finally block puts back the values saved
        // here.
        double lat = LocationUtils.lat, lon = LocationUtils.lon;
        boolean fixed = LocationUtils.canGetLocation;
        try {
            // Started without the location permission: no fix, the page gets the last position and the toast.
            LocationUtils.canGetLocation = false;
            page.getLocation("located");
            // Only the callback and the toast are checked here, not the position the page
            // receives.
            call(home, "located");
            assertEquals(app.getString(R.string.message_cannot_get_location), ShadowToast.getTextOfLatestToast());

            // Started with it, the main menu locates the device for its pages; no map screen is opened.
            System.setProperty("baidu.location.lat", "36.651");
            System.setProperty("baidu.location.lon", "117.12");
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // A fresh menu started with the permission fixes the location itself, and the page
            // then gets it as "lat, lon".
            runner.launch(new Intent(app, MainMenuActivity.class));
            shadowOf(Looper.getMainLooper()).idle();
            api(runner.top()).getLocation("located");
            assertEquals("36.651, 117.12", call((WebView) runner.top().findViewById(R.id.webView), "located"));
        } finally {
            LocationUtils.lat = lat;
            LocationUtils.lon = lon;
            LocationUtils.canGetLocation = fixed;
        }
    }

    @Test
    public void toPayOrdersCarryThePagesLateFeeAndPoints() throws Exception {
        page.toPay("3701001000000098", "370100100000090", "205.00", "370102199001011234", "13800000002", "", "李四",
                "市公安局交通警察支队", "5.00", "3");
        // Waiting for getPayMessage ensures the order has been stored before the backend store is
        // read.
        call(home, "getPayMessage");
        JsonArray orders = server.store().get("pay").getAsJsonObject().getAsJsonArray("orders");
        // The newest order is the last one; it stores the second, ninth and tenth arguments as
        // jdsbh, znj and wfjfs.
        JsonObject kept = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("370100100000090", kept.get("jdsbh").getAsString());
        assertEquals("5.00", kept.get("znj").getAsString());
        assertEquals("3", kept.get("wfjfs").getAsString());
    }
}
