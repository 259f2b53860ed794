/*
 * Tests the pill-box module's Bluetooth commands and its server calls together.
 * DingBoxStandIn.install puts a box at ADDRESS within the app's reach and exposes its state to
 * assertions, and DingBoxEndpoints answers the module's bind, plan and record APIs from the shared
 * server. Before each test the module's singletons are cleared, permissions granted, the scan
 * timeout shortened and a user token granted. The manager is then built for one box. Commands go
 * in the order scan, connect with notifications, bind, then box operations. Outcome turns each
 * listener callback into a value the test awaits, with failures as "error <code>".
 */
package cn.lorvezo.mydoctor.dingbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.content.ContentValues;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.Passport;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.client.AuthClient;
import cn.lorvezo.dingbox.common.net.client.Client;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.BLEManager;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.dingboxble.modle.BoxBatteryInfo;
import cn.lorvezo.dingbox.dingboxble.modle.BoxSettingInfo;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxDevice;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxInfo;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand.CommandListener;
import cn.lorvezo.dingbox.dingboxble.order.DingOrderSupport;
import cn.lorvezo.dingbox.dingboxble.order.ReadBatteryInfoOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.ScanDevicesCommand.ScanDevicesCommandListenr;
import cn.lorvezo.dingbox.dingboxble.order.SendAudioFileCommand;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxDoseRecord;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Hwid;
import cn.lorvezo.dingbox.modle.request.Binding;
import cn.lorvezo.dingbox.modle.request.UnbindToken;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.BoxTokenResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.mydoctor.StandInTest;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.device.DingBoxStandIn;
import standin.server.DingBoxEndpoints;
import standin.server.StandInServer;

public class DingBoxCoreTest extends StandInTest {

    private static final String ADDRESS = "C8:FD:19:4A:2B:01";
    /**
     * HWID is ADDRESS without its colons, the form ownerOf and the records API take.
     */
    private static final String HWID = "C8FD194A2B01";
    private static final String APP_USER = "10086";

    private Application app;
    private DingBoxStandIn standIn;
    private DingBoxManager manager;
    private String userToken;

    /** What a command reported: its result or its error code. */
    static class Outcome<T> implements CommandListener<T> {
        /**
         * The first report wins through compareAndSet. A null success is stored as the string
         * "null", so await, which waits for a non-null value, still ends.
         */
        final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess(T ret) {
            result.compareAndSet(null, ret == null ? "null" : ret);
        }

        @Override
        public void onError(int errorCode) {
            // Errors become "error " plus the code, so one assertEquals can check either a success
            // value or a failure.
            result.compareAndSet(null, "error " + errorCode);
        }

        @Override
        public void onComplete() {
        }

        Object await() throws Exception {
            // Idles the main looper through StandInTest.waitUntil until a report arrives, and
            // fails after 30 seconds otherwise.
            waitUntil(() -> result.get() != null);
            return result.get();
        }
    }

    @Before
    public void phoneAndBox() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The module's singletons belong to the application of the test that made them.
        for (Class<?> type : new Class<?>[]{BLEManager.class, DingBoxManager.class, DingSqlHelper.class, AuthClient.class, Client.class,
                DingToast.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Grants the Bluetooth scan and connect permissions and coarse location, so permission
        // checks made through the application see them as held.
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
                "android.permission.ACCESS_COARSE_LOCATION");
        // A one-second scan keeps scan() short, and the scan ends with whatever it has found by
        // then.
        DingOrderSupport.getBleConfig().setScanTimeout(1000);
        standIn = DingBoxStandIn.install(app, ADDRESS);

        userToken = grantUserToken(app, server, APP_USER);

        Box box = new Box();
        box.setBoxName("丁盒");
        box.setBoxAddress(ADDRESS);
        manager = DingBoxManager.getInstance(app, box);
        // setAddress receives APP_USER, not the box address.
        manager.setAddress(APP_USER);
    }

    @After
    public void takeBoxAway() {
        // The box is disconnected before it is uninstalled. The database the module opened for
        // this test is then closed, because the next test clears the helper singleton and opens
        // its own.
        manager.disconnect();
        standIn.uninstall();
        DingSqlHelper.getInstance(app).close();
    }

    private List<DingBoxDevice> scan() throws Exception {
        final AtomicReference<List<DingBoxDevice>> found = new AtomicReference<>();
        // Only onScanFinished and onError end the wait. An error sets null, which leaves the wait
        // running until it fails on time.
        manager.scanDevices(new ScanDevicesCommandListenr<DingBoxDevice>() {
            @Override
            public void onDeviceFound(DingBoxDevice device) {
            }

            @Override
            public void onScanFinished(List<DingBoxDevice> devices) {
                found.set(devices);
            }

            @Override
            public void onSuccess(Object ret) {
            }

            @Override
            public void onError(int errorCode) {
                found.set(null);
            }

            @Override
            public void onComplete() {
            }
        });
        waitUntil(() -> found.get() != null);
        return found.get();
    }

    private void connect() throws Exception {
        // Connect and enable notifications are awaited one after the other; the last wait covers
        // isConnected turning true after the callbacks.
        Outcome<String> connected = new Outcome<>();
        manager.connect(connected);
        assertEquals(ADDRESS, connected.await());
        Outcome<Boolean> notifying = new Outcome<>();
        manager.enableNotify(notifying);
        assertEquals(true, notifying.await());
        waitUntil(() -> manager.isConnected());
    }

    private DingBindApi bindApi() {
        return new AuthRetrofitFactory(app).createRetrofit().create(DingBindApi.class);
    }

    /** Connects and binds the box with a token the server generated for the user. */
    private String bind() throws Exception {
        connect();
        Hwid hwid = new Hwid();
        hwid.setAddress(ADDRESS);
        // The server issues a box token and a bind time for this box. The same bind time goes to
        // the box and, below, to the server's bindBox.
        BoxTokenResponse issued = bindApi().generateBoxToken(hwid).toBlocking().first();
        String boxToken = issued.getData().getMboxToken();
        Outcome<BoxSettingInfo> bound = new Outcome<>();
        // The box takes the user token and the box token and answers with its settings, which must
        // echo the box token.
        manager.bindBox(userToken, boxToken, issued.getData().getBindTime(), bound);
        BoxSettingInfo settings = (BoxSettingInfo) bound.await();
        assertEquals(boxToken, settings.getBoxToken());
        assertEquals("1.2", settings.getBoxVersion());
        Binding binding = new Binding();
        binding.setHwid(ADDRESS);
        binding.setHwProdId("26_15_2");
        binding.setFirmwareVersion("18");
        binding.setBindTime(issued.getData().getBindTime());
        // Code 0 from bindBox records APP_USER as the box's owner on the server.
        assertEquals(0, bindApi().bindBox(binding).toBlocking().first().getCode());
        return boxToken;
    }

    /**
     * As a granted user-token request would have left them: the token on the server and in the
     * module's userTable.
     */
    static String grantUserToken(Application app, StandInServer server, String appUser) {
        // The server grants the token. The userTable row is keyed by package name, configured
        // secret and app user, and holds that token for the module to read.
        String token = DingBoxEndpoints.of(server).grantUserToken(appUser);
        ContentValues user = new ContentValues();
        user.put("appId", app.getPackageName());
        user.put("appSecret", DingBoxConfig.getConfigProvider().getConfigValue());
        user.put("appUserId", appUser);
        user.put("userToken", token);
        DingSqlHelper.getInstance(app).getWritableDatabase().insert("userTable", null, user);
        return token;
    }

    @Test
    public void boxIsFoundBoundPlannedSyncedAndUnbound() throws Exception {
        // Exactly one box is in range; its advertised name starts with DingBox and its info gives
        // vid "1A".
        List<DingBoxDevice> devices = scan();
        assertEquals(1, devices.size());
        assertEquals(ADDRESS, devices.get(0).getDevice().getAddress());
        assertTrue(devices.get(0).getDevice().getName().startsWith("DingBox"));
        assertEquals("1A", devices.get(0).getInfo().getVid());

        connect();
        Outcome<DingBoxInfo> info = new Outcome<>();
        manager.getBoxInfo(info);
        assertEquals("1.2", ((DingBoxInfo) info.await()).getBoxId());
        // The battery is set to 73 and the last charge to 1700000000 seconds; the module reports
        // that time in milliseconds, 1700000000 × 1000.
        standIn.charge(73, 1700000000);
        Outcome<BoxBatteryInfo> battery = new Outcome<>();
        manager.readBatteryInfo(battery);
        BoxBatteryInfo level = (BoxBatteryInfo) battery.await();
        assertEquals(73, level.getBatteryLevel());
        assertEquals(1700000000000L, level.getLastChargeTime());

        String boxToken = bind();
        assertEquals(boxToken, standIn.getToken());
        assertEquals(userToken, standIn.getOwner());
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));

        // a plan of 20 doses, twice a day, long enough to need several packets
        BoxDrugPlan plan = new BoxDrugPlan();
        plan.setPresId(301);
        plan.setTotalCount(20);
        plan.setDay(1);
        plan.setCount(2);
        plan.setTimes(new ArrayList<>(Arrays.asList(1700028000, 1700071200)));
        Outcome<String> sent = new Outcome<>();
        // The same plan is sent twice: the box keeps both, and the assertions read the second.
        // Success comes back as an empty string.
        manager.sendMedPlan(new ArrayList<>(Arrays.asList(plan, plan)), sent);
        assertEquals("", sent.await());
        assertEquals(2, standIn.getPlans().size());
        assertEquals(301, standIn.getPlans().get(1).planId);
        assertEquals(Arrays.asList(1700028000, 1700071200), standIn.getPlans().get(1).times);

        // the patient takes a dose: the box tells the app, which syncs the records and uploads them
        final AtomicReference<Integer> syncStatus = new AtomicReference<>();
        // The receiver is registered before the dose so the PLAN_SYNC broadcast is not missed; the
        // wait ends once a broadcast carries syncStatus 2 and the box holds no plans.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                syncStatus.set(intent.getIntExtra("syncStatus", 0));
            }
        }, new IntentFilter("android.intent.action.PLAN_SYNC"));
        // A dose planned for 1700071200 is taken 60 seconds later, at 1700071260.
        standIn.takeDose(1700071200, 1700071260);
        waitUntil(() -> Integer.valueOf(2).equals(syncStatus.get()) && standIn.getPlans().isEmpty());
        // The records are looked up by the day of the planned time, formatted in the JVM's default
        // zone.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700071200000L));
        DingPlanAPI planApi = new AuthRetrofitFactory(app).createRetrofit().create(DingPlanAPI.class);
        List<MedResponse.MedRemote> uploaded = planApi.listMedRecords("1", day, HWID).toBlocking().first().getData();
        assertEquals(1, uploaded.size());
        assertEquals(301, uploaded.get(0).getPresId());
        assertEquals(1, uploaded.get(0).getDoseMode());
        // The uploaded record holds the plan time, formatted with BoxDoseRecord.DATE_FORMAT, in
        // its unitName field.
        assertEquals(BoxDoseRecord.DATE_FORMAT.format(new Date(1700071200000L)), uploaded.get(0).getUnitName());
        Outcome<ArrayList<String>> again = new Outcome<>();
        // A second sync finds nothing new and reports an empty list.
        manager.syncMedPlan(again);
        assertEquals(new ArrayList<String>(), again.await());

        Outcome<Boolean> unbound = new Outcome<>();
        // Unbinding on the box clears its token; the server's owner is cleared only by the
        // separate unbindBox call below.
        manager.unbindDevice(boxToken, unbound);
        assertEquals(true, unbound.await());
        assertNull(standIn.getToken());
        UnbindToken cloud = new UnbindToken();
        cloud.setHwid(ADDRESS);
        cloud.setMboxToken(boxToken);
        assertEquals(0, bindApi().unbindBox(cloud).toBlocking().first().getCode());
        assertNull(DingBoxEndpoints.of(server).ownerOf(HWID));
    }

    @Test
    public void settingsFindAndVoiceReachTheBox() throws Exception {
        bind();
        Outcome<Object> settings = new Outcome<>();
        // The four values reach the box as given, in the same order.
        manager.setSettings(7, 21, 3, 1, settings);
        assertEquals(true, settings.await());
        assertEquals(Arrays.toString(new int[]{7, 21, 3, 1}), Arrays.toString(standIn.getSettings()));
        Outcome<Object> mute = new Outcome<>();
        manager.switchAudio(false, mute);
        assertEquals(true, mute.await());
        assertFalse(standIn.isAudioOn());
        Outcome<Boolean> find = new Outcome<>();
        manager.findBox(find);
        assertEquals(true, find.await());
        assertEquals(1, standIn.getBeeps());

        // a voice prompt of several large packets into slot 2, then cleared
        byte[] voice = new byte[5000];
        for (int i = 0; i < voice.length; i++) {
            voice[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("voice", ".adpcm");
        Files.write(file.toPath(), voice);
        Outcome<Boolean> notifying = new Outcome<>();
        // Large-data notifications are enabled and awaited before the file is sent.
        manager.enableLargeDataNotify(notifying);
        assertEquals(true, notifying.await());
        final AtomicReference<Integer> total = new AtomicReference<>();
        final Outcome<Object> sent = new Outcome<>();
        // Only the packet count and the final result are kept; success and error are passed to an
        // Outcome so the test can await them.
        manager.sendAudioFile(file.getPath(), 2, new SendAudioFileCommand.SendAudioFileListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onTotalPackets(int packets) {
                total.set(packets);
            }

            @Override
            public void onProgress(int left) {
            }

            @Override
            public void onSuccess(Object ret) {
                sent.onSuccess(ret);
            }

            @Override
            public void onError(int errorCode) {
                sent.onError(errorCode);
            }

            @Override
            public void onComplete() {
            }
        });
        assertEquals(true, sent.await());
        // The 5000 bytes went as three large packets.
        assertEquals(Integer.valueOf(3), total.get());
        assertArrayEquals(voice, standIn.getVoice(2));
        Outcome<Boolean> cleared = new Outcome<>();
        manager.clearAudio(2, cleared);
        assertEquals(true, cleared.await());
        assertNull(standIn.getVoice(2));
    }

    @Test
    public void boxRefusesWrongTokenAndCommandsBeforeBind() throws Exception {
        connect();
        Outcome<Boolean> find = new Outcome<>();
        manager.findBox(find);
        // Before bind the box refuses other commands, here find, with code 6.
        assertEquals("error 6", find.await());

        String boxToken = bind();
        Outcome<BoxSettingInfo> otherBind = new Outcome<>();
        // With a token the box does not hold, bind fails with 6 and unbind with 10, and the box
        // keeps its first token.
        manager.bindBox(userToken, "ZZZZZZZZ", 1700000000, otherBind);
        assertEquals("error 6", otherBind.await());
        Outcome<Boolean> otherUnbind = new Outcome<>();
        manager.unbindDevice("ZZZZZZZZ", otherUnbind);
        assertEquals("error 10", otherUnbind.await());
        assertEquals(boxToken, standIn.getToken());

        UnbindToken cloud = new UnbindToken();
        cloud.setHwid(ADDRESS);
        cloud.setMboxToken("ZZZZZZZZ");
        // The server also refuses the wrong token, with code 1, and keeps APP_USER as owner.
        assertEquals(1, bindApi().unbindBox(cloud).toBlocking().first().getCode());
        assertEquals(APP_USER, DingBoxEndpoints.of(server).ownerOf(HWID));
    }

    @Test
    public void scanWithNoBoxInRangeEndsEmpty() throws Exception {
        // Out of range, the scan runs to its one-second timeout and finishes with an empty list
        // rather than an error.
        standIn.setInRange(false);
        assertTrue(scan().isEmpty());
    }

    @Test
    public void theBoxEntryIsRefusedAUserTokenAndSaysSo() throws Exception {
        // a patient the server granted no token, opened as the pill-box entry opens the module
        Intent entry = new Intent(app, BoxActivity.class).putExtra("appUserIdKey", "10010");
        Robolectric.buildActivity(BoxActivity.class, entry).setup();
        // The refusal comes back from a request, so the wait idles the looper until the toast with
        // ding_error_user_token appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null && app.getString(R.string.ding_error_user_token).equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
        assertTrue(TextUtils.isEmpty(Passport.getUserToken(app, "10010")));
    }

    @Test
    public void framesAreCutIntoChecksummedPackets() {
        // The box-info order is a single packet of three bytes.
        byte[] info = DingOrderSupport.getBoxInfoOrder().getPackets().get(0);
        assertEquals("110213", BLETools.bytesToHexString(info));

        // With a four-byte header and a checksum byte, at most 15 data bytes fit in a 20-byte
        // packet, so 40 bytes need three packets.
        ArrayList<byte[]> packets = DingOrderSupport.buildFrames(0x03, new byte[40]);
        assertEquals(3, packets.size());
        assertEquals("22030002", BLETools.bytesToHexString(packets.get(0)).substring(0, 8));
        assertEquals("22030001", BLETools.bytesToHexString(packets.get(1)).substring(0, 8));
        assertEquals("12030000", BLETools.bytesToHexString(packets.get(2)).substring(0, 8));
        for (byte[] packet : packets) {
            assertTrue(packet.length <= 20);
            // The last byte of each packet is the checksum of all bytes before it.
            assertEquals(DingOrderSupport.checksum(packet, packet.length - 1), packet[packet.length - 1]);
        }

        BoxDrugPlan plan = new BoxDrugPlan();
        plan.setPresId(7);
        plan.setTotalCount(3);
        plan.setDay(2);
        plan.setCount(1);
        plan.setTimes(new ArrayList<>(Arrays.asList(1700028000)));
        StringBuilder data = new StringBuilder();
        // Rebuilds the data by dropping the trailing checksum byte and the header: two bytes on a
        // packet starting 0x11, four on the others. The result is then parsed back into a plan.
        for (byte[] packet : DingOrderSupport.sendMedPlanOrder(Arrays.asList(plan)).getPackets()) {
            String hex = BLETools.bytesToHexString(packet);
            data.append(hex, hex.startsWith("11") ? 4 : 8, hex.length() - 2);
        }
        BoxDrugPlan back = DingOrderSupport.parsePlans(data.toString()).get(0);
        assertEquals(7, back.getPresId());
        // Day 2 comes back as a loop of 48 hours, 2 × 24.
        assertEquals(48, back.getLoopHours());
        assertEquals(Arrays.asList(1700028000), back.getTimes());
    }

    @Test
    public void repliesAreParsedAndWrongOrMissingRepliesFail() throws Exception {
        assertEquals(0x4F, BLETools.hexToInt("4f"));
        // decodeHex turns each hex pair into one character.
        assertEquals("AB12", BLETools.decodeHex("41423132"));
        // The fields in order: id 5, plan time 0x6553F100 (1700000000 seconds), a second time 300
        // seconds later, status 3, then a final byte.
        BoxDoseRecord record = BoxDoseRecord.parseRecord("00000005" + "6553F100" + "6553F22C" + "03" + "00");
        assertEquals(5, record.getId());
        assertEquals(BoxDoseRecord.DATE_FORMAT.format(new Date(1700000000000L)), record.getPlanTimeString());
        assertEquals(3, record.getStatus());

        connect();
        // a reply of another command, then a battery reply that is too short
        standIn.garbleNextReply(new byte[]{0x11, 0x09, 0x50, 0x00, 0x00, 0x00, 0x00, 0x6A});
        Outcome<DingBoxInfo> info = new Outcome<>();
        manager.getBoxInfo(info);
        // A reply meant for another command makes getBoxInfo fail with 10; the too-short battery
        // reply below fails with 6.
        assertEquals("error 10", info.await());
        standIn.garbleNextReply(new byte[]{0x11, 0x09, 0x50, 0x6A});
        Outcome<BoxBatteryInfo> shortReply = new Outcome<>();
        manager.readBatteryInfo(shortReply);
        assertEquals("error 6", shortReply.await());

        // the box goes out of range: no reply comes, the command times out
        standIn.setInRange(false);
        Outcome<BoxBatteryInfo> silent = new Outcome<>();
        // The command is built directly rather than through the manager so its timeout can be set
        // to 300 ms; with the box out of range no reply comes, and it fails with 9.
        ReadBatteryInfoOrderCommand command = new ReadBatteryInfoOrderCommand(app, 1, silent);
        command.setTimeout(300);
        command.start();
        assertEquals("error 9", silent.await());
    }
}
