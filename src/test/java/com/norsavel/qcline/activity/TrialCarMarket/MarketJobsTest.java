/*
 * End-to-end tests of the car inspection market: the shop list's three tabs and pull-to-refresh, a
 * shop's detail with calling and navigation, paged remarks, booking a service through the
 * calendar, and reviewing a past booking with photos. Each test opens the market or launches a
 * screen directly, waits with until for the expected activity on top, then reads texts from its
 * views or the server's market data. Intents for other apps (dialer, camera, gallery, navigation)
 * land in runner.external and are answered by hand with receiveResult. openList sets a position in
 * system properties, which forgetPosition clears after each test so the next does not inherit it.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketBean;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketJobsTest extends MarketBase {

    @After
    public void forgetPosition() {
        // Runs after every test, including those that never set the properties.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lon");
    }

    /** Taps tab i of the market list and gives its list once the tab is shown. */
    private RecyclerView tab(final CarMarketList list, final int i) throws Exception {
        ((TabLayout) list.findViewById(R.id.tab_market)).getTabAt(i).select();
        // FragmentPagerAdapter tags each page's fragment as android:switcher:<pager
        // id>:<position>, so this finds tab i's page; selecting the tab does not create its view
        // at once, hence the wait.
        final String tag = "android:switcher:" + R.id.vp_market + ":" + i;
        until(new Callable<Boolean>() {
            public Boolean call() {
                Fragment fragment = list.getSupportFragmentManager().findFragmentByTag(tag);
                return fragment != null && fragment.getView() != null;
            }
        });
        return (RecyclerView) list.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler);
    }

    private CarMarketList openList() throws Exception {
        // Set before the market opens, so the list's distances are measured from this point, which
        // gives the 0.44km asserted below.
        System.setProperty("baidu.location.lat", "36.6550");
        System.setProperty("baidu.location.lon", "116.9500");
        openMarket();
        click(R.id.btn_market);
        return until(CarMarketList.class);
    }

    @Test
    public void theShopListSortsByDefaultDistanceAndScoreAndRefreshes() throws Exception {
        CarMarketList list = openList();
        RecyclerView zongHe = tab(list, 0);
        // The market data has four shops; waiting for all four rules out a half-filled list.
        waitRows(zongHe, 4);
        assertEquals(Arrays.asList("历下审车服务站", "天桥机动车检测中心", "槐荫快检站", "高新区车管服务中心"), rows(zongHe, R.id.market_name));
        RecyclerView juLi = tab(list, 1);
        waitRows(juLi, 4);
        assertEquals(Arrays.asList("槐荫快检站", "天桥机动车检测中心", "历下审车服务站", "高新区车管服务中心"), rows(juLi, R.id.market_name));
        assertEquals("0.44km", rows(juLi, R.id.market_distance).get(0));
        RecyclerView pingFen = tab(list, 2);
        waitRows(pingFen, 4);
        assertEquals(Arrays.asList("槐荫快检站", "历下审车服务站", "天桥机动车检测中心", "高新区车管服务中心"), rows(pingFen, R.id.market_name));

        // A shop opens next door; pulling the distance tab down shows it first, without doubling the rest.
        JsonObject shop = market("merchants").get(3).getAsJsonObject().deepCopy();
        // A copy of the fourth shop with a new id, a new name and coordinates 0.0001 degrees from
        // the position set in openList, appended to the live store so the next request returns it.
        shop.addProperty("merchantId", 9);
        shop.addProperty("merchantName", "经十路新店");
        shop.addProperty("latitude", 36.6551);
        shop.addProperty("longitude", 116.9501);
        market("merchants").add(shop);
        // Selects the distance tab again so its page is the one showing before the refresh.
        tab(list, 1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((View) juLi.getParent()).findViewById(R.id.swipe);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling onRefresh
        // on it directly runs what a pull-down would, with no gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Five rows, not nine: the refresh replaces the four rows instead of appending to them.
        waitRows(juLi, 5);
        assertEquals("经十路新店", rows(juLi, R.id.market_name).get(0));
        // The spinner must stop once the refreshed data is shown.
        assertFalse(swipe.isRefreshing());
    }

    private NewMarketShopDetail openShop1() throws Exception {
        CarMarketList list = openList();
        RecyclerView zongHe = tab(list, 0);
        waitRows(zongHe, 4);
        // Row 0 of the first tab is the first shop in the order asserted above, which the detail
        // tests then check.
        zongHe.getChildAt(0).performClick();
        final NewMarketShopDetail detail = until(NewMarketShopDetail.class);
        // The detail screen opens before its remarks arrive, so the wait is for the remarks list's
        // adapter.
        until(new Callable<Boolean>() {
            public Boolean call() {
                ListView remarks = (ListView) detail.findViewById(R.id.lv_shop_remark2);
                return remarks.getAdapter() != null;
            }
        });
        return detail;
    }

    @Test
    public void aShopShowsServicesFeaturesFiveRemarksAndCallsAndNavigates() throws Exception {
        NewMarketShopDetail detail = openShop1();
        assertEquals("历下审车服务站", text(detail.getWindow().getDecorView(), R.id.tv_shop_name));
        assertEquals("营业时间   08:30-17:30(周一至周六，周日不营业)", text(detail.getWindow().getDecorView(), R.id.tv_shop_time));
        assertEquals(Arrays.asList("小型汽车年审", "年审加保养"),
                rows((ListView) detail.findViewById(R.id.lv_shop_service), R.id.service_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.service_tese).startsWith("•  六年内免检车辆代办\n•  含环保检测"));
        // The five newest remarks of its services, the newest an anonymous one.
        ListView remarks = (ListView) detail.findViewById(R.id.lv_shop_remark2);
        // Five rows: the newest remarks of the shop's services, as the comment above says.
        assertEquals(5, remarks.getAdapter().getCount());
        assertEquals("匿名用户", rows(remarks, R.id.tv_remark_name).get(0));
        assertEquals("4.5", rows(remarks, R.id.tv_remark_score).get(0));

        // The dial intent names no component of the app, so step puts it in runner.external; the
        // last entry is the newest.
        click(R.id.iv_shop_phone);
        runner.step();
        Intent dial = runner.external.get(runner.external.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0531-86001001", dial.getDataString());

        navigateWithAmap();
    }

    /** Amap is installed, Baidu Maps is not: the navigation sheet's Amap choice opens it at the shop's address. */
    private void navigateWithAmap() throws Exception {
        ComponentName amap = new ComponentName("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity");
        // Registering an activity with a launcher filter makes package lookups find this
        // navigation app; no Baidu map client is registered, so that choice has none to open.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(amap);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(amap, launcher);
        click(R.id.ll_position);
        // The navigation sheet uses the photo sheet's ids: choosePhoto is the Baidu choice, which
        // only shows a toast here.
        dialog().findViewById(R.id.choosePhoto).performClick();
        assertEquals("没有安装百度地图客户端", ShadowToast.getTextOfLatestToast());
        click(R.id.ll_position);
        // takePhoto is the other map app's choice; step moves its intent into runner.external.
        dialog().findViewById(R.id.takePhoto).performClick();
        runner.step();
        Intent navigate = runner.external.get(runner.external.size() - 1);
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        // The destination is passed by address, with the shop's address as the keywords.
        assertTrue(navigate.getDataString().endsWith("keywords=济南市历下区泉城路 18 号"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void theOlderShopDetailAlsoNavigatesWithAnInstalledMapApp() throws Exception {
        // The older detail screen takes its shop as a JSON list in the listData extra, so a
        // one-item list is built here with Gson instead of being fetched.
        MarketBean shop = new MarketBean();
        shop.marketId = "1";
        shop.marketName = "历下审车服务站";
        shop.marketScore = "4.6";
        shop.marketDistance = "1500";
        shop.marketaddress = "济南市历下区泉城路 18 号";
        shop.marketStartTime = "08:30";
        shop.marketEndTime = "17:30";
        shop.noBusinessDay = "7";
        shop.marketphone = "0531-86001001";
        shop.marketBanner = Arrays.asList("http://m.market.example/images/shop1_a.png");
        runner.launch(new Intent(app, MarketShopDetail.class).putExtra("listData", new Gson().toJson(Arrays.asList(shop))));
        until(MarketShopDetail.class);
        navigateWithAmap();
    }

    @Test
    public void allRemarksComeTenAPage() throws Exception {
        openShop1();
        click(R.id.tv_all_remark);
        RemarkAll all = until(RemarkAll.class);
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler);
        // The first page has ten remarks.
        waitRows(list, 10);
        assertEquals("匿名用户", rows(list, R.id.tv_remark_name).get(0));
        // Showing the last row of the first page loads the next page; 13 in all means it held
        // three.
        list.scrollToPosition(9);
        waitRows(list, 13);
        assertEquals("年审代办很省心", rows(list, R.id.tv_remark_content).get(12));
        list.scrollToPosition(12);
        // Shows the last row, then settles, to check that no further page is appended: the count
        // must stay 13.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(12) != null;
            }
        });
        runner.settle();
        assertEquals(13, count(list));
    }

    @Test
    public void bookingAServiceOnACalendarHalfDayEndsOnTheBookedPageAndInTheRecords() throws Exception {
        NewMarketShopDetail detail = openShop1();
        ListView services = (ListView) detail.findViewById(R.id.lv_shop_service);
        // performItemClick with a freshly made row at position 0 runs the list's item listener as
        // a tap on the first service would.
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
        final ServiceDetail book = until(ServiceDetail.class);
        assertEquals("小型汽车年审", text(book.getWindow().getDecorView(), R.id.service_detail_name));
        ((EditText) book.findViewById(R.id.book_car_number)).setText("鲁A88888");
        ((EditText) book.findViewById(R.id.book_car_name)).setText("王小明");
        ((EditText) book.findViewById(R.id.book_car_phone)).setText("13912345678");

        click(R.id.book_car_time);
        CalendarActivity calendar = until(CalendarActivity.class);
        RecyclerView days = calendarDays(calendar);
        View day = null;
        // The first child that is enabled and has a click listener is a day that can be picked;
        // the loop stops once one is found.
        for (int i = 0; day == null && i < days.getChildCount(); i++) {
            if (days.getChildAt(i).isEnabled() && days.getChildAt(i).hasOnClickListeners()) {
                day = days.getChildAt(i);
            }
        }
        day.performClick();
        // In the half-day sheet takePhoto picks the morning, as the message asserted next ends in
        // 上午.
        dialog().findViewById(R.id.takePhoto).performClick();
        String message = text(dialog().getWindow().getDecorView(), R.id.confir_msg);
        assertTrue(message, message.matches("您预约的审车时间为\\d{4}-\\d{2}-\\d{2}上午"));
        dialog().findViewById(R.id.confirm).performClick();
        // The result is read from the calendar's shadow before step removes the finished calendar.
        Intent picked = shadowOf(calendar).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        runner.step();
        // The result is handed to the booking screen by hand; the shadow matches the given intent
        // to the request the booking screen started for CalendarActivity.
        shadowOf(book).receiveResult(new Intent(book, CalendarActivity.class), Activity.RESULT_OK, picked);
        final String time = picked.getStringExtra("time");
        assertEquals(time, text(book.getWindow().getDecorView(), R.id.book_car_time));

        click(R.id.bt_book);
        ServiceBookSuc done = until(ServiceBookSuc.class);
        assertEquals("如有疑问请致电商家电话:0531-86001001", text(done.getWindow().getDecorView(), R.id.tv_book_phone));
        click(R.id.bt_complete);
        until(MarketShow.class);

        click(R.id.btn_recorder);
        CarMarkeRecordtList records = until(CarMarkeRecordtList.class);
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.recycler);
        // Three rows: the two bookings already in the market data plus the new one.
        waitRows(rows, 3);
        assertEquals("历下审车服务站", rows(rows, R.id.tv_market_name).get(0));
        assertEquals(time, rows(rows, R.id.tv_market_book_time).get(0));
        // The label that leads to a review is hidden on the new booking.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_market_remark).getVisibility());
    }

    /** The host has no media provider, and its graphics cannot decode a file through SDK 35's ImageDecoder. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGallery {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            // null is what the real method returns when the image cannot be stored, so the app
            // takes that path rather than reaching a media provider.
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void reviewingAPastBookingWithRatingsTextAnonymityAndPhotosMarksItCommented() throws Exception {
        // No position is set here; the records do not depend on it.
        openMarket();
        click(R.id.btn_recorder);
        CarMarkeRecordtList records = until(CarMarkeRecordtList.class);
        final RecyclerView rows = (RecyclerView) records.findViewById(R.id.recycler);
        waitRows(rows, 2);
        // Of the two stored bookings, the first is not yet reviewed and the second is.
        assertEquals(Arrays.asList("去评价", "已评价"), rows(rows, R.id.tv_market_remark));
        rows.getChildAt(0).findViewById(R.id.tv_market_remark).performClick();
        ShenCheServiceRemark review = until(ShenCheServiceRemark.class);
        assertEquals("槐荫快检站", text(review.getWindow().getDecorView(), R.id.service_title));

        ((MaterialRatingBar) review.findViewById(R.id.rating_service)).setRating(4);
        ((MaterialRatingBar) review.findViewById(R.id.rating_envir)).setRating(3);
        // The overall rating is the mean of the two: (4 + 3) / 2 = 3.5.
        assertEquals(3.5f, ((MaterialRatingBar) review.findViewById(R.id.all_rating)).getRating(), 0.01f);
        assertEquals("良好", text(review.getWindow().getDecorView(), R.id.tv_service));
        ((EditText) review.findViewById(R.id.service_remark)).setText("检测很快，环境一般");
        // Turns anonymity on; the stored comment is checked for it below.
        click(R.id.check_anonymous);

        // A photo from the camera, then one from the gallery.
        addPhoto(review, R.id.takePhoto);
        addPhoto(review, R.id.choosePhoto);
        // Three grid items: the two photos plus the add tile.
        assertEquals(3, ((GridView) review.findViewById(R.id.remark_grid)).getAdapter().getCount());

        click(R.id.bt_submit);
        until(ServiceRemarkSuc.class);
        // The records list has finished by the time the success screen is up, so find returns null
        // for it.
        assertEquals(null, runner.find(CarMarkeRecordtList.class));
        click(R.id.item_head_bar_iv_back);
        until(MarketShow.class);
        click(R.id.btn_recorder);
        records = until(CarMarkeRecordtList.class);
        final RecyclerView again = (RecyclerView) records.findViewById(R.id.recycler);
        // The list is built again from the server, so both rows now show the reviewed label.
        waitRows(again, 2);
        assertEquals(Arrays.asList("已评价", "已评价"), rows(again, R.id.tv_market_remark));

        // The newest comment is the last in the store.
        JsonObject comment = market("comments").get(market("comments").size() - 1).getAsJsonObject();
        // Appointment 2 is the booking of the first row that was reviewed.
        assertEquals(2, comment.get("appointmentId").getAsInt());
        assertEquals(1, comment.get("anonymous").getAsInt());
        assertEquals(4.0, comment.get("serviceScore").getAsDouble(), 0);
        assertEquals(3.0, comment.get("environmentScore").getAsDouble(), 0);
        assertEquals(2, comment.getAsJsonArray("images").size());
    }

    @Test
    @Config(shadows = ShadowGallery.class)
    public void aPhotoTakenWhileTheSystemRecreatesTheReviewIsKept() throws Exception {
        Intent intent = new Intent(app, ShenCheServiceRemark.class).putExtra("customerId", "1").putExtra("id", "2")
                .putExtra("merchandiseId", "4").putExtra("service_title", "槐荫快检站");
        // Built directly rather than through the runner, so that recreate can be called on its
        // controller.
        ActivityController<ShenCheServiceRemark> review = Robolectric.buildActivity(ShenCheServiceRemark.class, intent).setup();
        GridView grid = (GridView) review.get().findViewById(R.id.remark_grid);
        // On an empty grid the only item, at 0, is the add tile.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        dialog().findViewById(R.id.takePhoto).performClick();
        Intent camera = shadowOf(review.get()).getNextStartedActivityForResult().intent;
        Uri output = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 60 by 40 JPEG where the camera's output uri points, under qcx+ in external
        // storage.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(Environment.getExternalStorageDirectory(), "qcx+/" + output.getLastPathSegment()));
        // The camera is in front while the system recreates the review; it answers the new one.
        review.recreate();
        // The answer goes to the new instance; a camera given EXTRA_OUTPUT returns no data intent,
        // hence null.
        shadowOf(review.get()).receiveResult(camera, Activity.RESULT_OK, null);
        grid = (GridView) review.get().findViewById(R.id.remark_grid);
        // Two items, the kept photo and the add tile, so the photo's path survived the recreation.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** Taps the add tile, then the sheet's button; the camera or gallery answers with a picture. */
    private void addPhoto(ShenCheServiceRemark review, int button) throws Exception {
        GridView grid = (GridView) review.findViewById(R.id.remark_grid);
        // The add tile is always last: with one photo the count is 2 and the tile is at 1.
        int add = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        dialog().findViewById(button).performClick();
        runner.step();
        Intent request = runner.external.get(runner.external.size() - 1);
        // For the gallery, the answer's data is the uri of a file in the external cache directory.
        File file = new File(app.getExternalCacheDir(), "gallery.jpg");
        Intent answer = new Intent().setData(Uri.fromFile(file));
        // A camera request is answered with no data; the picture must be at the path its output
        // uri names.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            // The camera writes where the app's FileProvider uri points: <external>/qcx+/<name>.
            Uri output = (Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.norsavel.qcline.fileprovider", output.getAuthority());
            file = new File(Environment.getExternalStorageDirectory(), "qcx+/" + output.getLastPathSegment());
            answer = null;
        }
        // A real JPEG is written at whichever path applies, so the app finds a decodable image.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(review).receiveResult(request, Activity.RESULT_OK, answer);
    }
}
