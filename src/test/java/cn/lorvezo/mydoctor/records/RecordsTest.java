/*
 * Exercises the records tab and the screens it opens, against records seeded on the test server
 * before the home page is built. Helpers lay out views at a fixed size so list rows exist, then
 * read rows, names and badges, some through reflection on private fields, while waitUntil polls
 * until background loads finish. One test walks the list's paging, kind menu, pull-to-refresh and
 * broadcast reload; others open a record's detail, add pictures to a record, submit or view an
 * evaluation, and check the evaluation screen's star words and emoji filtering. Each test starts
 * signed in as a newly added account.
 */
package cn.lorvezo.mydoctor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.eval.ui.activity.EvalActivity;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordListFragment;
import cn.lorvezo.mydoctor.view.fromview.DrawableCoverView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.RecordsEndpoints;
import standin.server.Store;

public class RecordsTest extends StandInTest {

    /**
     * Added anew before each test; the records attached to it are what the list loads.
     */
    private Store.Account account;

    @Before
    public void signIn() {
        account = server.store.addAccount("13800000003", "secret");
        UserInfoUtils.setToken(server.store.signIn(account));
    }

    /** A finished consultation the given number of hours ago. */
    private RecordsEndpoints.Record record(String doctor, int hoursAgo) {
        // The last argument to addRecord selects the record's kind; this helper always uses 2,
        // while other tests pass 1 or 0 directly when they need records that the menu's second
        // entry picks out.
        RecordsEndpoints.Record record = RecordsEndpoints.addRecord(account, doctor, "张三", "咳嗽三天", 2);
        // Backdates by whole hours plus one extra minute, so hoursAgo 0 still lies a minute in the
        // past; hoursAgo 3 gives 3 × 3,600,000 + 60,000 = 10,860,000 ms before now. A smaller
        // hoursAgo is a newer record, which is why the one-hour record lists first.
        record.inquiryTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000L));
        return record;
    }

    private static void layOut(View view) {
        // RecyclerView attaches row views only during layout, so screens are measured and laid out
        // at 480 by 800 before any list child is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's own toast shows its text in toast_text. */
    private static String lastToast() {
        // Throws if no toast has been shown yet, so a caller that polls before the first toast
        // checks for null first.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    /** The app's start, then a tap on the records tab, the second of the launcher's tabs. */
    private MainActivity openRecordsTab() throws Exception {
        final MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) host.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) host.findViewById(R.id.pager)).getCurrentItem());
        layOut(host.getWindow().getDecorView());
        return host;
    }

    private static View tab(MainActivity host) {
        return host.getPageFragment(1).getView();
    }

    /** Whether the launcher shows the dot over the records tab. */
    private static boolean recordsBadge(MainActivity host) throws ReflectiveOperationException {
        // DrawableCoverView keeps its dots in a private list named bitmaps, each dot having a
        // private float field x.
        Field dots = DrawableCoverView.class.getDeclaredField("bitmaps");
        dots.setAccessible(true);
        for (Object dot : (List<?>) dots.get(host.findViewById(R.id.cover))) {
            Field x = dot.getClass().getDeclaredField("x");
            x.setAccessible(true);
            // Exact float comparison: only a dot whose x is exactly 0.54f counts as the records
            // badge, so any other position, even a close one, reads as no badge.
            if (x.getFloat(dot) == 0.54f) {
                return true;
            }
        }
        return false;
    }

    private static RecyclerView list(MainActivity host) {
        return tab(host).findViewById(R.id.record_list);
    }

    /** The doctors of the rows on screen, after the list has loaded. */
    private static List<String> doctors(MainActivity host) {
        // Lays out again first, because rows bound since the last layout are not attached until
        // the next one.
        layOut(host.getWindow().getDecorView());
        RecyclerView list = list(host);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.doctor_name);
            // Rows without a doctor_name view are skipped rather than failing the cast.
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    private static int rows(MainActivity host) {
        // Counts adapter items, not rows on screen, so items scrolled out of view are included;
        // the paging checks depend on this.
        return ((cn.lorvezo.mydoctor.records.ui.adapter.RecordListAdapter) adapterOf(host)).getItemCount();
    }

    private static RecyclerView.Adapter<?> adapterOf(MainActivity host) {
        try {
            Field field = RecordListFragment.class.getDeclaredField("listAdapter");
            field.setAccessible(true);
            // The list fragment is the first child fragment of the records page, and its adapter
            // sits in the private listAdapter field; any reflection failure is rethrown as an
            // AssertionError.
            return (RecyclerView.Adapter<?>) field.get(host.getPageFragment(1).getChildFragmentManager().getFragments().get(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pull(View frame, int distance) {
        // A straight downward drag from (200, 100): with distance 400 the loop sends moves at y =
        // 100, 120, …, 500, 21 in all, each timed y ms after the down, then lifts at 100 +
        // distance one second after the down.
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 100; y <= 100 + distance; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 200, 100 + distance, 0));
    }

    @Test
    public void recordsTabListsPagesPicksKindsAndRefreshes() throws Exception {
        // Twelve records one to twelve hours old; with the one below that makes thirteen, more
        // than a page of ten.
        for (int i = 1; i <= 12; i++) {
            record("医生" + i, i);
        }
        // A long-past time and kind 1, so it sorts last and is the only record the menu's second
        // entry matches at first.
        RecordsEndpoints.addRecord(account, "李医生", "李四", "头痛", 1).inquiryTime = "2020-01-01 08:00:00";
        final MainActivity host = openRecordsTab();

        // the first page: the newest ten of all thirteen, and the badge for unread finished ones
        waitUntil(() -> rows(host) == 10);
        assertEquals("医生1", doctors(host).get(0));
        assertTrue(recordsBadge(host));
        assertEquals("全部记录", text(tab(host), R.id.record_menu_tab));

        // scrolling to the end loads the second page, the last
        RecyclerView list = list(host);
        // Scrolls far past the end so the list reaches its bottom and asks for the next page.
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(host) == 13);
        layOut(host.getWindow().getDecorView());
        // Reaching the end again and idling must not add rows: the second page held the last
        // three.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, rows(host));

        // the menu picks the kind whose case history is still being written
        tab(host).findViewById(R.id.record_menu_tab).performClick();
        assertEquals(View.VISIBLE, tab(host).findViewById(R.id.record_menu_content_container).getVisibility());
        RecyclerView menu = tab(host).findViewById(R.id.record_menu_content);
        layOut(host.getWindow().getDecorView());
        // Menu rows exist only after layout; index 1 is the second entry.
        assertEquals("病历填写中", text(menu.getChildAt(1), R.id.menu_list_item_content));
        menu.getChildAt(1).findViewById(R.id.menu_list_item).performClick();
        assertEquals(View.GONE, tab(host).findViewById(R.id.record_menu_content_container).getVisibility());
        assertEquals("病历填写中", text(tab(host), R.id.record_menu_tab));
        waitUntil(() -> rows(host) == 1);
        View row = list(host).getChildAt(0);
        assertEquals("李医生", text(row, R.id.doctor_name));
        // The row shows the time cut to minutes and, for this kind, a button for adding pictures
        // instead of one for evaluating.
        assertEquals("2020-01-01 08:00", text(row, R.id.record_time));
        assertEquals("医生正在填写病历", text(row, R.id.doctor_tips));
        assertEquals("添加图片", text(row, R.id.record_eval));

        // pulling the list down reloads it
        RecordsEndpoints.addRecord(account, "赵医生", "李四", "发热", 0);
        // After refreshing, the kind-0 record added just before shows under the same pick and
        // sorts first, being the newest.
        pull(tab(host).findViewById(R.id.pull2refreshView), 400);
        waitUntil(() -> rows(host) == 2);
        assertEquals(Arrays.asList("赵医生", "李医生"), doctors(host));

        // a new message makes the home screen reload the tab
        RecordsEndpoints.addRecord(account, "钱医生", "李四", "腹泻", 0);
        // The home page listens for this action and reloads the tab, so the third record appears
        // without a pull.
        host.sendBroadcast(new Intent("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG"));
        waitUntil(() -> rows(host) == 3);
        assertEquals("钱医生", doctors(host).get(0));
    }

    @Test
    public void emptyKindShowsTheEmptyView() throws Exception {
        record("王医生", 1);
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        tab(host).findViewById(R.id.record_menu_tab).performClick();
        layOut(host.getWindow().getDecorView());
        ((RecyclerView) tab(host).findViewById(R.id.record_menu_content)).getChildAt(1).performClick();
        final View empty = tab(host).findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab(host).findViewById(R.id.content_layout).getVisibility());
    }
    private RecordDetailActivity openDetail(MainActivity host, int id) {
        layOut(host.getWindow().getDecorView());
        // Clicks the given view inside the first row; which view is clicked decides the page the
        // detail opens on.
        list(host).getChildAt(0).findViewById(id).performClick();
        // Robolectric only records the start, so the started intent is built into an activity
        // here.
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        layOut(detail.getWindow().getDecorView());
        return detail;
    }

    @Test
    public void recordShowsItsDetailWithAdviceAndPictures() throws Exception {
        final RecordsEndpoints.Record record = record("王医生", 30);
        record.diagnoses = Arrays.asList("急性咽炎", "上呼吸道感染");
        record.advice = "多喝水，按时服药";
        // Pictures are keyed by the case history id as a string.
        account.consultationImages.put(String.valueOf(record.caseHistoryId), new ArrayList<>(Arrays.asList(
                "http://medapp-user-pic.oss-cn-hangzhou.aliyuncs.com/a.jpg", "http://medapp-user-pic.oss-cn-hangzhou.aliyuncs.com/b.jpg")));
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        assertEquals(View.VISIBLE, list(host).getChildAt(0).findViewById(R.id.doctor_tips_icon).getVisibility());

        final RecordDetailActivity detail = openDetail(host, R.id.record_list_item);
        // Waits until the detail's load has filled in the advice before reading the other fields.
        waitUntil(() -> "多喝水，按时服药".equals(text(detail.getWindow().getDecorView(), R.id.sug)));
        View screen = detail.getWindow().getDecorView();
        assertEquals("咳嗽三天", text(screen, R.id.ill));
        // Diagnoses are joined with a full-width comma.
        assertEquals("急性咽炎，上呼吸道感染", text(screen, R.id.result));
        assertEquals("王医生 医生", text(screen, R.id.detail_header_doctor));
        assertEquals("患者：张三", text(screen, R.id.detail_patient_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_eval).getVisibility());
        // Opening the detail marks the record read on the server.
        assertTrue(record.read);

        ((ViewPager) detail.findViewById(R.id.detail_view_pager)).setCurrentItem(1, false);
        layOut(screen);
        RecyclerView pictures = detail.findViewById(R.id.record_pic);
        // Two pictures give three items; on this record the third item's add button stays hidden,
        // unlike the open case history in the next test.
        assertEquals(3, pictures.getAdapter().getItemCount());
        assertEquals(View.GONE, pictures.getChildAt(2).findViewById(R.id.item_add_image).getVisibility());

        // the doctor's picture opens the doctor's page through its link
        detail.findViewById(R.id.doctor_icon).performClick();
        Intent toDoctor = shadowOf(detail).getNextStartedActivity();
        // The doctor icon starts an intent the test resolves against the manifest, so this holds
        // only if that intent is registered for DoctorDetailActivity.
        ResolveInfo doctorPage = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(toDoctor, 0);
        assertEquals(DoctorDetailActivity.class.getName(), doctorPage.activityInfo.name);
    }

    @Test
    public void openCaseHistoryTakesMorePicturesForUpload() throws Exception {
        final RecordsEndpoints.Record record = RecordsEndpoints.addRecord(account, "李医生", "李四", "头痛", 1);
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);

        // the row's button opens the detail on the pictures page, whose last slot adds pictures
        org.robolectric.android.controller.ActivityController<RecordDetailActivity> controller;
        layOut(host.getWindow().getDecorView());
        // The row's button, not the row, opens the detail already on its pictures page.
        list(host).getChildAt(0).findViewById(R.id.record_eval).performClick();
        // The controller is kept so a later intent can be delivered to the same running activity.
        controller = Robolectric.buildActivity(RecordDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        final RecordDetailActivity detail = controller.get();
        final ViewPager pager = detail.findViewById(R.id.detail_view_pager);
        assertEquals(1, pager.getCurrentItem());
        final RecyclerView pictures = detail.findViewById(R.id.record_pic);
        waitUntil(() -> "李医生 医生".equals(text(detail.getWindow().getDecorView(), R.id.detail_header_doctor)));
        layOut(detail.getWindow().getDecorView());
        // With no pictures yet, slot 0 is the add slot and its button shows.
        View add = pictures.getChildAt(0).findViewById(R.id.item_add_image);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // its album: none held yet, up to nine in all
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.select_galley_btn).performClick();
        // The gallery start carries the pick limits as a serialized PhotoChooseCategory.
        PhotoChooseCategory range = (PhotoChooseCategory) shadowOf(detail).getNextStartedActivity().getSerializableExtra("Category");
        assertEquals(0, range.getMinCount());
        assertEquals(9, range.getMaxCount());

        // the album hands the chosen pictures back to the detail, which uploads them to the record
        Intent chosen = new Intent(detail, RecordDetailActivity.class);
        chosen.putStringArrayListExtra("imageList", new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")));
        // Delivers the chosen paths as the album returns them, through onNewIntent of the running
        // detail, which then starts the upload for this record's case history id.
        controller.newIntent(chosen);
        Intent upload = shadowOf(detail).getNextStartedActivity();
        assertEquals(cn.lorvezo.mydoctor.photos.ui.activity.UploadPicTaskActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(record.caseHistoryId, upload.getIntExtra("uploadpic_uploadid_key", 0));
        assertEquals(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"), upload.getStringArrayListExtra("uploadpic_pics_key"));
    }

    /** The evaluation screen the row's button opens, through its deep link. */
    private EvalActivity openEvaluation(MainActivity host, String button) {
        layOut(host.getWindow().getDecorView());
        View eval = list(host).getChildAt(0).findViewById(R.id.record_eval);
        // The same button reads differently depending on whether the record already has an
        // evaluation, so each caller names the text it expects.
        assertEquals(button, ((TextView) eval).getText().toString());
        eval.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The evaluation opens through an intent resolved against the manifest; this checks it
        // lands on EvalActivity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(EvalActivity.class.getName(), target.activityInfo.name);
        EvalActivity activity = Robolectric.buildActivity(EvalActivity.class, intent).setup().get();
        layOut(activity.getWindow().getDecorView());
        return activity;
    }

    private static void submit(EvalActivity eval) throws InterruptedException {
        // a second tap within 800 ms is taken for a double tap
        Thread.sleep(850);
        eval.findViewById(R.id.menu_tv).performClick();
    }

    @Test
    public void consultationIsEvaluatedOnceItsTextHasNoForbiddenWord() throws Exception {
        final RecordsEndpoints.Record record = record("王医生", 2);
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        final EvalActivity eval = openEvaluation(host, "评价");

        ((RatingBar) eval.findViewById(R.id.eval_diagnosis_effect_rating_bars)).setRating(4);
        ((RatingBar) eval.findViewById(R.id.eval_service_attitude_rating_bars)).setRating(3);
        EditText comment = eval.findViewById(R.id.eval_submit_suggestion_et);
        comment.setText("这个医生是骗子");
        submit(eval);
        // With a forbidden word the submit is refused with a toast, nothing is saved and the
        // screen stays open.
        waitUntil(() -> ShadowToast.getLatestToast() != null && "评价内容含有违禁词，请修改".equals(lastToast()));
        assertNull(record.evaluation);
        assertFalse(eval.isFinishing());

        comment.setText("很耐心\n谢谢");
        submit(eval);
        waitUntil(() -> "评价成功".equals(lastToast()));
        Map<String, String> expected = new HashMap<>();
        expected.put("diagnosisEffect", "4");
        // Communication was never touched, so it goes in at five stars.
        expected.put("smoothCommunication", "5");
        expected.put("serviceAttitude", "3");
        // The newline typed into the comment is dropped before sending.
        expected.put("comments", "很耐心谢谢");
        assertEquals(expected, record.evaluation);
        // The screen closes only after a delay, which 1.5 s of looper time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(eval.isFinishing());
    }

    @Test
    public void evaluatedConsultationShowsItsEvaluation() throws Exception {
        RecordsEndpoints.Record record = record("王医生", 2);
        record.evaluation = new HashMap<>();
        record.evaluation.put("diagnosisEffect", "4");
        record.evaluation.put("smoothCommunication", "5");
        record.evaluation.put("serviceAttitude", "3");
        record.evaluation.put("comments", "很耐心");
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);

        final EvalActivity eval = openEvaluation(host, "查看评价");
        final View screen = eval.getWindow().getDecorView();
        waitUntil(() -> "很耐心".equals(text(screen, R.id.eval_suggestion_txt)));
        assertEquals("满意", text(screen, R.id.eval_diagnosis_effect_text));
        assertEquals("非常满意", text(screen, R.id.eval_smooth_communication_text));
        assertEquals("一般", text(screen, R.id.eval_service_attitude_text));
        assertTrue(((RatingBar) screen.findViewById(R.id.eval_diagnosis_effect_rating_bars)).isIndicator());
        assertEquals(View.GONE, screen.findViewById(R.id.menu_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.eval_suggestion_layout).getVisibility());

        // the record's detail shows the average of the three ratings
        final RecordDetailActivity detail = openDetail(host, R.id.record_list_item);
        final RatingBar score = detail.findViewById(R.id.detail_eval_rating);
        waitUntil(() -> score.getVisibility() == View.VISIBLE);
        // The average of 4, 5 and 3 is 12 / 3 = 4.0, checked within 0.05.
        assertEquals(4.0f, score.getRating(), 0.05f);
    }

    @Test
    public void ratingWordsFollowTheStarsAndNoneGoesBelowOne() throws Exception {
        record("王医生", 2);
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        EvalActivity eval = openEvaluation(host, "评价");
        RatingBar bar = eval.findViewById(R.id.eval_smooth_communication_rating_bars);
        String[] words = {"很不满意", "不满意", "一般", "满意", "非常满意"};
        for (int stars = 1; stars <= 5; stars++) {
            bar.setRating(stars);
            // Each whole star count maps to the word at index stars − 1, so one star gives the
            // first word and five the last.
            assertEquals(words[stars - 1], text(eval.getWindow().getDecorView(), R.id.eval_smooth_communication_text));
        }
        bar.setRating(0);
        // Zero is raised to the one-star minimum, and the word follows.
        assertEquals(1.0f, bar.getRating(), 0f);
        assertEquals("很不满意", text(eval.getWindow().getDecorView(), R.id.eval_smooth_communication_text));
    }

    @Test
    public void typedEmojiIsDroppedAndTheCounterFollowsTheText() throws Exception {
        record("王医生", 2);
        final MainActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        EvalActivity eval = openEvaluation(host, "评价");
        EditText comment = eval.findViewById(R.id.eval_submit_suggestion_et);
        comment.append("好");
        // A lone emoji is two UTF-16 chars here; this append, the next one and the ✈ symbol are
        // each rejected, leaving only the first character.
        comment.append(new String(Character.toChars(0x1F600)));
        comment.append(new String(Character.toChars(0x1F44D)));
        comment.append("✈");
        assertEquals("好", comment.getText().toString());
        // The counter reflects what remained, out of a 200 limit.
        assertEquals("1/200", text(eval.getWindow().getDecorView(), R.id.eval_suggestion_count));
        // only a lone emoji is dropped: one inside pasted text stays
        comment.append("医生" + new String(Character.toChars(0x1F600)));
        assertEquals("好医生" + new String(Character.toChars(0x1F600)), comment.getText().toString());
    }
}
