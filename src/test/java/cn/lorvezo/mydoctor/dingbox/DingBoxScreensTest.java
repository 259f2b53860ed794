/*
 * Robolectric tests that drive the pill-box module's screens end to end: BoxActivity's search,
 * bind and home, MedPlanActivity's plan screens and SettingActivity's settings. They run against a
 * Bluetooth box installed per test by DingBoxStandIn and the HTTP server inherited from
 * StandInTest. phoneAndBox resets the module's static singletons, grants permissions, installs the
 * box and grants a user token before each test. takeBoxAway destroys whatever activities the test
 * kept in controller and settings, disconnects, removes the box and restarts the Rx schedulers.
 * Helpers chain into longer paths: searchAndBind ends on the box home, createPlan and putThePlan
 * walk the plan screens, and openSettings enters the settings. Every activity one screen starts is
 * rebuilt from a parcelled copy of its intent.
 */
package cn.lorvezo.mydoctor.dingbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.client.AuthClient;
import cn.lorvezo.dingbox.common.net.client.Client;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.delete.DownloadClient;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.BLEManager;
import cn.lorvezo.dingbox.dingboxble.order.DingOrderSupport;
import cn.lorvezo.dingbox.picker.lib.WheelView;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.voice.AdpcmConverter;
import cn.lorvezo.dingbox.ui.activity.VoiceActivity;
import cn.lorvezo.dingbox.picker.dailog.CoupleDialog;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.present.plan.PlanCreatePresenter;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.setting.BoxNameFragment;
import cn.lorvezo.dingbox.ui.fragment.setting.SettingFragment;
import cn.lorvezo.dingbox.ui.fragment.setting.UpdateFragment;
import cn.lorvezo.dingbox.service.DfuService;
import cn.lorvezo.dingbox.ui.fragment.setting.TimeClickFragment;
import cn.lorvezo.dingbox.ui.fragment.setting.VoiceSettingFragment;
import cn.lorvezo.dingbox.modle.api.DingBoxApi;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.request.UnbindUser;
import cn.lorvezo.dingbox.modle.response.BoxResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse;
import cn.lorvezo.dingbox.ui.fragment.plan.MedAddFragment;
import cn.lorvezo.dingbox.ui.fragment.plan.MedPutFragment;
import cn.lorvezo.dingbox.ui.fragment.plan.PlanCreateFragment;
import cn.lorvezo.dingbox.ui.fragment.plan.PlanDetailFragment;
import cn.lorvezo.dingbox.ui.fragment.plan.PresFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BindingFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BoxFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BoxListFragment;
import cn.lorvezo.dingbox.ui.fragment.box.SearchFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.mydoctor.StandInTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import rx.schedulers.Schedulers;
import standin.device.DingBoxStandIn;
import standin.server.DingBoxEndpoints;
import standin.server.DingBoxUiEndpoints;

/**
 * The pill box's screens as the app opens them: BoxActivity with the patient's id, against the box
 * stand-in and the stand-in server. Tests begin behind the licence check: the user token is put
 * into userTable and into the server as a granted request would have left them.
 */
public class DingBoxScreensTest extends StandInTest {

    /**
     * The same six bytes appear in two forms. ADDRESS, with colons, is where the box is installed
     * and what boxTable stores. HWID, without colons, is the key the server uses in ownerOf and
     * that serverBox compares against getHwid.
     */
    static final String ADDRESS = "C8:FD:19:4A:2B:01";
    static final String HWID = "C8FD194A2B01";
    /**
     * Sent as the "appUserIdKey" extra, and expected back as the box's owner on the server and in
     * boxTable.
     */
    static final String APP_USER = "10086";

    /**
     * Set fresh by phoneAndBox before every test, so no test sees the previous test's application,
     * box or token.
     */
    Application app;
    DingBoxStandIn standIn;
    String userToken;
    /**
     * Holds only the most recently built BoxActivity, and only that one is destroyed in
     * takeBoxAway. A test that opens BoxActivity twice destroys the first one itself before
     * overwriting this field.
     */
    ActivityController<BoxActivity> controller;

    /**
     * Runs before each test. Singletons are cleared before anything touches the module, so the
     * first getInstance call builds them against this test's application.
     */
    @Before
    public void phoneAndBox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The module's singletons belong to the application of the test that made them.
        for (Class<?> type : new Class<?>[]{BLEManager.class, DingBoxManager.class, DingSqlHelper.class,
                AuthClient.class, Client.class, DownloadClient.class, DingToast.class}) {
            // Each class keeps its singleton in a private static field. It is made accessible and
            // set to null, so the next getInstance creates a new object.
            Field instance = field(type);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Static state outside the singletons, reset to zero so it does not carry over from an
        // earlier test.
        DingBoxConfig.counter = 0;
        // Grants the scan, connect, location and recording permissions up front, so none of the
        // screens under test has a permission prompt to get past.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO");
        // Set on the shared BLE config before any screen starts a scan. This keeps a search that
        // finds no box, as in nothingFoundShowsTheFailedPageAndRetrySearchesAgain, from holding
        // the test up.
        DingOrderSupport.getBleConfig().setScanTimeout(1000);
        // The returned handle is how tests read the box's side (owner, plans, settings, beeps,
        // voices) and change its behaviour. takeBoxAway uninstalls it.
        standIn = DingBoxStandIn.install(app, ADDRESS);
        // The token returned here is what the box stores as its owner after a bind, which is why
        // tests compare standIn.getOwner() with userToken.
        userToken = patient(APP_USER);
    }

    /**
     * DownloadClient keeps its singleton in a field named "client"; the other cleared classes use
     * "instance". A class without the expected field throws NoSuchFieldException and fails the
     * setup.
     */
    static Field field(Class<?> type) throws NoSuchFieldException {
        return type.getDeclaredField(type == DownloadClient.class ? "client" : "instance");
    }

    /**
     * Teardown order matters. SettingActivity was started from BoxActivity, so it is destroyed
     * first, then the box home. Only after both are gone is the connection closed and the box
     * removed.
     */
    @After
    public void takeBoxAway() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // The second argument is null here and in the tests. getInstance returns this test's
        // manager because phoneAndBox cleared the old one.
        DingBoxManager.getInstance(app, null).disconnect();
        standIn.uninstall();
        // Timers a screen left behind (the box home reads the battery 3 s after showing the plan)
        // must not reach the next test's box.
        Schedulers.shutdown();
        // Shutting down and starting again replaces the scheduler threads, so work queued by this
        // test's screens cannot run against the next test's newly installed box.
        Schedulers.start();
    }

    SQLiteDatabase db() {
        // Goes through the helper singleton that phoneAndBox reset, so the tables are those of
        // this test's application.
        return DingSqlHelper.getInstance(app).getWritableDatabase();
    }

    /** Opens the module as DingboxManagerActivity does. */
    BoxActivity openBoxActivity() {
        Intent intent = new Intent(app, BoxActivity.class);
        intent.putExtra("appUserIdKey", APP_USER);
        // setup() takes the activity through create, start and resume. Keeping the controller lets
        // takeBoxAway destroy the activity, and lets deliverBack and the plan tests hand it new
        // intents.
        controller = Robolectric.buildActivity(BoxActivity.class, intent).setup();
        return controller.get();
    }

    Fragment top(BoxActivity activity) {
        // The fragment currently in the BoxActivity container. Tests use it to tell which stage is
        // showing: search, binding, box list or box home.
        return activity.getSupportFragmentManager().findFragmentById(R.id.ble_fragment);
    }

    /** An intent as the system hands it to the started activity: its extras travel as a parcel. */
    static Intent delivered(Intent intent) {
        // Writing the intent to a Parcel and reading it back serialises its extras as a
        // cross-process start would. A screen that puts an extra that cannot be parcelled fails
        // here rather than passing unnoticed.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            // Without this class loader, Parcelable extras of the module's own classes could not
            // be read back from the copy.
            copy.setExtrasClassLoader(DingBoxScreensTest.class.getClassLoader());
            return copy;
        } finally {
            // Recycled in finally so the parcel returns to the pool even when unparcelling throws.
            parcel.recycle();
        }
    }

    /** Hands a screen's "back to BoxActivity" (CLEAR_TOP, SINGLE_TOP) to the running BoxActivity. */
    void deliverBack(BoxActivity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue
        // (peekNextStartedActivity does not), so the same intent cannot be delivered twice. If
        // nothing was started, the assertNotNull fails first.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BoxActivity.class.getName(), next.getComponent().getClassName());
        // newIntent on the existing controller reaches the running BoxActivity through
        // onNewIntent, as CLEAR_TOP with SINGLE_TOP does, instead of building a second instance.
        controller.newIntent(delivered(next));
    }

    String text(View root, int id) {
        // Fails with a NullPointerException or ClassCastException if the id is absent under root
        // or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A patient of the app with a granted user token. */
    String patient(String appUserId) {
        // Returns the granted token. The patient's own state lives in the server and in the app's
        // tables, as set up by grantUserToken.
        return DingBoxCoreTest.grantUserToken(app, server, appUserId);
    }

    /** Without a box the module searches; a box nobody has bound goes straight to binding. */
    BoxActivity searchAndBind(String appUserId) throws Exception {
        // Builds its own activity, so a caller that already has one must destroy it first. The
        // controller field is overwritten without being torn down.
        Intent intent = new Intent(app, BoxActivity.class);
        intent.putExtra("appUserIdKey", appUserId);
        controller = Robolectric.buildActivity(BoxActivity.class, intent).setup();
        final BoxActivity activity = controller.get();
        // The box is in range and free, so search goes straight to binding. The binding screen
        // then starts BoxActivity, which is waited for and delivered back before the box home
        // appears.
        waitUntil(() -> top(activity) instanceof BindingFragment);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        deliverBack(activity);
        waitUntil(() -> top(activity) instanceof BoxFragment);
        return activity;
    }

    @Test
    public void searchAndBindNewBox() throws Exception {
        BoxActivity activity = searchAndBind(APP_USER);
        // Ownership is checked on all three sides: the server records the app user, the box
        // records the user token, and boxTable has exactly one row for this address and user.
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));
        assertEquals(userToken, standIn.getOwner());
        // The home title shown once the box is bound.
        assertEquals("我的药盒", text(activity.getWindow().getDecorView(), R.id.title_titletext));
        Cursor cursor = db().query("boxTable", null, "boxAddress=? and appUserId=?",
                new String[]{ADDRESS, APP_USER}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void boxOfAnotherUserIsUnboundAndRebound() throws Exception {
        // A second patient binds the box first. The later search by APP_USER has to take the box
        // over, and both server and box end up naming APP_USER's identity.
        String otherToken = patient("20010");
        searchAndBind("20010");
        assertEquals(otherToken, standIn.getOwner());
        // Destroying and disconnecting before the second search means it starts with no live
        // connection, like a different session on the phone.
        controller.pause().stop().destroy();
        DingBoxManager.getInstance(app, null).disconnect();

        searchAndBind(APP_USER);
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));
        assertEquals(userToken, standIn.getOwner());
    }

    /** A request to the pill-box server from another phone, signed in with the given user token. */
    String post(String token, String path, String json) throws Exception {
        // A plain HttpURLConnection outside the app's Retrofit clients, posting JSON with the
        // given token in the "Token" header. For a response code of 400 or more, getInputStream
        // throws an IOException, which fails the test.
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(
                server.url() + DingBoxEndpoints.API + path).openConnection();
        http.setRequestMethod("POST");
        http.setRequestProperty("Token", token);
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(json.getBytes("UTF-8"));
        return new String(readAll(http.getInputStream()), "UTF-8");
    }

    static byte[] readAll(java.io.InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and it cannot return 0 for this non-empty
        // buffer, so the loop ends exactly at the end of the data. The stream is closed only on
        // the normal path.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void aRebindTheServerRefusesShowsTheFailedPage() throws Exception {
        String otherToken = patient("20010");
        searchAndBind("20010");
        controller.pause().stop().destroy();
        DingBoxManager.getInstance(app, null).disconnect();

        final BoxActivity activity = openBoxActivity();
        waitUntil(() -> top(activity) instanceof BindingFragment
                && DingBoxEndpoints.of(server).ownerOf(HWID) == null);
        // unbound: before this phone binds again, the other user takes the box back on the server
        post(otherToken, "sdk/generate-mbox-token", "{\"hwid\":\"" + HWID + "\"}");
        // With the box bound again on the server to "20010", this phone's bind is refused. The
        // failed page must show, the binding page hide, and no boxTable row exist for APP_USER.
        post(otherToken, "bind-mbox/bind", "{\"hwid\":\"" + HWID + "\",\"bindTime\":1}");
        waitUntil(() -> activity.findViewById(R.id.bind_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.binding_page).getVisibility());
        assertEquals("20010", DingBoxEndpoints.of(server).ownerOf(HWID));
        Cursor cursor = db().query("boxTable", null, "appUserId=?", new String[]{APP_USER}, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test
    public void severalBoxesFoundTheUserChoosesOne() throws Exception {
        // A second box in range at a neighbouring address makes the search find two, which sends
        // BoxActivity to the list.
        DingBoxStandIn second = DingBoxStandIn.install(app, "C8:FD:19:4A:2B:02");
        try {
            final BoxActivity activity = openBoxActivity();
            waitUntil(() -> top(activity) instanceof BoxListFragment);
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.box_list);
            // Rows are matched by their shown MAC rather than by position, since the order in
            // which scan results arrive is not fixed here. If no row matches, row stays null and
            // the test fails on text.
            waitUntil(() -> list.getChildCount() == 2);
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if ("C8:FD:19:4A:2B:02".equals(text(list.getChildAt(i), R.id.box_mac_info))) {
                    row = list.getChildAt(i);
                }
            }
            assertEquals("可绑定", text(row, R.id.box_status));
            row.performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // Only the chosen box is bound: its HWID, the address without colons, belongs to
            // APP_USER, while the first box has no owner.
            assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf("C8FD194A2B02"));
            assertEquals(null, DingBoxEndpoints.of(server).ownerOf(HWID));
        } finally {
            // Removed in finally because takeBoxAway uninstalls only standIn.
            second.uninstall();
        }
    }

    @Test
    public void nothingFoundShowsTheFailedPageAndRetrySearchesAgain() throws Exception {
        // With the box out of range the scan times out and the failed page replaces the search
        // page.
        standIn.setInRange(false);
        final BoxActivity activity = openBoxActivity();
        waitUntil(() -> top(activity) instanceof SearchFragment
                && activity.findViewById(R.id.search_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_page).getVisibility());

        standIn.setInRange(true);
        activity.findViewById(R.id.search_retry).performClick();
        // Asserted right after the click, with no wait, so retry has to switch back to the search
        // page synchronously. The box is back in range, so this search reaches binding.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_page).getVisibility());
        waitUntil(() -> top(activity) instanceof BindingFragment);
    }

    @Test
    public void aBoxThatDropsTheConnectionMidBindShowsTheFailedPage() throws Exception {
        // The box drops the link as soon as the bind command arrives, so no reply ever comes.
        // Neither the box nor the server may end up with an owner.
        standIn.dropConnectionOn(DingOrderSupport.CMD_BIND);
        final BoxActivity activity = openBoxActivity();
        // the bind on the box is never answered: the command's own timeout ends it
        waitUntil(() -> top(activity) instanceof BindingFragment
                && activity.findViewById(R.id.bind_failed).getVisibility() == View.VISIBLE);
        assertEquals(null, standIn.getOwner());
        assertEquals(null, DingBoxEndpoints.of(server).ownerOf(HWID));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        // With Bluetooth disabled, the search screen asks for it through startActivityForResult
        // with ACTION_REQUEST_ENABLE. getNextStartedActivityForResult takes that request from the
        // queue.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        final BoxActivity activity = openBoxActivity();
        waitUntil(() -> top(activity) instanceof SearchFragment);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());

        // the user turns it on: the search starts
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitUntil(() -> top(activity) instanceof BindingFragment);
    }

    /** The sheet a picker or menu pops up. */
    View popup() {
        // The latest PopupWindow the shadow application recorded. The isShowing assertion makes a
        // test fail if the sheet it expects never opened and an older, dismissed one is returned.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    <T extends Fragment> T planScreen(final MedPlanActivity activity, final Class<T> type) throws Exception {
        // Waits until the plan container holds an instance of type, then returns it cast. A
        // different fragment is never returned.
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.plan_fragment)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.plan_fragment));
    }

    MedPlanActivity createPlan(final BoxActivity home) throws Exception {
        return createPlan(home, null);
    }

    /** From the box home: a new plan with one medicine (its own voice prompt, if given), put into the box. */
    MedPlanActivity createPlan(final BoxActivity home, byte[] voice) throws Exception {
        // The add card on the box home has to be visible before the add button is clicked. The
        // MedPlanActivity it starts is built from a parcelled copy of that intent.
        waitUntil(() -> home.findViewById(R.id.index_plan_add).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.add_plan).performClick();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        final MedPlanActivity plan = Robolectric.buildActivity(MedPlanActivity.class,
                delivered(shadowOf(home).getNextStartedActivity())).setup().get();
        planScreen(plan, PresFragment.class);
        plan.findViewById(R.id.add_med).performClick();
        planScreen(plan, MedAddFragment.class);
        ((EditText) plan.findViewById(R.id.med_name)).setText("阿司匹林");
        // Index 1 on both the count and unit wheels gives the text asserted after submit, a count
        // of 2. The box's plan later reports that count.
        plan.findViewById(R.id.med_Unit).performClick();
        View sheet = popup();
        ((WheelView) sheet.findViewById(R.id.count)).setCurrentItem(1);
        ((WheelView) sheet.findViewById(R.id.unit)).setCurrentItem(1);
        sheet.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2粒", text(plan.findViewById(R.id.med_add_pager), R.id.med_Unit));
        // Index 1 on the frequency wheel gives the twice-a-day text asserted below.
        plan.findViewById(R.id.med_rate).performClick();
        sheet = popup();
        ((WheelView) sheet.findViewById(R.id.first)).setCurrentItem(1);
        sheet.findViewById(R.id.btnSubmit).performClick();
        assertEquals("一天二次", text(plan.findViewById(R.id.med_add_pager), R.id.med_rate));
        // Index 2 picks the plan's length in days. At two doses a day, the six records asserted in
        // createAPlanPutTheMedicineInAndSeeItOnTheHome follow from this choice.
        plan.findViewById(R.id.med_dates).performClick();
        sheet = popup();
        ((WheelView) sheet.findViewById(R.id.first)).setCurrentItem(2);
        sheet.findViewById(R.id.btnSubmit).performClick();
        // The voice is recorded on the add-medicine screen before confirming, so it belongs to
        // this medicine.
        if (voice != null) {
            record(plan.findViewById(R.id.voice_btn), voice);
        }
        plan.findViewById(R.id.add_ok).performClick();
        putThePlan(plan);
        return plan;
    }

    /** From the list of its one medicine: the plan is made and the medicine put into the box. */
    void putThePlan(final MedPlanActivity plan) throws Exception {
        // Expects the medicine list with exactly one row, then confirms through the create screen
        // and the put screen. Each step waits for its fragment before clicking.
        planScreen(plan, PresFragment.class);
        final RecyclerView list = (RecyclerView) plan.findViewById(R.id.prescription_list);
        waitUntil(() -> list.getChildCount() == 1);
        plan.findViewById(R.id.pres_ok).performClick();
        planScreen(plan, PlanCreateFragment.class);
        // Both ok and put_ok send commands to the box. boxIdle first lets the box home's own
        // battery read and record sync finish, so the box is free to answer.
        boxIdle();
        plan.findViewById(R.id.ok).performClick();
        planScreen(plan, MedPutFragment.class);
        final TextView content = (TextView) plan.findViewById(R.id.plan_content);
        // The plan summary is filled asynchronously, and put_ok is pressed only once it names the
        // medicine.
        waitUntil(() -> content.getText().toString().startsWith("阿司匹林"));
        boxIdle();
        plan.findViewById(R.id.put_ok).performClick();
        // Finishing is the signal that the plan was put. The activity then starts BoxActivity,
        // which callers deliver to the home.
        waitUntil(() -> plan.isFinishing());
    }

    @Test
    public void createAPlanPutTheMedicineInAndSeeItOnTheHome() throws Exception {
        final BoxActivity home = searchAndBind(APP_USER);
        MedPlanActivity plan = createPlan(home);
        // The box holds one plan with the count of 2 chosen on the wheel, and the server lists one
        // plan item for the box.
        assertEquals(1, standIn.getPlans().size());
        assertEquals(2, standIn.getPlans().get(0).count);
        assertEquals(1, planApi().listPlanItems(HWID).toBlocking().first().getData().size());
        // twice a day over the days chosen, from today
        Cursor records = db().query("recordTable", null, "planId=?",
                new String[]{String.valueOf(planRow())}, null, null, null);
        // Six rows in recordTable for the active plan: two doses a day over the chosen days.
        assertEquals(6, records.getCount());
        records.close();
        // Hands the finished plan screen's BoxActivity intent to the home, which then reloads its
        // plan.
        controller.newIntent(delivered(shadowOf(plan).getNextStartedActivity()));
        // today's doses still ahead, or the plan with none left today
        waitUntil(() -> home.findViewById(R.id.index_plan).getVisibility() == View.VISIBLE
                || home.findViewById(R.id.view_last_plan).getVisibility() == View.VISIBLE);
    }

    DingPlanAPI planApi() {
        // A new client from the app's own factory, so the server is read as the app would read it.
        return new AuthRetrofitFactory(app).createRetrofit().create(DingPlanAPI.class);
    }

    long planRow() {
        // The id of the one active plan of this box. The assertion fails if there is none.
        // Changing a plan replaces this row, which changeThePlanAndPutItsMedicineIn compares.
        Cursor cursor = db().query("planTable", new String[]{"_id"}, "status=1 and boxAddress=?",
                new String[]{ADDRESS}, null, null, null);
        assertTrue(cursor.moveToFirst());
        long row = cursor.getLong(0);
        cursor.close();
        return row;
    }

    /** The box's settings, from the box home's settings button. */
    SettingActivity openSettings(BoxActivity home) throws Exception {
        // The settings button starts SettingActivity. The intent is taken from the queue and built
        // into its own controller.
        home.findViewById(R.id.title_more).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Kept in settings so that takeBoxAway destroys it before the box home.
        settings = Robolectric.buildActivity(SettingActivity.class, delivered(intent)).setup();
        return settings.get();
    }

    /**
     * Null unless a test opens the settings; takeBoxAway checks for that.
     */
    ActivityController<SettingActivity> settings;

    <T extends Fragment> T settingScreen(final SettingActivity activity, final Class<T> type) throws Exception {
        // Same wait and cast as planScreen, on the settings container.
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.setting_fragment)));
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.setting_fragment));
    }

    BoxResponse.ServerBox serverBox() {
        // Every call makes a new blocking request, so repeated calls inside waitUntil see the
        // server's current values. Returns null if the box is not listed.
        for (BoxResponse.ServerBox box : new AuthRetrofitFactory(app).createRetrofit().create(DingBoxApi.class)
                .listBoxes().toBlocking().first().getData()) {
            if (HWID.equals(box.getHwid())) {
                return box;
            }
        }
        return null;
    }

    @Test
    public void renameTheBox() throws Exception {
        // Renames through the name screen. title_rightText saves and returns to the settings list.
        SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.name_tips).performClick();
        settingScreen(activity, BoxNameFragment.class);
        ((EditText) activity.findViewById(R.id.name_info_setting)).setText("爷爷的药盒");
        activity.findViewById(R.id.title_rightText).performClick();
        settingScreen(activity, SettingFragment.class);
        // The new name reaches the server, and the lead time and sound switch keep their earlier
        // values.
        assertEquals("爷爷的药盒", serverBox().getNickname());
        // the request's unset fields (0) leave the server's lead time and sound switch as they were
        assertEquals(30, serverBox().getRemindTimeLength());
        assertTrue(serverBox().isSoundOn());
        // The local boxTable row shows the new name as well.
        Cursor cursor = db().query("boxTable", new String[]{"boxName"}, "boxAddress=?", new String[]{ADDRESS},
                null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("爷爷的药盒", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void findTheBox() throws Exception {
        final SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.find_tips).performClick();
        // The button's text changes immediately on click, before the box has beeped.
        assertEquals("正在查找…", text(activity.findViewById(R.id.setting_fragment), R.id.find_tips));
        // Exactly one beep, after which the text returns to its idle wording.
        waitUntil(() -> standIn.getBeeps() == 1);
        waitUntil(() -> "查找药盒".equals(text(activity.findViewById(R.id.setting_fragment), R.id.find_tips)));
    }

    @Test
    public void setTheLeadTime() throws Exception {
        SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.notice_before_tips).performClick();
        settingScreen(activity, TimeClickFragment.class);
        // the stored lead time, 30 minutes, is none of the four choices: none is ticked and
        // nothing is sent to the box
        assertEquals(View.GONE, activity.findViewById(R.id.icon0).getVisibility());
        // boxIdle gives any command time to reach the box before the first settings value is
        // checked and found unchanged.
        boxIdle();
        assertEquals(0, standIn.getSettings()[0]);
        // Choosing the 10-minute option ticks it and untick no other, then sends 10 to both the
        // server and the box.
        activity.findViewById(R.id.layout_icon10).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.icon10).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon0).getVisibility());
        waitUntil(() -> serverBox().getRemindTimeLength() == 10);
        waitUntil(() -> standIn.getSettings()[3] == 10);
    }

    @Test
    public void switchTheVoicePromptsOn() throws Exception {
        // Turning the voice prompts on selects the switch and turns audio on in the box. The
        // server then shows sound on, and the tip text changes.
        final SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.notice_voice_tips).performClick();
        settingScreen(activity, VoiceSettingFragment.class);
        activity.findViewById(R.id.voice_switch).performClick();
        waitUntil(() -> activity.findViewById(R.id.voice_switch).isSelected());
        assertTrue(standIn.isAudioOn());
        assertTrue(serverBox().isSoundOn());
        assertEquals("已开启提示音", text(activity.findViewById(R.id.setting_fragment), R.id.ding_voice_tips));
        // a prompt type opens its list of voices
        activity.findViewById(R.id.miss_voice).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_list_page).getVisibility());
        assertEquals("漏服提示音", text(activity.getWindow().getDecorView(), R.id.title_titletext));
    }

    @Test
    public void unbindTheBox() throws Exception {
        // Confirming unbind in the popup clears the owner on the server and on the box, and
        // deletes the box's boxTable row, before SettingActivity starts BoxActivity.
        final BoxActivity home = searchAndBind(APP_USER);
        final SettingActivity activity = openSettings(home);
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.unbind_box).performClick();
        popup().findViewById(R.id.ok).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(null, DingBoxEndpoints.of(server).ownerOf(HWID));
        assertEquals(null, standIn.getOwner());
        Cursor cursor = db().query("boxTable", null, "boxAddress=?", new String[]{ADDRESS}, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // back to the box home, which has no box now and searches
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoxActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(delivered(back));
        // The box is still in range but unbound, so the home may go from search straight on to
        // binding; either fragment is accepted.
        waitUntil(() -> top(home) instanceof SearchFragment || top(home) instanceof BindingFragment);
    }

    /** A firmware 1.3 on the firmware host, announced by the version check with the given md5. */
    void publishFirmware(byte[] firmware, String md5) {
        // The firmware bytes go on the file host, and the version check for this box's hardware
        // product id then offers 1.3 at that URL with the given md5. serverBox must find the box,
        // so this is only called after a bind.
        String url = DingBoxUiEndpoints.of(server).publish("dingbox_1_3.zip", firmware);
        DingBoxEndpoints.of(server).publishFirmware(serverBox().getHwProdId(), "1.3", url, md5, "修复提醒");
    }

    /** From the settings: the version line offers the update; its screen downloads the firmware. */
    SettingActivity startUpdate(byte[] firmware, String md5) throws Exception {
        // Publishing happens after binding and before the settings open, so the version line's
        // check already sees 1.3 when the settings screen starts.
        BoxActivity home = searchAndBind(APP_USER);
        publishFirmware(firmware, md5);
        final SettingActivity activity = openSettings(home);
        settingScreen(activity, SettingFragment.class);
        // The screen shows the release notes passed to publishFirmware, and update_retry starts
        // the download.
        waitUntil(() -> "有新版本".equals(text(activity.findViewById(R.id.setting_fragment), R.id.version_update_tips)));
        activity.findViewById(R.id.version_update_tips).performClick();
        settingScreen(activity, UpdateFragment.class);
        assertEquals("修复提醒", text(activity.findViewById(R.id.setting_fragment), R.id.update_tips));
        activity.findViewById(R.id.update_retry).performClick();
        return activity;
    }

    @Test
    public void checkForFirmwareAndUpdate() throws Exception {
        // The md5 is computed from these same bytes, so the check after the download passes.
        byte[] firmware = "DingBox firmware 1.3".getBytes("UTF-8");
        final SettingActivity activity = startUpdate(firmware, DingBoxUiEndpoints.md5(firmware));
        // Where the download is saved: firmware/ under external storage, named after the published
        // file.
        final File saved = new File(Environment.getExternalStorageDirectory(), "firmware/dingbox_1_3.zip");
        // the checked file goes to Nordic's DFU service for this box
        waitUntil(() -> dfuStarted() != null);
        Intent dfu = dfuStarted();
        assertEquals(ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(saved.getPath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertArrayEquals(firmware, Files.readAllBytes(saved.toPath()));
        // the transfer itself is the library's: its progress broadcast ends the update
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        // Once the completion broadcast for this address arrives, the screen reports success and
        // hides the progress bar.
        waitUntil(() -> "升级成功".equals(text(activity.findViewById(R.id.setting_fragment), R.id.update_tips)));
        assertEquals(View.GONE, activity.findViewById(R.id.update_progress).getVisibility());
    }

    @Test
    public void firmwareThatFailsItsCheckIsNotInstalled() throws Exception {
        // The md5 is of a different, one-byte array, so the check fails for the downloaded bytes.
        startUpdate("DingBox firmware 1.3".getBytes("UTF-8"), DingBoxUiEndpoints.md5(new byte[1]));
        final File saved = new File(Environment.getExternalStorageDirectory(), "firmware/dingbox_1_3.zip");
        waitUntil(() -> saved.exists());
        // After the file appears, the sleep and the main-looper idle give any pending start time
        // to run. No DFU start may have happened.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, dfuStarted());
    }

    /**
     * Waits out what the box home does on its own after showing the plan (the battery read 3 s
     * later, the record sync), so that the box is free for the next command.
     */
    void boxIdle() throws Exception {
        // The deadline is 3.5 s after the call: the home's battery read comes 3 s after the plan
        // shows, plus 500 ms. After that the manager must also report not busy.
        long until = System.currentTimeMillis() + 3500;
        waitUntil(() -> System.currentTimeMillis() > until && !DingBoxManager.getInstance(app, null).isBusy());
    }

    /** The DFU service's start, if any (the box home also starts DingService). */
    Intent dfuStarted() {
        // Looks only for a start of DfuService among all started services, since the box home
        // starts another service too. Returns null if there is none.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (DfuService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** A new plan, then its detail from the box home's time line. */
    MedPlanActivity planDetail() throws Exception {
        // Creates a plan, sends the home back to its plan view, then opens the plan detail by
        // clicking the time line.
        final BoxActivity home = searchAndBind(APP_USER);
        MedPlanActivity made = createPlan(home);
        controller.newIntent(delivered(shadowOf(made).getNextStartedActivity()));
        waitUntil(() -> home.findViewById(R.id.index_plan).getVisibility() == View.VISIBLE
                || home.findViewById(R.id.view_last_plan).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.ding_time_layout).performClick();
        final MedPlanActivity plan = Robolectric.buildActivity(MedPlanActivity.class,
                delivered(shadowOf(home).getNextStartedActivity())).setup().get();
        planScreen(plan, PlanDetailFragment.class);
        final RecyclerView days = (RecyclerView) plan.findViewById(R.id.med_plan_pager);
        // More than one day row shows that the detail has laid out the plan's days.
        waitUntil(() -> days.getChildCount() > 1);
        return plan;
    }

    @Test
    public void changeThePlanAndPutItsMedicineIn() throws Exception {
        final MedPlanActivity plan = planDetail();
        // The active plan's row before the change. The change creates a new active row with its
        // own presTable entry for the one medicine.
        long before = planRow();
        plan.findViewById(R.id.title_more).performClick();
        popup().findViewById(R.id.dialog_pres_detail).performClick();
        putThePlan(plan);
        // the new plan runs in place of the old one, with the medicine as its own
        assertTrue(planRow() != before);
        Cursor pres = db().query("presTable", null, "planId=?", new String[]{String.valueOf(planRow())},
                null, null, null);
        assertEquals(1, pres.getCount());
        pres.close();
    }

    @Test
    public void seeThePlanAndStopIt() throws Exception {
        final MedPlanActivity plan = planDetail();
        // The detail shows the plan's end date.
        assertTrue(text(plan.findViewById(R.id.plan_fragment), R.id.end_time).endsWith("日结束"));

        // Stopping sends a command to the box, so the box has to be free first. After confirming,
        // the box, the server and planTable all have no active plan.
        boxIdle();
        plan.findViewById(R.id.title_more).performClick();
        popup().findViewById(R.id.dialog_plan_stop).performClick();
        popup().findViewById(R.id.ok).performClick();
        waitUntil(() -> plan.isFinishing());
        assertEquals(0, standIn.getPlans().size());
        assertEquals(0, planApi().listPlanItems(HWID).toBlocking().first().getData().size());
        Cursor cursor = db().query("planTable", null, "status=1", null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    /** The first dose time at this time of day that the detail lets the user adjust. */
    static TextView adjustableTime(View root, String time) {
        // Depth-first search in child order. It returns the first coordinate_time view with a
        // click listener whose text equals time, or null if there is none. The caller would then
        // fail with a NullPointerException on performClick.
        if (root.getId() == R.id.coordinate_time && root.hasOnClickListeners()
                && time.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = adjustableTime(((android.view.ViewGroup) root).getChildAt(i), time);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void adjustADoseTimeOfThePlan() throws Exception {
        final MedPlanActivity plan = planDetail();
        // the morning dose an hour later
        adjustableTime(plan.findViewById(R.id.med_plan_pager), "08:00").performClick();
        // Clicking the 08:00 dose opens the time sheet, where med_time_add moves it an hour later,
        // from 08:00 to 09:00.
        final View sheet = popup();
        sheet.findViewById(R.id.med_time_add).performClick();
        waitUntil(() -> text(sheet, R.id.med_time).startsWith("09:00"));
        boxIdle();
        sheet.findViewById(R.id.btnSubmit).performClick();
        final java.text.SimpleDateFormat hours = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US);
        // Box times are epoch seconds in an int. Multiplying by 1000L widens to long before the
        // multiply: 1,700,000,000 × 1000 would overflow an int. The value is formatted in the
        // default time zone.
        waitUntil(() -> standIn.getPlans().size() == 1
                && hours.format(new java.util.Date(standIn.getPlans().get(0).times.get(0) * 1000L)).equals("09:00"));
        // Changing the time keeps the count of 2 and both daily times on the server, with the
        // first at 09:00.
        assertEquals(2, standIn.getPlans().get(0).count);
        String[] times = planApi().listPlanItems(HWID).toBlocking().first().getData().get(0).getPlanTimes();
        assertEquals(2, times.length);
        assertTrue(Arrays.toString(times), times[0].endsWith("09:00"));
    }

    @Test
    public void doseRecordsFromTheBoxReachTheServer() throws Exception {
        final BoxActivity home = searchAndBind(APP_USER);
        MedPlanActivity made = createPlan(home);
        controller.newIntent(delivered(shadowOf(made).getNextStartedActivity()));
        boxIdle();
        // the patient takes the first dose a minute late
        final int planTime = standIn.getPlans().get(0).times.get(0);
        standIn.takeDose(planTime, planTime + 60);
        // The record's day, in the same default time zone the app uses to format it.
        final String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                .format(new java.util.Date(planTime * 1000L));
        // The server's record for that day has to appear. Its unit name starts with "yyyy-MM-dd
        // HH:mm" of the planned time: 10 + 1 + 5 = 16 characters, hence substring(0, 16).
        waitUntil(() -> planApi().listMedRecords("1", day, HWID).toBlocking().first().getData().size() == 1);
        MedResponse.MedRemote record = planApi().listMedRecords("1", day, HWID).toBlocking().first().getData().get(0);
        assertEquals(day + " " + new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US)
                .format(new java.util.Date(planTime * 1000L)), record.getUnitName().substring(0, 16));
        assertTrue(record.getDoseMode() != 0);
        // and the phone's own record of that dose shows it taken (written on the phone's own thread)
        final String[] dose = {day, new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date(planTime * 1000L))};
        waitUntil(() -> {
            try (Cursor cursor = db().query("recordTable", new String[]{"status"}, "date=? and medTime=?", dose, null, null, null)) {
                return cursor.moveToFirst() && cursor.getInt(0) == 1;
            }
        });
    }

    @Test
    public void dosesAtOneTimeOfADayMakeOneRecord() {
        // Four medicines over two days, given out of time order: one at 19:00 and two at 08:00 on
        // the 5th (one with status 4), and one at 08:00 on the 6th. Grouping yields three records
        // ordered by day and time. The 08:00 record on the 5th holds two medicines and takes
        // status 4 from the one marked so.
        ArrayList<Med> meds = new ArrayList<>(Arrays.asList(
                med("2026-01-05", "19:00:00", 2000, 0), med("2026-01-05", "08:00:00", 1000, 0),
                med("2026-01-05", "08:00:00", 1000, 4), med("2026-01-06", "08:00:00", 3000, 0)));
        ArrayList<Record> records = new PlanCreatePresenter(db()).groupMedsIntoRecords(meds);
        assertEquals(3, records.size());
        // the morning of the 5th holds two medicines, and a missed one marks the record
        assertEquals("08:00:00", records.get(0).getMedTime());
        assertEquals(2, records.get(0).getMeds().size());
        assertEquals(4, records.get(0).getStatus());
        assertEquals("19:00:00", records.get(1).getMedTime());
        assertEquals("2026-01-06", records.get(2).getDate());
    }

    static Med med(String date, String time, long timeTag, int status) {
        // A Med with only the fields groupMedsIntoRecords is tested on: date, time, time tag and
        // status.
        Med med = new Med();
        med.setMedDate(date);
        med.setTime(time);
        med.setTimeTag(timeTag);
        med.setStatus(status);
        return med;
    }

    @Test
    public void aWheelStaysWithinItsItems() {
        // VoiceActivity serves only as a host window for the dialog.
        VoiceActivity host = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        // An array so the lambda can store the values it receives.
        final Object[] chosen = new Object[2];
        new CoupleDialog<Integer, String>(host)
                .setData(null, new ArrayList<>(Arrays.asList(1, 2, 3)), new ArrayList<>(Arrays.asList("片", "粒")))
                .setOnOkListener((option, count, unit) -> {
                    chosen[0] = count;
                    chosen[1] = unit;
                })
                .show(host.getWindow().getDecorView());
        View sheet = popup();
        ((WheelView) sheet.findViewById(R.id.count)).setCurrentItem(7);
        ((WheelView) sheet.findViewById(R.id.unit)).setCurrentItem(-1);
        // Out-of-range positions are clamped. 7 on the three-item count wheel becomes its last
        // item, 3; -1 on the two-item unit wheel becomes its first, "片".
        sheet.findViewById(R.id.btnSubmit).performClick();
        assertEquals(3, chosen[0]);
        assertEquals("片", chosen[1]);
    }


    /** One second of a 440 Hz tone, 16-bit little endian at 8 kHz. */
    static byte[] tone() {
        // 8000 samples at 2 bytes each make 16000 bytes. An amplitude of 8000 keeps every sample
        // inside the short range. The low byte is written first; the shift gives the high byte.
        byte[] pcm = new byte[16000];
        for (int i = 0; i < 8000; i++) {
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }

    /** The box's side of the format: IMA ADPCM, low nibble first, from predictor 0, index 0. */
    static short[] decodeAdpcm(byte[] adpcm) {
        // Each byte carries two 4-bit codes, so n bytes decode to 2n samples.
        short[] out = new short[adpcm.length * 2];
        int predicted = 0;
        int index = 0;
        for (int i = 0; i < out.length; i++) {
            // Even sample indexes take the byte's low nibble and odd ones its high nibble.
            int code = (i & 1) == 0 ? adpcm[i / 2] & 0x0f : (adpcm[i / 2] >> 4) & 0x0f;
            int step = AdpcmConverter.STEP_TABLE[index];
            // Delta is step/8 plus step, step/2 and step/4 for code bits 4, 2 and 1. With step 16
            // and code 5, delta is 2 + 16 + 4 = 22, and bit 8 would make it negative.
            int delta = step >> 3;
            if ((code & 4) != 0) delta += step;
            if ((code & 2) != 0) delta += step >> 1;
            if ((code & 1) != 0) delta += step >> 2;
            predicted += (code & 8) != 0 ? -delta : delta;
            // The prediction is clamped to the 16-bit range and the step index to 0..88, so the
            // STEP_TABLE lookup on the next sample stays in bounds.
            predicted = Math.max(-32768, Math.min(32767, predicted));
            index = Math.max(0, Math.min(88, index + AdpcmConverter.INDEX_TABLE[code]));
            out[i] = (short) predicted;
        }
        return out;
    }

    /** Holds the record button past the countdown while the microphone hears these PCM samples. */
    void record(View button, final byte[] pcm) throws Exception {
        // A one-element array so the anonymous source can advance its read position.
        final int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Copies whatever of the PCM remains, up to size. Once the PCM is used up, every
                // read returns 0. The 5 ms sleep paces the reads like a real microphone.
                int n = Math.max(0, Math.min(size, pcm.length - at[0]));
                System.arraycopy(pcm, at[0], buffer, offset, n);
                at[0] += n;
                SystemClock.sleep(5);
                return n;
            }
        });
        try {
            // A press on the record button. The samples are then read until all have been
            // consumed.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            waitUntil(() -> at[0] == pcm.length);
            PopupWindow countdown = shadowOf(app).getLatestPopupWindow();
            // Runs main-looper tasks one at a time until the countdown popup closes, so the
            // countdown itself ends the recording.
            while (countdown.isShowing()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            final TextView shown = (TextView) button.getRootView().findViewById(R.id.voice_display);
            // The display's tag is set once the recording is processed. Its text then has to give
            // a length from 0 to 6 seconds.
            waitUntil(() -> shown.getTag() != null);
            // the countdown stopped the recording: at most six seconds long
            assertTrue(shown.getText().toString(), shown.getText().toString().matches("录音[0-6]秒.*"));
        } finally {
            // Cleared in finally so a later recording does not read this PCM.
            ShadowAudioRecord.clearSource();
        }
    }

    @Test
    public void recordOnesOwnVoicePromptAndSendItToTheBox() throws Exception {
        byte[] pcm = tone();
        createPlan(searchAndBind(APP_USER), pcm);
        // the first free voice slot holds the prompt, which the box decodes from ADPCM
        short[] heard = decodeAdpcm(standIn.getVoice(13));
        // The box's voice slot 13 holds the prompt in ADPCM. Decoded, it has exactly as many
        // samples as the PCM had: 16000 bytes / 2 = 8000.
        assertEquals(pcm.length / 2, heard.length);
        long error = 0;
        for (int i = 0; i < heard.length; i++) {
            // Rebuilds each little-endian sample. The low byte is masked to 0..255; the high byte
            // keeps its sign through the shift. The mean absolute difference must stay under 400.
            error += Math.abs((short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8)) - heard[i]);
        }
        assertTrue("mean error " + error / heard.length, error / heard.length < 400);
    }

    @Test
    public void recordAVoiceForAPromptType() throws Exception {
        // A voice recorded under the missed-dose type appears in that type's list.
        final SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        activity.findViewById(R.id.notice_voice_tips).performClick();
        settingScreen(activity, VoiceSettingFragment.class);
        activity.findViewById(R.id.miss_voice).performClick();
        record(activity.findViewById(R.id.voice_btn), tone());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.voice_list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("漏服提示音", text(list.getChildAt(0), R.id.voice_name));
        // kept under its type (the code gives the types no voice slot on the box)
        activity.findViewById(R.id.mistake_voice).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        activity.findViewById(R.id.miss_voice).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anUnbindTheServerRefusesKeepsTheBox() throws Exception {
        final SettingActivity activity = openSettings(searchAndBind(APP_USER));
        settingScreen(activity, SettingFragment.class);
        // meanwhile the box was taken off this user's account
        UnbindUser user = new UnbindUser();
        // The server unbind is done first, directly with the app's own client, so the unbind the
        // user confirms next is refused.
        user.setHwid(HWID);
        new AuthRetrofitFactory(app).createRetrofit().create(DingBindApi.class).unbindUser(user).toBlocking().first();
        activity.findViewById(R.id.unbind_box).performClick();
        popup().findViewById(R.id.ok).performClick();
        // After the refusal the unbind button is enabled again, no screen is started, and the box
        // still names this user's token as its owner.
        waitUntil(() -> activity.findViewById(R.id.unbind_box).isEnabled());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
        assertEquals(userToken, standIn.getOwner());
    }
}
