/*
 * Base for the market tests. Before each test it grants location, camera, phone and storage
 * permissions, enables GPS, makes a fresh AppRunner and keeps a deep copy of the server store's
 * "market" data; after the test that copy is put back, so shops, bookings and comments a test adds
 * do not reach the next. openMarket signs in through a page's JavaScript bridge and ends on
 * MarketShow. The until helpers advance the main looper and call runner.step together, so screens
 * the app starts or finishes while a test waits are created or torn down as they would be on a
 * device. The row helpers bind list rows off screen to read their texts.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.utils.JavascriptAPI;
import com.norsavel.qcline.utils.WebViewUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The market's tests: the app run from a page's bridge, the backend's market data restored after each test. */
abstract class MarketBase extends BackendTest {
    Application app;
    AppRunner runner;
    private JsonElement saved;

    @Before
    public void setUpMarket() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        runner = new AppRunner(app);
        // market() and the tests edit the element that get returns in place, so without deepCopy
        // saved would change along with it and the restore would put back the edited data.
        saved = server.store().get("market").deepCopy();
    }

    @After
    public void restoreMarket() {
        server.store().set("market", saved);
    }

    /** A page signs the user in (setLS) and opens the market (openNewCarLife), as the home page does. */
    MarketShow openMarket() throws Exception {
        // launch, not start: the page is created but the looper is not run, so the bridge can be
        // taken from its views at once.
        runner.launch(new Intent(app, ShowWebPageActivity.class).putExtra("url", "/html/home.html"));
        JavascriptAPI api = WebViewUtil.getJavascriptAPI(runner.top().getWindow().getDecorView());
        api.setLS("userId", "10001");
        api.setLS("userName", "张三");
        // This starts the market screen; until then follows it through runner.step.
        api.openNewCarLife();
        return until(MarketShow.class);
    }

    /** Runs the looper (its clock too) and follows started and finished screens until the condition holds. */
    void until(Callable<Boolean> condition) throws Exception {
        // A 20-second wall-clock limit. Each pass advances the looper clock by 100 ms so posted
        // delays fire, then takes up started intents and finished activities.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runner.step();
            if (condition.call()) {
                return;
            }
            // Server answers arrive on other threads; the pause gives them time before the next
            // pass.
            Thread.sleep(20);
        }
        // The message carries runner.screen, so a timeout shows what was on screen.
        fail("timed out waiting; screen:\n" + runner.screen());
    }

    /** Waits until an activity of that class is on top. */
    <T extends Activity> T until(final Class<T> type) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(runner.top());
            }
        });
        return type.cast(runner.top());
    }

    void click(int id) {
        runner.top().findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of a list, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the item's view type, bound at position i, so rows that are off screen
        // can be read too; the view is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of view id in each row of a list. */
    static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<String>();
        // Goes by the adapter's item count, not the children on screen.
        for (int i = 0; i < count(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    /** Waits until the list holds n rows and shows some. */
    void waitRows(final RecyclerView list, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Both are needed: the adapter holds n items and at least one row has been laid
                // out, so the data has reached the screen.
                return count(list) == n && list.getChildCount() > 0;
            }
        });
    }

    static List<String> rows(android.widget.AdapterView<?> list, int id) {
        Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<String>();
        // getView with no view to reuse inflates a new row for each item; a list without an
        // adapter gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(text(adapter.getView(i, null, list), id));
        }
        return texts;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The calendar's days once its worker thread has built them and the screen has shown them. */
    RecyclerView calendarDays(CalendarActivity calendar) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Joins every live thread whose class is nested in CalendarActivity, waiting up to 10
            // s for each, so the days are built before waiting for them to show.
            if (thread.getClass().getName().startsWith(CalendarActivity.class.getName() + "$")) {
                thread.join(10000);
            }
        }
        final RecyclerView days = (RecyclerView) calendar.findViewById(R.id.recycler_view);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return days.getChildCount() > 0;
            }
        });
        return days;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    JsonArray market(String name) {
        // The live array in the store; adding to it changes what the server serves next.
        return server.store().get("market").getAsJsonObject().getAsJsonArray(name);
    }

    JsonObject appointment(long id) {
        for (JsonElement e : market("appointments")) {
            // A linear search by id; null when no appointment has it.
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
