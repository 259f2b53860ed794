package cn.lorvezo.mydoctor.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.eval.ui.activity.EvalActivity;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;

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

    private Store.Account account;

    @Before
    public void signIn() {
        account = server.store.addAccount("13800000003", "secret");
        UserInfoUtils.setToken(server.store.signIn(account));
    }

    /** A finished consultation the given number of hours ago. */
    private RecordsEndpoints.Record record(String doctor, int hoursAgo) {
        RecordsEndpoints.Record record = RecordsEndpoints.addRecord(account, doctor, "张三", "咳嗽三天", 2);
        record.inquiryTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000L));
        return record;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's own toast shows its text in toast_text. */
    private static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    private RecordsHostActivity openRecordsTab() throws Exception {
        final RecordsHostActivity host = Robolectric.buildActivity(RecordsHostActivity.class).setup().get();
        layOut(host.getWindow().getDecorView());
        return host;
    }

    private static RecyclerView list(Activity host) {
        return host.findViewById(R.id.record_list);
    }

    /** The doctors of the rows on screen, after the list has loaded. */
    private static List<String> doctors(Activity host) {
        layOut(host.getWindow().getDecorView());
        RecyclerView list = list(host);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.doctor_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    private static int rows(Activity host) {
        return ((cn.lorvezo.mydoctor.records.ui.adapter.RecordListAdapter) adapterOf(host)).getItemCount();
    }

    private static RecyclerView.Adapter<?> adapterOf(Activity host) {
        try {
            java.lang.reflect.Field field = cn.lorvezo.mydoctor.records.ui.fragment.RecordListFragment.class.getDeclaredField("listAdapter");
            field.setAccessible(true);
            return (RecyclerView.Adapter<?>) field.get(((RecordsHostActivity) host).recordsTab.getChildFragmentManager().getFragments().get(0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void pull(View frame, int distance) {
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 100; y <= 100 + distance; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 200, 100 + distance, 0));
    }

    @Test
    public void recordsTabListsPagesPicksKindsAndRefreshes() throws Exception {
        for (int i = 1; i <= 12; i++) {
            record("医生" + i, i);
        }
        RecordsEndpoints.addRecord(account, "李医生", "李四", "头痛", 1).inquiryTime = "2020-01-01 08:00:00";
        final RecordsHostActivity host = openRecordsTab();

        // the first page: the newest ten of all thirteen, and the badge for unread finished ones
        waitUntil(() -> rows(host) == 10);
        assertEquals("医生1", doctors(host).get(0));
        assertTrue(host.badges[1]);
        assertEquals("全部记录", text(host.getWindow().getDecorView(), R.id.record_menu_tab));

        // scrolling to the end loads the second page, the last
        RecyclerView list = list(host);
        list.scrollBy(0, 100000);
        waitUntil(() -> rows(host) == 13);
        layOut(host.getWindow().getDecorView());
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, rows(host));

        // the menu picks the kind whose case history is still being written
        host.findViewById(R.id.record_menu_tab).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.record_menu_content_container).getVisibility());
        RecyclerView menu = host.findViewById(R.id.record_menu_content);
        layOut(host.getWindow().getDecorView());
        assertEquals("病历填写中", text(menu.getChildAt(1), R.id.menu_list_item_content));
        menu.getChildAt(1).findViewById(R.id.menu_list_item).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.record_menu_content_container).getVisibility());
        assertEquals("病历填写中", text(host.getWindow().getDecorView(), R.id.record_menu_tab));
        waitUntil(() -> rows(host) == 1);
        View row = list(host).getChildAt(0);
        assertEquals("李医生", text(row, R.id.doctor_name));
        assertEquals("2020-01-01 08:00", text(row, R.id.record_time));
        assertEquals("医生正在填写病历", text(row, R.id.doctor_tips));
        assertEquals("添加图片", text(row, R.id.record_eval));

        // pulling the list down reloads it
        RecordsEndpoints.addRecord(account, "赵医生", "李四", "发热", 0);
        pull(host.findViewById(R.id.pull2refreshView), 400);
        waitUntil(() -> rows(host) == 2);
        assertEquals(Arrays.asList("赵医生", "李医生"), doctors(host));
    }

    @Test
    public void emptyKindShowsTheEmptyView() throws Exception {
        record("王医生", 1);
        final RecordsHostActivity host = openRecordsTab();
        waitUntil(() -> rows(host) == 1);
        host.findViewById(R.id.record_menu_tab).performClick();
        layOut(host.getWindow().getDecorView());
        ((RecyclerView) host.findViewById(R.id.record_menu_content)).getChildAt(1).performClick();
        final View empty = host.findViewById(R.id.empty_layout);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.content_layout).getVisibility());
    }
}
