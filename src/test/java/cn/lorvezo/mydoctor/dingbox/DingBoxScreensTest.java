package cn.lorvezo.mydoctor.dingbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.client.AuthClient;
import cn.lorvezo.dingbox.common.net.client.Client;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.delete.DownloadClient;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.BLEManager;
import cn.lorvezo.dingbox.dingboxble.order.DingOrderSupport;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.fragment.box.BindingFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BoxFragment;
import cn.lorvezo.dingbox.ui.fragment.box.BoxListFragment;
import cn.lorvezo.dingbox.ui.fragment.box.SearchFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.mydoctor.StandInTest;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.device.DingBoxStandIn;
import standin.server.DingBoxEndpoints;

/**
 * The pill box's screens as the app opens them: BoxActivity with the patient's id, against the box
 * stand-in and the stand-in server. Tests begin behind the licence check: the user token is put
 * into userTable and into the server as a granted request would have left them.
 */
public class DingBoxScreensTest extends StandInTest {

    static final String ADDRESS = "C8:FD:19:4A:2B:01";
    static final String HWID = "C8FD194A2B01";
    static final String APP_USER = "10086";

    Application app;
    DingBoxStandIn standIn;
    String userToken;
    ActivityController<BoxActivity> controller;

    @Before
    public void phoneAndBox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The module's singletons belong to the application of the test that made them.
        for (Class<?> type : new Class<?>[]{BLEManager.class, DingBoxManager.class, DingSqlHelper.class,
                AuthClient.class, Client.class, DownloadClient.class, DingToast.class}) {
            Field instance = field(type);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DingBoxConfig.counter = 0;
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO");
        DingOrderSupport.getBleConfig().setScanTimeout(1000);
        standIn = DingBoxStandIn.install(app, ADDRESS);
        userToken = DingBoxEndpoints.of(server).grantUserToken(APP_USER);
        ContentValues user = new ContentValues();
        user.put("appId", app.getPackageName());
        user.put("appSecret", DingBoxConfig.getConfigProvider().getConfigValue());
        user.put("appUserId", APP_USER);
        user.put("userToken", userToken);
        db().insert("userTable", null, user);
    }

    static Field field(Class<?> type) throws NoSuchFieldException {
        return type.getDeclaredField(type == DownloadClient.class ? "client" : "instance");
    }

    @After
    public void takeBoxAway() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DingBoxManager.getInstance(app, null).disconnect();
        standIn.uninstall();
    }

    SQLiteDatabase db() {
        return DingSqlHelper.getInstance(app).getWritableDatabase();
    }

    /** Opens the module as DingboxManagerActivity does. */
    BoxActivity openBoxActivity() {
        Intent intent = new Intent(app, BoxActivity.class);
        intent.putExtra("appUserIdKey", APP_USER);
        controller = Robolectric.buildActivity(BoxActivity.class, intent).setup();
        return controller.get();
    }

    Fragment top(BoxActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ble_fragment);
    }

    /** Hands a screen's "back to BoxActivity" (CLEAR_TOP, SINGLE_TOP) to the running BoxActivity. */
    void deliverBack(BoxActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BoxActivity.class.getName(), next.getComponent().getClassName());
        controller.newIntent(next);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A patient of the app with a granted user token. */
    String patient(String appUserId) {
        String token = DingBoxEndpoints.of(server).grantUserToken(appUserId);
        ContentValues user = new ContentValues();
        user.put("appId", app.getPackageName());
        user.put("appSecret", DingBoxConfig.getConfigProvider().getConfigValue());
        user.put("appUserId", appUserId);
        user.put("userToken", token);
        db().insert("userTable", null, user);
        return token;
    }

    /** Without a box the module searches; a box nobody has bound goes straight to binding. */
    BoxActivity searchAndBind(String appUserId) throws Exception {
        Intent intent = new Intent(app, BoxActivity.class);
        intent.putExtra("appUserIdKey", appUserId);
        controller = Robolectric.buildActivity(BoxActivity.class, intent).setup();
        final BoxActivity activity = controller.get();
        waitUntil(() -> top(activity) instanceof BindingFragment);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        deliverBack(activity);
        waitUntil(() -> top(activity) instanceof BoxFragment);
        return activity;
    }

    @Test
    public void searchAndBindNewBox() throws Exception {
        BoxActivity activity = searchAndBind(APP_USER);
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));
        assertEquals(userToken, standIn.getOwner());
        assertEquals("我的药盒", text(activity.getWindow().getDecorView(), R.id.title_titletext));
        Cursor cursor = db().query("boxTable", null, "boxAddress=? and appUserId=?",
                new String[]{ADDRESS, APP_USER}, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void boxOfAnotherUserIsUnboundAndRebound() throws Exception {
        String otherToken = patient("20010");
        searchAndBind("20010");
        assertEquals(otherToken, standIn.getOwner());
        controller.pause().stop().destroy();
        DingBoxManager.getInstance(app, null).disconnect();

        searchAndBind(APP_USER);
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));
        assertEquals(userToken, standIn.getOwner());
    }

    @Test
    public void severalBoxesFoundTheUserChoosesOne() throws Exception {
        DingBoxStandIn second = DingBoxStandIn.install(app, "C8:FD:19:4A:2B:02");
        try {
            final BoxActivity activity = openBoxActivity();
            waitUntil(() -> top(activity) instanceof BoxListFragment);
            final RecyclerView list = (RecyclerView) activity.findViewById(R.id.box_list);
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
            assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf("C8FD194A2B02"));
            assertEquals(null, DingBoxEndpoints.of(server).ownerOf(HWID));
        } finally {
            second.uninstall();
        }
    }

    @Test
    public void nothingFoundShowsTheFailedPageAndRetrySearchesAgain() throws Exception {
        standIn.setInRange(false);
        final BoxActivity activity = openBoxActivity();
        waitUntil(() -> top(activity) instanceof SearchFragment
                && activity.findViewById(R.id.search_failed).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_page).getVisibility());

        standIn.setInRange(true);
        activity.findViewById(R.id.search_retry).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_page).getVisibility());
        waitUntil(() -> top(activity) instanceof BindingFragment);
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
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
}
