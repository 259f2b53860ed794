/*
 * Checks the settings and feedback screens as reached from the "me" tab, against an account whose
 * server-side password is the MD5 hex of a known string. Each test opens a screen through the tab
 * or directly, waits for the fragment in the settings container, acts on it, and then reads both
 * the screen and the server's account record to confirm the effect. Covers changing the password,
 * sending feedback, logging out, the logout question across recreation, the push switch, the about
 * page and the signed-out layout.
 */
package cn.lorvezo.mydoctor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.setting.ui.activity.FeedbackActivity;
import cn.lorvezo.mydoctor.setting.ui.activity.SettingActivity;
import cn.lorvezo.mydoctor.setting.ui.fragment.AboutFragment;
import cn.lorvezo.mydoctor.setting.ui.fragment.ResetPwdFragment;
import cn.lorvezo.mydoctor.setting.ui.fragment.SettingFragment;
import cn.lorvezo.mydoctor.util.SecurityUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/**
 * Settings and feedback as the "me" tab opens them.
 */
public class SettingsTest extends StandInTest {

    private static final String PHONE = "13700000001";
    private Store.Account account;

    @Before
    public void signIn() {
        // The server keeps the MD5 hex of the password, so later checks compare account.password
        // with SecurityUtil's hash of the plain text.
        account = server.store.addAccount(PHONE, SecurityUtil.md5HexOfString("abc123"));
        UserInfoUtils.setToken(server.store.signIn(account));
        UserInfoUtils.setMobile(PHONE);
    }

    private static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static void click(View view) throws Exception {
        // The last click time lives in a static field that outlives a single tap or test; zeroing
        // it makes the next tap never count as a double tap, with no sleep needed.
        Field last = FastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    private static String toast() {
        // Prefers the text of the app's custom toast view, falls back to the plain toast text, and
        // gives null when no toast was shown.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Opens a row of the "me" tab and builds the screen it starts. */
    private <T extends Activity> T openFromMeTab(int row, Class<T> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs queued main-looper work so the home page finishes setting up before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        click(main.getPageFragment(2).getView().findViewById(row));
        Intent open = next(main);
        // Fails here if the row started some other screen.
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static <T extends Fragment> T shown(SettingActivity settings, Class<T> type) throws Exception {
        // Fragment transactions commit later on the main thread, so this polls until the container
        // holds the expected type.
        waitUntil(() -> type.isInstance(settings.getSupportFragmentManager().findFragmentById(R.id.container_view)));
        return type.cast(settings.getSupportFragmentManager().findFragmentById(R.id.container_view));
    }

    @Test
    public void changesThePasswordThenOnlyTheNewOneWorks() throws Exception {
        SettingActivity settings = openFromMeTab(R.id.settings_layout, SettingActivity.class);
        shown(settings, SettingFragment.class).getView().findViewById(R.id.setting_password_preference).performClick();
        View page = shown(settings, ResetPwdFragment.class).getView();
        assertEquals("修改密码", ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());

        ((EditText) page.findViewById(R.id.id_old_pwd_et)).setText("abc124");
        ((EditText) page.findViewById(R.id.id_new_pwd_et)).setText("xyz789");
        page.findViewById(R.id.m_btn_submit).performClick();
        // A wrong old password is refused with a toast, and the server keeps the original hash.
        waitUntil(() -> "原密码错误".equals(toast()));
        assertEquals(SecurityUtil.md5HexOfString("abc123"), account.password);

        ((EditText) page.findViewById(R.id.id_old_pwd_et)).setText("abc123");
        // The new password field still holds the earlier value, so only the old password changes
        // on this retry.
        page.findViewById(R.id.m_btn_submit).performClick();
        // Success returns to the settings list.
        shown(settings, SettingFragment.class);
        assertEquals(SecurityUtil.md5HexOfString("xyz789"), account.password);
        // the session goes on with the same account
        assertEquals(account.token, UserInfoUtils.getToken());
    }

    @Test
    public void sendsFeedbackWithTheContact() throws Exception {
        FeedbackActivity feedback = openFromMeTab(R.id.feedback_layout, FeedbackActivity.class);
        feedback.findViewById(R.id.submit_button).performClick();
        // The empty-content check answers at once, so the toast is there right after the click.
        assertEquals("请写下您的意见", toast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望能按科室找医生");
        ((EditText) feedback.findViewById(R.id.feedback_contact)).setText("13700000001");
        feedback.findViewById(R.id.submit_button).performClick();
        waitUntil(feedback::isFinishing);
        // The server receives the content with the contact on its own line after a label.
        assertEquals("希望能按科室找医生\n联系方式：13700000001", account.feedbacks.get(0));
    }

    @Test
    public void logsOutAndTheTokenStopsWorking() throws Exception {
        String token = UserInfoUtils.getToken();
        SettingActivity settings = openFromMeTab(R.id.settings_layout, SettingActivity.class);
        shown(settings, SettingFragment.class).getView().findViewById(R.id.setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = null;
        // Keeps the last DialogFragment found among the manager's fragments.
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        // button1 confirms the logout.
        dialog.getView().findViewById(R.id.fragment_alertdialog_layout_button1).performClick();
        waitUntil(UserInfoUtils::isTokenEmpty);
        // Logout also ends the session on the server, so the old token maps to no account, and the
        // app goes back to the home page.
        assertNull(server.store.accountForToken(token));
        assertEquals(MainActivity.class.getName(), next(settings).getComponent().getClassName());
    }

    @Test
    public void theLogoutQuestionClosesWhenTheScreenIsRecreated() throws Exception {
        // Built directly, still signed in from setup.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        shown(settings.get(), SettingFragment.class).getView().findViewById(R.id.setting_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof DialogFragment));
        // Recreation rebuilds the activity and its fragments; the question must not come back, and
        // the account stays signed in since nothing was confirmed.
        settings.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : settings.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof DialogFragment);
        }
        assertFalse(UserInfoUtils.isTokenEmpty());
    }

    @Test
    public void thePushSwitchStopsAndResumesPush() throws Exception {
        SettingActivity settings = openFromMeTab(R.id.settings_layout, SettingActivity.class);
        View list = shown(settings, SettingFragment.class).getView();
        // The switch row wraps its checkbox, and its state is read from that inner box.
        final CheckBox box = list.findViewById(R.id.setting_push_switch).findViewById(R.id.checkbox);
        waitUntil(box::isChecked);
        Context app = RuntimeEnvironment.getApplication();
        list.findViewById(R.id.setting_push_switch).performClick();
        waitUntil(() -> !box.isChecked());
        // Turning push off saves switch_push false and sets stopped in the push library's
        // preference file; each default is the opposite value, so a missing key fails the check.
        assertFalse(SharedPref.getBoolean("switch_push", true));
        assertTrue(app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getBoolean("stopped", false));
        list.findViewById(R.id.setting_push_switch).performClick();
        waitUntil(box::isChecked);
        assertTrue(SharedPref.getBoolean("switch_push", false));
        assertFalse(app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE).getBoolean("stopped", true));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SettingActivity settings = openFromMeTab(R.id.settings_layout, SettingActivity.class);
        shown(settings, SettingFragment.class).getView().findViewById(R.id.setting_about_preference).performClick();
        View about = shown(settings, AboutFragment.class).getView();
        assertEquals("V2.5.0.1012", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
        assertEquals("关于", ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());
        // Back pops the about page and restores the list's title.
        settings.onBackPressed();
        shown(settings, SettingFragment.class);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void withoutAnAccountOnlyPushAndAboutShow() throws Exception {
        // Clears the stored user data, so the screen opens signed out.
        UserInfoUtils.clear();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View list = shown(settings, SettingFragment.class).getView();
        assertEquals(View.GONE, list.findViewById(R.id.account_layout).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.setting_password_preference).getVisibility());
        // isShown rather than visibility, since the button may be hidden through one of its
        // parents.
        assertFalse(list.findViewById(R.id.setting_logout).isShown());
        assertEquals(View.VISIBLE, list.findViewById(R.id.setting_about_preference).getVisibility());
    }
}
