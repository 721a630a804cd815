package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in (see BackendServer): paying an order with Alipay or WeChat, shared by
 * every area. common/payWithAlipay and common/payWithWeixin {id, type, cost_total} open a payment
 * (table "payments") and answer what WWAlipay or PayUtils.weixinPay need; the payment's notify
 * (common/alipayNotify from the Alipay stand-in, common/weixinNotify from the WeChat one) closes it:
 * the area's order is told it is paid and the user gets the socket push (user_pay_order).
 *
 * An area makes its order type payable in its constructor (this class is registered first):
 *   server.area(PayEndpoints.class).order("5", new PayEndpoints.Order() { amount(...); paid(...); });
 */
class PayEndpoints {

    /** An area's order type: what its order costs and what paying it does. */
    interface Order {
        /** The amount to pay (yuan, as text); throw Fail when the order can't be paid. */
        String amount(JSONObject user, String id, String costTotal);

        /** The order is paid; payType "1" Alipay, "2" WeChat. */
        void paid(JSONObject user, String id, String amount, String payType);

        /** The socket method that tells the app. */
        default String pushMethod() {
            return "user_pay_order";
        }
    }

    private final BackendServer server;
    private final Map<String, Order> orders = new HashMap<>();

    PayEndpoints(BackendServer server) {
        this.server = server;
        server.http("common/payWithAlipay", r -> open(r, "1"));
        server.http("common/payWithWeixin", r -> open(r, "2"));
        // Real Alipay asynchronous notifications carry a sign that the receiver verifies. Here
        // only out_trade_no and trade_status are read, and nothing is checked.
        server.http("common/alipayNotify", r -> notified(r, server.find("payments", "order_no", r.param("out_trade_no")),
                "TRADE_SUCCESS".equals(r.param("trade_status"))));
        server.http("common/weixinNotify", r -> notified(r, server.find("payments", "prepay_id", r.param("prepay_id")),
                "SUCCESS".equals(r.param("result_code"))));
    }

    void order(String type, Order order) {
        orders.put(type, order);
    }

    // 发起支付：登记一笔待付款，回支付宝或微信 SDK 需要的参数
    private JSONObject open(Req r, String payType) {
        JSONObject user = r.login();
        Order order = orders.get(r.param("type"));
        if (order == null) {
            throw new Fail("不支持的订单类型");
        }
        String amount = order.amount(user, r.param("id"), r.param("cost_total"));
        JSONObject payment = new JSONObject(true);
        payment.put("order_no", "P" + System.currentTimeMillis() + (server.table("payments").size() + 1));
        payment.put("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        payment.put("user_id", user.getString("id"));
        payment.put("type", r.param("type"));
        payment.put("order_id", r.param("id"));
        payment.put("amount", amount);
        payment.put("pay_type", payType);
        payment.put("status", "0");
        server.insert("payments", payment);

        JSONObject data = new JSONObject(true);
        if ("1".equals(payType)) {
            data.put("order_no", payment.getString("order_no"));
            data.put("amount", amount);
            data.put("notify_url", "http://" + r.header("Host") + "/common/alipayNotify");
            data.put("it_b_pay", "30m");
        } else {
            data.put("mch_id", "1230000109");
            data.put("prepay_id", payment.getString("prepay_id"));
            data.put("nonce_str", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            data.put("timestamp", String.valueOf((long) server.microtime()));
            // The sign is a fixed text. A real WeChat Pay app payment carries a sign computed over
            // the other fields with the merchant key.
            data.put("sign", "STANDIN");
            data.put("time_expire", "30");
        }
        return r.ok(data);
    }

    // 支付通知：只处理一次，交给订单所在的区域，再推送给用户
    private JSONObject notified(Req r, JSONObject payment, boolean success) {
        if (payment == null) {
            throw new Fail("支付记录不存在");
        }
        if (success && "0".equals(payment.getString("status"))) {
            payment.put("status", "1");
            JSONObject user = server.find("users", "id", payment.getString("user_id"));
            Order order = orders.get(payment.getString("type"));
            order.paid(user, payment.getString("order_id"), payment.getString("amount"), payment.getString("pay_type"));
            JSONObject data = new JSONObject(true);
            data.put("id", payment.getString("order_id"));
            data.put("type", payment.getString("type"));
            data.put("amount", payment.getString("amount"));
            server.push(user.getString("id"), order.pushMethod(), data);
        }
        return r.ok(null, "success");
    }

    /** a + b, money as text with two decimals. */
    static String add(String a, String b) {
        return new BigDecimal(a == null ? "0" : a).add(new BigDecimal(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
