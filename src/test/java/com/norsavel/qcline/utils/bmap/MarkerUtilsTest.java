/*
 * Checks MarkerUtils against the stub Baidu map under Robolectric, with a fresh activity, map and
 * MarkerUtils built before each test. The draw helper calls drawMarkers, then reads every overlay
 * back through reflection into the stub Marker's icon and that icon's bitmap. It sums up each
 * marker by its icon's most common opaque colour, whether the icon is taller than the plain
 * gcoding icon, and its position. The second test fixes the map's centre and zoom, then asks
 * hasMarkerInScreen about points near the visible edges.
 */
package com.norsavel.qcline.utils.bmap;

import android.app.Activity;
import android.graphics.Bitmap;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.norsavel.qcline.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarkerUtilsTest {
    // The placeholder icons' colours (src/main/res/drawable).
    static final int GCODING = 0xFF1E88E5, ZSH = 0xFFFB8C00, ZSY = 0xFFD32F2F, PARKING = 0xFF1565C0,
            PARKING_GREEN = 0xFF43A047, GAODIAN = 0xFF8E24AA, TRAVEL = 0xFF00897B, DIAGRAM = 0xFF6D4C41;

    private Activity activity;
    private BaiduMap map;
    private MarkerUtils markerUtils;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so its resources are ready
        // for the icons.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        map = new MapView(activity).getMap();
        // MarkerUtils gets the same map the test reads, so the overlays it adds can be inspected
        // afterwards.
        markerUtils = new MarkerUtils(map, activity);
    }

    /** "colour label lat,lon" of each marker drawn for the items, as a user sees it on the map. */
    private List<String> draw(String action, String items) throws Exception {
        markerUtils.drawMarkers(new JSONArray(items), action, activity, true);
        // The gcoding icon's height is the baseline: any marker bitmap taller than it is reported
        // as carrying a label.
        int iconHeight = activity.getResources().getDrawable(R.drawable.icon_gcoding).getIntrinsicHeight();
        List<String> drawn = new ArrayList<String>();
        for (Overlay overlay : map.getOverlays()) {
            // The cast assumes drawMarkers adds only markers; any other overlay type would throw
            // ClassCastException here.
            Marker marker = (Marker) overlay;
            // Only icons built from a bitmap have one here; a resource-id icon gives null, and the
            // getHeight calls that follow would throw NullPointerException.
            Bitmap icon = (Bitmap) field(field(marker, "icon"), "bitmap");
            // For example, a red marker with no label at 3,4 reads "ffd32f2f 3.0,4.0".
            drawn.add(Integer.toHexString(mainColour(icon)) + (icon.getHeight() > iconHeight ? " label " : " ")
                    + marker.getPosition().latitude + "," + marker.getPosition().longitude);
        }
        return drawn;
    }

    /**
     * getDeclaredField looks only in the object's own runtime class, not its superclasses, so the
     * field must be declared there.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns the most frequent fully opaque colour; on a tie the colour that reached that count
     * first wins, and a bitmap with no opaque pixel gives 0.
     */
    static int mainColour(Bitmap bitmap) {
        Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
        int best = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // The unsigned shift leaves the alpha byte alone: 0xFF1E88E5 >>> 24 is 0xFF, while
                // a signed shift would give -1 and fail the test.
                if (pixel >>> 24 == 0xFF) {
                    counts.put(pixel, counts.containsKey(pixel) ? counts.get(pixel) + 1 : 1);
                    // The starting value 0 has alpha 0, so it is never counted; the first opaque
                    // pixel therefore always becomes best. The strict comparison keeps the earlier
                    // colour on a tie.
                    if (!counts.containsKey(best) || counts.get(pixel) > counts.get(best)) {
                        best = pixel;
                    }
                }
            }
        }
        return best;
    }

    @Test
    public void orgCodeOutranksTheActionsIconAndOnlyARealDiscountShowsALabel() throws Exception {
        // Markers come back in the order they were added, so the expected list follows the order
        // of the input items.
        assertEquals(List.of(
                Integer.toHexString(ZSH) + " label 1.0,2.0",           // 104: its own icon and latitude/longitude
                Integer.toHexString(ZSY) + " 3.0,4.0",                  // 102, discount ""
                Integer.toHexString(PARKING_GREEN) + " 5.0,6.0",        // guided, discount 暂无
                Integer.toHexString(PARKING) + " 7.0,8.0"),             // not guided, discount 0
                draw("parking", "[{orgCode:'104',discount:'0.3',latitude:1,longitude:2,lATITUDE:9,lONGITUDE:9},"
                        + "{orgCode:'102',discount:'',latitude:3,longitude:4,lATITUDE:9,lONGITUDE:9},"
                        + "{iS_INDUCE:'1',discount:'暂无',lATITUDE:5,lONGITUDE:6},{iS_INDUCE:'0',discount:'0',lATITUDE:'7',lONGITUDE:'8'}]"));
        // Each expected list holds a single marker, so drawMarkers leaves none of the previous
        // call's overlays on the map.
        assertEquals(List.of(Integer.toHexString(GAODIAN) + " 1.5,2.5"), draw("video", "[{latitude:'1.5',longitude:'2.5'}]"));
        // The position comes from y and x; the item's latitude of 1 plays no part.
        assertEquals(List.of(Integer.toHexString(TRAVEL) + " 36.6,117.1"), draw("travel", "[{y:36.6,x:117.1,latitude:1}]"));
        assertEquals(List.of(Integer.toHexString(DIAGRAM) + " 36.65,117.12"), draw("diagrams", "[{pos:'36.65,117.12'}]"));
        // A numeric discount of 0.5 still counts as a real discount and shows the label.
        assertEquals(List.of(Integer.toHexString(GCODING) + " label 36.6,117.0"),
                draw("stations", "[{orgCode:'301',discount:0.5,latitude:36.6,longitude:117.0}]"));
        // Drawing recentres on each marker: the map rests on the last one.
        assertEquals(36.6, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void hasMarkerInScreenCountsOnlyPointsInsideTheInsetEdges() throws Exception {
        // Zoom 15 shows 0.02 degrees either side of the centre: 36.58..36.62 and 116.98..117.02.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(36.6, 117.0)).zoom(15).build()));
        assertTrue(markerUtils.hasMarkerInScreen(new JSONArray("[{latitude:36.6,longitude:117.0}]")));
        // The south edge pulled in is 36.58 + 0.002 = 36.582 and the east edge is 117.02 - 0.003 =
        // 117.017, so 36.583,117.016 falls just inside both.
        assertTrue(markerUtils.hasMarkerInScreen(new JSONArray("[{latitude:'36.583',longitude:'117.016'}]")));
        // On screen, but in the strips pulled in from the north (0.005), south (0.002), west and east (0.003).
        assertFalse(markerUtils.hasMarkerInScreen(new JSONArray("[{latitude:36.617,longitude:117.0},"
                + "{latitude:36.581,longitude:117.0},{latitude:36.6,longitude:116.982},{latitude:36.6,longitude:117.018}]")));
        // Off screen, missing keys (0,0) and an item that is no object are passed over.
        assertFalse(markerUtils.hasMarkerInScreen(new JSONArray("[{latitude:36.7,longitude:117.0},{name:'x'},'x']")));
        // Neither a non-object item nor an off-screen point ends the scan; a single point inside
        // is enough for true.
        assertTrue(markerUtils.hasMarkerInScreen(new JSONArray("['x',{latitude:36.7,longitude:117.0},{latitude:36.6,longitude:117.0}]")));
    }
}
