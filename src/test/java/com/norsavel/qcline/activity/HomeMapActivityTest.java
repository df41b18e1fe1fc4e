/*
 * Drives the home map screen through the menu page's JavaScript bridge in a Robolectric run. Each
 * test calls one bridge method on the menu's page and lets the runner start the map activity. It
 * then waits for the map's overlays, info window, dialog or toast to change, and checks markers,
 * centre, zoom, info-window text and the intents handed out. The helpers read state straight from
 * the Baidu map: markers() treats every overlay as a Marker, extras() and marker() search their
 * extra bundles, and tap() calls the map's own marker listener. setUp resets the static location
 * and marker state before each launch, and clearFix removes the baidu.location properties that
 * some tests set.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.JavascriptAPI;
import com.norsavel.qcline.utils.WebViewUtil;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.norsavel.qcline.utils.bmap.MarkerUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map's jobs, each from the menu page's call (JavascriptAPI) that opens the map. */
public class HomeMapActivityTest extends BackendTest {
    private Application app;
    private AppRunner runner;
    /**
     * The menu page's bridge, taken from the WebView of the launched menu; every test starts from
     * one of its calls, as the page itself would.
     */
    private JavascriptAPI page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Location and phone permissions are granted up front so the map and the call button take
        // their normal paths; one test takes CALL_PHONE away again afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        // As in a freshly started app: no fix yet, no layer zooming out, no carousel fetched.
        LocationUtils.lat = 36.667910;
        LocationUtils.lon = 117.027649;
        LocationUtils.canGetLocation = false;
        MarkerUtils.isAuto = false;
        HomeMapActivity.activityArray = null;
        runner = new AppRunner(app);
        runner.launch(new Intent(app, MainMenuActivity.class));
        // The bridge is looked up from the decor view of the activity on top, so the menu must
        // still be on top at this point.
        page = WebViewUtil.getJavascriptAPI(runner.top().getWindow().getDecorView());
    }

    @After
    public void clearFix() {
        // Tests that feed a fix set these three properties; clearing them keeps that fix from
        // reaching the next test, whose setUp resets only the LocationUtils statics.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
        System.clearProperty("baidu.location.city");
    }

    private HomeMapActivity home() {
        // Returns null once the map activity has finished, which the back-button tests assert.
        return runner.find(HomeMapActivity.class);
    }

    private void click(int id) {
        // The view is looked up in the current map activity on each call, so it also works after
        // the activity is opened a second time.
        home().findViewById(id).performClick();
    }

    /** The last intent handed to the system (no activity of the app answers it). */
    private Intent handedOn() throws Exception {
        // step() lets queued work run so that the intent started by the last click is recorded;
        // the last entry of external is the newest one.
        runner.step();
        return runner.external.get(runner.external.size() - 1);
    }

    private BaiduMap map() {
        // The map comes from the MapView of the current activity, so every helper below reads the
        // live map rather than a kept reference.
        return ((MapView) home().findViewById(R.id.bmapView)).getMap();
    }

    private List<Marker> markers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map().getOverlays()) {
            // Every overlay is cast to Marker, so any other overlay kind on the map makes this
            // helper throw a ClassCastException.
            markers.add((Marker) overlay);
        }
        return markers;
    }

    /**
     * Collected into a set, so duplicate values collapse and order does not matter; three stations
     * with distinct names give a set of three.
     */
    private Set<String> extras(String key) {
        Set<String> values = new HashSet<String>();
        for (Marker marker : markers()) {
            values.add(marker.getExtraInfo().getString(key));
        }
        return values;
    }

    private Marker marker(String key, String value) {
        for (Marker marker : markers()) {
            // value.equals(...) keeps a marker without that key, whose extra is null, from
            // throwing; the first matching marker wins.
            if (value.equals(marker.getExtraInfo().getString(key))) {
                return marker;
            }
        }
        // Failing here names the missing key and value, instead of passing a null into a later
        // assertion.
        throw new AssertionError("no marker with " + key + "=" + value);
    }

    private void tap(Marker marker) {
        // Calls the listener the activity registered, as the SDK would on a real tap, without
        // touching the screen.
        map().getOnMarkerClickListener().onMarkerClick(marker);
    }

    private String window(int id) {
        // Reads a TextView of the info window now shown; if no window is open the call fails with
        // a NullPointerException.
        return ((TextView) map().getInfoWindow().getView().findViewById(id)).getText().toString();
    }

    private static String at(LatLng point) {
        // Uses Java's default double text, so 36.667910 prints as 36.66791; the expected strings
        // in the tests follow that form.
        return point.latitude + "," + point.longitude;
    }

    private String centre() {
        return at(map().getMapStatus().target);
    }

    private String windowAt() {
        return at(map().getInfoWindow().getPosition());
    }

    @Test
    public void stationsCallDrawsTheStationsAroundTheCentreAndATapOpensOne() throws Exception {
        // The page call only queues the start of the map activity; step() runs it, and the wait
        // covers the station fetch that fills the overlays afterwards.
        page.stationsOnClick();
        runner.step();
        waitFor(() -> !map().getOverlays().isEmpty());
        // Within 3 km of the city centre at zoom 15; the map rests on the nearest.
        assertEquals(Set.of("中国石化经十路加油站", "中国石油泉城路加油站", "中国石油历山路加油站"), extras("name"));
        // The centre is read only after settling, since the move to the nearest station comes
        // after the drawing.
        runner.settle();
        assertEquals("36.6702,117.0235", centre());
        tap(marker("name", "中国石化经十路加油站"));
        runner.settle();
        assertEquals("中国石化经十路加油站", window(R.id.stationName));
        assertEquals("92号汽油每升直降0.3元", window(R.id.message1));
        assertEquals("36.6612,117.0301", windowAt());
        // The navigate button in the window ends in the cannot-support toast here rather than in
        // an intent.
        map().getInfoWindow().getView().findViewById(R.id.toNavigation).performClick();
        assertEquals(app.getString(R.string.message_cannot_support_baidumap), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stationCarouselSharesItsPageAndAnImageDrawsItsStationsAlsoOnALaterVisit() throws Exception {
        page.stationsOnClick();
        runner.step();
        // The pager's adapter is set only once the carousel items have arrived, so its presence is
        // the signal to wait for.
        waitFor(() -> ((ViewPager) home().findViewById(R.id.advImages)).getAdapter() != null);
        assertEquals(2, ((ViewPager) home().findViewById(R.id.advImages)).getAdapter().getCount());
        click(R.id.shareBtn);
        // The handed-on intent wraps the share: its EXTRA_INTENT holds the intent with the subject
        // and text.
        Intent share = handedOn().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("中石化加油优惠", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("经十路、二环东路中石化加油站92号汽油每升直降0.3元 http://m.cityservice.example/news/sinopec.html",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Back to the page and in again: the carousel is the one fetched on the first visit.
        click(R.id.backIcon);
        runner.step();
        // Null here shows the back button finished the map activity before it is opened again.
        assertNull(home());
        page.stationsOnClick();
        runner.step();
        // Settling lets the pager lay out its pages so that getChildAt(1) exists; the two children
        // match the two items of the first fetch.
        runner.settle();
        ViewPager pager = (ViewPager) home().findViewById(R.id.advImages);
        assertEquals(2, pager.getChildCount());
        // A click on the second image replaces the markers with that item's stations and zooms the
        // map to 11.
        pager.getChildAt(1).performClick();
        assertEquals(Set.of("中国石油泉城路加油站", "中国石油历山路加油站", "中国石油长清加油站"), extras("name"));
        assertEquals(11f, map().getMapStatus().zoom, 0);
    }

    @Test
    public void leavingTheMapStopsItsOneLocationClientAndTheCarousel() throws Exception {
        page.stationsOnClick();
        runner.step();
        waitFor(() -> ((ViewPager) home().findViewById(R.id.advImages)).getAdapter() != null);
        // The client is kept before leaving because home() returns null afterwards.
        LocationClient client = home().mLocationClient;
        // As when the offline map of the city has been downloaded.
        home().showMapView();
        // The executor is a private field, read by reflection so that its shutdown can be checked
        // once the activity is gone.
        Field scroller = HomeMapActivity.class.getDeclaredField("scheduledExecutorService");
        scroller.setAccessible(true);
        ScheduledExecutorService carousel = (ScheduledExecutorService) scroller.get(home());
        click(R.id.backIcon);
        runner.step();
        assertNull(home());
        assertFalse(client.isStarted());
        assertTrue(carousel.isShutdown());
    }

    @Test
    public void trafficNewCallShowsTrafficAndCamerasAndACameraTapPlaysItsVideo() throws Exception {
        page.trafficOnClickNew();
        runner.step();
        waitFor(() -> !map().getOverlays().isEmpty());
        // This call switches traffic on and draws four markers; the loading dialog is closed by
        // the time they are drawn.
        assertTrue(map().isTrafficEnabled());
        assertEquals(4, markers().size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Marker camera = null;
        // The camera is found by 3801 in its videoInfo text; if several matched the last would
        // win, and if none does camera stays null and the next line fails.
        for (Marker marker : markers()) {
            if (marker.getExtraInfo().getString("videoInfo").contains("3801")) {
                camera = marker;
            }
        }
        assertEquals("36.6602502977,117.0935890941", at(camera.getPosition()));
        tap(camera);
        // The tap starts PlayVideoActivity; step() lets it launch before its title and video URI
        // are read.
        runner.step();
        PlayVideoActivity player = runner.find(PlayVideoActivity.class);
        assertEquals("浆水泉路齐商银行大楼 南向北", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
        assertEquals("http://swpull.soooner.com/sdgs/jiao021498.flv",
                shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void vehicleOfficeCallDrawsTheOfficeAndOpensItsWindowAtItsPlace() throws Exception {
        page.trafficOnClickCheGuanSuoDaoHang("101");
        runner.step();
        // This call ends with the info window open, so its appearance is the point to wait for.
        waitFor(() -> map().getInfoWindow() != null);
        assertEquals(1, markers().size());
        assertEquals("101", markers().get(0).getExtraInfo().getString("id"));
        // The window reads the same latitude/longitude as the marker (not 0,0).
        assertEquals("36.695,117.088", windowAt());
        assertEquals("36.695,117.088", centre());
        assertEquals("济南市车辆管理所", window(R.id.titleName));
        assertEquals("历城区华信路1号", window(R.id.addressInfo));
        assertEquals("0531-85081234", window(R.id.phoneInfo));
        map().getInfoWindow().getView().findViewById(R.id.call).performClick();
        // With CALL_PHONE granted in setUp, the call button hands a direct ACTION_CALL to the
        // office's number.
        Intent call = handedOn();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0531-85081234"), call.getData());
    }

    @Test
    public void callWithoutThePhonePermissionAsksForItAndAnInterruptedLocationRequestIsBorne() throws Exception {
        // Denied after setUp's grant, so only the call button is missing its permission.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        page.trafficOnClickCheGuanSuoDaoHang("101");
        runner.step();
        waitFor(() -> map().getInfoWindow() != null);
        // The status bar colour is checked as soon as the window is open.
        assertEquals(Color.BLACK, home().getWindow().getStatusBarColor());
        map().getInfoWindow().getView().findViewById(R.id.call).performClick();
        // No call: the permission is asked for.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, handedOn().getAction());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(home()).getLastRequestedPermission().requestedPermissions);
        // Empty permission and result arrays are what Android passes for an interrupted request;
        // request code 1 still ends in the location toast.
        home().onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("请开启应用定位权限,否则定位无效！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manyStationsAnswerWithoutItsListClosesTheLoadingDialog() throws Exception {
        // The service's error form, its list null; answered by a server of this test alone.
        HttpServer busy = answerEveryRequest("{\"success\":false,\"msg\":\"系统繁忙\",\"obj\":null}".getBytes("UTF-8"));
        try {
            page.openManyNavigation("1");
            runner.step();
            // The dialog closing is the only sign that the failed answer was handled; the map then
            // holds no overlays.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Stopped in finally so the server never outlives the test, even when the wait throws.
            busy.stop(0);
        }
        assertTrue(map().getOverlays().isEmpty());
    }

    @Test
    public void oneStationCallShowsTheBookedPlaceWithItsWindowOpen() throws Exception {
        page.openNavigation("201");
        runner.step();
        waitFor(() -> map().getInfoWindow() != null);
        // Settling lets the window and the camera reach the booked place before they are read.
        runner.settle();
        assertEquals(1, markers().size());
        assertEquals("预约地点", window(R.id.stationName));
        assertEquals("历下机动车检测站", window(R.id.message1));
        assertEquals("36.669,117.06", windowAt());
        assertEquals("36.669,117.06", centre());
    }

    @Test
    public void manyStationsCallDrawsThePetroChinaStations() throws Exception {
        page.openManyNavigation("1");
        runner.step();
        waitFor(() -> !map().getOverlays().isEmpty());
        assertEquals(Set.of("中国石油泉城路加油站", "中国石油历山路加油站", "中国石油长清加油站"), extras("name"));
        // The many-stations view sits at zoom 12.
        assertEquals(12f, map().getMapStatus().zoom, 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Marker station = marker("name", "中国石油历山路加油站");
        // 11 / 3.0 is not exact in binary, hence the 1e-9 tolerance rather than an exact match.
        assertEquals(11 / 3.0, station.getExtraInfo().getDouble("serviceLevel"), 1e-9);
        tap(station);
        assertEquals("中国石油历山路加油站", window(R.id.stationName));
        assertEquals("暂无优惠", window(R.id.message1));
    }

    @Test
    public void parkingButtonDrawsTheCarParksAndATapOpensOne() throws Exception {
        page.trafficOnClick();
        runner.step();
        // The traffic call draws no car parks itself; the parking button starts their fetch.
        click(R.id.local_parking);
        waitFor(() -> !map().getOverlays().isEmpty());
        assertEquals(Set.of("泉城广场地下停车场", "大明湖南门停车场", "省立医院立体停车库"), extras("name"));
        Marker park = marker("name", "大明湖南门停车场");
        assertEquals("36.6753,117.0237", at(park.getPosition()));
        // Settling before the tap lets the map finish moving, so the window then opens on the
        // tapped park.
        runner.settle();
        tap(park);
        runner.settle();
        assertEquals("大明湖南门停车场", window(R.id.parkingName));
        assertEquals("历下区明湖路271号", window(R.id.parkingAddress));
        assertEquals("300", window(R.id.parkingCount));
        assertEquals("地面", window(R.id.parkingModel));
        assertEquals("06:00-22:00", window(R.id.parkingTime));
        assertEquals("12", window(R.id.parkingBerth));
    }

    @Test
    public void travelTimeButtonDrawsThePanelsAndATapShowsThePanelPicture() throws Exception {
        page.trafficOnClick();
        runner.step();
        click(R.id.travelTime);
        waitFor(() -> !map().getOverlays().isEmpty());
        assertEquals(3, markers().size());
        // The panel markers are picked by their url extra.
        Marker panel = marker("url", "http://traffic.map.xiaojukeji.com/test_001?op=getpanel&type=png&citycode=12&name=jingshilu_e");
        assertEquals("36.6583,117.06", at(panel.getPosition()));
        tap(panel);
        // The window opens only after the tap, so the test waits for it before reading its place.
        waitFor(() -> map().getInfoWindow() != null);
        assertEquals("36.6583,117.06", windowAt());
        // 14 minutes against 8 free-flowing: the yellow picture.
        Bitmap picture = ((BitmapDrawable) ((ImageView) map().getInfoWindow().getView().findViewById(R.id.diagram)).getDrawable()).getBitmap();
        assertEquals(0xFFFDD835, picture.getPixel(0, 0));
    }

    @Test
    public void diagramButtonDrawsTheDiagramsAndATapOpensItsPage() throws Exception {
        page.trafficOnClick();
        runner.step();
        click(R.id.trafficDiagram);
        waitFor(() -> !map().getOverlays().isEmpty());
        assertEquals(2, markers().size());
        // The diagram markers are also picked by their url extra.
        Marker diagram = marker("url", "http://m.cityservice.example/graphic/view.html?id=2");
        assertEquals("36.676,117.029", at(diagram.getPosition()));
        tap(diagram);
        // The tap opens ShowOpenAdActivity with the diagram's address as its "url" extra; step()
        // lets it start first.
        runner.step();
        assertEquals("http://m.cityservice.example/graphic/view.html?id=2",
                runner.find(ShowOpenAdActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void aCategoryPickDrawsItsPlacesNearTheUserAndAPlaceTapOpensItsWindow() throws Exception {
        page.trafficOnClick();
        runner.step();
        click(R.id.popwindow);
        // The category list is a PopupWindow, read from the shadow application once it has shown.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RadioGroup group = (RadioGroup) popup.getContentView().findViewById(R.id.radioGroup);
        assertEquals(3, group.getChildCount());
        assertEquals("车管所", ((RadioButton) group.getChildAt(0)).getText().toString());
        // Picking a row closes the popup before the search for that category starts.
        group.getChildAt(0).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> !map().getOverlays().isEmpty());
        assertEquals(Set.of("101", "102"), extras("id"));
        // Zoomed out from 15 until a place showed.
        assertEquals(13f, map().getMapStatus().zoom, 0);
        tap(marker("id", "102"));
        waitFor(() -> map().getInfoWindow() != null);
        assertEquals("车辆管理所槐荫分所", window(R.id.titleName));
        assertEquals("槐荫区经十路22799号", window(R.id.addressInfo));
        assertEquals("0531-87981234", window(R.id.phoneInfo));
        assertEquals("36.648,116.952", windowAt());
        // A category with nothing within reach says so.
        click(R.id.popwindow);
        // Index 2 picks the third category; its name fills the format slot of message_no_poi in
        // the expected toast.
        group.getChildAt(2).performClick();
        waitFor(() -> String.format(app.getString(R.string.message_no_poi), "驾驶人考场").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void advertButtonOpensTheAdvertsOfTheMapChannel() throws Exception {
        page.trafficOnClick();
        runner.step();
        click(R.id.showAdv);
        // step() runs inside the wait, since the advert activity is started only after the fetch
        // answers and that start must still be processed.
        waitFor(() -> {
            runner.step();
            return runner.find(ShowAdvertActivity.class) != null;
        });
        // titles and urls are static arrays on ShowAdvertActivity, read directly once it has
        // started.
        assertArrayEquals(new String[] {"交通安全宣传", "网上审车"}, ShowAdvertActivity.titles);
        assertArrayEquals(new String[] {"http://m.adverts.example/news/ad1.html", "http://m.adverts.example/news/ad2.html"},
                ShowAdvertActivity.urls);
    }

    @Test
    public void aFixOutsideTheCityShowsTheCentreAndLocateGoesToTheFix() throws Exception {
        // These three properties give a fix in another city, outside the area the map serves.
        System.setProperty("baidu.location.lat", "36.195");
        System.setProperty("baidu.location.lon", "117.088");
        System.setProperty("baidu.location.city", "泰安市");
        page.trafficOnClick();
        runner.step();
        // canGetLocation turning true marks that the fix has been received.
        waitFor(() -> LocationUtils.canGetLocation);
        assertEquals("定位超出服务提供范围", ShadowToast.getTextOfLatestToast());
        // The map stays on setUp's default centre, 36.667910 printed as 36.66791, at zoom 18.
        assertEquals("36.66791,117.027649", centre());
        assertEquals(18f, map().getMapStatus().zoom, 0);
        // The locate button still moves the map to the fix itself, and the pager is hidden.
        click(R.id.requestBtn);
        assertEquals("36.195,117.088", centre());
        assertEquals(View.GONE, home().findViewById(R.id.pager).getVisibility());
    }

    @Test
    public void trafficCallAndTheTrafficZoomRouteAndBackButtons() throws Exception {
        page.trafficOnClick();
        runner.step();
        assertTrue(map().isTrafficEnabled());
        assertEquals(app.getString(R.string.message_traffic_open), ShadowToast.getTextOfLatestToast());
        click(R.id.traffic);
        assertFalse(map().isTrafficEnabled());
        // The zoom starts at 15: one step bigger gives 16, then two smaller give 14.
        click(R.id.bigger);
        assertEquals(16f, map().getMapStatus().zoom, 0);
        click(R.id.smaller);
        click(R.id.smaller);
        assertEquals(14f, map().getMapStatus().zoom, 0);
        click(R.id.navigator);
        // The route button hands a baidumap: intent for the car route page to the system.
        assertEquals(Uri.parse("baidumap://map/routepage?type=car"), handedOn().getData());
        click(R.id.backIcon);
        runner.step();
        assertNull(home());
        // Back returns to the menu, which is again the top activity.
        assertTrue(runner.top() instanceof MainMenuActivity);
    }
}
