// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and the WeChat app behind it.
// createWXAPI gives an IWXAPI that records every request in `sent` and does nothing else, except for
// a payment (PayReq): WeChat's answer comes back to <package>.wxapi.WXPayEntryActivity, as the real
// app does. The answer is "user cancelled" (-2) unless a test's own call to setPay(notifyUrl) made
// the payments pay: then the stand-in first posts the notify to notifyUrl, as WeChat's server would
// (JSON {"prepay_id", "result_code":"SUCCESS"}), and answers 0. reset() makes them unpaid again.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR = "_wxapi_baseresp_errcode";

    /** Every request the app sent, in order. */
    public static final List<BaseReq> sent = new ArrayList<>();
    /** Every app id registered. */
    public static final List<String> registered = new ArrayList<>();

    private static boolean pay = false;
    private static String notifyUrl;

    /** From now on payments pay and their notify goes to notifyUrl (none if null). */
    public static void setPay(String url) {
        pay = true;
        notifyUrl = url;
    }

    /** Payments answer unpaid again; the records are cleared. */
    public static void reset() {
        pay = false;
        notifyUrl = null;
        sent.clear();
        registered.clear();
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        // The appId argument is ignored here, while the SDK's API keeps it for the app; only
        // registerApp records an id.
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            registered.add(appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true here, while the SDK's API reports whether WeChat is installed on the
            // device.
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed value here, while the SDK reads it from the installed WeChat app.
            return 0x22000001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sent.add(req);
            if (req instanceof PayReq) {
                PayReq payReq = (PayReq) req;
                int errCode = -2;
                if (pay) {
                    if (notifyUrl != null) {
                        postNotify(payReq.prepayId);
                    }
                    errCode = 0;
                }
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, 5);
                intent.putExtra(EXTRA_ERR, errCode);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR, -1);
            handler.onResp(resp);
            return true;
        }
    }

    private static void postNotify(String prepayId) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            String body = "{\"prepay_id\":\"" + prepayId + "\",\"result_code\":\"SUCCESS\"}";
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            throw new RuntimeException("微信支付通知失败: " + notifyUrl, e);
        }
    }
}
