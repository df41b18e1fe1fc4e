/*
 * Runs the traffic permit filing screens under Robolectric against the backend store's traffic
 * section, which setUp reloads from the data file before every test. Job tests start at
 * MainMenuActivity's traffic tab and follow MyRecord, the wizard (TxzChoice, TxAppy with
 * NumberAdd, TxDate, TxRoute with RouteChangGui and RouteControl) into MyRecordDetail, and the
 * history BeiAnRecordLisrt into BeiAnRecordDetail; rule tests call signIn and open a single screen
 * with a json extra. until and onTop poll by idling the main looper and stepping the AppRunner,
 * pick works the NumberPicker dialogs, and returnResult carries a finished child's result to its
 * parent. Store reads and edits run under the store's monitor, and unreadable and restore break
 * and mend one key of the traffic section.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavel.qcline.AppRunner;
import com.norsavel.qcline.BackendTest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.activity.TrafficListFragment;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.WebViewUtil;
import com.norsavel.qcline.widgets.FlowTagLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Traffic permit filing: the user's filings from the menu's traffic tab, the four-step wizard, the
 * filing history; then the step checks, the route choice and the history paging that they rest on.
 */
public class TrafficRecordTest extends BackendTest {
    /**
     * The user id written as a local param, both through setLS and through signIn.
     */
    private static final String USER = "u1001";
    /**
     * The signed-in user's identity number; the history paging test also uses it to pick out the
     * items that count as the user's.
     */
    private static final String IDENTITY = "370102199001011234";

    private Application app;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        runner = new AppRunner(app);
        // Every test starts from the seeded filings and history.
        try (InputStreamReader in = new InputStreamReader(
                new FileInputStream(System.getProperty("backend.data", Store.DATA_FILE)), "UTF-8")) {
            // Only the traffic key is replaced, so other parts of the store keep whatever earlier
            // tests left there.
            server.store().set("traffic", new JsonParser().parse(in).getAsJsonObject().get("traffic"));
        }
    }

    // ---- jobs ----

    @Test
    public void myFilingsAreListedAndPullToRefreshBringsInANewOne() throws Exception {
        MyRecord list = openMyRecord();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // The seed holds two filings for this user: a draft and a submitted one.
        until(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("类型:    小型微型载货汽车通行备案|鲁A6B789|    未提交",
                "类型:    民生物品运输车辆通行备案|鲁A12345|    已提交"), rows(recycler));
        // The spinner must be off once the first load is in.
        assertFalse(((SwipeRefreshLayout) list.findViewById(R.id.swipe)).isRefreshing());

        // deepCopy leaves record 2 untouched; the copy gets its own id and plate.
        JsonObject other = record("2").deepCopy();   // filed meanwhile on another device
        other.addProperty("recordId", "7");
        other.addProperty("hphm", "鲁A7C777");
        // Edited under the store's monitor, the same lock the myFilingsScroll test holds to keep
        // answers back.
        synchronized (server.store()) {
            traffic().getAsJsonArray("records").add(other);
        }
        pullToRefresh((SwipeRefreshLayout) list.findViewById(R.id.swipe));
        until(() -> recycler.getAdapter().getItemCount() == 3);
        // Lets the last binds finish before the rows are read.
        runner.settle();
        // The new draft leads, ahead of the older draft and the submitted filing.
        assertEquals(Arrays.asList("类型:    小型微型载货汽车通行备案|鲁A7C777|    未提交",
                "类型:    小型微型载货汽车通行备案|鲁A6B789|    未提交",
                "类型:    民生物品运输车辆通行备案|鲁A12345|    已提交"), rows(recycler));
    }

    @Test
    public void deletingADraftRemovesItsRow() throws Exception {
        MyRecord list = openMyRecord();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() == 2);
        // Row 0 is draft 2, the one with plate 鲁A6B789.
        row(recycler, 0).findViewById(R.id.tv_delete).performClick();
        until(() -> recycler.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("类型:    民生物品运输车辆通行备案|鲁A12345|    已提交"), rows(recycler));
        // The record is gone from the store as well, so the delete reached the backend, not only
        // the adapter.
        assertNull(record("2"));
    }

    @Test
    public void aDraftIsViewedThenEditedKeepingItsRecord() throws Exception {
        MyRecord list = openMyRecord();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() == 2);
        row(recycler, 0).findViewById(R.id.tv_check).performClick();
        MyRecordDetail detail = onTop(MyRecordDetail.class);
        assertEquals("鲁A6B789", text(detail, R.id.record_detail_hphm));   // the plate, not recordDate
        assertEquals("小型微型载货汽车通行备案", text(detail, R.id.record_detail_txzzl));
        detail.findViewById(R.id.bt_record_submit).performClick();   // a draft without date and routes stays a draft
        until(() -> "备案信息不完整：请选择申请日期和期限".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the draft unsubmitted in the store and the detail still open.
        assertEquals("0", text(record("2"), "isSubmit"));
        assertSame(detail, runner.top());

        detail.findViewById(R.id.btn_record_edit).performClick();
        TxzChoice type = onTop(TxzChoice.class);
        // Editing reopens the wizard with the draft's type already chosen and its scope text
        // filled in.
        assertEquals("小型微型载货汽车通行备案", text(type, R.id.tv_txz_choice));
        assertTrue(text(type, R.id.tv_syfw).startsWith("适用范围：小型、微型载货汽车上路行驶。"));
        type.findViewById(R.id.bt_record_submit).performClick();
        TxAppy plate = onTop(TxAppy.class);
        // Plate types load after the screen opens, so the wait ends once the draft's type shows.
        until(() -> text(plate, R.id.tv_hp_choice).equals("小型汽车"));
        assertEquals("鲁A6B789", text(plate, R.id.tv_number_result));
        // The plate typed over the old one is the one saved, not the old one still shown in tv_number_result.
        ((EditText) plate.findViewById(R.id.et_hp_number)).setText("鲁A6B780");
        plate.findViewById(R.id.bt_record_submit).performClick();
        onTop(TxDate.class);
        // The new plate is saved when the plate step is sent, and the count stays 2: editing
        // updates record 2 instead of adding a filing.
        assertEquals("鲁A6B780", text(record("2"), "hphm"));
        assertEquals(2, traffic().getAsJsonArray("records").size());
    }

    @Test
    public void aNewFilingGoesThroughTheFourStepsAndEndsSubmitted() throws Exception {
        MyRecord list = openMyRecord();
        list.findViewById(R.id.bt_add_beian).performClick();

        TxzChoice type = onTop(TxzChoice.class);
        // Picker index 4 is the passenger transport type, which the store keeps as recordType "6"
        // on record 3 once this step is sent.
        pick(type.findViewById(R.id.tv_txz_choice), 4);
        assertEquals("旅客运输车辆通行备案", text(type, R.id.tv_txz_choice));
        assertTrue(text(type, R.id.tv_syfw).startsWith("适用范围：具有营运性质，用于专门从事旅客运输的机动车辆上路行驶。"));
        type.findViewById(R.id.bt_record_submit).performClick();

        TxAppy plate = onTop(TxAppy.class);
        // Record 3 exists as soon as the type step is sent, before any plate is entered.
        assertEquals("6", text(record("3"), "recordType"));
        pick(plate.findViewById(R.id.tv_hp_choice), 1);
        ((EditText) plate.findViewById(R.id.et_hp_number)).setText("鲁A88F66");
        // bt_hp_add opens NumberAdd, which shows the typed plate and asks for the vehicle type.
        plate.findViewById(R.id.bt_hp_add).performClick();
        NumberAdd vehicle = onTop(NumberAdd.class);
        assertEquals("鲁A88F66", text(vehicle, R.id.tv_car_number));
        pick(vehicle.findViewById(R.id.tv_car_choice), 1);
        assertEquals("中型普通货车", text(vehicle, R.id.tv_car_choice));
        vehicle.findViewById(R.id.bt_record_submit).performClick();
        // NumberAdd's result goes back to TxAppy, which then shows the plate in tv_number_result.
        returnResult(vehicle, plate);
        assertEquals("鲁A88F66", text(plate, R.id.tv_number_result));
        plate.findViewById(R.id.bt_record_submit).performClick();

        TxDate date = onTop(TxDate.class);
        // -1 keeps the date the picker opens on and only confirms it; the field then holds the
        // full date and time.
        pick(date.findViewById(R.id.tv_date_choice), -1);
        String day = text(date, R.id.tv_date_choice);
        assertTrue(day, day.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The duration picker's first item is 1 day, so index 59 shows 60, as index 29 shows 30 in
        // the rules test.
        pick(date.findViewById(R.id.tv_duration_choice), 59);
        assertEquals("60", text(date, R.id.tv_duration_choice));
        ((EditText) date.findViewById(R.id.et_goods_name)).setText("旅客 行李");
        date.findViewById(R.id.bt_record_submit).performClick();

        TxRoute route = onTop(TxRoute.class);
        route.findViewById(R.id.bt_cglx).performClick();
        RouteChangGui routine = onTop(RouteChangGui.class);
        ((EditText) routine.findViewById(R.id.et_search)).setText("经");
        // Searching for 经 leaves five roads; tags 0 and 2 are taken, giving the two roads asserted
        // below.
        routine.findViewById(R.id.bt_search).performClick();
        FlowTagLayout tags = routine.findViewById(R.id.min_money);
        until(() -> tags.getChildCount() == 5);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        routine.findViewById(R.id.bt_route_submit).performClick();
        returnResult(routine, route);
        assertEquals(Arrays.asList("经十路", "经四路"), items(((FlowTagLayout) route.findViewById(R.id.route_changui_layout)).getAdapter()));

        route.findViewById(R.id.bt_gklx).performClick();
        RouteControl control = onTop(RouteControl.class);
        GridView grid = control.findViewById(R.id.toute_grid);
        until(() -> grid.getAdapter() != null && grid.getChildCount() > 2);
        // Grid items 0 and 2 give the two controlled roads, saved joined by a comma as
        // controlName.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        control.findViewById(R.id.bt_route_submit).performClick();
        returnResult(control, route);
        assertEquals(Arrays.asList("泉城路", "黑西路"), items(((GridView) route.findViewById(R.id.route_control_layout)).getAdapter()));

        // 行驶证 from the camera, which writes where the app asked; 营运证 from the gallery.
        route.findViewById(R.id.iv_xsz_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        runner.step();
        // The last outgoing intent is the camera request, whose EXTRA_OUTPUT is a FileProvider
        // content URI.
        Intent camera = runner.external.get(runner.external.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);   // content://…fileprovider/qcx/<name> (file_paths)
        assertEquals("com.norsavel.qcline.fileprovider", output.getAuthority());
        // The JPEG is written under qcx+ on external storage at that URI's last segment, as a
        // camera app would.
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "qcx+/" + output.getLastPathSegment()))) {
            jpeg(out);
        }
        // The camera answer carries no data; the screen reads the photo from the file it asked
        // for.
        shadowOf(route).receiveResult(camera, Activity.RESULT_OK, null);
        route.findViewById(R.id.iv_yyz_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        runner.step();
        Intent gallery = runner.external.get(runner.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/licence.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            jpeg(out);
        }
        // The gallery answer carries the picked file's Uri as data.
        shadowOf(route).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(((ImageView) route.findViewById(R.id.iv_xsz_camera)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) route.findViewById(R.id.iv_yyz_camera)).getDrawable() instanceof BitmapDrawable);

        route.findViewById(R.id.bt_beian_priview).performClick();
        MyRecordDetail preview = onTop(MyRecordDetail.class);
        assertEquals("鲁A88F66", text(preview, R.id.record_detail_hphm));
        assertEquals("旅客运输车辆通行备案", text(preview, R.id.record_detail_txzzl));
        assertEquals("60天", text(preview, R.id.record_detail_baqx));
        assertEquals("旅客 行李", text(preview, R.id.record_detail_hwmc));
        assertEquals("经十路,经四路", text(preview, R.id.record_detail_txlx));
        assertEquals("13905310001", text(preview, R.id.record_detail_jbrsjh));
        // The validity text is the chosen date, a dash, then the end.
        assertTrue(text(preview, R.id.record_detail_yxqx).startsWith(day + "-"));
        JsonObject saved = record("3");
        assertEquals("泉城路,黑西路", text(saved, "controlName"));
        // Both uploads are named from record id 3 and the field name.
        assertTrue(text(saved, "driverLicense").endsWith("/gzcy/upload/3_driverLicense.jpg"));
        assertTrue(text(saved, "operatingLicense").endsWith("/gzcy/upload/3_operatingLicense.jpg"));
        // Still a draft until the preview's submit is pressed.
        assertEquals("0", text(saved, "isSubmit"));

        preview.findViewById(R.id.bt_record_submit).performClick();
        MyRecord after = onTop(MyRecord.class);
        RecyclerView recycler = after.findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() == 3);
        // The submitted filing is the first row, and the store marks it isSubmit "1".
        assertEquals("类型:    旅客运输车辆通行备案|鲁A88F66|    已提交", rows(recycler).get(0));
        assertEquals("1", text(record("3"), "isSubmit"));
    }

    @Test
    public void theFilingHistoryOpensADetail() throws Exception {
        MyRecord list = openMyRecord();
        list.findViewById(R.id.btn_beian_record).performClick();
        BeiAnRecordLisrt history = onTop(BeiAnRecordLisrt.class);
        RecyclerView recycler = history.findViewById(R.id.recycler);
        // At least one page of ten must be in before rows are read.
        until(() -> recycler.getAdapter().getItemCount() >= 10);
        View first = row(recycler, 0);
        assertEquals("鲁AD12345", text(first, R.id.tv_number));
        // The plate type line shows the code 52 with its name.
        assertEquals("号牌种类:  52-小型新能源汽车", text(first, R.id.tv_number_type));
        first.performClick();
        BeiAnRecordDetail detail = onTop(BeiAnRecordDetail.class);
        // The detail loads after it opens, so the wait ends once the plate text is filled.
        until(() -> text(detail, R.id.tv_hphm).length() > 0);
        assertEquals("小型新能源汽车", text(detail, R.id.tv_hpzl));
        assertEquals("旅客运输车辆通行备案", text(detail, R.id.tv_txbazl));
        assertEquals("30天", text(detail, R.id.tv_baqx));
        assertEquals("张三", text(detail, R.id.tv_jbr));
    }

    // ---- rules ----

    @Test
    public void eachStepRefusesToGoOnUntilItsFieldsAreFilledIn() throws Exception {
        signIn();
        // Without a json extra no type is chosen, so sending the step is refused.
        TxzChoice type = start(TxzChoice.class, null);
        type.findViewById(R.id.bt_record_submit).performClick();
        assertEquals("请选择通行备案种类", ShadowToast.getTextOfLatestToast());

        // The json extra is a one-item array naming the filing: record 2, type 1.
        TxAppy plate = start(TxAppy.class, "[{\"recordId\":\"2\",\"recordType\":\"1\"}]");
        plate.findViewById(R.id.bt_record_submit).performClick();
        assertEquals("请选择号牌种类", ShadowToast.getTextOfLatestToast());
        pick(plate.findViewById(R.id.tv_hp_choice), 6);
        plate.findViewById(R.id.bt_record_submit).performClick();
        assertEquals("请填写号牌号码", ShadowToast.getTextOfLatestToast());
        // Each fails the plate check: one digit short, a letter I, a lowercase letter, no leading
        // province character.
        for (String wrong : new String[] {"鲁A1234", "鲁AI2345", "鲁a12345", "A12345"}) {
            ((EditText) plate.findViewById(R.id.et_hp_number)).setText(wrong);
            plate.findViewById(R.id.bt_record_submit).performClick();
            assertEquals(wrong, "请填写正确的车牌号码", ShadowToast.getTextOfLatestToast());
        }
        // A new-energy plate passes; typed and sent without the vehicle screen, it is the plate saved.
        ((EditText) plate.findViewById(R.id.et_hp_number)).setText("鲁AD12345");
        plate.findViewById(R.id.bt_record_submit).performClick();
        TxDate date = onTop(TxDate.class);
        assertEquals("鲁AD12345", text(record("2"), "hphm"));
        // Picker index 6 was the new-energy plate type, saved as hpzl "52".
        assertEquals("52", text(record("2"), "hpzl"));

        date.findViewById(R.id.bt_record_submit).performClick();
        assertEquals("请选择申请日期", ShadowToast.getTextOfLatestToast());
        pick(date.findViewById(R.id.tv_date_choice), -1);
        date.findViewById(R.id.bt_record_submit).performClick();
        assertEquals("请选择通行备案期限", ShadowToast.getTextOfLatestToast());
        pick(date.findViewById(R.id.tv_duration_choice), 29);   // type 1 allows 1 to 30 days
        assertEquals("30", text(date, R.id.tv_duration_choice));
        date.findViewById(R.id.bt_record_submit).performClick();

        TxRoute route = onTop(TxRoute.class);
        // Preview is refused until a route is chosen; one controlled road is enough to pass that
        // check.
        route.findViewById(R.id.bt_beian_priview).performClick();
        assertEquals("请选择通行路线", ShadowToast.getTextOfLatestToast());
        route.findViewById(R.id.bt_gklx).performClick();
        RouteControl control = onTop(RouteControl.class);
        GridView grid = control.findViewById(R.id.toute_grid);
        until(() -> grid.getChildCount() > 0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        control.findViewById(R.id.bt_route_submit).performClick();
        returnResult(control, route);
        route.findViewById(R.id.bt_beian_priview).performClick();
        assertEquals("请上传行驶证照片", ShadowToast.getTextOfLatestToast());
        // Nothing is saved while a step refuses: controlName is still absent on record 2.
        assertNull(text(record("2"), "controlName"));
    }

    @Test
    public void theRouteChosenAfterASecondSearchIsReturnedAndChoosingAgainReplacesTheTags() throws Exception {
        signIn();
        // Started straight on the route step with a type 1 filing and plate type 02.
        TxRoute route = start(TxRoute.class, "[{\"recordId\":\"2\",\"recordType\":\"1\",\"hpzl\":\"02\"}]");
        FlowTagLayout chosen = route.findViewById(R.id.route_changui_layout);
        route.findViewById(R.id.bt_cglx).performClick();
        RouteChangGui routine = onTop(RouteChangGui.class);
        FlowTagLayout tags = routine.findViewById(R.id.min_money);
        // Loading all gives 16 roads; tag 3 is chosen, then a search replaces the tags with three.
        routine.findViewById(R.id.bt_load_all).performClick();
        until(() -> tags.getChildCount() == 16);
        tags.getChildAt(3).performClick();
        ((EditText) routine.findViewById(R.id.et_search)).setText("二环");
        routine.findViewById(R.id.bt_search).performClick();
        until(() -> tags.getChildCount() == 3);
        assertEquals(Arrays.asList("二环东路", "二环西路", "二环南路"), items(tags.getAdapter()));
        tags.getChildAt(1).performClick();
        routine.findViewById(R.id.bt_route_submit).performClick();
        // The routeCg extra is a JSON array of the chosen roads, each with mc and dh.
        JsonArray returned = new JsonParser().parse(shadowOf(routine).getResultIntent().getStringExtra("routeCg")).getAsJsonArray();
        // One road only: tag 3, chosen before the search, is not kept.
        assertEquals(1, returned.size());
        assertEquals("二环西路", text(returned.get(0).getAsJsonObject(), "mc"));
        assertEquals("R11", text(returned.get(0).getAsJsonObject(), "dh"));   // not the first search's second road
        returnResult(routine, route);
        assertEquals(Arrays.asList("二环西路"), items(chosen.getAdapter()));

        route.findViewById(R.id.bt_cglx).performClick();
        RouteChangGui again = onTop(RouteChangGui.class);
        FlowTagLayout all = again.findViewById(R.id.min_money);
        again.findViewById(R.id.bt_load_all).performClick();
        until(() -> all.getChildCount() == 16);
        // Tags 1 and 0 are picked, in that order, from the full list.
        all.getChildAt(1).performClick();
        all.getChildAt(0).performClick();
        again.findViewById(R.id.bt_route_submit).performClick();
        returnResult(again, route);
        assertEquals(Arrays.asList("经十路", "经七路"), items(chosen.getAdapter()));   // replaced, not appended
        chosen.getChildAt(0).performClick();   // a tap takes a route off
        assertEquals(Arrays.asList("经七路"), items(chosen.getAdapter()));

        // i runs 0 then 2; the second choice replaces the first, leaving only the road at index 2.
        for (int i = 0; i <= 2; i += 2) {   // controlled roads chosen twice: replaced, not appended
            route.findViewById(R.id.bt_gklx).performClick();
            RouteControl control = onTop(RouteControl.class);
            GridView grid = control.findViewById(R.id.toute_grid);
            until(() -> grid.getAdapter() != null && grid.getChildCount() > 2);
            grid.performItemClick(grid.getChildAt(i), i, i);
            control.findViewById(R.id.bt_route_submit).performClick();
            returnResult(control, route);
        }
        assertEquals(Arrays.asList("黑西路"), items(((GridView) route.findViewById(R.id.route_control_layout)).getAdapter()));
    }

    @Test
    public void theHistoryPagesByTensToTheUsersLastFiling() throws Exception {
        List<String> expected = new ArrayList<>();
        synchronized (server.store()) {
            JsonArray history = traffic().getAsJsonArray("history");
            // Each copy of history[0] gets id H21 to H213, a yxqq month of i%12+1 (i=12 gives
            // 2024-01-01) and a sqsj day of i.
            for (int i = 1; i <= 13; i++) {   // 25 of the user's filings: three pages
                JsonObject item = history.get(0).deepCopy().getAsJsonObject();
                item.addProperty("id", "H2" + i);
                item.addProperty("yxqq", String.format("2024-%02d-01", i % 12 + 1));
                item.addProperty("sqsj", String.format("2024-01-%02d 10:00:00", i));
                history.add(item);
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement item : history) {
                if (IDENTITY.equals(text(item.getAsJsonObject(), "sfzmhm"))) {
                    mine.add(item.getAsJsonObject());
                }
            }
            // Newest first by sqsj; the fixed yyyy-MM-dd HH:mm:ss form makes string order match
            // time order.
            mine.sort((a, b) -> text(b, "sqsj").compareTo(text(a, "sqsj")));
            for (JsonObject item : mine) {
                // Each expected row is the plate and the validity range as the list prints them.
                expected.add(text(item, "hphm") + "|有效期:  " + text(item, "yxqq") + "-" + text(item, "yxqz"));
            }
        }
        assertEquals(25, expected.size());
        signIn();
        BeiAnRecordLisrt list = start(BeiAnRecordLisrt.class, null);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() >= 10);
        until(() -> {   // scrolled to the end, the list asks for the next page
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            return recycler.getAdapter().getItemCount() == 25;
        });
        // Back at the end and settled, so every row is bound before reading.
        recycler.scrollToPosition(24);
        runner.settle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = row(recycler, i);
            rows.add(text(row, R.id.tv_number) + "|" + text(row, R.id.tv_duration));
        }
        assertEquals(expected, rows);
    }

    @Test
    public void myFilingsPageByTensToTheLast() throws Exception {
        synchronized (server.store()) {
            for (int i = 10; i < 31; i++) {   // 23 of the user's filings: three pages
                JsonObject other = record("2").deepCopy();
                other.addProperty("recordId", String.valueOf(i));
                // i=30 gives plate 鲁A10030, the row expected first.
                other.addProperty("hphm", "鲁A100" + i);
                traffic().getAsJsonArray("records").add(other);
            }
        }
        MyRecord list = openMyRecord();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() >= 10);
        until(() -> {   // scrolled to the end, the list asks for the next page, past the first 20 too
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            return recycler.getAdapter().getItemCount() == 23;
        });
        recycler.scrollToPosition(22);
        runner.settle();
        List<String> rows = rows(recycler);
        assertEquals(23, rows.size());
        // The newest copy leads and the seeded submitted filing is last.
        assertEquals("类型:    小型微型载货汽车通行备案|鲁A10030|    未提交", rows.get(0));
        assertEquals("类型:    民生物品运输车辆通行备案|鲁A12345|    已提交", rows.get(22));
    }

    @Test
    public void myFilingsScrollWhileReloadingAndAskForOnePageAtATime() throws Exception {
        synchronized (server.store()) {
            for (int i = 10; i < 31; i++) {   // 23 of the user's filings
                JsonObject other = record("2").deepCopy();
                other.addProperty("recordId", String.valueOf(i));
                traffic().getAsJsonArray("records").add(other);
            }
        }
        MyRecord list = openMyRecord();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Exactly ten: the first page only.
        until(() -> recycler.getAdapter().getItemCount() == 10);
        synchronized (server.store()) {   // held: the answers wait until the block ends
            pullToRefresh((SwipeRefreshLayout) list.findViewById(R.id.swipe));
            recycler.scrollBy(0, 600);   // scrolled while the list reloads: no emptied rows bound
        }
        // The reload brings the list back to its first page only.
        until(() -> recycler.getAdapter().getItemCount() == 10);
        synchronized (server.store()) {
            recycler.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the next page is asked for
            recycler.getAdapter().notifyItemChanged(9);   // the last row bound again before that page is in
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        // The answer held back by the lock arrives once the block ends.
        until(() -> recycler.getAdapter().getItemCount() >= 20);
        runner.settle();
        assertEquals(20, recycler.getAdapter().getItemCount());   // not the page after it as well
    }

    @Test
    public void aDraftSavedBeforeItsPlateShowsNoOtherFilingsPlate() throws Exception {
        synchronized (server.store()) {
            for (int i = 3; i < 11; i++) {   // ten filings; the draft 3 has no plate yet
                JsonObject other = record("2").deepCopy();
                other.addProperty("recordId", String.valueOf(i));
                if (i == 3) {
                    // The hphm key is removed, not emptied, so this draft's answer has no plate at
                    // all.
                    other.remove("hphm");
                }
                traffic().getAsJsonArray("records").add(other);
            }
        }
        RecyclerView recycler = openMyRecord().findViewById(R.id.recycler);
        until(() -> recycler.getAdapter().getItemCount() == 10);
        assertEquals("类型:    小型微型载货汽车通行备案||    未提交", rows(recycler).get(7));   // no plate left from a recycled row
    }

    @Test
    public void aFailedLoadIsToldAndTheHistoryPageMissedIsFetchedAgain() throws Exception {
        signIn();
        // The kept value is what restore puts back later.
        JsonElement history = unreadable("history");
        BeiAnRecordLisrt list = start(BeiAnRecordLisrt.class, null);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swipe);
        RecyclerView recycler = list.findViewById(R.id.recycler);
        until(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(swipe.isRefreshing());   // the spinner stops
        // Mended, the history loads its first page after a pull to refresh.
        restore("history", history);
        pullToRefresh(swipe);
        until(() -> recycler.getAdapter().getItemCount() == 10);
        unreadable("history");
        // Cleared so the next wait needs a fresh toast, not the one already shown.
        ShadowToast.reset();
        recycler.scrollToPosition(9);   // the second page fails
        until(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        restore("history", history);
        recycler.getAdapter().notifyItemChanged(9);   // asked for again: the same page, not skipped
        // 12 is the first page of 10 plus the 2 items on page two, fetched on the retry.
        until(() -> recycler.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aFailedSaveIsToldOnTheDateStepAndTheControlledRoadsStillReturn() throws Exception {
        signIn();
        // With records broken, saving the date step fails.
        unreadable("records");
        // The json already holds a date and a duration, so the step passes its own checks and goes
        // on to save.
        TxDate date = start(TxDate.class, "[{\"recordId\":\"2\",\"recordType\":\"1\",\"hphp\":\"鲁A6B789\","
                + "\"recordDate\":\"2024-05-01 08:00:00\",\"baqx\":\"10\"}]");
        date.findViewById(R.id.bt_record_submit).performClick();
        until(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));   // the failure is told
        ShadowToast.reset();
        // Controlled roads are broken next, for a RouteControl started on its own.
        unreadable("controlRoads");
        RouteControl control = start(RouteControl.class, null);
        until(() -> "无法连接服务器，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        control.findViewById(R.id.bt_route_submit).performClick();   // with no roads in: no crash
        assertTrue(control.isFinishing());
        assertEquals("[]", shadowOf(control).getResultIntent().getStringExtra("routeGk"));
    }

    @Test
    public void aPlateTypeListAnsweredWithAnErrorLeavesThePlateStepOpen() throws Exception {
        synchronized (server.store()) {
            // Without the hpzl list the plate type request gets an error answer.
            traffic().getAsJsonObject("codeLists").remove("hpzl");
        }
        signIn();
        TxAppy plate = start(TxAppy.class, "[{\"recordId\":\"2\",\"recordType\":\"1\",\"hpzl\":\"02\"}]");
        runner.settle();   // the error answer has no data: no crash
        assertSame(plate, runner.top());
        // The plate type field keeps its placeholder.
        assertEquals("请选择", text(plate, R.id.tv_hp_choice));
    }

    @Test
    public void aPhotoTakenWhileTheRouteStepWasRecreatedReachesItsField() throws Exception {
        // Built through an ActivityController rather than the runner, so the test can call
        // recreate on it.
        ActivityController<TxRoute> controller = Robolectric.buildActivity(TxRoute.class, new Intent(app, TxRoute.class)).setup();
        controller.get().findViewById(R.id.iv_xsz_camera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
        // Read from the shadow, since this activity was not started through the runner.
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "qcx+/" + output.getLastPathSegment()))) {
            jpeg(out);
        }
        controller.recreate();   // the system took the screen back while the camera ran: no crash
        TxRoute route = controller.get();
        // The result goes to the recreated instance, which must still know the photo was for
        // iv_xsz_camera.
        shadowOf(route).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) route.findViewById(R.id.iv_xsz_camera)).getDrawable()).getBitmap();
        assertEquals(48, shown.getHeight());   // the 64x48 photo, in the field it was taken for
    }

    // ---- helpers ----

    /** Signed in as the pages store it (setLS), for the screens a test opens directly. */
    private void signIn() {
        LocalParamUtils.writeParam("userId", USER, app);
        LocalParamUtils.writeParam("userIdentityId", IDENTITY, app);
    }

    private <T extends Activity> T start(Class<T> type, String json) throws Exception {
        Intent intent = new Intent(app, type);
        // The extra is put only when given; screens started with null get none at all.
        if (json != null) {
            intent.putExtra("json", json);
        }
        runner.launch(intent);
        return onTop(type);
    }

    /** The menu's traffic tab, with the user signed in as its page would (setLS), then the filing button. */
    private MyRecord openMyRecord() throws Exception {
        runner.launch(new Intent(app, MainMenuActivity.class));
        MainMenuActivity menu = onTop(MainMenuActivity.class);
        menu.findViewById(R.id.tab_traffic).performClick();
        Fragment tab = null;
        // Looks for the visible TrafficListFragment after the tab click; if several match, the
        // last one wins.
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrafficListFragment && fragment.isVisible()) {
                tab = fragment;
            }
        }
        assertNotNull(tab);
        // The sign-in keys go through the tab's JavaScript API, as its page would write them.
        WebViewUtil.getJavascriptAPI(tab.getView()).setLS("userId", USER);
        WebViewUtil.getJavascriptAPI(tab.getView()).setLS("userIdentityId", IDENTITY);
        tab.getView().findViewById(R.id.traffic_record).performClick();
        return onTop(MyRecord.class);
    }

    /** Runs the app (looper, clock, started and finished activities) until the condition holds. */
    private void until(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper 50 ms on its clock, steps the runner, then checks,
        // so delayed posts come due as rounds pass.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runner.step();
            return condition.call();
        });
    }

    private <T extends Activity> T onTop(Class<T> type) throws Exception {
        // Waits until the runner's top activity is of that type, then casts it.
        until(() -> type.isInstance(runner.top()));
        return type.cast(runner.top());
    }

    /** Opens the field's picker until its items are in, turns it to index (-1: as it opens) and presses 确定. */
    private void pick(View field, int index) throws Exception {
        until(() -> {
            // Each round opens the dialog anew; if the picker lacks the wanted index yet, the
            // dialog is dismissed and the round returns false, so a later round retries once more
            // items have loaded.
            field.performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            List<NumberPicker> pickers = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), NumberPicker.class, pickers);
            if (index >= 0) {
                if (pickers.get(0).getDisplayedValues().length <= index) {
                    dialog.dismiss();
                    return false;
                }
                // Only the first NumberPicker in the dialog is turned, to the value index.
                pickers.get(0).setValue(index);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        });
        // Runs the confirm's posted work before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result to the activity that started it, as the system would. */
    private void returnResult(Activity child, Activity parent) throws Exception {
        // The child must have finished before its result is handed over.
        assertTrue(child.isFinishing());
        // receiveResult finds the pending request by the child's starting intent, then passes the
        // child's code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        runner.step();
    }

    /** The stand-in fails the requests that read key (it answers 500, and the app fails them as when offline). */
    private JsonElement unreadable(String key) {
        synchronized (server.store()) {
            // The old value is returned for restore; the string takes its place.
            JsonElement kept = traffic().get(key);
            traffic().addProperty(key, "unreadable");
            return kept;
        }
    }

    private void restore(String key, JsonElement kept) {
        synchronized (server.store()) {
            // Puts back the exact element unreadable returned.
            traffic().add(key, kept);
        }
    }

    private void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so it is read
        // by reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, as a swipe would, then the listener is called directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The row at position, scrolled into view. */
    private View row(RecyclerView recycler, int position) throws Exception {
        recycler.scrollToPosition(position);
        // Scrolling is not instant, so the wait lasts until a holder is bound at that position.
        until(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> rows(RecyclerView recycler) throws Exception {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = row(recycler, i);
            // One string per row: type, plate and status joined by |.
            rows.add(text(row, R.id.tv_type) + "|" + text(row, R.id.tv_number) + "|" + text(row, R.id.tv_status));
        }
        return rows;
    }

    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // String.valueOf of each item, so the items must print as the road names compared.
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        // Depth first; a matching view is kept without looking inside it.
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing key and JSON null both give null, which assertNull on an absent field relies
        // on.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static void jpeg(OutputStream out) {
        // A blank 64 by 48 bitmap, JPEG at quality 90.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    private JsonObject traffic() {
        // The live traffic object, so edits change what the backend serves.
        return server.store().get("traffic").getAsJsonObject();
    }

    private JsonObject record(String recordId) {
        // Linear search by recordId under the store's monitor; returns the live object, or null
        // when no record has that id.
        synchronized (server.store()) {
            for (JsonElement element : traffic().getAsJsonArray("records")) {
                if (recordId.equals(text(element.getAsJsonObject(), "recordId"))) {
                    return element.getAsJsonObject();
                }
            }
            return null;
        }
    }
}
