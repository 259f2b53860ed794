/*
 * Drives the app's launcher screen under Robolectric against the in-process server that
 * StandInTest holds in `server`, seeding that server's store with accounts, doctors, paid
 * packages, missed calls and patients before the activity is built. Shared helpers sign an account
 * in through UserInfoUtils, build MainActivity and wait for its news list, reach the pager's pages
 * by index, and tap views past the double-tap guard. Each test then follows the intents the screen
 * starts, often building the next activity from them, and polls with waitUntil for results that
 * arrive off the main thread. The @Before hook puts two duty doctors on the server before each
 * test, logged in or not.
 */
package cn.lorvezo.mydoctor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.dingbox.ui.DingboxManagerActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyDoctorActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.FirstRecviceServiceDialog;
import cn.lorvezo.mydoctor.main.ui.activity.HealthNewsListActivity;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.setting.ui.activity.FeedbackActivity;
import cn.lorvezo.mydoctor.setting.ui.activity.SettingActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.util.TipsUtils;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileListActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.MissedCallActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.RedeemCodeActivity;
import cn.lorvezo.mydoctor.view.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.DoctorsEndpoints;
import standin.server.HomeEndpoints;
import standin.server.Store;
import standin.server.VoipEndpoints;

/**
 * The start as the launcher opens it: the home page, the tabs, the news and the "me" tab's rows.
 */
public class StartTest extends StandInTest {

    /**
     * The account is created with the stored password "0" and signed in on the server, so the
     * token placed in UserInfoUtils is one the server accepts; callers run this before start(),
     * because the logged-in views they check are loaded when the activity is built.
     */
    static Store.Account signIn(Store store, String mobile) {
        Store.Account account = store.addAccount(mobile, "0");
        UserInfoUtils.setToken(store.signIn(account));
        UserInfoUtils.setMobile(mobile);
        return account;
    }

    /** The doctors on duty that the home page shows to whoever holds no package. */
    @Before
    public void dutyDoctors() {
        // Delegates to the static overload so StartApp can seed the same doctors without going
        // through the JUnit hook.
        dutyDoctors(DoctorsEndpoints.of(server));
    }

    static void dutyDoctors(DoctorsEndpoints doctors) {
        // Doctor 101 is reachable and 102 offline; the not-logged-in test expects 101 as the first
        // row on the home page, and the missed-call test has 101 place the call.
        doctors.addDoctor(101, "王明", VoipEndpoints.FREE, "全科", "主任医师");
        doctors.addDoctor(102, "李芳", VoipEndpoints.OFFLINE, "儿科", "副主任医师");
    }

    static MainActivity start() throws Exception {
        // setup() runs create, start and resume, so the pager fragments and the news list exist
        // before the wait below.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView news = main.findViewById(R.id.news_recycler_view);
        // the header row, then the news of the home page
        waitUntil(() -> news.getAdapter().getItemCount() > 1);
        return main;
    }

    /** Lets the next tap through the double-tap guard. */
    static void click(View view) throws Exception {
        // FastDoubleClickUtils keeps the time of the last tap in a static field; resetting it to 0
        // makes every tap look far from the previous one, so back-to-back click() calls in one
        // test are each handled instead of being dropped as a double tap.
        Field last = FastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    static Intent next(Activity from) {
        // Robolectric queues the intents an activity starts; each call removes the oldest one not
        // yet read and returns null when the queue is empty, so the tests pair one tap with one
        // call.
        return shadowOf(from).getNextStartedActivity();
    }

    static View page(MainActivity main, int index) {
        // The tests use index 0 for the home page and 2 for the "me" tab.
        return main.getPageFragment(index).getView();
    }

    @Test
    public void startsNotLoggedInOnTheHomePageWithTheLoginEntries() throws Exception {
        MainActivity main = start();
        ViewGroup doctors = page(main, 0).findViewById(R.id.doctors_layout);
        // Without an account the home page lists exactly the two duty doctors seeded by the
        // @Before hook.
        assertEquals(2, doctors.getChildCount());
        assertEquals("王明", ((TextView) doctors.getChildAt(0).findViewById(R.id.name_text_view)).getText().toString());
        assertEquals(View.GONE, page(main, 0).findViewById(R.id.rl_family_file_add).getVisibility());

        View me = page(main, 2);
        assertEquals("登录/注册", ((TextView) me.findViewById(R.id.user_status)).getText().toString());
        click(me.findViewById(R.id.login_layout));
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // a row that needs an account asks for the login first
        click(me.findViewById(R.id.missed_call));
        // The row that needs an account starts the login screen instead of its own screen.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void startsLoggedInWithTheAccountsTipsAndName() throws Exception {
        // The sign-in happens before start() so the activity loads the account's data on creation.
        signIn(server.store, "13800000001");
        MainActivity main = start();
        // an account without family files is asked to add one
        waitUntil(() -> page(main, 0).findViewById(R.id.rl_family_file_add).getVisibility() == View.VISIBLE);
        View me = page(main, 2);
        // The user name is filled in after start() returns, so it is polled rather than asserted
        // once.
        waitUntil(() -> "13800000001".equals(((TextView) me.findViewById(R.id.user_name)).getText().toString()));
    }

    @Test
    public void anAccountWithAPackageSeesItsDoctorsAndIsToldOfThePackageOnce() throws Exception {
        Store.Account account = signIn(server.store, "13800000007");
        DoctorsEndpoints doctors = DoctorsEndpoints.of(server);
        doctors.addDoctor(103, "赵兰", VoipEndpoints.FREE, "内科", "主治医师");
        // The order for the goods tied to doctor 103 is marked paid directly in the store, which
        // is what makes the home page show that package's doctor instead of the duty doctors.
        doctors.placeOrder(account, doctors.addGoods("家庭医生套餐", 9900, 19900, 12, 12, 103)).paid = true;
        TipsUtils.dismissMyDoctorTip();
        MainActivity main = start();
        ViewGroup shown = page(main, 0).findViewById(R.id.doctors_layout);
        // Only the package doctor is listed, not the two duty doctors seeded before each test.
        assertEquals(1, shown.getChildCount());
        assertEquals("赵兰", ((TextView) shown.getChildAt(0).findViewById(R.id.name_text_view)).getText().toString());
        // the received-service dialog names the package and opens it
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FirstRecviceServiceDialog told = null;
        // The loop keeps the last matching fragment; if the dialog never appeared, told stays null
        // and the next assertion throws a NullPointerException.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            told = fragment instanceof FirstRecviceServiceDialog ? (FirstRecviceServiceDialog) fragment : told;
        }
        assertEquals("家庭医生套餐", ((TextView) told.getView().findViewById(R.id.tip_doctor_name)).getText().toString());
        told.getView().findViewById(R.id.tip_detail_text).performClick();
        // The detail screen is started through the application, so its intent is read from the
        // application's shadow and not from MainActivity's queue.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra must carry the id of the account's first package as the server stores it.
        assertEquals(doctors.packagesOf(account).get(0).id, detail.getIntExtra("userPkgID_key", 0));
        // the doctor opens his page
        click(shown.getChildAt(0));
        // The intent from the doctor's row builds the detail screen, which fetches the doctor's
        // name asynchronously, hence the wait.
        DoctorDetailActivity page = Robolectric.buildActivity(DoctorDetailActivity.class, next(main)).setup().get();
        waitUntil(() -> "赵兰".equals(((TextView) page.findViewById(R.id.tv_doctor_name)).getText().toString()));
    }

    @Test
    public void aDoctorsCallToAnOfflinePatientIsAMissedCall() throws Exception {
        Store.Account account = signIn(server.store, "13800000008");
        // With no app connected for this patient the call returns null, and the server files it as
        // a missed call on the account, which the wait below observes.
        assertEquals(null, VoipEndpoints.of(server).callPatient(101, account.mobile));
        waitUntil(() -> account.missedCalls.size() == 1);
        MainActivity main = start();
        final TextView badge = page(main, 2).findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // One missed call shows as the count 1 on the "me" tab's badge.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void tabsSwitchPages() throws Exception {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.pager);
        // The indicator's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Tabs are tapped out of order, 2 then 1 then 0, so each assertion shows the pager
        // followed the tap rather than merely staying put.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pullToRefreshFetchesTheNewestNews() throws Exception {
        MainActivity main = start();
        final RecyclerView news = main.findViewById(R.id.news_recycler_view);
        // The article is added after the first load, so it can reach the list only through the
        // refresh.
        HomeEndpoints.of(server).addArticle("新的一期", "刚刚发布");
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        // The listener sits in a private field of the app's SwipeRefreshLayout; calling onRefresh
        // directly stands for a completed pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("refreshListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitUntil(() -> {
            // Robolectric does not lay views out by itself, so each poll measures and lays the
            // list out before asking for a row; position 1 is the newest article because position
            // 0 is the header row.
            news.measure(0, 0);
            news.layout(0, 0, 480, 4000);
            View first = news.getLayoutManager().findViewByPosition(1);
            return first != null && "新的一期".equals(((TextView) first.findViewById(R.id.titleView)).getText().toString());
        });
    }

    @Test
    public void newsListPagesAndOpensAnArticle() throws Exception {
        MainActivity main = start();
        click(page(main, 0).findViewById(R.id.health_news_layout));
        Intent open = next(main);
        assertEquals(HealthNewsListActivity.class.getName(), open.getComponent().getClassName());
        final HealthNewsListActivity list = Robolectric.buildActivity(HealthNewsListActivity.class, open).setup().get();
        final RecyclerView items = list.findViewById(R.id.recycleView);
        // The list screen loads its first page from the server and shows at least ten items.
        waitUntil(() -> items.getAdapter().getItemCount() >= 10);
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        // The first row is the article whose title carries 23, and the intent below must point at
        // the news page with the same number.
        assertEquals("儿童发热怎么办 23", ((TextView) items.getChildAt(0).findViewById(R.id.listitem_main_health_title)).getText().toString());
        items.getChildAt(0).performClick();
        Intent article = next(list);
        assertEquals(LoadWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertTrue(article.getExtras().toString().contains("/pages.standin/news/23"));
    }

    @Test
    public void meTabRowsOpenTheirScreens() throws Exception {
        signIn(server.store, "13800000002");
        MainActivity main = start();
        View me = page(main, 2);
        // Rows and screens are paired by index; with an account signed in, each row opens its own
        // screen instead of the login screen.
        int[] rows = {R.id.family_layout, R.id.redeem_code_layout, R.id.missed_call, R.id.doctor_layout,
                R.id.service_layout, R.id.feedback_layout, R.id.settings_layout, R.id.dingbox_layout};
        Class<?>[] screens = {FamilyFileListActivity.class, RedeemCodeActivity.class, MissedCallActivity.class,
                MyDoctorActivity.class, MyServiceActivity.class, FeedbackActivity.class, SettingActivity.class,
                DingboxManagerActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me.findViewById(rows[i]));
            Intent open = next(main);
            // The message names the expected screen when the tap started nothing.
            assertNotNull(screens[i].getSimpleName(), open);
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
        }
    }

    @Test
    public void missedCallsShowABadgeThenAreReadAndCleared() throws Exception {
        Store.Account account = signIn(server.store, "13800000003");
        HomeEndpoints home = HomeEndpoints.of(server);
        // The last argument shows up as the my-doctor mark: the call added with true is the row
        // whose missed_call_is_my_doctor is visible, the one added with false the row where it is
        // gone.
        home.missCall(account, 101, "王明", true);
        home.missCall(account, 102, "李芳", false);
        MainActivity main = start();
        final TextView badge = page(main, 2).findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Both calls are unread, so the badge counts 2.
        assertEquals("2", badge.getText().toString());

        click(page(main, 2).findViewById(R.id.missed_call));
        final MissedCallActivity calls = Robolectric.buildActivity(MissedCallActivity.class, next(main)).setup().get();
        final RecyclerView list = calls.findViewById(R.id.recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        // The call added last is listed first, and the row shows the doctor's name with a suffix
        // appended.
        assertEquals("李芳医生", ((TextView) first.findViewById(R.id.missed_call_name)).getText().toString());
        // The dot marks the call as unread.
        assertEquals(View.VISIBLE, first.findViewById(R.id.missed_call_dot).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.missed_call_is_my_doctor).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.missed_call_is_my_doctor).getVisibility());
        // a row opens the doctor and marks the call read
        first.performClick();
        assertTrue(next(calls).getComponent().getClassName().endsWith("DoctorDetailActivity"));
        // Opening the row tells the server the call was read, which the test sees as isRead
        // becoming 1 in the stored record.
        waitUntil(() -> account.missedCalls.get(0).get("isRead").getAsInt() == 1);
        // The toolbar action clears the missed calls both on the server and in the list.
        calls.findViewById(R.id.toolbar_reload).performClick();
        waitUntil(() -> account.missedCalls.isEmpty() && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theBadgeCountsUnreadCallsUpToNinetyNine() throws Exception {
        Store.Account account = signIn(server.store, "13800000004");
        HomeEndpoints home = HomeEndpoints.of(server);
        for (int i = 0; i < 100; i++) {
            home.missCall(account, 101, "王明", true);
        }
        // Of the 100 unread calls one is marked read, leaving 99, the largest count the badge
        // shows as a plain number.
        account.missedCalls.get(0).addProperty("isRead", 1);
        MainActivity main = start();
        final TextView badge = page(main, 2).findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99", badge.getText().toString());
        // One more call makes 100 unread; the broadcast makes the activity reload the count, which
        // past 99 is shown as "99+".
        home.missCall(account, 101, "王明", true);
        main.sendBroadcast(new Intent("CN.LORVEZO.MYDOCTOR_FLAG_NEWMISSCALL"));
        waitUntil(() -> "99+".equals(badge.getText().toString()));
    }

    static void addPatient(Store.Account account, String patientId, String name) {
        // The record carries the fields the server returns for a family member, built as Gson JSON
        // and appended to the account's patients.
        com.google.gson.JsonObject patient = new com.google.gson.JsonObject();
        patient.addProperty("patientId", patientId);
        patient.addProperty("realName", name);
        patient.addProperty("userRelation", "1");
        account.patients.add(patient);
    }

    @Test
    public void pillBoxListsPatientsWithBoxesAddsOneAndOpensItsBox() throws Exception {
        Store.Account account = signIn(server.store, "13800000005");
        addPatient(account, "11", "张三");
        addPatient(account, "12", "李四");
        // Only patient 11 has a pill box, so the manager lists one row for it.
        account.dingboxPatientIds.add("11");
        MainActivity main = start();
        click(page(main, 2).findViewById(R.id.dingbox_layout));
        final DingboxManagerActivity boxes = Robolectric.buildActivity(DingboxManagerActivity.class, next(main)).setup().get();
        final RecyclerView list = boxes.findViewById(R.id.patients_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("张三的药盒", ((TextView) list.getChildAt(0).findViewById(R.id.patient_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.enter_button).performClick();
        Intent box = next(boxes);
        assertEquals("cn.lorvezo.dingbox.ui.activity.BoxActivity", box.getComponent().getClassName());
        // The box screen lives in another package and receives the patient id as its extra.
        assertEquals("11", box.getStringExtra("appUserIdKey"));

        click(boxes.findViewById(R.id.add_patient_layout));
        // Idling the main looper lets the dialog fragment be added before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                boxes.getSupportFragmentManager().findFragmentByTag("DingBoxAndBindingFragment");
        RecyclerView choices = dialog.getView().findViewById(R.id.patients_list);
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        // The dialog offers only patients without a box, which leaves patient 12 alone.
        assertEquals(1, choices.getChildCount());
        choices.getChildAt(0).performClick();
        // Choosing the patient binds a box on the server, the list grows to two rows, and then the
        // new patient's box is opened.
        waitUntil(() -> account.dingboxPatientIds.contains("12") && list.getAdapter().getItemCount() == 2);
        Intent added = next(boxes);
        assertEquals("12", added.getStringExtra("appUserIdKey"));
    }

    @Test
    public void fivePatientsWithBoxesHideTheAddRow() throws Exception {
        Store.Account account = signIn(server.store, "13800000006");
        // Six patients are added with ids 21 to 26, and the next loop gives boxes to 21 to 24.
        for (int i = 1; i <= 6; i++) {
            addPatient(account, "2" + i, "成员" + i);
        }
        for (int i = 1; i <= 4; i++) {
            account.dingboxPatientIds.add("2" + i);
        }
        // Built without an intent, the manager loads the patients of the signed-in account.
        final DingboxManagerActivity boxes = Robolectric.buildActivity(DingboxManagerActivity.class).setup().get();
        final RecyclerView list = boxes.findViewById(R.id.patients_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, boxes.findViewById(R.id.add_patient_layout).getVisibility());
        // Adding a fifth box hides the add row even though patient 26 still has none.
        boxes.addPatient("25");
        waitUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, boxes.findViewById(R.id.add_patient_layout).getVisibility());
    }
}
