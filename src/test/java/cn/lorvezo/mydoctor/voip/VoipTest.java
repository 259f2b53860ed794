/*
 * Robolectric tests for the call flows built on the ECDevice SDK and HealthVoipManager, run
 * against the base class's test server, whose VoipEndpoints play the call cloud and the doctor's
 * side. Before each test the manager singleton is cleared by reflection and the SDK is
 * uninitialised. A patient account is then signed in, the app key registered, and a free doctor
 * added together with a paid package the patient holds. Tests log in through manager().login and
 * open the call screen with callDoctor or incomingCall. They steer the doctor's side through voip
 * and read the screen's status text, dialog fragments and the server's call state.
 */
package cn.lorvezo.mydoctor.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.voip.ui.activity.HealthVoipActivity;
import cn.lorvezo.mydoctor.voip.ui.activity.VoipWaitingDocCallActivity;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipCallNetWarningFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipErrorMsgFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipInCallWaitingFragment;
import cn.lorvezo.mydoctor.voip.ui.fragment.VoipOutCallWaitingFragment;

import com.yuntongxun.ecsdk.ECDevice;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.server.DoctorsEndpoints;
import standin.server.Store;
import standin.server.VoipEndpoints;

public class VoipTest extends StandInTest {

    private static final String MOBILE = "13800000001";
    /**
     * The deep link the call screen starts after a call ends; mainPageOpened results are compared
     * with it.
     */
    private static final String MAIN_PAGE = "clinicapp://app-api.clinic.example/MainActivity/index";

    private Application app;
    private VoipEndpoints voip;
    private VoipEndpoints.Doctor doctor;
    private DoctorsEndpoints.UserPackage held;
    /**
     * Controllers of every screen opened by open(), so close() and newIntent can reach the
     * controller that owns a given activity.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Counts what a caller of HealthVoipManager.login hears. */
    static class Login implements HealthVoipManager.VoipLoginListener {
        int started, success, failed;

        @Override public void onLoginSuccess() {
            success++;
        }

        @Override public void onLoginFailed() {
            failed++;
        }

        @Override public void onLoginStarted() {
            started++;
        }
    }

    @Before
    public void patientAndDoctor() throws Exception {
        // the manager and the SDK are singletons made for the first application; each test has a new one
        Field instance = HealthVoipManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new manager for this test's
        // application, instead of reusing one bound to an earlier test's.
        instance.set(null, null);
        ECDevice.unInitial();

        app = RuntimeEnvironment.getApplication();
        Store.Account account = server.store.addAccount(MOBILE, "secret");
        UserInfoUtils.setToken(server.store.signIn(account));
        UserInfoUtils.setAccountKey(MOBILE);
        voip = VoipEndpoints.of(server);
        // The key and token registered here are what the app's login must present. Registering
        // another token makes login fail, as the last test shows.
        voip.registerApp("YOUR_APP_KEY", "YOUR_APP_TOKEN");
        DoctorsEndpoints doctors = DoctorsEndpoints.of(server);
        // Doctor 7 starts free. Tests change its status field directly to make it offline or busy.
        doctor = doctors.addDoctor(7, "王明", VoipEndpoints.FREE, "全科", "主治医师").doctor;
        // the patient holds a paid package the doctor serves (test code sets it paid)
        doctors.placeOrder(account, doctors.addGoods("家庭医生套餐", 9900, 19900, 12, 12, 7)).paid = true;
        // The held package's id and goods id go into every outgoing call intent.
        held = doctors.packagesOf(account).get(0);
    }

    @After
    public void hangUpTheSdk() {
        // Uninitialises again after each test so SDK state does not carry over into the next one.
        ECDevice.unInitial();
    }

    private static void cameras() {
        // Registers a back camera at index 0 and a front camera at index 1. The test without
        // cameras skips this, and the screen falls back to asking for a phone call.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    private HealthVoipManager manager() {
        return HealthVoipManager.getInstance(app);
    }

    /** Logs in as the home screen does. */
    private Login login() throws Exception {
        Login login = new Login();
        manager().login(login);
        // Returns only after the SDK connection succeeded, as the call screens expect.
        waitUntil(() -> login.success > 0);
        return login;
    }

    private <T extends FragmentActivity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes a screen the way the system does once it finished. */
    private void close(FragmentActivity screen) {
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                // Runs the rest of the lifecycle for the matching controller, so a finished screen
                // is destroyed before the next one opens.
                controller.pause().stop().destroy();
            }
        }
    }

    private HealthVoipActivity callDoctor() {
        // Outgoing call to doctor 7 with the held package; the null argument is passed through as
        // the SDK's pending intent expects nothing there.
        Intent intent = VoipUtil.createOutgoingCallIntent(app, doctor.voipId, doctor.name, doctor.id, null, held.id, held.goods.id);
        return open(HealthVoipActivity.class, intent);
    }

    /** The call screen for the call the SDK handed to the app's pending intent. */
    private HealthVoipActivity incomingCall() throws Exception {
        waitUntil(() -> {
            // Peeks so the intent stays queued until the condition holds, then takes it off the
            // queue and opens the screen from it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && HealthVoipActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return open(HealthVoipActivity.class, shadowOf(app).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T dialog(FragmentActivity screen, Class<T> type) {
        // Returns the first added fragment of the type, or null when none is attached. Tests use
        // null to check that a dialog has closed.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return (T) fragment;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String status(HealthVoipActivity screen) {
        return text(screen.getWindow().getDecorView(), R.id.answer_status);
    }

    private static String mainPageOpened(FragmentActivity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Takes the next started intent off the queue and returns its data URI, or null when
        // nothing was started or it has no data.
        return next == null || next.getData() == null ? null : next.getData().toString();
    }

    @Test
    public void logsInWithTheAppsKeyAndThePatientsAccount() throws Exception {
        Login login = login();
        assertEquals(1, login.started);
        assertEquals(1, login.success);
        assertTrue(manager().isConnected());
    }

    @Test
    public void callToAFreeDoctorRingsIsAnsweredAndHungUp() throws Exception {
        cameras();
        // A long ring keeps the call waiting for the doctor. Setting it to 0 later lets the
        // ringing call be answered.
        voip.ringMillis = 60000;
        login();
        HealthVoipActivity screen = callDoctor();
        waitUntil(() -> "等待医生接听".equals(status(screen)));
        View ringing = dialog(screen, VoipOutCallWaitingFragment.class).getView();
        assertEquals("正在呼叫王明医生", text(ringing, R.id.voip_out_connecting_layout_msg));
        // The doctor is marked busy while the call rings, and free again once it is hung up.
        assertEquals(VoipEndpoints.BUSY, doctor.status);

        // the doctor picks up
        voip.ringMillis = 0;
        waitUntil(() -> "正在与王明医生通话".equals(status(screen)));
        assertNull(dialog(screen, VoipOutCallWaitingFragment.class));
        TextView timer = screen.findViewById(R.id.time_chronometer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // the call screen's window is on screen (Robolectric leaves activity windows marked gone)
        screen.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
        // counted from the answer, to the last whole second the timer ticked
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("01:0[45]"));

        screen.findViewById(R.id.btn_hangup).performClick();
        // Hanging up toasts at once; the ended status follows only when the SDK reports it.
        assertEquals("通话已挂断", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> "与王明医生的通话已结束".equals(status(screen)));
        assertEquals(MAIN_PAGE, mainPageOpened(screen));
        assertEquals(VoipEndpoints.FREE, doctor.status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The screen finishes by itself about two seconds after the call ends.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineOrBusyDoctorGetsTheErrorScreen() throws Exception {
        cameras();
        login();
        // Each case pairs an unreachable doctor status with the status text expected. Each pass
        // opens its own screen and closes it, so the next call starts fresh.
        String[][] cases = {{VoipEndpoints.OFFLINE, "医生不在线"}, {VoipEndpoints.BUSY, "医生正忙"}};
        for (String[] unreachable : cases) {
            doctor.status = unreachable[0];
            HealthVoipActivity screen = callDoctor();
            waitUntil(() -> dialog(screen, VoipErrorMsgFragment.class) != null);
            assertEquals(unreachable[1], status(screen));
            View error = dialog(screen, VoipErrorMsgFragment.class).getView();
            assertEquals("医生暂时不能接听", text(error, R.id.fragment_voip_errormsg_layout_warningtext1));
            // A refused call leaves the doctor's status as it was.
            assertEquals(unreachable[0], doctor.status);
            error.findViewById(R.id.fragment_voip_errormsg_layout_cancel).performClick();
            assertTrue(screen.isFinishing());
            close(screen);
        }
    }

    @Test
    public void doctorCallsBackWhileThePatientWaits() throws Exception {
        cameras();
        login();
        // the doctor's screen asked for a call back and opens the waiting screen
        FragmentActivity doctorScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Started from a separate screen, as the doctor's page would start it, then opened from
        // the intent it queued.
        VoipWaitingDocCallActivity.start4(doctorScreen, null);
        open(VoipWaitingDocCallActivity.class, shadowOf(doctorScreen).getNextStartedActivity());

        // callPatient returns non-null when the server started ringing the patient.
        assertNotNull(voip.callPatient(doctor.id, MOBILE));
        HealthVoipActivity call = incomingCall();
        waitUntil(() -> dialog(call, VoipInCallWaitingFragment.class) != null
                && "王明医生".equals(text(dialog(call, VoipInCallWaitingFragment.class).getView(), R.id.voip_in_connecting_layout_callername)));
        dialog(call, VoipInCallWaitingFragment.class).getView().findViewById(R.id.voip_in_connecting_layout_answercall).performClick();
        waitUntil(() -> "正在与王明医生通话".equals(status(call)));
        // Answering on the patient's side is reported back to the server.
        assertEquals("answered", voip.lastCallState(doctor.id));
        assertEquals(View.VISIBLE, call.findViewById(R.id.time_chronometer).getVisibility());

        // When the doctor ends the call, the screen shows the ended status and opens the main
        // page.
        voip.doctorHangsUp(doctor.id);
        waitUntil(() -> "与王明医生的通话已结束".equals(status(call)));
        assertEquals(MAIN_PAGE, mainPageOpened(call));
    }

    @Test
    public void withoutACameraTheDoctorIsAskedToCallBack() throws Exception {
        login();
        // No cameras are registered here, so the call screen's dialog offers the phone fallback on
        // its second button. The busy doctor makes the first request fail.
        doctor.status = VoipEndpoints.BUSY;
        HealthVoipActivity screen = callDoctor();
        clickButton2(screen, "改用电话");
        // a busy doctor cannot take the request: the screen offers to try again
        waitUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 1
                && "请医生回电失败，是否重新呼叫？".equals(dialogText(screen, cn.lorvezo.mydoctor.common.R.id.fragment_alertdialog_layout_message)));

        doctor.status = VoipEndpoints.FREE;
        clickButton2(screen, "重新呼叫");
        waitUntil(screen::isFinishing);
        // Gives the main looper time to start the waiting screen after the call screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the waiting screen opens, and the doctor calls back
        waitUntil(() -> "ringing".equals(voip.lastCallState(doctor.id)));
        List<String> opened = new ArrayList<>();
        // Drains the screen's started intents, recording each class with its caller extra, until
        // two have come: the waiting screen and a call screen from doctor 7.
        waitUntil(() -> {
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("com.ccp.phone.caller"));
            }
            return opened.size() == 2;
        });
        assertTrue(opened.toString(), opened.contains(".voip.ui.activity.VoipWaitingDocCallActivity null"));
        assertTrue(opened.toString(), opened.contains(".voip.ui.activity.HealthVoipActivity doctor7"));
    }

    private static String dialogText(FragmentActivity screen, int id) {
        // Reads from the first fragment. It returns null until that fragment's view exists, which
        // lets the waits poll safely.
        View view = screen.getSupportFragmentManager().getFragments().get(0).getView();
        return view == null ? null : text(view, id);
    }

    private static void clickButton2(FragmentActivity screen, String label) throws Exception {
        // Waits for the expected label first, so a dialog that is still being replaced is not
        // clicked.
        waitUntil(() -> label.equals(dialogText(screen, cn.lorvezo.mydoctor.common.R.id.fragment_alertdialog_layout_button2)));
        screen.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(cn.lorvezo.mydoctor.common.R.id.fragment_alertdialog_layout_button2).performClick();
    }

    @Test
    public void rejectedCallBackEndsTheDoctorsCall() throws Exception {
        cameras();
        login();
        assertNotNull(voip.callPatient(doctor.id, MOBILE));
        HealthVoipActivity call = incomingCall();
        waitUntil(() -> dialog(call, VoipInCallWaitingFragment.class) != null);
        // Rejecting finishes the screen at once. The server then ends the call, frees the doctor
        // and records a missed call.
        dialog(call, VoipInCallWaitingFragment.class).getView().findViewById(R.id.voip_in_connecting_layout_rejectcall).performClick();
        assertTrue(call.isFinishing());
        waitUntil(() -> "ended".equals(voip.lastCallState(doctor.id)));
        assertEquals(VoipEndpoints.FREE, doctor.status);
        // the call that was not answered is a missed call from the patient's own doctor
        Store.Account account = server.store.account(MOBILE);
        waitUntil(() -> account.missedCalls.size() == 1);
        assertEquals("7", account.missedCalls.get(0).get("bindDoctorId").getAsString());
    }

    @Test
    public void callArrivingDuringACallIsTurnedDown() throws Exception {
        cameras();
        login();
        HealthVoipActivity screen = callDoctor();
        waitUntil(() -> "正在与王明医生通话".equals(status(screen)));
        // A second doctor, 8, calls while the first call is answered.
        VoipEndpoints.Doctor other = voip.addDoctor(8, "李华", VoipEndpoints.FREE);

        assertNotNull(voip.callPatient(other.id, MOBILE));
        // Waits until the SDK has asked to start the call screen for the new call.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the call screen is single-top: the system hands it the new call
        for (ActivityController<?> controller : screens) {
            if (controller.get() == screen) {
                controller.newIntent(shadowOf(app).getNextStartedActivity());
            }
        }
        // The new call is turned down and ended, while the first call stays answered and its
        // status text is unchanged.
        waitUntil(() -> "ended".equals(voip.lastCallState(other.id)));
        assertEquals(VoipEndpoints.FREE, other.status);
        assertEquals("answered", voip.lastCallState(doctor.id));
        assertEquals("正在与王明医生通话", status(screen));
    }

    @Test
    public void waitingScreenGoesHomeOnceThePhoneCallEnds() throws Exception {
        FragmentActivity doctorScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoipWaitingDocCallActivity.start4(doctorScreen, null);
        VoipWaitingDocCallActivity waiting = open(VoipWaitingDocCallActivity.class, shadowOf(doctorScreen).getNextStartedActivity());
        // The permission is granted before the phone-state broadcasts are sent.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);

        // a call that only rang leaves the screen waiting
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(mainPageOpened(waiting));

        // Only an answered phone call (ringing, off hook, then idle) sends the waiting screen
        // home.
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals("appscheme://app-api.example/MainActivity/index", mainPageOpened(waiting));
    }

    private void phoneState(int state) {
        // Sets the shadow call state, broadcasts the change and idles the main looper, so
        // receivers have run before the next step.
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void droppedConnectionEndsTheCallWithTheNetworkWarning() throws Exception {
        cameras();
        login();
        HealthVoipActivity screen = callDoctor();
        waitUntil(() -> "正在与王明医生通话".equals(status(screen)));

        // Cutting the patient's connection shows the network warning, disconnects the manager and
        // frees the doctor.
        voip.dropConnection(MOBILE);
        waitUntil(() -> dialog(screen, VoipErrorMsgFragment.class) != null);
        View warning = dialog(screen, VoipErrorMsgFragment.class).getView();
        assertEquals("网络已断开", text(warning, R.id.fragment_voip_errormsg_layout_warningtext1));
        assertEquals("网络中断，通话已结束", text(warning, R.id.fragment_voip_errormsg_layout_warningtext2));
        assertFalse(manager().isConnected());
        assertEquals(VoipEndpoints.FREE, doctor.status);
    }

    @Test
    public void withoutANetworkTheCallWaitsForThePatientsWord() throws Exception {
        cameras();
        voip.ringMillis = 60000;
        login();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo active = network.getActiveNetworkInfo();
        // With no active network, the screen shows its warning before dialling, and the server
        // sees no call.
        shadowOf(network).setActiveNetworkInfo(null);
        HealthVoipActivity screen = callDoctor();
        shadowOf(Looper.getMainLooper()).idle();
        View warning = dialog(screen, VoipCallNetWarningFragment.class).getView();
        assertNull(voip.lastCallState(doctor.id));

        shadowOf(network).setActiveNetworkInfo(active);
        // After the network is restored, choosing to go on places the call, which rings.
        warning.findViewById(R.id.fragment_voip_callnetwarning_layout_goon).performClick();
        waitUntil(() -> "等待医生接听".equals(status(screen)));
        assertEquals("ringing", voip.lastCallState(doctor.id));
    }

    @Test
    public void callReleasedBeforeItIsAnsweredIsCancelled() throws Exception {
        cameras();
        voip.ringMillis = 60000;
        login();
        HealthVoipActivity screen = callDoctor();
        waitUntil(() -> "等待医生接听".equals(status(screen)));

        // Hanging up while it rings cancels the call. The cancelled message is shown, no main page
        // opens and the timer stays invisible.
        dialog(screen, VoipOutCallWaitingFragment.class).getView().findViewById(R.id.voip_out_connecting_layout_hangup).performClick();
        waitUntil(() -> "与王明医生的通话已结束".equals(status(screen)));
        View cancelled = dialog(screen, VoipErrorMsgFragment.class).getView();
        assertEquals("已取消呼叫", text(cancelled, R.id.fragment_voip_errormsg_layout_warningtext1));
        assertNull(mainPageOpened(screen));
        assertEquals("ended", voip.lastCallState(doctor.id));
        assertEquals(VoipEndpoints.FREE, doctor.status);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.time_chronometer).getVisibility());
    }

    @Test
    public void secondLoginWhileConnectingWaitsForTheFirst() throws Exception {
        final Login first = new Login();
        final Login second = new Login();
        // The first listener's started callback starts a second login before the first has
        // connected.
        manager().login(new Login() {
            @Override public void onLoginStarted() {
                first.onLoginStarted();
                // a second caller while the first login is on its way
                manager().login(second);
            }

            @Override public void onLoginSuccess() {
                first.onLoginSuccess();
            }
        });
        // The second caller gets success without its own started callback, and the first caller's
        // success callback never fires.
        waitUntil(() -> second.success > 0);
        assertEquals(1, first.started);
        assertEquals(0, first.success);
        assertEquals(0, second.started);

        // once connected, a login succeeds at once
        Login third = new Login();
        // Once connected, login reports success at once, before returning, without a started
        // callback.
        manager().login(third);
        assertEquals(1, third.success);
        assertEquals(0, third.started);
    }

    @Test
    public void loginElsewherePutsThisPhoneOffWithoutClearingTheCall() throws Exception {
        cameras();
        login();
        HealthVoipActivity screen = callDoctor();
        waitUntil(() -> "正在与王明医生通话".equals(status(screen)));

        // the same account logs in on another phone
        HttpURLConnection other = (HttpURLConnection) new URL(server.url() + "/voip.medapp.example/login").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write(("{\"appKey\":\"YOUR_APP_KEY\",\"token\":\"YOUR_APP_TOKEN\",\"userid\":\"" + MOBILE + "\",\"mode\":\"FORCE_LOGIN\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        // The manager drops its connection, but no error dialog appears on the ongoing call
        // screen.
        waitUntil(() -> !manager().isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog(screen, VoipErrorMsgFragment.class));
    }

    @Test
    public void loginWithAKeyTheCloudNeverIssuedFails() throws Exception {
        // Re-registers the key with a different token, so the token the app presents no longer
        // matches.
        VoipEndpoints.of(server).registerApp("YOUR_APP_KEY", "another token");
        Login login = new Login();
        manager().login(login);
        waitUntil(() -> {
            // Reads the manager's private connect state by reflection until it reaches
            // CONNECT_FAILED after one started callback.
            Field state = HealthVoipManager.class.getDeclaredField("connectState");
            state.setAccessible(true);
            return state.get(manager()) == ECDevice.ECConnectState.CONNECT_FAILED && login.started == 1;
        });
        assertEquals(0, login.success);
        assertFalse(manager().isConnected());
    }
}
