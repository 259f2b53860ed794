package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the cashier's backend (cashier/modle/CashierAPI): orders of goods bought by an account, the
 * charges made to pay them through a payment channel, and the payment channel's notice that a
 * charge was paid, which alone makes an order paid.
 * <ul>
 * <li>order/view: an order of the signed-in account, with the seconds left to pay it and the
 * channels it can be paid by;</li>
 * <li>order/paid-charges: a charge for an unpaid order through one of those channels, for the
 * order's amount. Refusals carry the reason in data.msg with the codes the cashier reads: 1 already
 * paid, 2 time to pay is over, 3 no such order, 4 channel not offered;</li>
 * <li>order/view/paid-status: whether the order is paid;</li>
 * <li>{@link #chargeSucceeded}: the payment channel's "charge.succeeded" notice for a charge made
 * here, a method with no route (only test code calls it, as the payment channel would; the stand-in
 * payment SDK pays nothing).</li>
 * </ul>
 * Orders are made by {@link #createOrder} (the goods' order/add endpoint, and tests).
 */
public class CashierEndpoints {

    /** Time given to pay an order once it is made. */
    public static final int PAY_SECONDS = 30 * 60;

    public static final int CODE_PAID = 1;
    public static final int CODE_EXPIRED = 2;
    public static final int CODE_NO_ORDER = 3;
    public static final int CODE_NO_CHANNEL = 4;

    public static class Order {
        public final int id;
        public final Store.Account account;
        /** The goods' name as the cashier shows it. */
        public final String subject;
        /** Prices in fen: the goods' listed price, and the amount to pay. */
        public final int displayPrice;
        public final int amount;
        public final int validMonth;
        /** Price and number of services of the goods, as the cashier shows them. */
        public final String amountAndServiceCount;
        public final long createdAt = System.currentTimeMillis();
        /** Charges made for this order, as handed to the payment SDK. */
        public final List<JsonObject> charges = new ArrayList<>();
        public boolean paid;
        /** The channel of the paid charge. */
        public String paidChannel;

        Order(int id, Store.Account account, String subject, int displayPrice, int amount, int validMonth,
              String amountAndServiceCount) {
            this.id = id;
            this.account = account;
            this.subject = subject;
            this.displayPrice = displayPrice;
            this.amount = amount;
            this.validMonth = validMonth;
            this.amountAndServiceCount = amountAndServiceCount;
        }

        /** Seconds left to pay, never below 0. */
        public int secondsLeft() {
            long left = PAY_SECONDS - (System.currentTimeMillis() - createdAt) / 1000;
            return (int) Math.max(0, left);
        }
    }

    private static final Map<StandInServer, CashierEndpoints> SERVERS =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, CashierEndpoints>());

    /** The orders, by id. */
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** The payment channels offered, in the cashier's order. */
    public final List<String> channels = new ArrayList<>(Arrays.asList("alipay", "wx"));
    private int nextOrderId = 1001;
    private int nextChargeId = 1;

    /** The cashier's state of one server. */
    public static CashierEndpoints of(StandInServer server) {
        return SERVERS.get(server);
    }

    /** Makes an unpaid order for the account; its time to pay starts now. */
    public synchronized Order createOrder(Store.Account account, String subject, int displayPrice, int amount,
                                          int validMonth, String amountAndServiceCount) {
        Order order = new Order(nextOrderId++, account, subject, displayPrice, amount, validMonth, amountAndServiceCount);
        orders.put(order.id, order);
        return order;
    }

    /** The account's own order named by the request's orderId, or null. */
    private synchronized Order order(StandInServer.Request request, Integer orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        return order != null && order.account == request.account() ? order : null;
    }

    private static Integer number(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static StandInServer.Reply refusal(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        return StandInServer.Reply.of(code, null, data);
    }

    public static void register(final StandInServer server) {
        final CashierEndpoints cashier = new CashierEndpoints();
        SERVERS.put(server, cashier);

        server.authRoute("GET", StandInServer.APP_API + "order/view", request -> {
            Order order = cashier.order(request, number(request.query.get("orderId")));
            if (order == null) {
                return StandInServer.Reply.of(CODE_NO_ORDER, "订单不存在", null);
            }
            JsonObject view = new JsonObject();
            synchronized (cashier) {
                view.addProperty("subject", order.subject);
                view.addProperty("displayPrice", order.displayPrice);
                view.addProperty("amount", order.amount);
                view.addProperty("validMonth", order.validMonth);
                view.addProperty("time", order.secondsLeft());
                view.addProperty("amountAndServiceCount", order.amountAndServiceCount);
                JsonArray channels = new JsonArray();
                for (String channel : cashier.channels) {
                    channels.add(channel);
                }
                view.add("channels", channels);
            }
            return StandInServer.Reply.ok(view);
        });

        server.authRoute("POST", StandInServer.APP_API + "order/paid-charges", request -> {
            JsonObject body = request.json();
            JsonElement orderId = body.get("orderId");
            Order order = cashier.order(request, orderId == null || orderId.isJsonNull() ? null : number(orderId.getAsString()));
            String channel = request.field("paymentChannel");
            synchronized (cashier) {
                if (order == null) {
                    return refusal(CODE_NO_ORDER, "订单不存在");
                }
                if (order.paid) {
                    return refusal(CODE_PAID, "订单已支付");
                }
                if (order.secondsLeft() <= 0) {
                    return refusal(CODE_EXPIRED, "订单已超时，请重新下单");
                }
                if (channel == null || !cashier.channels.contains(channel)) {
                    return refusal(CODE_NO_CHANNEL, "不支持该支付方式");
                }
                JsonObject charge = new JsonObject();
                charge.addProperty("id", "ch_" + order.id + "_" + cashier.nextChargeId++);
                charge.addProperty("object", "charge");
                charge.addProperty("order_no", String.valueOf(order.id));
                charge.addProperty("channel", channel);
                charge.addProperty("amount", order.amount);
                charge.addProperty("currency", "cny");
                charge.addProperty("subject", order.subject);
                charge.addProperty("paid", false);
                order.charges.add(charge);
                JsonObject data = new JsonObject();
                data.add("charge", charge.deepCopy());
                return StandInServer.Reply.ok(data);
            }
        });

        server.authRoute("GET", StandInServer.APP_API + "order/view/paid-status", request -> {
            Order order = cashier.order(request, number(request.query.get("orderId")));
            if (order == null) {
                return StandInServer.Reply.of(CODE_NO_ORDER, "订单不存在", null);
            }
            JsonObject status = new JsonObject();
            synchronized (cashier) {
                status.addProperty("paidStatus", order.paid);
            }
            return StandInServer.Reply.ok(status);
        });
    }

    /**
     * The payment channel's "charge.succeeded" notice for a charge made here, paid for its full
     * amount (only test code calls it, as the payment channel would); false for a charge this
     * server did not make or an amount that differs from it.
     */
    public synchronized boolean chargeSucceeded(String chargeId, int amount) {
        for (Order order : orders.values()) {
            for (JsonObject charge : order.charges) {
                if (charge.get("id").getAsString().equals(chargeId)) {
                    if (charge.get("amount").getAsInt() != amount) {
                        return false;
                    }
                    charge.addProperty("paid", true);
                    order.paid = true;
                    order.paidChannel = charge.get("channel").getAsString();
                    return true;
                }
            }
        }
        return false;
    }
}
