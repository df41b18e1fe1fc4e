/*
 * Drives the app's main screens under Robolectric against the backend server started by
 * BackendTest. Each test launches activities through an AppRunner and steps it, or waits on the
 * main looper, until the expected activity appears. It then clicks views or calls the page's
 * JavaScript bridge and checks the intents, loaded URLs and toasts that follow. Tests share the
 * server's stored data and static flags in HomePageFragment and ConstantUtil, so setUp resets the
 * flags and restoreAdverts trims the advert list afterwards. Started intents are read one at a
 * time from the application's queue, so each check consumes the intent it inspects.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.activity.homepage.HomePageSearchActivity;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.JavascriptAPI;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.WebViewUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BackendTest points the HTTP proxy at the server and mounts external storage before each test.
 */
public class CoreScreensTest extends BackendTest {
    /** What the system starts for a permission request. */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Both are rebuilt for every test, so no activity stack carries over between tests.
     */
    private Application app;
    private AppRunner runner;

    /**
     * Also clears isHomePageOpen, which the base class leaves alone, so every menu opens as if for
     * the first time.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        runner = new AppRunner(app);
        HomePageFragment.advertFlag = false;
        ConstantUtil.isHomePageOpen = false;
        ConstantUtil.refreshFunctionName = "";
    }

    /**
     * Runs even after a failed test, cutting the list back to its first two entries so the
     * carousel test that expects exactly two still holds.
     */
    @After
    public void restoreAdverts() {
        JsonArray home = adverts();
        while (home.size() > 2) {
            home.remove(home.size() - 1);
        }
    }

    /**
     * The list lives in the server's store, so the carousel test relies on entries added here
     * reaching the app's advert request.
     */
    private JsonArray adverts() {
        return server.store().get("core").getAsJsonObject().getAsJsonObject("adverts").getAsJsonArray("25");
    }

    /**
     * Each poll calls step, so started intents become activities and finished ones leave the
     * stack. waitFor fails the test after 15 seconds.
     */
    private <T extends Activity> T await(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                runner.step();
                return runner.find(type) != null;
            }
        });
        return runner.find(type);
    }

    /**
     * launch creates the menu without running the looper. A single idle runs the work posted
     * during setup but does not turn started intents into activities, so tests can read them with
     * started().
     */
    private MainMenuActivity menu() throws Exception {
        runner.launch(new Intent(app, MainMenuActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return runner.find(MainMenuActivity.class);
    }

    /**
     * The bridge object is the one the page's JavaScript calls, looked up from the activity's
     * decor view.
     */
    private static JavascriptAPI js(Activity activity) {
        return WebViewUtil.getJavascriptAPI(activity.getWindow().getDecorView());
    }

    /**
     * Returns the last URL loaded into R.id.webView. javascript: URLs count too, which is how
     * tests observe callbacks into the page.
     */
    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Pops the next started intent, or null when none is left; each call consumes one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theSplashAdvertCountsDownAndATapOpensItsDetailPage() throws Exception {
        // Grants the storage and phone permissions before launch, so no permission request
        // interrupts the path to the splash screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
        runner.launch(new Intent(app, WelcomeActivity.class));
        ShowOpenAdvertActivity splash = await(ShowOpenAdvertActivity.class);
        TextView skip = (TextView) splash.findViewById(R.id.time_tag);
        // The label is "跳过" followed by seconds. Depending on how much looper time passed while
        // awaiting, it reads 4 or 3.
        int seconds = Integer.parseInt(skip.getText().toString().replace("跳过", ""));
        assertTrue(seconds == 4 || seconds == 3);
        // One second of looper time lowers the count by one, for example 4 to 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳过" + (seconds - 1), skip.getText().toString());

        // The tap sets advertFlag, finishes the splash and starts the detail page with the
        // advert's title and URL.
        splash.findViewById(R.id.imageAd).performClick();
        assertTrue(HomePageFragment.advertFlag);
        assertTrue(splash.isFinishing());
        ShowDetailPageActivity detail = await(ShowDetailPageActivity.class);
        assertEquals("开屏广告", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("http://m.adverts.example/news/open1.html", page(detail));
    }

    @Test
    public void skippingOrWaitingOutTheSplashAdvertAlsoSetsAdvertFlag() throws Exception {
        // Filling the static arrays directly lets the splash run alone with one advert, without
        // going through WelcomeActivity.
        ShowOpenAdvertActivity.imagePaths = new String[]{"http://m.adverts.example/images/open1.png"};
        ShowOpenAdvertActivity.titles = new String[]{"开屏广告"};
        ShowOpenAdvertActivity.urls = new String[]{"http://m.adverts.example/news/open1.html"};
        runner.launch(new Intent(app, ShowOpenAdvertActivity.class));
        runner.top().findViewById(R.id.time_tag).performClick();
        assertTrue(runner.top().isFinishing());
        assertTrue(HomePageFragment.advertFlag);
        // Removes the finished splash from the stack before the second launch.
        runner.step();

        HomePageFragment.advertFlag = false;
        runner.launch(new Intent(app, ShowOpenAdvertActivity.class));
        // Four seconds of looper time run the countdown out. Ending this way finishes the splash
        // but starts no other activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(runner.top().isFinishing());
        assertTrue(HomePageFragment.advertFlag);
        assertNull(started());
    }

    @Test
    public void theHomeCarouselShowsTheChannel25AdvertsAdvancesAndCloses() throws Exception {
        // With the flag set, the menu opens the carousel, which clears the flag again.
        HomePageFragment.advertFlag = true;
        menu();
        final ShowAdvertActivity carousel = await(ShowAdvertActivity.class);
        assertFalse(HomePageFragment.advertFlag);
        final ViewPager pager = (ViewPager) carousel.findViewById(R.id.advImages);
        LinearLayout dots = (LinearLayout) carousel.findViewById(R.id.dots);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // The focused dot marks the current page; the test checks which drawable resource each dot
        // was created from.
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // waitFor keeps idling the looper until the carousel advances to page 1 by itself, after
        // which the focus moves to the second dot.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertEquals(R.drawable.dot_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        carousel.findViewById(R.id.img_btn_close).performClick();
        assertTrue(carousel.isFinishing());
        // Takes the finished carousel off the runner's stack.
        runner.step();
    }

    @Test
    public void aCarouselTapRoutesByCanOpenAndOpenKey() throws Exception {
        // Two extra adverts with canOpen "2" give four pages: the two stored ones plus a webPage
        // and a market entry.
        JsonObject etc = new JsonObject();
        etc.addProperty("title", "ETC办理");
        etc.addProperty("url", "http://m.adverts.example/news/etc.html");
        etc.addProperty("openKey", "webPage");
        etc.addProperty("canOpen", "2");
        JsonObject other = new JsonObject();
        other.addProperty("title", "新车上牌");
        other.addProperty("url", "http://m.adverts.example/news/new.html");
        other.addProperty("openKey", "market");
        other.addProperty("canOpen", "2");
        adverts().add(etc);
        adverts().add(other);
        HomePageFragment.advertFlag = true;
        menu();
        ShowAdvertActivity carousel = await(ShowAdvertActivity.class);
        // The carousel keeps its pages in a private field, read here by reflection.
        List<ImageView> pictures = ReflectionHelpers.getField(carousel, "imageViews");
        assertEquals(4, pictures.size());

        pictures.get(0).performClick();        // canOpen missing: the advert's own page
        // Each click starts one intent that is read at once, so the next started() belongs to the
        // next click.
        Intent intent = started();
        assertEquals(ShowDetailPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("交通安全宣传", intent.getStringExtra("title"));
        assertEquals("http://m.adverts.example/news/ad1.html", intent.getStringExtra("url"));

        pictures.get(1).performClick();        // shenche, signed out: the account page
        intent = started();
        assertEquals(ShowWebPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/html/my/account.html", intent.getStringExtra("url"));
        pictures.get(2).performClick();        // webPage, signed out
        assertEquals("/html/my/account.html", started().getStringExtra("url"));
        pictures.get(3).performClick();        // another openKey, no types: the detail page
        assertEquals("新车上牌", started().getStringExtra("title"));

        // Writing a userId signs the user in for the checks that follow.
        LocalParamUtils.writeParam("userId", "10001", app);
        pictures.get(2).performClick();
        // Signed in, the same webPage advert opens its own page instead of the account page.
        assertEquals("/html/insurance/etc.html", started().getStringExtra("url"));
        pictures.get(1).performClick();        // shenche, signed in: location first, then the market
        // The first intent is the permission request itself; MarketShow starts only after the
        // grant is delivered.
        assertEquals(ASK, started().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(carousel).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Delivering the grant by hand, as the system dialog would, makes the carousel start
        // MarketShow.
        carousel.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MarketShow.class.getName(), started().getComponent().getClassName());

        carousel.findViewById(R.id.img_btn_close).performClick();
        runner.step();
    }

    @Test
    public void theDetailPageShowsItsTitleAndPageAndSharesThroughTheChooser() throws Exception {
        // Opening from the menu's bridge starts the detail page with a back label, a title and a
        // URL.
        js(menu()).openDetailPage("返回", "交通安全宣传", "http://m.adverts.example/news/ad1.html");
        ShowDetailPageActivity detail = await(ShowDetailPageActivity.class);
        assertEquals("交通安全宣传", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("http://m.adverts.example/news/ad1.html", page(detail));

        // Sharing first asks for permissions, so the first intent is a request, not the chooser.
        detail.findViewById(R.id.img_btn_share).performClick();
        assertEquals(ASK, started().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(detail).getLastRequestedPermission();
        // With the second permission denied, a toast appears and no chooser starts.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("请开启获取手机信息权限，以便分享到其他平台", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Sharing needs the phone-state permission only (the one checked), not CALL_PHONE.
        detail.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The chooser has no component, so runner.launch files it under external instead of
        // creating an activity.
        runner.step();
        Intent chooser = runner.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped SEND intent carries the title as subject and the URL as text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("交通安全宣传", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://m.adverts.example/news/ad1.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // The back key is reported as handled without finishing the page; only the back image
        // closes it.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.img_btn_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aWebPageLoadsSiteRelativeUrlsUnderTheRootAndRunsTheRefreshOnce() throws Exception {
        // A site-relative path is loaded under ConstantUtil.ROOT_PATH, while a full URL is loaded
        // as given.
        js(menu()).openWebPage("/html/violation/index.html");
        ShowWebPageActivity first = await(ShowWebPageActivity.class);
        assertEquals(ConstantUtil.ROOT_PATH + "/html/violation/index.html", page(first));

        js(first).openWebPage("http://m.service.example/html/notice.html");
        runner.step();
        Activity second = runner.top();
        assertEquals("http://m.service.example/html/notice.html", page(second));
        // Closing the second page with a function name makes the first page, once step has resumed
        // it, load javascript:refreshList(); and clear the name, so the refresh runs once.
        js(second).closePageAndRefresh("refreshList");
        runner.step();
        assertEquals(first, runner.top());
        assertEquals("javascript:refreshList();", page(first));
        assertEquals("", ConstantUtil.refreshFunctionName);
    }

    @Test
    public void thePhotoPageShowsThePictureAndATapClosesIt() throws Exception {
        // An image URL passed to getUrl opens the photo page.
        js(menu()).getUrl("http://m.adverts.example/images/photo.png");
        final ShowPhotoActivity photo = await(ShowPhotoActivity.class);
        // The picture is the first child of the content view.
        final ImageView picture = (ImageView) ((android.view.ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        // The drawable is set only after the image loads off the main thread, so the test waits
        // for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        picture.performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void theSearchBoxKeepsTheTrimmedTextAndRefusesAnEmptyOne() throws Exception {
        runner.launch(new Intent(app, HomePageSearchActivity.class));
        Activity search = runner.top();
        EditText box = (EditText) search.findViewById(R.id.search);
        // Text that is only spaces counts as empty after trimming.
        box.setText("   ");
        search.findViewById(R.id.imageView_search).performClick();
        assertEquals("请输入搜索的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        box.setText("  经十路 ");
        search.findViewById(R.id.imageView_search).performClick();
        // The trimmed text is kept in the static searchResult before the page finishes.
        assertEquals("经十路", HomePageSearchActivity.searchResult);
        assertTrue(search.isFinishing());
        runner.step();

        runner.launch(new Intent(app, HomePageSearchActivity.class));
        // The header's left image closes the search without a query.
        runner.top().findViewById(R.id.header_left_img).performClick();
        assertTrue(runner.top().isFinishing());
    }

    @Test
    public void theTestScreenShowsTheBundledIndexPage() throws Exception {
        // Fully qualified because this test's own @Test annotation uses the same simple name.
        runner.launch(new Intent(app, com.norsavel.qcline.activity.Test.class));
        assertEquals("file:///android_asset/index.html",
                shadowOf((WebView) runner.top().findViewById(R.id.testWeb)).getLastLoadedUrl());
        // Checks that the bundled index asset exists and carries the expected title.
        InputStream in = app.getAssets().open("index.html");
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>QCLine</title>"));
        in.close();
    }

    @Test
    public void theMenuHandsPermissionAndActivityResultsToThePartThatAsked() throws Exception {
        MainMenuActivity menu = menu();
        // The location request uses code 2000; after the grant exactly one intent, MarketShow, is
        // started.
        js(menu).openNewCarLife();
        assertEquals(ASK, started().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(menu).getLastRequestedPermission();
        assertEquals(2000, request.requestCode);
        menu.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MarketShow.class.getName(), started().getComponent().getClassName());
        assertNull(started());

        js(menu).getAddress();
        Intent map = started();
        assertEquals(ShowMapActivity.class.getName(), map.getComponent().getClassName());
        Intent picked = new Intent().putExtra("checkedAddr", "经十路").putExtra("lon", "117.02").putExtra("lat", "36.65");
        // Handing a map result back to the menu passes the three values to the page's
        // getAddressBack in the order address, lon, lat.
        shadowOf(menu).receiveResult(map, Activity.RESULT_OK, picked);
        assertEquals("javascript:getAddressBack('经十路','117.02','36.65')", page(menu));
    }

    @Test
    public void setFragmentHandsTheCheckResultInItsArgumentsToThePage() throws Exception {
        MainMenuActivity menu = menu();
        HomePageFragment home = null;
        // Picks the HomePageFragment out of the menu's fragments so its arguments can be set
        // directly.
        for (android.support.v4.app.Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomePageFragment) {
                home = (HomePageFragment) fragment;
            }
        }
        Bundle result = new Bundle();
        result.putString("code", "10000");
        result.putString("msg", "认证成功");
        result.putString("phothData", "cGhvdG8=");
        home.setArguments(result);
        // setFragment reads the three arguments and loads the callback; the idle runs any posted
        // work so the URL is recorded.
        home.setFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:biometricsCallBack('10000','认证成功','cGhvdG8=');", page(menu));
    }

    @Test
    public void anAdvertAnswerOrFailureAfterTheMenuHasGoneStartsNothing() throws Exception {
        // A bare socket as the proxy lets the test hold the advert request open and answer only
        // after the menu is gone.
        ServerSocket adverts = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(adverts.getLocalPort()));
        try {
            // Two rounds: a valid advert list, then a server error.
            for (String answer : new String[]{"HTTP/1.0 200 OK\r\n\r\n{\"list\":[{\"title\":\"交通安全宣传\",\"url\":\"http://m.adverts.example/news/ad1.html\"}]}",
                    "HTTP/1.0 500 Server Error\r\n\r\n"}) {
                HomePageFragment.advertFlag = true;
                menu();
                // Blocks until the menu's advert request arrives through the proxy; reads on it
                // give up after 15 seconds.
                Socket request = adverts.accept();
                request.setSoTimeout(15000);
                // Finishing and stepping destroys the menu before any answer is written.
                runner.top().finish();
                runner.step();
                request.getOutputStream().write(answer.getBytes("UTF-8"));
                // With HTTP/1.0 and no Content-Length, closing the output is what ends the
                // response body.
                request.shutdownOutput();
                while (request.getInputStream().read() != -1) {
                    // the app has read the answer and handed it on when it lets the connection go
                }
                request.close();
                shadowOf(Looper.getMainLooper()).idle();
                // Neither the late answer nor the failure may open the carousel or any other
                // activity.
                assertNull(started());
            }
        } finally {
            // Closing the socket ends the proxy; the next test's @Before points the proxy port
            // back at the shared server.
            adverts.close();
        }
    }
}
