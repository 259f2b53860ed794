/*
 * Drives the app's doctor-service screens end to end under Robolectric, against the server object
 * inherited from StandInTest, whose DoctorsEndpoints, CashierEndpoints and VoipEndpoints hold the
 * doctors, goods, orders, packages and queue. The @Before method signs a patient account in and
 * seeds three doctors in different work states plus two packages. Most tests reach a screen the
 * way a user does, through MainActivity's tabs and taps, by chaining helpers such as start, page,
 * started and open. Test code also changes the server's records directly (paying orders, setting
 * uses left, enqueueing) and then asserts on both the views and those records. The rules group
 * checks DoctorTools' status mapping on responses parsed from JSON.
 */
package cn.lorvezo.mydoctor.doctorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.doctorservice.request.PreinquiryInfoRequest;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.JavaDoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MakeCallResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PickServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceByDoctorActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.CallOrQueueDoctorServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorEvalListActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DutyDoctorListActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyDoctorActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.PickServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.PreInquiryInfoActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.ServicePkgDoctorListActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.DoctorSchedulingDialog;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.user.ui.activity.ServiceGuideWebViewActivity;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileListActivity;
import cn.lorvezo.mydoctor.view.fromview.FormView;
import cn.lorvezo.mydoctor.voip.ui.activity.HealthVoipActivity;
import cn.lorvezo.mydoctor.voip.ui.activity.VoipWaitingDocCallActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.CashierEndpoints;
import standin.server.DoctorsEndpoints;
import standin.server.Store;
import standin.server.VoipEndpoints;

/**
 * Each test starts from the state doctorsAndPatient builds; the fields below are set there and
 * read by the helpers and tests.
 */
public class DoctorServiceTest extends StandInTest {

    /**
     * The signed-in patient's account; its patients list feeds the family file chosen in
     * preInquiry, and package and queue lookups on the server are keyed by it.
     */
    private Store.Account account;
    private DoctorsEndpoints doctors;
    /**
     * Doctors 11, 12 and 13, seeded with the free, busy and offline VoIP states; the duty room
     * lists them in that order.
     */
    private DoctorsEndpoints.DoctorInfo free;
    private DoctorsEndpoints.DoctorInfo busy;
    private DoctorsEndpoints.DoctorInfo offline;
    /**
     * The first package, whose doctors are all three; tests buy it when they need a package with
     * uses left.
     */
    private DoctorsEndpoints.Goods family;
    /**
     * A bare, set-up Activity used only as the context that starts screens built by hand, such as
     * the call-or-queue and package-pick screens.
     */
    private Activity caller;

    @Before
    public void doctorsAndPatient() {
        account = server.store.addAccount("13800000016", "secret");
        // The token the server issues at sign-in is handed to the app's user info, so requests the
        // screens send run as this account.
        UserInfoUtils.setToken(server.store.signIn(account));
        // The one family member, id "7"; callOrQueue and the pre-consultation assertions use the
        // same id and name, so changing it here means changing them too.
        JsonObject patient = new JsonObject();
        patient.addProperty("patientId", "7");
        patient.addProperty("realName", "张三");
        patient.addProperty("userRelation", "0");
        patient.addProperty("sex", "1");
        account.patients.add(patient);

        doctors = DoctorsEndpoints.of(server);
        free = doctors.addDoctor(11, "李明", VoipEndpoints.FREE, "全科", "主治医师");
        free.specialSkill = "慢病管理";
        free.scheduleNote = "周一、周三上午出诊";
        // Monday shift 1 and Wednesday shifts 1 and 2 give three worked cells in all, the count
        // doctorsPageShowsScheduleAndEvaluations expects in the scheduling form.
        free.schedule.put(Calendar.MONDAY, Arrays.asList(1));
        free.schedule.put(Calendar.WEDNESDAY, Arrays.asList(1, 2));
        // Two evaluations with times 1000 and 2000; the list shows the later one first, so the row
        // with the written comment comes second.
        free.evaluations.add(new DoctorsEndpoints.Evaluation("13900001111", 4, "耐心", 1000L));
        free.evaluations.add(new DoctorsEndpoints.Evaluation("13900002222", 5, "", 2000L));
        busy = doctors.addDoctor(12, "王强", VoipEndpoints.BUSY, "儿科", "主任医师");
        offline = doctors.addDoctor(13, "赵兰", VoipEndpoints.OFFLINE, "内科", "副主任医师");
        // The amounts are shown divided by a hundred, 9900 as ¥99 and 19900 as ¥199, each with 12
        // uses; a buyer holds 12 uses after paying, and the ids at the end are the package's
        // doctors.
        family = doctors.addGoods("家庭医生套餐", 9900, 19900, 12, 12, 11, 12, 13);
        family.content = "视频问诊";
        // This package lists only doctor 12, so doctor 11's shop shows a single package and buying
        // this one makes doctor 12 the patient's only doctor.
        doctors.addGoods("儿科专家套餐", 29900, 39900, 6, 6, 12);

        // Mounted external storage lets pictures() create its PNG files under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // --- helpers ------------------------------------------------------------------------------

    /** Buys the goods: an order, paid by the payment channel's notice (test code sets it paid). */
    private DoctorsEndpoints.UserPackage buy(DoctorsEndpoints.Goods goods) {
        // Setting the order paid is what makes the account hold the package, so the package list
        // is read only afterwards.
        CashierEndpoints.Order order = doctors.placeOrder(account, goods);
        order.paid = true;
        // The package just bought is taken to be the last one listed; an empty list makes get
        // throw.
        List<DoctorsEndpoints.UserPackage> held = doctors.packagesOf(account);
        return held.get(held.size() - 1);
    }

    private static void layOut(Activity activity) {
        // A fixed 480 by 1600 measure and layout give the views real sizes, so a RecyclerView
        // creates its child rows and getChildAt has rows to return.
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** Lets posted and delayed work (auto refreshes, photo adds) run. */
    private static void settle() {
        // Advances the paused main looper by 500 ms of clock time, running work posted or delayed
        // up to then; anything delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start, resume and visible; settle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The next screen the activity opened of the given class (others it opened are passed over). */
    private static Intent started(final Activity from, final Class<?> target) throws Exception {
        // A one-element array, since the lambda cannot assign a local variable.
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains every intent the activity has started: those of other classes are dropped,
            // and when several match, the last one drained is kept; the check is repeated until a
            // match turns up.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the list to hold rows, lays it out and returns it. */
    private static RecyclerView rows(final Activity activity, int listId, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        // Rows are waited for on the adapter, then laid out, because child views exist only after
        // layout.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        layOut(activity);
        return list;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps like a user: the app's guard against double taps only sees taps far apart. */
    private static void tap(View view) throws Exception {
        // lastClickTime is a static field (set with a null target); resetting it to 0 makes each
        // tap look far from the one before, so the double-tap guard lets it through instead of
        // dropping taps the helpers make in quick succession.
        Field last = FastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    private static String lastToast() {
        // Null when no toast has been shown; otherwise the text of the toast's custom view, read
        // through its toast_text id.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static LorveZoAlertDialog alert(FragmentActivity activity) {
        // The first alert dialog fragment on the activity, or null; tests settle after dismissing
        // one so this lookup does not return the old dialog.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LorveZoAlertDialog) {
                return (LorveZoAlertDialog) fragment;
            }
        }
        return null;
    }

    /** Waits until a shown dialog (the call screen's own, not a fragment) says the message. */
    private static void waitForShownMessage(String refused) throws Exception {
        waitUntil(() -> {
            // Each shown dialog is checked for isShowing, so one already dismissed does not count;
            // dialogs without the message view are skipped by the null check.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(R.id.fragment_alertdialog_layout_message);
                if (dialog.isShowing() && message != null && refused.equals(message.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static String alertMessage(LorveZoAlertDialog dialog) {
        // Reads the message view of the alert fragment's own view; the fragment's view must
        // already exist.
        return ((TextView) dialog.getView().findViewById(R.id.fragment_alertdialog_layout_message)).getText().toString();
    }

    /** The app's start as the launcher opens it, the home page loaded. */
    private static MainActivity start() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView news = main.findViewById(R.id.news_recycler_view);
        // More than one news item is taken as the sign that the home page's data has arrived.
        waitUntil(() -> news.getAdapter().getItemCount() > 1);
        return main;
    }

    /** The main screen's page reached by its tab: 0 the home page, 2 "me". */
    private static View page(MainActivity main, int index) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(index).performClick();
        // The tab is clicked first, selecting the page whose fragment view is then returned; index
        // 0 is home and 2 is "me".
        return main.getPageFragment(index).getView();
    }

    /** The duty room as the home page's entry opens it. */
    private static DutyDoctorListActivity dutyRoom() throws Exception {
        MainActivity main = start();
        // The home page's duty entry starts the duty room; its intent is taken from what the main
        // activity started.
        tap(page(main, 0).findViewById(R.id.duty_doctor_layout));
        return open(DutyDoctorListActivity.class, started(main, DutyDoctorListActivity.class));
    }

    /** A doctor's page as a user reaches it, from the doctor's row in the duty room; loaded. */
    private DoctorDetailActivity detail(int doctorId) throws Exception {
        DutyDoctorListActivity room = dutyRoom();
        // All three seeded doctors must be listed before the rows are searched.
        RecyclerView list = rows(room, R.id.duty_doctors_list, 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row is matched by the name the server holds for the id, and each matching row's
            // container is tapped.
            if (doctors.doctors.get(doctorId).doctor.name.equals(text(list.getChildAt(i), R.id.doctor_name))) {
                tap(list.getChildAt(i).findViewById(R.id.container));
            }
        }
        final DoctorDetailActivity page = open(DoctorDetailActivity.class, started(room, DoctorDetailActivity.class));
        // The button group fills once the doctor's state has loaded; button(page, index) reads
        // from it.
        waitUntil(() -> ((ViewGroup) page.findViewById(R.id.ll_button_group)).getChildCount() > 0);
        layOut(page);
        return page;
    }

    private static View button(DoctorDetailActivity page, int index) {
        // By position: the tests use 0 to buy, 1 for the call-back or queue action and 2 for the
        // video call.
        return ((ViewGroup) page.findViewById(R.id.ll_button_group)).getChildAt(index);
    }

    /**
     * Fills in the pre-consultation the doctor's page opened: the patient chosen from the family
     * files, the symptoms typed, the pictures picked; submits it and opens the call-or-queue screen.
     */
    private CallOrQueueDoctorServiceActivity preInquiry(Activity from, List<String> pictures) throws Exception {
        // The form is built from the intent the doctor's page started, and the controller is kept
        // so a new intent can be delivered later.
        ActivityController<PreInquiryInfoActivity> controller =
                Robolectric.buildActivity(PreInquiryInfoActivity.class, started(from, PreInquiryInfoActivity.class)).setup();
        final PreInquiryInfoActivity form = controller.get();
        final String choose = form.getString(R.string.inquiry_select_patient);
        // The placeholder in the patient field shows once the form is ready to take a choice.
        waitUntil(() -> choose.equals(text(form, R.id.tv_patient_select)));

        tap(form.findViewById(R.id.layout_patient));
        // The patient tap must have started the family file list for a result; receiveResult then
        // hands back the chosen patient as that list would.
        ShadowActivity.IntentForResult files = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(FamilyFileListActivity.class.getName(), files.intent.getComponent().getClassName());
        // The account's patient JSON converted to the app's PatientInfo, which goes back under the
        // "patientInfo" extra.
        PatientInfo chosen = new Gson().fromJson(account.patients.get(0), PatientInfo.class);
        shadowOf(form).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("patientInfo", chosen));
        assertEquals("张三", text(form, R.id.patient_name));

        ((EditText) form.findViewById(R.id.inquiry_reason)).setText("头痛三天，伴有低烧");
        // With no pictures the photo button is left untouched.
        if (!pictures.isEmpty()) {
            tap(form.findViewById(R.id.select_photo_btn));
            // The picked paths arrive as a new intent under "imageList"; settle lets the posted
            // photo adds finish.
            controller.newIntent(new Intent().putStringArrayListExtra("imageList", new ArrayList<>(pictures)));
            settle();
        }
        // Submitting needs the patient and the reason filled in; the assertion fails fast if the
        // form stayed disabled.
        assertTrue(form.findViewById(R.id.submit_btn).isEnabled());
        tap(form.findViewById(R.id.submit_btn));
        final CallOrQueueDoctorServiceActivity screen = open(CallOrQueueDoctorServiceActivity.class,
                started(form, CallOrQueueDoctorServiceActivity.class));
        // The call-or-queue screen has loaded once its status container holds the action view.
        waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.doctor_status_contianer)).getChildCount() > 0);
        return screen;
    }

    private static View action(CallOrQueueDoctorServiceActivity screen) {
        // The action is the status container's first child; its statusText names what a tap will
        // do.
        return ((ViewGroup) screen.findViewById(R.id.doctor_status_contianer)).getChildAt(0);
    }

    /** The call-or-queue screen opened straight from a submitted pre-consultation. */
    private CallOrQueueDoctorServiceActivity callOrQueue(int doctorId, DoctorsEndpoints.UserPackage held, int callType)
            throws Exception {
        Gson gson = new Gson();
        // Builds by hand what a submitted pre-consultation passes on, skipping the form; the
        // patient matches the one seeded for the account.
        PreinquiryInfoRequest info = new PreinquiryInfoRequest();
        info.setDoctorId(doctorId);
        info.setPatientId("7");
        info.setPatientName("张三");
        info.setDescription("咳嗽一周");
        info.setLocalPics(new ArrayList<String>());
        // The package status JSON carries code 0 and the callType: in the tests below 1 leads to a
        // call back and 2 to a video call or a queue.
        info.setServicePackage(gson.fromJson("{\"code\":0,\"data\":{\"callType\":" + callType + ",\"userGpkgId\":"
                + held.id + ",\"gpkgId\":" + held.goods.id + ",\"doctorId\":" + doctorId + "}}", PackageStatusResponse.class));
        info.setDoctorDetailResponse(gson.fromJson("{\"doctorId\":\"" + doctorId + "\",\"realName\":\""
                + doctors.doctors.get(doctorId).doctor.name + "\"}", DoctorDetailResponse.class));
        // The screen's static start launches from caller, and started then reads that intent back.
        CallOrQueueDoctorServiceActivity.start(caller, info);
        final CallOrQueueDoctorServiceActivity screen = open(CallOrQueueDoctorServiceActivity.class,
                started(caller, CallOrQueueDoctorServiceActivity.class));
        waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.doctor_status_contianer)).getChildCount() > 0);
        return screen;
    }

    private static List<String> pictures(String... names) throws Exception {
        // A folder on the mounted external storage; mkdirs leaves it as is if it already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/inquiry");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each name becomes a small red 60 by 40 PNG, a real image file for the form to
                // attach.
                Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Absolute paths, the form the "imageList" extra carries.
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    // --- jobs ---------------------------------------------------------------------------------

    @Test
    public void dutyRoomListsTheDoctorsWithTheirStateAndOpensOne() throws Exception {
        DutyDoctorListActivity room = dutyRoom();
        // Three rows, one per seeded doctor, in order 11, 12, 13.
        RecyclerView list = rows(room, R.id.duty_doctors_list, 3);

        assertEquals("李明", text(list.getChildAt(0), R.id.doctor_name));
        assertEquals("全科 | 主治医师", text(list.getChildAt(0), R.id.position));
        // Free, busy and offline show the call, second and offline texts; row 1 is doctor 12,
        // whose id the detail intent carries.
        assertEquals(room.getString(R.string.call_text), text(list.getChildAt(0), R.id.doctor_status));
        assertEquals(room.getString(R.string.doctor_status_two_text), text(list.getChildAt(1), R.id.doctor_status));
        assertEquals(room.getString(R.string.offline_text), text(list.getChildAt(2), R.id.doctor_status));

        tap(list.getChildAt(1).findViewById(R.id.container));
        assertEquals(12, started(room, DoctorDetailActivity.class).getIntExtra("doctor_id_key", 0));
    }

    @Test
    public void doctorsPageShowsScheduleAndEvaluations() throws Exception {
        // Doctor 11 is the one with a specialty, schedule and evaluations.
        DoctorDetailActivity page = detail(11);

        assertEquals("李明", text(page, R.id.tv_doctor_name));
        assertEquals("全科 | 主治医师", text(page, R.id.tv_doctor_title));
        assertEquals("慢病管理", text(page, R.id.tv_doctor_specialty));
        // The tip is formatted with the evaluation count, 2 here.
        assertEquals(page.getString(R.string.doctor_evaluation_count_tip, 2), text(page, R.id.doctor_evaluation_count));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.ll_doctor_scheduling)).getChildCount());

        // drawn as a phone draws it: the form's eight columns are the labels and the coming week
        Bitmap phone = Bitmap.createBitmap(480, 1600, Bitmap.Config.ARGB_8888);
        // Drawing the window runs the form view's drawing, which fills the list and dataMap
        // checked below.
        page.getWindow().getDecorView().draw(new Canvas(phone));
        FormView form = (FormView) page.findViewById(R.id.form_scheduling);
        // Eight columns: a label column then seven days starting today.
        assertEquals(8, form.list.size());
        Set<String> shifts = new HashSet<>();
        Calendar day = Calendar.getInstance();
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Each day column reads "weekday,MM-dd"; DAY_OF_WEEK starts at Sunday as 1, hence the
        // minus one into weeks.
        for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
            assertEquals(weeks[day.get(Calendar.DAY_OF_WEEK) - 1] + ","
                    + new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()), form.list.get(i + 1));
            // Seven days in a row hold each weekday once, so Monday's one shift and Wednesday's
            // two always give three distinct cells, exactly the dataMap's keys.
            List<Integer> worked = free.schedule.get(day.get(Calendar.DAY_OF_WEEK));
            for (int shift : worked == null ? Collections.<Integer>emptyList() : worked) {
                shifts.add(String.valueOf(form.getCellIndex(i, shift)));
            }
        }
        assertEquals(3, shifts.size());
        assertEquals(shifts, form.dataMap.keySet());

        // The schedule tip opens a dialog fragment showing the doctor's schedule note.
        tap(page.findViewById(R.id.tv_doctor_schedule));
        settle();
        DoctorSchedulingDialog schedule = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DoctorSchedulingDialog) {
                schedule = (DoctorSchedulingDialog) fragment;
            }
        }
        assertEquals("周一、周三上午出诊", ((TextView) schedule.getView().findViewById(R.id.grab_message_text)).getText().toString());

        // The evaluation entry opens the full list, loaded through rows.
        tap(page.findViewById(R.id.ll_service));
        DoctorEvalListActivity all = open(DoctorEvalListActivity.class, started(page, DoctorEvalListActivity.class));
        RecyclerView list = rows(all, R.id.recycleView, 2);
        // newest first, the patient's number masked
        assertEquals("139****2222", text(list.getChildAt(0), R.id.phone));
        assertEquals("耐心", text(list.getChildAt(1), R.id.evaluation));
    }

    @Test
    public void buyingAPackageOrdersItUnpaidAndOpensTheCashier() throws Exception {
        // the home page's service guide, whose toolbar offers the packages
        MainActivity main = start();
        // The service guide's toolbar action leads to the package shop.
        tap(page(main, 0).findViewById(R.id.service_guide_layout));
        ServiceGuideWebViewActivity guide = open(ServiceGuideWebViewActivity.class, started(main, ServiceGuideWebViewActivity.class));
        tap(guide.findViewById(R.id.tv_tb_right));
        BuyServiceActivity shop = open(BuyServiceActivity.class, started(guide, BuyServiceActivity.class));
        RecyclerView list = rows(shop, R.id.recyclerview, 2);
        assertEquals("家庭医生套餐", text(list.getChildAt(0), R.id.tv_title));
        // The shop shows the price 9900 as ¥99 with the package's 12 uses, the detail page 19900
        // as ¥199.
        assertEquals("¥99/12次", text(list.getChildAt(0), R.id.tv_old_price_label));

        tap(list.getChildAt(0).findViewById(R.id.ll_item));
        final BuyServiceDetailActivity goods = open(BuyServiceDetailActivity.class, started(shop, BuyServiceDetailActivity.class));
        waitUntil(() -> "家庭医生套餐".equals(text(goods, R.id.title_text_view)));
        assertEquals("¥199/12次", text(goods, R.id.original_price));

        // Buying starts the cashier by a deep link, not by class, so the intent is read raw and
        // checked by its data.
        tap(goods.findViewById(R.id.buy_button));
        final Intent[] cashier = new Intent[1];
        waitUntil(() -> (cashier[0] = shadowOf(goods).getNextStartedActivity()) != null);
        assertEquals(Uri.parse("docapp://app-api.clinic.example/CashierIndexActivity"), cashier[0].getData());
        // The order id travels under "orderId_key" and finds the server's order, still unpaid.
        CashierEndpoints.Order order = CashierEndpoints.of(server).orders.get(cashier[0].getIntExtra("orderId_key", 0));
        assertEquals(9900, order.amount);
        assertFalse(order.paid);
        // nothing is held until the order is paid
        assertTrue(doctors.packagesOf(account).isEmpty());
    }

    @Test
    public void buyingThroughADoctorListsOnlyThatDoctorsPackages() throws Exception {
        DoctorDetailActivity page = detail(11);
        // Button 0 buys through the doctor's own shop.
        tap(button(page, 0));
        Intent intent = started(page, BuyServiceByDoctorActivity.class);
        BuyServiceByDoctorActivity shop = open(BuyServiceByDoctorActivity.class, intent);
        RecyclerView list = rows(shop, R.id.recyclerview, 1);
        // Waiting on top of rows lets any late item arrive before the count is checked.
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("家庭医生套餐", text(list.getChildAt(0), R.id.tv_title));
    }

    @Test
    public void myDoctorsAreTheDoctorsOfMyPackages() throws Exception {
        // goods.get(2) is looked up by id; the test expects it to be the package whose only doctor
        // is 12.
        buy(doctors.goods.get(2));
        MainActivity main = start();
        tap(page(main, 2).findViewById(R.id.doctor_layout));
        MyDoctorActivity mine = open(MyDoctorActivity.class, started(main, MyDoctorActivity.class));
        RecyclerView list = rows(mine, R.id.listview, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("王强", text(list.getChildAt(0), R.id.doctorname));
        // Doctors reached through a held package are marked with the is_myservice view.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.is_myservice).getVisibility());
    }

    @Test
    public void myDoctorsAreEmptyWithoutAPackage() throws Exception {
        MainActivity main = start();
        tap(page(main, 2).findViewById(R.id.doctor_layout));
        final MyDoctorActivity mine = open(MyDoctorActivity.class, started(main, MyDoctorActivity.class));
        waitUntil(() -> mine.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myServicesShowAPackagesDetailAndDoctors() throws Exception {
        DoctorsEndpoints.UserPackage held = buy(family);
        // the cashier's link after a payment opens them too
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cashier_service_uri)));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MyServiceActivity.class.getName(), target.activityInfo.name);

        MainActivity main = start();
        tap(page(main, 2).findViewById(R.id.service_layout));
        MyServiceActivity mine = open(MyServiceActivity.class, started(main, MyServiceActivity.class));
        RecyclerView list = rows(mine, R.id.myservice_recyclerview, 1);
        assertEquals("家庭医生套餐", text(list.getChildAt(0), R.id.product_name));
        // 12 uses left, as held right after payment.
        assertEquals("剩余12次", text(list.getChildAt(0), R.id.action_remind));

        tap(list.getChildAt(0).findViewById(R.id.service_item_layout));
        Intent intent = started(mine, MyServiceDetailActivity.class);
        // The detail screen is keyed by the held package's id.
        assertEquals(held.id, intent.getIntExtra("userPkgID_key", 0));
        final MyServiceDetailActivity detail = open(MyServiceDetailActivity.class, intent);
        waitUntil(() -> "家庭医生套餐".equals(text(detail, R.id.my_service_name)));

        tap(detail.findViewById(R.id.my_service_doctor));
        ServicePkgDoctorListActivity team = open(ServicePkgDoctorListActivity.class, started(detail, ServicePkgDoctorListActivity.class));
        // The package's three doctors, listed in id order.
        RecyclerView doctorsList = rows(team, R.id.recycler_list_rv, 3);
        assertEquals("李明", text(doctorsList.getChildAt(0), R.id.doctor_name_tv));
        assertEquals("赵兰", text(doctorsList.getChildAt(2), R.id.doctor_name_tv));
    }

    @Test
    public void preConsultationThenAVideoCallToAFreeDoctor() throws Exception {
        buy(family);
        DoctorDetailActivity page = detail(11);
        // buy, call back, video call
        tap(button(page, 2));
        CallOrQueueDoctorServiceActivity screen = preInquiry(page, pictures("throat.png"));

        // The only pre-consultation recorded; its one attachment is the picture sent and is stored
        // under the record's id for the account.
        DoctorsEndpoints.PreInquiry record = doctors.preInquiries.values().iterator().next();
        assertEquals("头痛三天，伴有低烧", record.description);
        assertEquals("7", record.patientId);
        assertEquals(1, record.attachments.size());
        assertEquals(record.attachments, account.consultationImages.get(record.id));

        // With a free doctor the action offers the video call right away.
        assertEquals(screen.getString(R.string.waiting_all_doctor), text(action(screen), R.id.statusText));
        tap(action(screen));
        Intent call = started(screen, HealthVoipActivity.class);
        // The call intent carries the doctor's VoIP id and doctor id.
        assertEquals(free.doctor.voipId, call.getStringExtra("com.ccp.phone.caller"));
        assertEquals(11, call.getIntExtra("voip_waittingdoccall_doctorid_key", 0));
    }

    @Test
    public void queueForABusyDoctorShowsThePlaceAndCancels() throws Exception {
        DoctorsEndpoints.UserPackage held = buy(family);
        Store.Account other = server.store.addAccount("13800000099", "secret");
        // Another account already waits for doctor 12, so the patient would be second.
        doctors.enqueue(other, 12, null, null);
        DoctorDetailActivity page = detail(12);
        assertEquals("前面有 1 人排队", text(page, R.id.doctor_detail_tip_message));

        // Button 1 on a busy doctor's page leads to the queue through the form, here with no
        // pictures.
        tap(button(page, 1));
        CallOrQueueDoctorServiceActivity screen = preInquiry(page, new ArrayList<String>());
        assertEquals(screen.getString(R.string.join_waiting), text(action(screen), R.id.statusText));
        tap(action(screen));
        waitUntil(() -> doctors.queueOf(account) != null);
        DoctorsEndpoints.QueueEntry place = doctors.queueOf(account);
        assertEquals(12, place.doctorId);
        // The queue entry records the doctor, the package used, and one person ahead.
        assertEquals(held, place.userPackage);
        assertEquals(1, doctors.ahead(place));
        waitUntil(() -> screen.getString(R.string.queue_successful).equals(lastToast()));

        // The page opened again shows the patient's own place and turns button 1 into a cancel.
        final DoctorDetailActivity again = detail(12);
        assertEquals("您前面还有 1 人", text(again, R.id.doctor_detail_tip_message));
        assertEquals(again.getString(R.string.doctor_detail_cancel_queue), ((TextView) button(again, 1)).getText().toString());
        tap(button(again, 1));
        settle();
        // button2 confirms the cancel in the alert.
        alert(again).getView().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        waitUntil(() -> doctors.queueOf(account) == null);
        waitUntil(() -> again.getString(R.string.doctor_detail_request_queue)
                .equals(((TextView) button(again, 1)).getText().toString()));
        // Only the patient's entry goes; the other account's place remains.
        assertEquals(1, doctors.queue.size());
    }

    @Test
    public void anOfflineDoctorCannotBeCalled() throws Exception {
        buy(family);
        DoctorDetailActivity page = detail(13);
        // Button 1 on an offline doctor's page only toasts and starts nothing.
        tap(button(page, 1));
        assertEquals("医生不在线", lastToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void pickingOneOfSeveralPackagesCallsWithIt() throws Exception {
        // A second package, held for doctor 11 only.
        DoctorsEndpoints.Goods second = doctors.addGoods("慢病套餐", 5900, 6900, 4, 3, 11);
        DoctorsEndpoints.UserPackage first = buy(family);
        DoctorsEndpoints.UserPackage picked = buy(second);
        // The first package is marked as the last used, as the theLastUse flag in the list below
        // says.
        first.lastUsed = true;
        ArrayList<PickServiceResponse> fitting = new Gson().fromJson("[{\"userGpkgId\":" + first.id
                + ",\"gpkgId\":1,\"abstractName\":\"家庭医生套餐\",\"reasonType\":1,\"theLastUse\":1,\"remainCountStr\":\"剩余12次\"},"
                + "{\"userGpkgId\":" + picked.id + ",\"gpkgId\":" + second.id
                + ",\"abstractName\":\"慢病套餐\",\"reasonType\":1,\"theLastUse\":0,\"remainCountStr\":\"剩余4次\"}]",
                new TypeToken<ArrayList<PickServiceResponse>>() { }.getType());
        // The pick screen gets the doctor, call type 2 and the fitting packages by extras, as a
        // call that finds several packages would pass them.
        Intent intent = new Intent(caller, PickServiceActivity.class)
                .putExtra("voip_waittingdoccall_doctorid_key", 11)
                .putExtra("voip_waittingdoccall_calltype_key", 2)
                .putExtra("voip_waittingdoccall_pkglist_key", fitting);
        final PickServiceActivity pick = open(PickServiceActivity.class, intent);
        RecyclerView list = rows(pick, R.id.service_list, 2);
        assertEquals("慢病套餐", text(list.getChildAt(1), R.id.service_name_text));

        // Choosing the second row and confirming at the bottom returns RESULT_OK with the call
        // made.
        tap(list.getChildAt(1).findViewById(R.id.item_pickservice_layout_container));
        tap(pick.findViewById(R.id.bottom_tips_text));
        waitUntil(pick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        MakeCallResponse made = (MakeCallResponse) shadowOf(pick).getResultIntent().getSerializableExtra("result_key");
        assertEquals(picked.id, made.getUserGpkgId());
        assertEquals(free.doctor.voipId, made.getVoipId());
        // The package picked becomes the last used.
        assertTrue(picked.lastUsed);
    }

    // --- rules --------------------------------------------------------------------------------

    private static DoctorTools tools(String json) {
        // Builds DoctorTools from a DoctorResponse parsed from JSON.
        return new DoctorTools(new Gson().fromJson(json, DoctorResponse.class));
    }

    @Test
    public void doctorToolsNamesTheWorkAndQueueStates() {
        Activity app = caller;
        // Each case is status, expected text and icon: 0 and 4 both call, 9 busy, 21 calling with
        // the offline icon, 1 offline and 2 the second state.
        int[][] cases = {{0, R.string.call_text, R.drawable.doctor_call_enabled}, {4, R.string.call_text, R.drawable.doctor_call_enabled},
                {9, R.string.busy_text, R.drawable.doctor_busy}, {21, R.string.calling_text, R.drawable.doctor_offline},
                {1, R.string.offline_text, R.drawable.doctor_offline}, {2, R.string.doctor_status_two_text, R.drawable.doctor_status_two}};
        for (int[] c : cases) {
            DoctorTools status = tools("{\"status\":" + c[0] + "}").resolveStatus();
            assertEquals(app.getString(c[1]), status.getStatusText());
            assertEquals(c[2], status.getStatusIconRes());
        }
        // A status outside the cases gives empty text and icon 0.
        DoctorTools unknown = tools("{\"status\":7}").resolveStatus();
        assertEquals("", unknown.getStatusText());
        assertEquals(0, unknown.getStatusIconRes());
        // The string workStatus of the other two response types maps like the numeric status.
        assertEquals(app.getString(R.string.busy_text), new DoctorTools(new Gson().fromJson("{\"workStatus\":\"9\"}",
                JavaDoctorResponse.class)).resolveStatus().getStatusText());
        assertEquals(app.getString(R.string.doctor_status_two_text), new DoctorTools(new Gson().fromJson(
                "{\"workStatus\":\"2\"}", DoctorStatusResponse.DoctorStatus.class)).resolveStatus().getStatusText());

        // buttonStatus 1 turns the state into a queue request whose detail shows the last call
        // time.
        DoctorTools apply = tools("{\"status\":1,\"buttonStatus\":1,\"theLastCallTime\":\"10:30\"}").resolveStatus().resolveQueueStatus();
        assertEquals(app.getString(R.string.apply_queue_word), apply.getStatusText());
        assertEquals(app.getString(R.string.apply_queue_time_format, "10:30"), apply.getStatusDetail());
        // buttonStatus 2 shows the queueing icon and the number queued; a count of 0 gives the
        // no-queue text.
        DoctorTools queued = tools("{\"buttonStatus\":2,\"queueCount\":3}").resolveQueueStatus();
        assertEquals(R.drawable.doctor_queueing, queued.getStatusIconRes());
        assertEquals(app.getString(R.string.apply_queue_people_format, 3), queued.getStatusDetail());
        assertEquals(app.getString(R.string.no_queue_text), tools("{\"buttonStatus\":2,\"queueCount\":0}").resolveQueueStatus().getStatusDetail());
        // no queue state: what resolveStatus found stays
        assertEquals(app.getString(R.string.busy_text), tools("{\"status\":9}").resolveStatus().resolveQueueStatus().getStatusText());
    }

    @Test
    public void callScreenCallsAFreeDoctorQueuesForABusyOneAndCallsWhenTheTurnComes() throws Exception {
        // The package bought here is passed into each call-or-queue screen below.
        DoctorsEndpoints.UserPackage held = buy(family);

        // callType 1 with a free doctor offers a call, hides the tip and opens the
        // waiting-for-call screen.
        CallOrQueueDoctorServiceActivity callBack = callOrQueue(11, held, 1);
        assertEquals(callBack.getString(R.string.call), text(action(callBack), R.id.statusText));
        assertEquals(View.GONE, callBack.findViewById(R.id.tv_tips).getVisibility());
        tap(action(callBack));
        started(callBack, VoipWaitingDocCallActivity.class);

        // callType 2 with a busy doctor and an empty queue offers to join.
        CallOrQueueDoctorServiceActivity queue = callOrQueue(12, held, 2);
        assertEquals(queue.getString(R.string.join_waiting), text(action(queue), R.id.statusText));
        assertEquals(queue.getString(R.string.now_no_queue), text(queue, R.id.tv_tips));

        // waiting in a free doctor's queue: the turn has come
        doctors.enqueue(account, 11, held, null);
        CallOrQueueDoctorServiceActivity turn = callOrQueue(11, held, 2);
        assertEquals(turn.getString(R.string.cancel_queue), text(action(turn), R.id.statusText));
        assertEquals(turn.getString(R.string.cancel_free), text(turn, R.id.tv_tips));
        tap(action(turn));
        assertEquals(free.doctor.voipId, started(turn, HealthVoipActivity.class).getStringExtra("com.ccp.phone.caller"));
    }

    @Test
    public void packageWithNoUsesLeftOrPastItsEndStopsTheCall() throws Exception {
        DoctorsEndpoints.UserPackage held = buy(family);
        // No uses left: button 1 shows the alert for package status 5.
        held.usesLeft = 0;
        DoctorDetailActivity page = detail(11);
        tap(button(page, 1));
        waitUntil(() -> alert(page) != null);
        assertEquals(page.getString(R.string.doctor_service_package_status_5), alertMessage(alert(page)));
        // The alert is dismissed and settled so the next lookup finds only the new one.
        alert(page).dismiss();
        settle();

        held.usesLeft = 5;
        // Uses back but the end time passed: button 2 shows status 6 and starts nothing.
        held.endsAt = System.currentTimeMillis() - 1000;
        tap(button(page, 2));
        waitUntil(() -> alert(page) != null);
        assertEquals(page.getString(R.string.doctor_service_package_status_6), alertMessage(alert(page)));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void queueElsewhereIsGivenUpOnlyWhenAskedAndAnOfflineDoctorTakesNoQueue() throws Exception {
        DoctorsEndpoints.UserPackage held = buy(family);
        // The patient queues at doctor 13, which is marked busy for this part and set back to
        // offline below.
        doctors.enqueue(account, 13, held, null);
        offline.doctor.status = VoipEndpoints.BUSY;

        final CallOrQueueDoctorServiceActivity screen = callOrQueue(12, held, 2);
        tap(action(screen));
        waitUntil(() -> alert(screen) != null);
        // Joining doctor 12's queue first asks to give up the other; the place at 13 stays until
        // button2 confirms.
        assertEquals(screen.getString(R.string.cancal_other), alertMessage(alert(screen)));
        assertEquals(13, doctors.queueOf(account).doctorId);
        alert(screen).getView().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        waitUntil(() -> doctors.queueOf(account).doctorId == 12);
        // Confirming moves the single entry to doctor 12.
        assertEquals(1, doctors.queue.size());

        doctors.queue.clear();
        offline.doctor.status = VoipEndpoints.OFFLINE;
        // With the queue cleared and doctor 13 offline, joining shows the screen's own refusal and
        // enqueues nothing.
        CallOrQueueDoctorServiceActivity toOffline = callOrQueue(13, held, 2);
        tap(action(toOffline));
        final String refused = toOffline.getString(R.string.error_doctor_not_on_work);
        waitForShownMessage(refused);
        assertTrue(doctors.queue.isEmpty());
    }

    @Test
    public void callFromTheCallScreenUsesOneUseAndWithNoneLeftShowsTheAppsMessage() throws Exception {
        DoctorsEndpoints.UserPackage held = buy(family);
        CallOrQueueDoctorServiceActivity screen = callOrQueue(11, held, 2);
        tap(action(screen));
        started(screen, HealthVoipActivity.class);
        // One call from the 12 uses leaves 11.
        assertEquals(11, held.usesLeft);

        // With none left the screen shows its no-inquiry message, starts nothing, and the count
        // stays 0.
        held.usesLeft = 0;
        CallOrQueueDoctorServiceActivity none = callOrQueue(11, held, 2);
        tap(action(none));
        final String refused = none.getString(R.string.error_no_available_inquiry);
        waitForShownMessage(refused);
        assertNull(shadowOf(none).getNextStartedActivity());
        assertEquals(0, held.usesLeft);
    }
}
