/*
 * Drives the cashier and pay-result screens against the server's CashierEndpoints. Each test signs
 * an account in and creates an order, then opens CashierIndexActivity through its deep link, waits
 * for the server's channel list and lays the window out so the rows exist as child views. Payment
 * goes through the SDK's PaymentActivity. The tests either run that page (here it answers "fail")
 * or tell the server the charge succeeded and hand the cashier "success" directly. Assertions read
 * screen texts, dialogs, started intents, toasts and pay-result broadcasts.
 */
package cn.lorvezo.mydoctor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.cashier.ui.activity.CashierIndexActivity;
import cn.lorvezo.mydoctor.cashier.ui.activity.PayResultActivity;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.server.CashierEndpoints;
import standin.server.Store;

public class CashierTest extends StandInTest {

    private Store.Account account;
    private CashierEndpoints cashierServer;

    @Before
    public void signIn() {
        account = server.store.addAccount("13800000007", "secret");
        UserInfoUtils.setToken(server.store.signIn(account));
        cashierServer = CashierEndpoints.of(server);
    }

    private CashierEndpoints.Order order() {
        // Amounts are in fen: 19900 is the order total and 9900 the amount to pay, shown as
        // ¥199.00 and ¥99.00; 12 is the months the service lasts, and the last argument is the
        // price text, shown as given.
        return cashierServer.createOrder(account, "家庭医生年度套餐", 19900, 9900, 12, "¥99/12次");
    }

    /** Opens the cashier the way BuyServiceDetailActivity does: the deep link, resolved by the system. */
    private CashierIndexActivity openCashier(int orderId) throws Exception {
        Intent intent = new Intent();
        intent.setData(Uri.parse("docapp://app-api.clinic.example/CashierIndexActivity"));
        intent.putExtra("orderId_key", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Resolving through the package manager checks that the manifest maps this URI to the
        // cashier, which a direct class intent would skip.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CashierIndexActivity.class.getName(), target.activityInfo.name);
        // The resolved component is set on the same intent so the activity gets the URI, extra and
        // flags together; setup takes it through create, start and resume.
        final CashierIndexActivity cashier = Robolectric.buildActivity(CashierIndexActivity.class,
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name)).setup().get();
        // The list fills only after the server's reply is posted back, so a non-zero adapter count
        // shows that loading has ended.
        waitUntil(() -> channelList(cashier).getAdapter().getItemCount() > 0);
        // Rows are read with getChildAt, which only sees views made by a layout pass; this forces
        // one for a 480 by 800 window.
        layOut(cashier);
        return cashier;
    }

    private static RecyclerView channelList(Activity cashier) {
        return cashier.findViewById(R.id.cashier_pay_type_list);
    }

    private static void layOut(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(Activity cashier, int row) {
        return ((TextView) channelList(cashier).getChildAt(row).findViewById(R.id.title_cashier_pay_type)).getText().toString();
    }

    private static int rowIcon(Activity cashier, int row) {
        ImageView icon = channelList(cashier).getChildAt(row).findViewById(R.id.img_cashier_pay_type);
        // getCreatedFromResId gives the resource the icon drawable came from, so the test compares
        // resource ids, not pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static boolean rowChecked(Activity cashier, int row) {
        // The row marks the choice through the check box's selected state, not a checked state.
        return channelList(cashier).getChildAt(row).findViewById(R.id.checkbox_cashier_pay_type).isSelected();
    }

    private static void tapRow(Activity cashier, int row) {
        channelList(cashier).getChildAt(row).findViewById(R.id.cashier_pay_type_item).performClick();
        // a list of fixed size redraws changed rows on the next frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        layOut(cashier);
    }

    private static String lastToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_text)).getText().toString();
    }

    /** Taps the pay button and waits for the payment SDK's pay page to be asked for. */
    private static ShadowActivity.IntentForResult pay(final CashierIndexActivity cashier) throws Exception {
        // The click first asks the server for a charge; only when that reply arrives does the SDK
        // start its pay page for a result.
        cashier.findViewById(R.id.cashier_tv_submit).performClick();
        waitUntil(() -> shadowOf(cashier).peekNextStartedActivityForResult() != null);
        // Drops that same start from the plain started-activity queue, so later
        // getNextStartedActivity checks only see what starts after the pay page.
        shadowOf(cashier).getNextStartedActivity();
        return shadowOf(cashier).getNextStartedActivityForResult();
    }

    /** Runs the pay page the SDK opened and hands its answer back to the cashier. */
    private static Intent payPageAnswer(CashierIndexActivity cashier, ShadowActivity.IntentForResult request) throws Exception {
        // The page is built from the very intent the SDK sent, so it works on the charge the
        // server made.
        final PaymentActivity page = Robolectric.buildActivity(PaymentActivity.class, request.intent).setup().get();
        // Its result code and intent are final only once the page has finished itself.
        waitUntil(page::isFinishing);
        Intent answer = shadowOf(page).getResultIntent();
        // Delivers the answer to the cashier as if the pay page had returned it.
        shadowOf(cashier).receiveResult(request.intent, shadowOf(page).getResultCode(), answer);
        return answer;
    }

    /**
     * Test code alone makes a payment: the payment channel announces the charge to the server as
     * paid ("charge.succeeded"), and the cashier gets the pay page's "success".
     */
    private Intent paidByTheChannel(CashierIndexActivity cashier, ShadowActivity.IntentForResult request) throws Exception {
        JSONObject charge = new JSONObject(request.intent.getStringExtra("com.pingplusplus.android.charge"));
        // The notice names the same charge id and amount the SDK was given; chargeSucceeded must
        // return true or the test stops here.
        assertTrue(cashierServer.chargeSucceeded(charge.getString("id"), charge.getInt("amount")));
        Intent answer = new Intent().putExtra("pay_result", "success");
        shadowOf(cashier).receiveResult(request.intent, Activity.RESULT_OK, answer);
        return answer;
    }

    private static LorveZoAlertDialog dialog(CashierIndexActivity cashier) {
        // Returns the first LorveZoAlertDialog among the cashier's fragments, or null if none has
        // been added. Its view can still be null just after it is added, so callers wait for both.
        for (Fragment fragment : cashier.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LorveZoAlertDialog) {
                return (LorveZoAlertDialog) fragment;
            }
        }
        return null;
    }

    private static String dialogMessage(LorveZoAlertDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.fragment_alertdialog_layout_message)).getText().toString();
    }

    /**
     * Collects the has_pay flag of each broadcast_pay_result broadcast so far, in the order sent,
     * reading false where the extra is missing.
     */
    private static List<Boolean> payResultBroadcasts() {
        List<Boolean> paid = new ArrayList<>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("broadcast_pay_result".equals(intent.getAction())) {
                paid.add(intent.getBooleanExtra("has_pay", false));
            }
        }
        return paid;
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cashierShowsTheOrderAndItsChannels() throws Exception {
        CashierIndexActivity cashier = openCashier(order().id);

        assertEquals("收银台", text(cashier, R.id.title_tv));
        assertEquals("家庭医生年度套餐", text(cashier, R.id.cashier_title));
        assertEquals("¥99/12次", text(cashier, R.id.cashier_value));
        assertEquals("有效期12个月", text(cashier, R.id.cashier_enable_time));
        assertEquals("¥199.00", text(cashier, R.id.cashier_order_money));
        assertEquals("¥99.00", text(cashier, R.id.cashier_pay_money));
        // The countdown starts at 30 minutes but may have ticked once before it is read, so 29
        // minutes and some seconds is accepted too; the actual text is the failure message.
        assertTrue(text(cashier, R.id.cashier_tips), text(cashier, R.id.cashier_tips).matches("请在(30分|29分\\d+秒)内完成支付"));
        // With the server's default channels there are two rows, Alipay first and WeChat second.
        assertEquals(2, channelList(cashier).getChildCount());
        assertEquals("支付宝", rowText(cashier, 0));
        assertEquals("微信", rowText(cashier, 1));
        assertTrue(cashier.findViewById(R.id.cashier_tv_submit).isEnabled());
    }

    @Test
    public void cashierClosesWhenTheTimeToPayIsOver() throws Exception {
        CashierIndexActivity cashier = openCashier(order().id);

        // Advancing the looper clock by the whole pay time runs every countdown tick at once. At
        // zero the remaining time prints empty, which leaves the bare sentence, and the timeout
        // dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CashierEndpoints.PAY_SECONDS));
        assertEquals("请在内完成支付", text(cashier, R.id.cashier_tips));
        LorveZoAlertDialog timeout = dialog(cashier);
        assertEquals("订单已超时，请重新下单", dialogMessage(timeout));
        // Pressing button2 of the timeout dialog finishes the cashier.
        timeout.getView().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void channelsFollowTheServerWithTheirOwnNamesAndIconsAndOneIsChosen() throws Exception {
        // The server's channel list is replaced before the cashier opens, so the rows must follow
        // the server's order, wx then alipay, each with its own name and icon.
        cashierServer.channels.clear();
        cashierServer.channels.addAll(Arrays.asList("wx", "alipay"));
        CashierIndexActivity cashier = openCashier(order().id);

        assertEquals("微信", rowText(cashier, 0));
        assertEquals(R.drawable.cashier_wx_pay, rowIcon(cashier, 0));
        assertEquals("支付宝", rowText(cashier, 1));
        assertEquals(R.drawable.cashier_zfb_pay, rowIcon(cashier, 1));
        // the first channel is chosen until another is tapped
        assertTrue(rowChecked(cashier, 0));
        assertFalse(rowChecked(cashier, 1));
        tapRow(cashier, 1);
        assertFalse(rowChecked(cashier, 0));
        assertTrue(rowChecked(cashier, 1));
        // Tapping the chosen row again leaves it chosen, so the choice never goes empty.
        tapRow(cashier, 1);
        assertTrue(rowChecked(cashier, 1));
    }

    @Test
    public void payingWithAlipayChargesTheOrderAndAnUnpaidAnswerFails() throws Exception {
        CashierEndpoints.Order order = order();
        CashierIndexActivity cashier = openCashier(order.id);

        ShadowActivity.IntentForResult request = pay(cashier);
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, request.requestCode);
        // While the pay page is open, the button reads 支付中… and is disabled.
        assertEquals("支付中…", text(cashier, R.id.cashier_tv_submit));
        assertFalse(cashier.findViewById(R.id.cashier_tv_submit).isEnabled());
        // the SDK got the server's charge: the chosen channel, the order's amount
        assertEquals(1, order.charges.size());
        // The charge is the request intent's first extra, a JSON string. It must be the charge the
        // server stored, for alipay, at the amount to pay (9900), not the order total (19900).
        JSONObject charge = new JSONObject(request.intent.getExtras().getString(
                request.intent.getExtras().keySet().iterator().next()));
        assertEquals(order.charges.get(0).get("id").getAsString(), charge.getString("id"));
        assertEquals("alipay", charge.getString("channel"));
        assertEquals(9900, charge.getInt("amount"));

        // The charge was never paid, so the page answers fail. The cashier then shows 支付失败,
        // restores the button, opens nothing, stays open, and the order stays unpaid.
        assertEquals("fail", payPageAnswer(cashier, request).getStringExtra("pay_result"));
        assertEquals("支付失败", lastToast());
        assertEquals("立即支付", text(cashier, R.id.cashier_tv_submit));
        assertTrue(cashier.findViewById(R.id.cashier_tv_submit).isEnabled());
        assertNull(shadowOf(cashier).getNextStartedActivity());
        assertFalse(cashier.isFinishing());
        assertFalse(order.paid);
    }

    @Test
    public void weChatWithoutTheAppInstalledTellsSoAndChargesNothing() throws Exception {
        CashierEndpoints.Order order = order();
        CashierIndexActivity cashier = openCashier(order.id);
        // With the default channels, row 1 is WeChat.
        tapRow(cashier, 1);

        cashier.findViewById(R.id.cashier_tv_submit).performClick();
        // One idle is enough because the refusal comes before any request, as the empty charge
        // list confirms; no WeChat package is installed in the Robolectric package manager.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("未安装微信，请选择其他支付方式", lastToast());
        assertEquals("立即支付", text(cashier, R.id.cashier_tv_submit));
        assertTrue(cashier.findViewById(R.id.cashier_tv_submit).isEnabled());
        assertNull(shadowOf(cashier).getNextStartedActivityForResult());
        assertTrue(order.charges.isEmpty());
    }

    @Test
    public void paidOrderShowsAsPaidOnTheResultPage() throws Exception {
        CashierEndpoints.Order order = order();
        CashierIndexActivity cashier = openCashier(order.id);

        // pay() starts the charge, and paidByTheChannel marks it paid on the server before the
        // cashier receives success.
        assertEquals("success", paidByTheChannel(cashier, pay(cashier)).getStringExtra("pay_result"));
        assertTrue(order.paid);
        assertEquals("alipay", order.paidChannel);
        // On success the cashier starts PayResultActivity and finishes itself.
        Intent toResult = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertTrue(cashier.isFinishing());

        final PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        // The result page asks the server about the order; a paid order shows the success view and
        // sends one broadcast with has_pay true.
        waitUntil(() -> shows(result, R.id.pay_result_success));
        assertFalse(shows(result, R.id.pay_result_unknown));
        assertEquals(Arrays.asList(true), payResultBroadcasts());

        result.findViewById(R.id.cashier_result_service).performClick();
        Intent toServices = shadowOf(result).getNextStartedActivity();
        // The service button opens the user's services by deep link and closes the result page.
        assertEquals("docapp://app-api.clinic.example/MyServiceActivity", toServices.getDataString());
        assertTrue(result.isFinishing());
    }

    @Test
    public void unpaidOrderKeepsBeingAskedAfterOnTheResultPage() throws Exception {
        CashierEndpoints.Order order = order();
        // The page is opened straight from an order id for an order that was never paid.
        final PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
                new Intent().putExtra("orderId_key", order.id)).setup().get();
        waitUntil(() -> shows(result, R.id.pay_result_unknown));
        assertFalse(shows(result, R.id.pay_result_success));
        assertEquals(Arrays.asList(false), payResultBroadcasts());

        // asked again after five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Moving the clock five seconds runs the delayed re-query. Its reply comes from a
        // background request, so the test waits for the second broadcast.
        waitUntil(() -> payResultBroadcasts().size() == 2);
        assertTrue(shows(result, R.id.pay_result_unknown));

        // and at once on refresh
        result.findViewById(R.id.cashier_result_refresh).performClick();
        waitUntil(() -> payResultBroadcasts().size() == 3);
        assertEquals(Arrays.asList(false, false, false), payResultBroadcasts());
        assertTrue(shows(result, R.id.pay_result_unknown));
        assertFalse(order.paid);
    }

    @Test
    public void refusedChargeShowsTheServerReasonAndLeadsOn() throws Exception {
        // the order was paid in another cashier meanwhile: on to the result page
        CashierEndpoints.Order order = order();
        // Two cashiers hold the same order; paying in the first leaves the second with stale
        // state.
        CashierIndexActivity first = openCashier(order.id);
        CashierIndexActivity second = openCashier(order.id);
        paidByTheChannel(first, pay(first));
        assertTrue(order.paid);

        // The server refuses a new charge for a paid order, and the cashier shows the server's
        // reason in a dialog.
        second.findViewById(R.id.cashier_tv_submit).performClick();
        waitUntil(() -> dialog(second) != null && dialog(second).getView() != null);
        assertEquals("订单已支付", dialogMessage(dialog(second)));
        dialog(second).getView().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        assertEquals(PayResultActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(second.isFinishing());

        // the chosen channel is no longer offered: back to the app
        CashierIndexActivity third = openCashier(order().id);
        // alipay is removed on the server after the cashier has loaded its list, so the row is
        // still offered but the charge request is refused.
        cashierServer.channels.remove("alipay");
        third.findViewById(R.id.cashier_tv_submit).performClick();
        waitUntil(() -> dialog(third) != null && dialog(third).getView() != null);
        assertEquals("不支持该支付方式", dialogMessage(dialog(third)));
        dialog(third).getView().findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        Intent back = shadowOf(third).getNextStartedActivity();
        assertEquals("appscheme://app-api.clinic.example/MainActivity/index", back.getDataString());
        // Returns to the app's main screen with exactly NEW_TASK and CLEAR_TOP as flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(third.isFinishing());
    }

    @Test
    public void payResultOtherThanSuccessOrFailLeavesTheCashierAsItIs() throws Exception {
        CashierIndexActivity cashier = openCashier(order().id);
        // Counted before the loop, so the end can check that neither answer showed a toast.
        int toasts = ShadowToast.shownToastCount();
        for (String result : new String[]{"cancel", "invalid"}) {
            ShadowActivity.IntentForResult request = pay(cashier);
            // The answer comes straight from test code without running the pay page. Cancel and
            // invalid must reset the button and keep the cashier open, which is what lets the loop
            // pay again on the same screen.
            shadowOf(cashier).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));

            assertEquals("立即支付", text(cashier, R.id.cashier_tv_submit));
            assertTrue(cashier.findViewById(R.id.cashier_tv_submit).isEnabled());
            assertNull(shadowOf(cashier).getNextStartedActivity());
            assertFalse(cashier.isFinishing());
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
