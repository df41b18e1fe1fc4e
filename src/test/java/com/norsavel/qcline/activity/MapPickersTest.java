/*
 * Opens the two address pickers through the menu page's bridge and checks what each returns.
 * ShowMapActivity lists the map centre and the places found around it by a reverse geocode, and
 * its search screen feeds a chosen place back into it. ShowLocationMapActivity centres on the
 * location fix. Each test ends by clicking a submit button through submit(), which checks
 * RESULT_OK and returns the result intent; one test then passes that intent to the menu, which
 * loads a getAddressBack call into its WebView. setUp resets the static location state, and
 * clearFix removes the baidu.location properties that some tests set.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.JavascriptAPI;
import com.norsavel.qcline.utils.WebViewUtil;
import com.norsavel.qcline.utils.bmap.LocationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The two address pickers, each opened for result 5 by the page's call, as JavascriptAPI opens them. */
public class MapPickersTest extends BackendTest {
    private Application app;
    private AppRunner runner;
    /**
     * The menu is kept so that a picker's result can be delivered back to it.
     */
    private Activity menu;
    private JavascriptAPI page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationUtils.lat = 36.667910;
        LocationUtils.lon = 117.027649;
        LocationUtils.canGetLocation = false;
        runner = new AppRunner(app);
        runner.launch(new Intent(app, MainMenuActivity.class));
        menu = runner.top();
        // The bridge is taken from the menu's decor view, while the menu is still the top
        // activity.
        page = WebViewUtil.getJavascriptAPI(menu.getWindow().getDecorView());
    }

    @After
    public void clearFix() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
        System.clearProperty("baidu.location.addr");
    }

    private ListView rows() {
        // The list is looked up afresh in the current ShowMapActivity on each call.
        return (ListView) runner.find(ShowMapActivity.class).findViewById(R.id.nearbyList);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> row(int position) {
        // Each row is read as a map holding locationName, locationAddr, lon and lat.
        return (Map<String, Object>) rows().getAdapter().getItem(position);
    }

    private static LatLng target(Activity picker) {
        // Both pickers place their map under homeAddrBMapView, so one helper serves each.
        return ((MapView) picker.findViewById(R.id.homeAddrBMapView)).getMap().getMapStatus().target;
    }

    /** What the picker returned, after checking that it finished with RESULT_OK. */
    private Intent submit(Activity picker, int button) throws Exception {
        // step() lets the finish after the click complete before the result code and intent are
        // read.
        picker.findViewById(button).performClick();
        runner.step();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void getAddressListsTheCentreAndItsPlacesAndTheChosenRowGoesBackToThePage() throws Exception {
        // Gives the centre's reverse geocode this address, which becomes row 0's locationAddr.
        System.setProperty("baidu.location.addr", "山东省济南市历下区泉城路");
        page.getAddress();
        runner.step();
        ShowMapActivity picker = runner.find(ShowMapActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // The reverse geocode of the centre: the centre itself, then the places around it.
        assertEquals(4, rows().getAdapter().getCount());
        assertEquals(app.getString(R.string.title_now_location), row(0).get("locationName"));
        assertEquals("山东省济南市历下区泉城路", row(0).get("locationAddr"));
        // The places around the centre follow the centre's row, starting with POI 1.
        assertEquals("POI 1", row(1).get("locationName"));
        runner.settle();
        // The row is captured before the click; comparing it afterwards shows the click neither
        // rebuilt nor reordered the list.
        Map<String, Object> chosen = row(2);
        rows().getChildAt(2).performClick();
        runner.settle();
        // The map goes to the row, which stays chosen.
        assertEquals(chosen.get("lon"), target(picker).longitude);
        assertEquals(chosen, row(2));
        Intent result = submit(picker, R.id.submitLocation);
        assertEquals(chosen.get("locationAddr"), result.getStringExtra("checkedAddr"));
        // lon and lat go back as the text of the row's values.
        assertEquals(chosen.get("lon").toString(), result.getStringExtra("lon"));
        assertEquals(chosen.get("lat").toString(), result.getStringExtra("lat"));
        // The menu hands the result to its page's callback.
        shadowOf(menu).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        assertEquals("javascript:getAddressBack('" + chosen.get("locationAddr") + "','" + chosen.get("lon") + "','" + chosen.get("lat") + "')",
                shadowOf((WebView) menu.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aSearchedPlaceBecomesTheFirstRowAndIsReturned() throws Exception {
        page.getAddress();
        runner.step();
        ShowMapActivity picker = runner.find(ShowMapActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // The search button opens AddrSearchActivity over the picker.
        picker.findViewById(R.id.searchButton).performClick();
        runner.step();
        AddrSearchActivity search = runner.find(AddrSearchActivity.class);
        ((EditText) search.findViewById(R.id.searchText)).setText("POI 3");
        search.findViewById(R.id.searchBtn).performClick();
        ListView found = (ListView) search.findViewById(R.id.resultList);
        waitFor(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // A null view and position 0 select the only result.
        found.performItemClick(null, 0, 0);
        runner.step();
        Intent picked = shadowOf(search).getResultIntent();
        // The picker receives the search's result intent as if the search had been started for it.
        shadowOf(picker).receiveResult(search.getIntent(), Activity.RESULT_OK, picked);
        // Waits until the map reaches the picked latitude; an exact == comparison is used for the
        // two doubles.
        waitFor(() -> target(picker).latitude == picked.getDoubleExtra("lat", 0));
        runner.settle();
        // Settled, the searched place leads the list as row 0.
        assertEquals("POI 3", row(0).get("locationName"));
        Intent result = submit(picker, R.id.submitLocation);
        assertEquals(picked.getStringExtra("locationAddr"), result.getStringExtra("checkedAddr"));
        // lat goes back as String.valueOf of the picked double.
        assertEquals(String.valueOf(picked.getDoubleExtra("lat", 0)), result.getStringExtra("lat"));
    }

    @Test
    public void getAddressPickerBearsAnInterruptedPermissionRequestAndACentreWithoutPlaces() throws Exception {
        page.getAddress();
        runner.step();
        ShowMapActivity picker = runner.find(ShowMapActivity.class);
        waitFor(() -> rows().getAdapter() != null);
        // Empty arrays stand for an interrupted permission request; the picker must get past it
        // with its list still there.
        picker.onRequestPermissionsResult(1, new String[0], new int[0]);
        // The SDK answers a centre with no places around it with a null place list.
        Field search = ShowMapActivity.class.getDeclaredField("mSearch");
        search.setAccessible(true);
        Field listener = GeoCoder.class.getDeclaredField("listener");
        listener.setAccessible(true);
        // The result constructor is not public, so reflection builds one from a point, an address
        // and a null list.
        Constructor<ReverseGeoCodeResult> result = ReverseGeoCodeResult.class.getDeclaredConstructor(LatLng.class, String.class, List.class);
        result.setAccessible(true);
        ((OnGetGeoCoderResultListener) listener.get(search.get(picker))).onGetReverseGeoCodeResult(
                result.newInstance(new LatLng(36.5, 117.5), "山东省济南市章丘区", null));
        // Only the centre's row remains, carrying the result's address.
        assertEquals(1, rows().getAdapter().getCount());
        assertEquals("山东省济南市章丘区", row(0).get("locationAddr"));
    }

    @Test
    public void getLocAddrPickerHasABlackStatusBarAndBearsAnInterruptedPermissionRequest() throws Exception {
        page.getLocAddr();
        runner.step();
        ShowLocationMapActivity picker = runner.find(ShowLocationMapActivity.class);
        // The black status bar is checked before anything else happens in the picker.
        assertEquals(Color.BLACK, picker.getWindow().getStatusBarColor());
        picker.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("请开启应用定位权限,否则定位无效！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getLocAddrReturnsTheAddressAndPlaceOfTheFix() throws Exception {
        System.setProperty("baidu.location.lat", "36.651");
        System.setProperty("baidu.location.lon", "116.998");
        System.setProperty("baidu.location.addr", "山东省济南市市中区经四路");
        page.getLocAddr();
        runner.step();
        ShowLocationMapActivity picker = runner.find(ShowLocationMapActivity.class);
        // The fix has arrived once canGetLocation turns true; the map is then centred on the fix's
        // longitude.
        waitFor(() -> LocationUtils.canGetLocation);
        assertEquals(116.998, target(picker).longitude, 0);
        Intent result = submit(picker, R.id.submitBtn);
        assertEquals("山东省济南市市中区经四路", result.getStringExtra("checkedAddr"));
        // lon and lat return as the fix's own text, 116.998 and 36.651.
        assertEquals("116.998", result.getStringExtra("lon"));
        assertEquals("36.651", result.getStringExtra("lat"));
    }
}
