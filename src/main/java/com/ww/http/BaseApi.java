/*
 * Shared base for the API classes. It builds endpoint URLs from static base addresses, builds a
 * common header set, and sends requests through OkHttpRequest. A subclass usually calls getUrl or
 * getSocketUrl, gets headers from getParams, adds a JSON body and calls json. json attaches the
 * callback, starts the request and returns it. The base addresses are mutable statics read at call
 * time, so setIsTest must run before requests are built for its values to take effect.
 */
package com.ww.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.ww.network.HttpCallback;
import com.ww.network.IHttpRequest;
import com.ww.network.okhttp.AjaxParams;
import com.ww.network.okhttp.OkHttpRequest;
import com.ww.util.Base64;
import com.ww.util.Debug;
import com.ww.util.PhoneUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWAESUtil;

import java.util.Map;

public class BaseApi {

    static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    static final String ENCODING_GZIP = "gzip";

    private static boolean isTest = true;

    // 基准地址
    public static String BASE_URL = "http://user.dev.taxi-app.example/";
    public static String SOCKET_URL = "http://socket-api.dev.taxi-app.example/";
    public static String CALENDAR_URL = "http://socket-api.taxi-app.example/lunar/?year=2016";
    public static String SHARE_URL = "http://203.0.113.10:8082/share/";

    public static String IP = "socket.dev.taxi-app.example";//测试环境
    public static int PORT = 8080;

    // 城市
    public static String city = "成都";

    /**
     * Replaces every endpoint field, the default city and the Debug logging switch in one step;
     * until it runs, the initial field values are used.
     */
    public static final void setIsTest(boolean istest) {
        BaseApi.isTest = istest;
        if (istest) {
            BASE_URL = "http://user-api.taxi-app.example/";
            SOCKET_URL = "http://socket-api.taxi-app.example/";
            CALENDAR_URL = "http://socket-api3.taxi-app.example/lunar/?year=2016";
            SHARE_URL = "http://203.0.113.10:8082/share/";

            IP = "socket.taxi-app.example";
            PORT = 8080;

            city = "泸州";
            Debug.IS_LOG = false;
        } else {
            BASE_URL = "http://user-api.taxi-app.example/";
            SOCKET_URL = "http://socket-api.taxi-app.example/";
            CALENDAR_URL = "http://socket-api3.taxi-app.example/lunar/?year=2016";
            SHARE_URL = "http://203.0.113.10:8082/share/";

            IP = "socket.taxi-app.example";
            PORT = 8080;
            city = "泸州";
            Debug.IS_LOG = false;
        }
    }


    public final static String getUrl(String action) {
        // Plain concatenation with no slash handling. The base values end with a slash, so actions
        // such as index/index are written without a leading one.
        return String.format("%1$s%2$s", BASE_URL, action);
    }

    public final static String getSocketUrl(String action) {
        return String.format("%1$s%2$s", SOCKET_URL, action);
    }

    // 分享安装地址
    public final static String getShareAppUrl() {
        return getUrl("/web_view/share_app");
    }

    protected final static AjaxParams getDataParams(JSONObject data) {
        return getParams("data", data);
    }

    /**
     * Wraps the object under one key, so getDataParams(d) sends {"data": d} along with the common
     * headers.
     */
    protected final static AjaxParams getParams(String key, JSONObject value) {
        AjaxParams params = getParams();
        JSONObject json = new JSONObject();
        json.put(key, value);
        params.addJson(json);
        return params;

    }

    protected final static AjaxParams getParams() {
        // Logs the app data at error level on every call.
        Debug.logError("DATA:" + getAppData());
        AjaxParams params = new AjaxParams();
        params.addHeader("APP_ID", "12345678").addHeader("app-data", getAppData()).addHeader("content-type", "application/json;charset=utf-8")
                .addHeader("id_agent", PreferencesUtil.getUserType(BaseApplication.getInstance()));
        String token = BaseApplication.getInstance().getToken();
        // APP_TOKEN is sent even without a login, as an empty value, so the header is always
        // present.
        if (!TextUtils.isEmpty(token)) {
            params.addHeader("APP_TOKEN", token);
        } else {
            params.addHeader("APP_TOKEN", "");
        }
        try {
            // The fixed APP_ID and the current Unix time in seconds are joined by a comma,
            // encrypted and Base64-encoded. If encryption throws, the header is left out and the
            // request still goes ahead.
            params.addHeader("APP_AUTH", Base64.encode(new WWAESUtil().encrypt("12345678," + System.currentTimeMillis() / 1000)));
        } catch (Exception e) {
        }
        return params;
    }

    protected final static IHttpRequest post(String url, AjaxParams params, HttpCallback callback) {
        // post keeps OkHttpRequest's default request type; get and json set their type before
        // start.
        IHttpRequest request = new OkHttpRequest(url, params);
        request.setHttpRequestComplateListener(callback);
        request.start();
        return request;
    }

    protected final static IHttpRequest get(String url, AjaxParams params, HttpCallback callback) {
        IHttpRequest request = new OkHttpRequest(url, params);
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.GET);
        request.setHttpRequestComplateListener(callback);
        request.start();
        return request;
    }

    protected final static IHttpRequest json(String url, AjaxParams params, HttpCallback callback) {
        IHttpRequest request = new OkHttpRequest(url, params);
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.JSON);
        request.setHttpRequestComplateListener(callback);
        request.start();
        return request;
    }

    protected final static IHttpRequest json(String url, JSONObject params, HttpCallback callback) {
        // Starts from a fresh header set on each call, so callers pass only the body.
        AjaxParams aparams = getParams();
        aparams.addJson(params);
        return json(url, aparams, callback);
    }

    public static String getAppData() {
        JSONObject j = new JSONObject();
        j.put("APP-VERSION", PhoneUtils.getAppVer(BaseApplication.getInstance()));
        // DEVICE-MODEL and OS-TYPE are fixed strings; the other values come from the device and
        // from stored preferences.
        j.put("DEVICE-MODEL", "2");
        j.put("DEVICE-VERSION", PhoneUtils.getPhoneModel());
        j.put("DEVICE-TOKEN", PreferencesUtil.getPushChannelId(BaseApplication.getInstance()));
        j.put("OS-TYPE", "2");
        return j.toJSONString();
    }

    protected static String generatePostData(Map<String, String> data) {
        JSONObject j = new JSONObject();
        // Each map entry becomes a string field; an empty map gives {}.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            j.put(entry.getKey(), entry.getValue());
        }
        return j.toJSONString();
    }
}
