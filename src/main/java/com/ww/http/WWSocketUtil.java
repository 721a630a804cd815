/*
 * Builds the JSON text messages for the socket channel, for both passenger (user_*) and driver
 * (driver_*) actions. Every builder produces the same envelope with three keys: method names the
 * action, header identifies and authenticates the app, and data carries the action's arguments.
 * getHeaderJson rebuilds the header on every call, so its time-based auth value and token reflect
 * the moment of building. Methods only return strings, and sending them is left to the caller.
 */
package com.ww.http;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.talvetro.BaseApplication;
import com.talvetro.entity.PlaceEntity;
import com.ww.util.Base64;
import com.ww.util.PhoneUtils;
import com.ww.util.WWAESUtil;

/**
 * No fields; each builder depends only on its arguments, the clock and the application singleton.
 */
public class WWSocketUtil {


    public static String userPayWithMoney(Context context, String id, String type, String cost_total) {
        JSONObject param = new JSONObject();
        param.put("method", "user_pay_with_money");

        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("type", type);
        data.put("cost_total", cost_total);
        param.put("data", data);

        return param.toJSONString();
    }

    public static String userConnect(Context context) {
        JSONObject param = new JSONObject();
        param.put("method", "user_connect");
        JSONObject header = getHeaderJson(context);
        param.put("header", header);
        JSONObject data = new JSONObject();
        // data is an empty object rather than absent, so the envelope always carries all three
        // keys.
        param.put("data", data);
        return param.toJSONString();
    }

    public static String getCars(Context context, LatLng latLng, String type) {
        JSONObject param = new JSONObject();
        param.put("method", "user_get_cars");
        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        // Coordinates are sent as JSON numbers taken from the LatLng doubles. getDriverOnline
        // instead sends lat and lon as the strings it is given. A null latLng throws here.
        data.put("lat", latLng.latitude);
        data.put("lon", latLng.longitude);
        data.put("type", type);
        param.put("data", data);
        return param.toJSONString();
    }

    /**
     * 走ws请求叫车
     *
     * @param context
     * @param startPlaceEntity 初始
     * @param endPlaceEntity   结束
     * @param tip              小费
     * @param take_message     乘客留言
     * @param passenger_total  人数
     * @param type             车种类
     * @param distance         距离
     * @param duration         时长
     * @return
     */
    public static String callCars(Context context, PlaceEntity startPlaceEntity, PlaceEntity endPlaceEntity, String tip, String take_message, String passenger_total, int type, int distance, int duration) {
        JSONObject param = new JSONObject();
        param.put("method", "user_call_car");
        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("start_address", startPlaceEntity.getName());
        // Both places must have a non-null LatLng; their names are sent as the start and arrive
        // addresses.
        data.put("start_lat", startPlaceEntity.getLatLng().latitude);
        data.put("start_lon", startPlaceEntity.getLatLng().longitude);
        data.put("arrive_address", endPlaceEntity.getName());
        data.put("arrive_lat", endPlaceEntity.getLatLng().latitude);
        data.put("arrive_lon", endPlaceEntity.getLatLng().longitude);
        data.put("tip", tip);
        data.put("take_message", take_message);
        data.put("passenger_total", passenger_total);
        // type, distance and duration are ints and serialize as numbers, while tip and
        // passenger_total stay strings as passed.
        data.put("type", type);
        data.put("distance", distance);
        data.put("duration", duration);

        param.put("data", data);
        return param.toJSONString();
    }

    public static String cancelCar(Context context, String id, String type) {
        JSONObject param = new JSONObject();
        param.put("method", "user_cancel_car");
        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("type", type);
        param.put("data", data);
        return param.toJSONString();
    }

    public static String cancelTicket(Context context, String id, String type, String cancel_reason) {
        JSONObject param = new JSONObject();
        param.put("method", "user_cancel_ticket");
        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("type", type);
        data.put("cancel_reason", cancel_reason);
        param.put("data", data);
        return param.toJSONString();
    }

    public static String payWithWeixin(Context context, String id, String type) {
        JSONObject param = new JSONObject();
        param.put("method", "user_pay_with_weixin");
        param.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("type", type);
        param.put("data", data);

        // The data object is printed to standard output on every call, before the envelope is
        // serialized.
        System.out.println("----> 调用API   user_pay_with_weixin   时 data=" + data.toJSONString());

        return param.toJSONString();
    }


    /**
     * Produces the same message as userConnect: method user_connect with an empty data object.
     */
    public static String getDriverConnetParams(Context context) {
        JSONObject params = new JSONObject();
        params.put("method", "user_connect");

        params.put("header", getHeaderJson(context));

        JSONObject data = new JSONObject();
        params.put("data", data);
        return params.toJSONString();
    }


    public static String getDriverTodyInfo(Context context, String type) {
        JSONObject params = new JSONObject();
        params.put("method", "driver_today_info");

        params.put("header", getHeaderJson(context));

        JSONObject data = new JSONObject();
        data.put("type", type);

        params.put("data", data);

        return params.toJSONString();
    }

    public static String getDriverOnline(Context context, String type, String lat, String lon) {
        JSONObject params = new JSONObject();
        params.put("method", "driver_online");

        params.put("header", getHeaderJson(context));

        JSONObject data = new JSONObject();
        data.put("type", type);
        // Unlike getCars, lat and lon arrive as strings and are sent as strings.
        data.put("lat", lat);
        data.put("lon", lon);

        params.put("data", data);

        return params.toJSONString();
    }

    public static String getDriverOffline(Context context, String type) {
        JSONObject params = new JSONObject();
        params.put("method", "driver_offline");
        params.put("header", getHeaderJson(context));
        JSONObject data = new JSONObject();
        data.put("type", type);

        params.put("data", data);

        return params.toJSONString();
    }


    /**
     * 获取请求头
     *
     * @param context
     * @return
     */
    private static JSONObject getHeaderJson(Context context) {
        JSONObject header = new JSONObject();
        // The fixed app_id literal also appears inside the auth plaintext below, so the two must
        // change together.
        header.put("app_id", "12345678");
        header.put("app_data", getAppData());
        String aesStr;
        try {
            // The plaintext is the app id, a comma and the Unix time in whole seconds, with a
            // literal "5" appended directly to the digits; e.g. at 1000 seconds it is
            // "12345678,10005". The result of WWAESUtil.encrypt is then Base64-encoded.
            aesStr = new WWAESUtil().encrypt("12345678" + "," + System.currentTimeMillis() / 1000 + "5");
            header.put("app_auth", Base64.encode(aesStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token is read from the application at each call, so messages built before and after
        // a login carry different tokens.
        header.put("app_token", BaseApplication.getInstance().getToken());
        return header;
    }

    /**
     * Returns the device info as a JSON string, so the header holds app_data as text rather than
     * as a nested object.
     */
    private static String getAppData() {
        JSONObject json = new JSONObject();
        // APP版本号
        json.put("APP-VERSION", PhoneUtils.getAppVer(BaseApplication.getInstance()));
        // 设备类型,安卓为2
        json.put("DEVICE_MODEL", "2");
        // 设备版本,手机型号
        json.put("DEVICE_VERSION", PhoneUtils.getPhoneModel());
        // 设备标识号
        json.put("DEVICE_TOKEN", "");

        return json.toJSONString();
    }
}
