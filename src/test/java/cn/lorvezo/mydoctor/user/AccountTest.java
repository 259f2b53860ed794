/*
 * Walks the account screens under Robolectric against the server's account store: registering with
 * a verification code, a password and an optional invite code, the code button's countdown, login
 * checks and a wrong password, the forgotten-password flow, and a token that stops working.
 * Robolectric records a started intent instead of launching its activity, so tests build each next
 * activity from that intent themselves. Helpers wait for a fragment's view to exist, type into
 * fields, read the latest toast from the app's custom layout or its plain text, and seed accounts
 * whose passwords are stored as MD5 hex. State is kept in the server store and in UserInfoUtils,
 * and tests set and read both directly.
 */
package cn.lorvezo.mydoctor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.LoginState;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.user.ui.activity.ForgotPasswordActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoginRegisterActivity;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;
import cn.lorvezo.mydoctor.user.ui.fragment.ForgotPasswordAuthCodeFragment;
import cn.lorvezo.mydoctor.user.ui.fragment.ForgotPasswordDoneFragment;
import cn.lorvezo.mydoctor.user.ui.fragment.ForgotPasswordPhoneFragment;
import cn.lorvezo.mydoctor.user.ui.fragment.RegisterAuthCodeFragment;
import cn.lorvezo.mydoctor.user.ui.fragment.RegisterDoneFragment;
import cn.lorvezo.mydoctor.user.ui.fragment.RegisterInviteCodeFragment;
import cn.lorvezo.mydoctor.util.SecurityUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.AccountEndpoints;
import standin.server.Store;

/**
 * The account: register, log in, forgot password and an expired token, from the login screen.
 */
public class AccountTest extends StandInTest {

    /**
     * An 11-digit number that the login checks accept; a ten-digit number is rejected in
     * theLoginScreenChecksPhoneAndPasswordBeforeAsking.
     */
    private static final String PHONE = "13900000001";

    private static Intent next(Activity from) {
        // Takes the intent off the activity's queue, so each call returns the next one, or null.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The view of the fragment of that class that the activity shows. */
    private static View screen(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        // Fragments come from transactions that may not have run yet, so it waits for both the
        // fragment and its view, and looks the fragment up again on each try in case the instance
        // was replaced.
        waitUntil(() -> fragment(activity, type) != null && fragment(activity, type).getView() != null);
        return fragment(activity, type).getView();
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment that is an instance of the class, subclasses included, or
        // null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Toasts built on a custom view are read from its toast_text; any other toast falls back
        // to its plain text.
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        TextView text = view == null ? null : view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private Store.Account account(String mobile, String password) {
        // Stores the MD5 hex of the password, the same form that the register and reset tests
        // check against.
        return server.store.addAccount(mobile, SecurityUtil.md5HexOfString(password));
    }

    private LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains startup tasks, so the screen's views and listeners are ready for clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private RegisterActivity sendRegisterCode() throws Exception {
        LoginActivity login = loginScreen();
        // The toolbar subtitle opens registration, and the test builds RegisterActivity from that
        // intent.
        login.findViewById(R.id.toolbar_sub_title).performClick();
        Intent open = next(login);
        assertEquals(RegisterActivity.class.getName(), open.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();
        View step = screen(register, RegisterAuthCodeFragment.class);
        // Lets the fragment finish its setup before typing.
        shadowOf(Looper.getMainLooper()).idle();
        type(step, R.id.edit_register_auth_phone, PHONE);
        step.findViewById(R.id.auth_code_container).performClick();
        // Returns only after the server has recorded a code for the number, so callers can read it
        // back.
        waitUntil(() -> AccountEndpoints.of(server).lastCode(PHONE) != null);
        return register;
    }

    @Test
    public void registersWithCodeAndPasswordAndSkipsTheInviteCode() throws Exception {
        RegisterActivity register = sendRegisterCode();
        View step = screen(register, RegisterAuthCodeFragment.class);
        final TextView countdown = step.findViewById(R.id.tv_auth_code_horizontal);
        // The countdown starts at 60s once the code is sent, and the request button stays disabled
        // while it runs.
        waitUntil(() -> "60s".equals(countdown.getText().toString()));
        assertFalse(step.findViewById(R.id.auth_code_container).isEnabled());

        type(step, R.id.edit_register_auth_code, AccountEndpoints.of(server).lastCode(PHONE));
        // Entering a code enables the next-step button.
        assertTrue(step.findViewById(R.id.tv_register_auth_getcode).isEnabled());
        step.findViewById(R.id.tv_register_auth_getcode).performClick();

        View password = screen(register, RegisterDoneFragment.class);
        // Both password fields get the same value, so the submit moves on to the invite step.
        type(password, R.id.edit_register_nottimeremind, "abc123");
        type(password, R.id.edit_register_onlyme, "abc123");
        password.findViewById(R.id.tv_register_done_submit).performClick();

        View invite = screen(register, RegisterInviteCodeFragment.class);
        invite.findViewById(R.id.tv_register_invitecode_skip).performClick();
        // Checked without a wait, so skipping must finish the activity straight away.
        assertTrue(register.isFinishing());

        Store.Account account = server.store.account(PHONE);
        // The new account holds the password's MD5, the token the app saved, and no invite code.
        assertEquals(SecurityUtil.md5HexOfString("abc123"), account.password);
        assertEquals(account.token, UserInfoUtils.getToken());
        assertNull(account.inviteCode);
    }

    @Test
    public void anInviteCodeIsGoodOnce() throws Exception {
        // The code has to exist on the server before it can be redeemed.
        AccountEndpoints.of(server).issueInviteCode("YQ2026");
        RegisterActivity register = sendRegisterCode();
        View step = screen(register, RegisterAuthCodeFragment.class);
        type(step, R.id.edit_register_auth_code, AccountEndpoints.of(server).lastCode(PHONE));
        step.findViewById(R.id.tv_register_auth_getcode).performClick();
        View password = screen(register, RegisterDoneFragment.class);
        type(password, R.id.edit_register_nottimeremind, "abc123");
        type(password, R.id.edit_register_onlyme, "abc123");
        password.findViewById(R.id.tv_register_done_submit).performClick();
        View invite = screen(register, RegisterInviteCodeFragment.class);
        type(invite, R.id.edit_register_invitecode, "YQ2026");
        invite.findViewById(R.id.tv_register_inviecode_no).performClick();
        // Redeeming goes through the server, so the test waits for the finish.
        waitUntil(register::isFinishing);
        assertEquals("YQ2026", server.store.account(PHONE).inviteCode);

        // the same code for another account is refused, with the server's message
        Store.Account other = account("13900000002", "abc123");
        UserInfoUtils.setToken(server.store.signIn(other));
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // commitNow adds the invite step at once and skips the earlier registration steps.
        again.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_register, new RegisterInviteCodeFragment()).commitNow();
        View second = screen(again, RegisterInviteCodeFragment.class);
        type(second, R.id.edit_register_invitecode, "YQ2026");
        second.findViewById(R.id.tv_register_inviecode_no).performClick();
        waitUntil(() -> "邀请码无效".equals(toast()));
        // After the refusal the screen stays open and the second account gets no code.
        assertFalse(again.isFinishing());
        assertNull(other.inviteCode);
    }

    @Test
    public void aNumberRegisteredAlreadyGoesBackToLoginWithIt() throws Exception {
        // The number is already registered, so asking for a code shows a dialog instead of sending
        // a code.
        account(PHONE, "abc123");
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        login.get().findViewById(R.id.toolbar_sub_title).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login.get())).setup().get();
        View step = screen(register, RegisterAuthCodeFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        type(step, R.id.edit_register_auth_phone, PHONE);
        step.findViewById(R.id.auth_code_container).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fragment_alertdialog_layout_button2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        // The dialog's second button started an intent back to login; newIntent hands it to the
        // existing LoginActivity, which must fill in the phone field.
        login.newIntent(next(register));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PHONE, ((TextView) login.get().findViewById(R.id.phone_edittext)).getText().toString());
    }

    @Test
    public void theEntryScreensLoginButtonOpensLogin() {
        LoginRegisterActivity entry = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        entry.findViewById(R.id.btn_login_dialog_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), next(entry).getComponent().getClassName());
    }

    @Test
    public void aWrongOrStaleCodeIsRefused() throws Exception {
        RegisterActivity register = sendRegisterCode();
        View step = screen(register, RegisterAuthCodeFragment.class);
        String code = AccountEndpoints.of(server).lastCode(PHONE);
        // Any code but the real one: 111111 if the real code happens to be 000000.
        type(step, R.id.edit_register_auth_code, code.equals("000000") ? "111111" : "000000");
        step.findViewById(R.id.tv_register_auth_getcode).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));

        // After six minutes on the server's clock the real code is refused the same way; the toast
        // is reset first so that the wait sees a new one.
        AccountEndpoints.of(server).passTime(TimeUnit.MINUTES.toMillis(6));
        ShadowToast.reset();
        type(step, R.id.edit_register_auth_code, code);
        step.findViewById(R.id.tv_register_auth_getcode).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        // Neither attempt created an account.
        assertNull(server.store.account(PHONE));
    }

    @Test
    public void theCodeButtonCountsDownSixtySecondsAndRefusesARepeatMeanwhile() throws Exception {
        RegisterActivity register = sendRegisterCode();
        View step = screen(register, RegisterAuthCodeFragment.class);
        final TextView label = step.findViewById(R.id.tv_auth_code_horizontal);
        waitUntil(() -> "60s".equals(label.getText().toString()));
        // a second request inside the minute is refused by the service
        ((cn.lorvezo.mydoctor.view.AuthCodeView) step.findViewById(R.id.authcode_view)).requestAuthCode();
        waitUntil(() -> "请求太频繁，请稍后再试".equals(toast()));
        // Idling 30 simulated seconds runs the countdown's delayed ticks; the pattern allows any
        // reading from 20s to 39s, depending on how the ticks fall.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(label.getText().toString().matches("[23]\\ds"));
        // 31 more seconds, 61 in all, passes the end, so the label returns to its idle text and
        // the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals("注册", label.getText().toString());
        assertTrue(step.findViewById(R.id.auth_code_container).isEnabled());
    }

    @Test
    public void logsInAfterAWrongPassword() throws Exception {
        Store.Account account = account(PHONE, "abc123");
        LoginActivity login = loginScreen();
        // The login fields are looked up from the window's decor view, which holds the whole
        // screen.
        type(login.getWindow().getDecorView(), R.id.phone_edittext, PHONE);
        type(login.getWindow().getDecorView(), R.id.password_edittext, "abc124");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(() -> "密码错误".equals(toast()));
        // A wrong password leaves no token stored.
        assertTrue(UserInfoUtils.isTokenEmpty());

        type(login.getWindow().getDecorView(), R.id.password_edittext, "abc123");
        login.findViewById(R.id.login_button).performClick();
        waitUntil(login::isFinishing);
        assertEquals(account.token, UserInfoUtils.getToken());
        // the device is registered for pushes
        waitUntil(() -> account.regId != null);
    }

    @Test
    public void theLoginScreenChecksPhoneAndPasswordBeforeAsking() throws Exception {
        LoginActivity login = loginScreen();
        View root = login.getWindow().getDecorView();
        // Ten digits fail the phone check before any request is made, so the toast is read without
        // waiting.
        type(root, R.id.phone_edittext, "1390000000");
        type(root, R.id.password_edittext, "abc123");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(root, R.id.phone_edittext, PHONE);
        // Five characters, thirteen characters, and one with a space: each breaks the rule of 6 to
        // 12 letters or digits.
        for (String bad : new String[]{"abc12", "abc123abc1234", "abc 123"}) {
            type(root, R.id.password_edittext, bad);
            login.findViewById(R.id.login_button).performClick();
            assertEquals("密码为6-12位字母或数字", toast());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        Store.Account account = account(PHONE, "abc123");
        LoginActivity login = loginScreen();
        login.findViewById(R.id.forgot_password).performClick();
        Intent open = next(login);
        assertEquals(ForgotPasswordActivity.class.getName(), open.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, open).setup().get();

        View phone = screen(forgot, ForgotPasswordPhoneFragment.class);
        type(phone, R.id.phone_input, PHONE);
        phone.findViewById(R.id.submit_button).performClick();
        View code = screen(forgot, ForgotPasswordAuthCodeFragment.class);
        // The server issued a code when the phone step was submitted; the test reads it back from
        // the server.
        type(code, R.id.auth_code_input, AccountEndpoints.of(server).lastCode(PHONE));
        code.findViewById(R.id.submit_button).performClick();
        View done = screen(forgot, ForgotPasswordDoneFragment.class);
        type(done, R.id.password_input, "xyz789");
        done.findViewById(R.id.reset_password_button).performClick();
        waitUntil(forgot::isFinishing);
        // The reset shows on the account object that was returned when the account was seeded.
        assertEquals(SecurityUtil.md5HexOfString("xyz789"), account.password);
    }

    @Test
    public void forgotPasswordRefusesAnUnknownNumber() throws Exception {
        // Built without an intent from the login screen.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        View phone = screen(forgot, ForgotPasswordPhoneFragment.class);
        type(phone, R.id.phone_input, PHONE);
        phone.findViewById(R.id.submit_button).performClick();
        waitUntil(() -> "该手机号还没有注册".equals(toast()));
        // The code step never appears.
        assertNull(fragment(forgot, ForgotPasswordAuthCodeFragment.class));
    }

    @Test
    public void anExpiredTokenSendsTheUserToLogin() throws Exception {
        Store.Account account = account(PHONE, "abc123");
        // The app holds the token from the first sign-in.
        UserInfoUtils.setToken(server.store.signIn(account));
        // the session ends elsewhere: the token the app holds stops working
        server.store.signIn(account);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The app clears the token once it finds the token no longer works.
        waitUntil(UserInfoUtils::isTokenEmpty);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents that carry no data and keeps the first one that has a URI.
        while (open != null && open.getData() == null) {
            open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals("clinicapp://api.example/LoginActivity", open.getData().toString());
        // The URI must resolve to LoginActivity through the app's intent filters.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
    }

    @Test
    public void loginStateReportsATokenThatAppearsOrChanges() {
        LoginState state = new LoginState();
        // There is no token yet, so nothing is reported.
        assertFalse(state.checkAndRefresh());
        UserInfoUtils.setToken("t1");
        assertTrue(state.checkAndRefresh());
        // each event is reported once
        assertFalse(state.checkAndRefresh());
        LoginState later = new LoginState();
        // A LoginState created while a token already exists does not report that token; only a
        // later change counts.
        assertFalse(later.checkAndRefresh());
        UserInfoUtils.setToken("t2");
        assertTrue(later.checkAndRefresh());
        // a token going away is no event
        UserInfoUtils.clear();
        LoginState loggedOut = new LoginState();
        // After clear, a fresh state reports nothing.
        assertFalse(loggedOut.checkAndRefresh());
    }
}
