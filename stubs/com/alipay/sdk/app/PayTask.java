// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask and the Alipay app behind it (only the
// members the app calls). pay() answers "user cancelled" (resultStatus 6001) unless a test's own call
// to setPay() made the payments pay: then it first posts the notify to the order's notify_url, as
// Alipay's server would (form fields out_trade_no, total_fee, trade_status=TRADE_SUCCESS), and
// answers 9000. reset() makes them unpaid again. Every order string paid for is kept in `orders`.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {

    /** Every order string the app asked to pay, in order. */
    public static final List<String> orders = new ArrayList<>();

    private static boolean pay = false;

    /** From now on payments pay. */
    public static void setPay() {
        pay = true;
    }

    /** Payments answer unpaid again; the records are cleared. */
    public static void reset() {
        pay = false;
        orders.clear();
    }

    public PayTask(Activity activity) {
    }

    /** Like the real one: blocks, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (orders) {
            orders.add(orderInfo);
        }
        if (!pay) {
            return "resultStatus={6001};memo={操作已经取消。};result={}";
        }
        // The order's sign is never checked here, unlike Alipay, which turns down an order whose
        // signature does not verify.
        Map<String, String> order = parse(orderInfo);
        postNotify(order);
        return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
    }

    // 订单串: key="value"&key="value"
    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> map = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        return map;
    }

    private static void postNotify(Map<String, String> order) {
        String url = order.get("notify_url");
        try {
            String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(String.valueOf(order.get("total_fee")), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            throw new RuntimeException("支付宝支付通知失败: " + url, e);
        }
    }
}
