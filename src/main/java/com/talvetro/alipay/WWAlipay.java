/*
 * Runs an Alipay payment. pay builds a quoted key=value order string and hands it to PayTask on a
 * new thread. The raw result is posted back to the main looper, where onResult reads fields with
 * getValue and calls the listener. Only resultStatus 9000 counts as success. Each instance, made
 * through cretateAlipay, holds its own activity, listener and main-thread handler.
 */
package com.talvetro.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ww.http.RouteApi;

/**
 * 支付宝支付: 拼订单串交给支付宝 SDK, 结果回到主线程的 AlipayListener.
 * 是否到账以服务器的通知为准 (各页面通过 socket 收到)
 */
public class WWAlipay {

    private Activity mActivity;
    private AlipayListener mListener;
    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whichever thread posts
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private WWAlipay(Activity activity, AlipayListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static WWAlipay cretateAlipay(Activity activity, AlipayListener listener) {
        return new WWAlipay(activity, listener);
    }

    /**
     * @param orderNo   服务器的订单号
     * @param subject   商品名
     * @param body      商品描述
     * @param amount    金额(元)
     * @param notifyUrl 服务器异步通知地址
     */
    public void pay(String orderNo, String subject, String body, String amount, String notifyUrl) {
        // Built on the calling thread before the worker starts, so the worker only reads a final
        // string.
        final String orderInfo = getOrderInfo(orderNo, subject, body, amount, notifyUrl);
        // 支付宝 SDK 的 pay 会阻塞, 不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new PayTask(mActivity).pay(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(String result) {
        // With no listener the result is dropped.
        if (mListener == null) {
            return;
        }
        // 9000 成功, 其他(8000 处理中, 6001 取消, 4000 失败)都算未成功
        String status = getValue(result, "resultStatus");
        if ("9000".equals(status)) {
            mListener.onPaySuccess(getValue(result, "result"));
        } else {
            // The status is passed along so callers can tell cancellation from failure.
            mListener.onPayFail(status, getValue(result, "memo"));
        }
    }

    private String getOrderInfo(String orderNo, String subject, String body, String amount, String notifyUrl) {
        // 未付款交易的超时时间: 下单时服务器给的 it_b_pay, 没有则 30 分钟
        String timeLimit = TextUtils.isEmpty(RouteApi.time_limit) ? "30m" : RouteApi.time_limit;
        // Every value is wrapped in double quotes and joined with &; e.g. order 123 and amount
        // 0.01 give out_trade_no="123"&…&total_fee="0.01"&….
        return "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + amount + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"" + timeLimit + "\"";
    }

    // 结果串: resultStatus={9000};memo={};result={...}
    private static String getValue(String result, String key) {
        if (result == null) {
            return "";
        }
        // Splits on ";" and takes the part that starts with key={. The value runs from after the
        // brace to the last "}" in that part; e.g. resultStatus={9000} gives 9000 and memo={}
        // gives "". A missing key or a null result gives "".
        for (String part : result.split(";")) {
            if (part.startsWith(key + "={")) {
                return part.substring(key.length() + 2, part.lastIndexOf("}"));
            }
        }
        return "";
    }

    public interface AlipayListener {
        void onPaySuccess(String info);

        void onPayFail(String status, String errInfo);
    }
}
