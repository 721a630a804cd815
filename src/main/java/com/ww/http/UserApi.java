/*
 * Builds and sends the app's user-account requests. Each public method resolves an endpoint path
 * with getUrl and gathers its arguments into a fastjson JSONObject. It merges that object into the
 * common parameter set from getParams, then passes URL, parameters and the caller's HttpCallback
 * to json. Nothing is returned, so results arrive only through the callback. Paged lists share
 * generatePaging, and orderList is the single builder behind the charter and reservation order
 * lists. Passwords are MD5-hashed before they are sent, and no state is kept between calls.
 */
package com.ww.http;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.entity.PassengerEntity;
import com.ww.network.HttpCallback;
import com.ww.util.MD5Utils;

/**
 * Holds only static request builders and no fields, so every call is independent and callers may
 * invoke them in any order.
 */
public final class UserApi extends BaseApi {

    /**
     * 检测版本
     *
     * @param callback
     */
    public static void updateVersion(HttpCallback callback) {
        String url = getUrl("index/version");
        // Sends the common parameters alone, with no request-specific data object.
        json(url, getParams(), callback);
    }

    /**
     * 代金券、红包
     *
     * @param type
     * @param callback
     */
    public static void ticketList(String type, HttpCallback callback) {
        String url = getUrl("user/ticketList");
        JSONObject data = new JSONObject();
        // type is passed through unchecked, so the accepted values are whatever the endpoint
        // expects.
        data.put("type", type);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 发票列表
     *
     * @param callback
     */
    public static void invoiceList(String current, HttpCallback callback) {
        String url = getUrl("user/invoiceList");
        JSONObject data = new JSONObject();
        // Paging is nested rather than flat; e.g. current "2" gives
        // {"paging":{"current":"2","limit":"20"}}. Unlike orderList, the key is added even when
        // current is null.
        data.put("paging", generatePaging(current));
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 用户资金明细
     *
     * @param callback
     */
    public static void moneyLog(String current, HttpCallback callback) {
        String url = getUrl("user/moneyLog");
        JSONObject data = new JSONObject();
        data.put("paging", generatePaging(current));
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 用户钱包
     *
     * @param callback
     */
    public static void wallet(HttpCallback callback) {
        String url = getUrl("user/wallet");
        json(url, getParams(), callback);
    }

    /**
     * 标记通知为已读
     *
     * @param id
     * @param callback
     */
    public static void noticeRead(String id, HttpCallback callback) {
        String url = getUrl("user/noticeRead");
        JSONObject data = new JSONObject();
        data.put("id", id);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 标记所有通知为已读
     *
     * @param callback
     */
    public static void noticeReadAll(HttpCallback callback) {
        String url = getUrl("user/noticeReadAll");
        json(url, getParams(), callback);
    }

    /**
     * 通知列表
     *
     * @param current
     * @param callback
     */
    public static void noticeList(String current, HttpCallback callback) {
        String url = getUrl("user/noticeList");
        JSONObject data = new JSONObject();
        data.put("paging", generatePaging(current));
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 删除乘客信息
     *
     * @param id
     * @param callback
     */
    public static void passengerDelete(String id, HttpCallback callback) {
        String url = getUrl("user/passengerDelete");
        JSONObject data = new JSONObject();
        data.put("id", id);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 保存乘客信息
     *
     * @param passengerEntity
     * @param callback
     */
    public static void passengerSave(PassengerEntity passengerEntity, HttpCallback callback) {
        // Unpacks the entity into the private overload, which takes return_passenger_fare first
        // and id third. All nine arguments are Strings, so a reordering in either signature
        // compiles cleanly and must be mirrored here by hand. A null passengerEntity throws here
        // before any request is built.
        passengerSave(passengerEntity.getReturn_passenger_fare(), passengerEntity.getIs_adult(), passengerEntity.getId(), passengerEntity.getName(), passengerEntity.getSex(), passengerEntity.getMobile(), passengerEntity.getCert_type(),
                passengerEntity.getCert_number(), callback);
    }

    /**
     * All eight fields are always put, even when null, unlike profileSave, which leaves null
     * fields out.
     */
    private static void passengerSave(String return_passenger_fare, String is_adult, String id, String name, String sex, String mobile, String cert_type, String cert_number, HttpCallback callback) {
        String url = getUrl("user/passengerSave");
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("sex", sex);
        data.put("name", name);
        data.put("mobile", mobile);
        data.put("cert_type", cert_type);
        data.put("cert_number", cert_number);
        data.put("is_adult", is_adult);
        data.put("return_passenger_fare", return_passenger_fare);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 乘客信息列表
     *
     * @param callback
     */
    public static void passengerList(HttpCallback callback) {
        String url = getUrl("user/passengerList");
        json(url, getParams(), callback);
    }

    /**
     * 登录
     *
     * @param mobile
     * @param passwd
     * @param callback
     */
    public static void login(String mobile, String passwd, HttpCallback callback) {
        String url = getUrl("user/login");
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        // The password is hashed with MD5Utils.encodeByMD5 before it leaves the device, and
        // register and resetPassword hash the same way. All three therefore send the password in
        // the same form.
        data.put("passwd", MD5Utils.encodeByMD5(passwd));
        // Only login builds its parameters through getDataParams(data) instead of
        // getParams().addJson(data), so a change to the shared parameter path must consider both.
        json(url, getDataParams(data), callback);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param passwd
     * @param verifyCode
     * @param callback
     */
    public static void register(String mobile, String passwd, String verifyCode, HttpCallback callback) {
        // The endpoint path is spelled "user/regist" and must match the server, whatever the Java
        // method is called.
        String url = getUrl("user/regist");
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("passwd", MD5Utils.encodeByMD5(passwd));
        // The request key is "verificode", not the Java name verifyCode, and must stay as written;
        // resetPassword uses the same key.
        data.put("verificode", verifyCode);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 修改密码
     *
     * @param mobile
     * @param passwd
     * @param verifyCode
     * @param callback
     */
    public static void resetPassword(String mobile, String passwd, String verifyCode, HttpCallback callback) {
        String url = getUrl("user/resetPasswd");
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("passwd", MD5Utils.encodeByMD5(passwd));
        data.put("verificode", verifyCode);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 更新用户信息，为null的字段不提交
     *
     * @param name     用户姓名
     * @param sex      性别
     * @param avatar   头像
     * @param is_push  是否推送
     * @param callback
     */
    public static void profileSave(String name, String sex, String avatar, String is_push, HttpCallback callback) {
        String url = getUrl("user/profileSave");
        JSONObject json = new JSONObject();
        // Each null argument is simply not put, which gives a partial update; e.g.
        // profileSave(null, null, null, "1", cb) sends only {"is_push":"1"}.
        if (name != null) {
            json.put("name", name);
        }
        if (sex != null) {
            json.put("sex", sex);
        }
        if (avatar != null) {
            json.put("avatar", avatar);
        }
        if (is_push != null) {
            json.put("is_push", is_push);
        }
        json(url, getParams().addJson(json), callback);
    }

    /**
     * 获取用户信息
     *
     * @param callback
     */
    public static void profile(HttpCallback callback) {
        String url = getUrl("user/profile");
        json(url, getParams(), callback);
    }

    /**
     * 申请发票
     *
     * @param amount
     * @param title
     * @param callback
     */
    public static void invoiceSave(String amount, String title, HttpCallback callback) {
        String url = getUrl("user/invoiceSave");
        JSONObject json = new JSONObject();
        // amount and title are forwarded as strings, with no format or range check here.
        json.put("amount", amount);
        json.put("title", title);
        json(url, getParams().addJson(json), callback);
    }

    /**
     * 包车
     *
     * @param current
     * @param callback
     */
    public static void charterOrderList(String current, HttpCallback callback) {
        // The charter list is orderList with type code "3" and reserveOrderList uses "1"; other
        // codes must be passed to orderList directly.
        orderList("3", current, callback);
    }

    /**
     * 客户端，预约订票
     *
     * @param current
     * @param callback
     */
    public static void reserveOrderList(String current, HttpCallback callback) {
        orderList("1", current, callback);
    }

    /**
     * 订单列表
     *
     * @param type     订单类型
     * @param current  当前页，为null时不分页
     * @param callback
     */
    public static void orderList(String type, String current, HttpCallback callback) {
        String url = getUrl("user/orderList");
        JSONObject json = new JSONObject();
        json.put("type", type);
        // A null current leaves out the paging key entirely and requests the list unpaged. The
        // other list methods always nest paging.
        if (current != null) {
            json.put("paging", generatePaging(current));
        }
        json(url, getParams().addJson(json), callback);
    }

    /**
     * 获取地址列表
     *
     * @param callback
     */
    public static void addressList(HttpCallback callback) {
        String url = getUrl("user/addressList");
        json(url, getParams(), callback);
    }

    /**
     * 保存地址
     *
     * @param id
     * @param name
     * @param desc
     * @param type
     * @param loc_lon
     * @param loc_lat
     * @param callback
     */
    public static void addressSave(String id, String name, String desc, String type, String loc_lon, String loc_lat, HttpCallback callback) {
        String url = getUrl("user/addressSave");
        JSONObject data = new JSONObject();
        // Every key is put even when null. The parameters come in the order id, name, desc, type,
        // loc_lon, loc_lat, so callers must pass longitude before latitude.
        data.put("id", id);
        data.put("type", type);
        data.put("name", name);
        data.put("desc", desc);
        data.put("loc_lon", loc_lon);
        data.put("loc_lat", loc_lat);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * Deletes one address by id, using the same single-key body as passengerDelete and noticeRead.
     */
    public static void addressDelete(String id, HttpCallback callback) {
        String url = getUrl("user/addressDelete");
        JSONObject data = new JSONObject();
        data.put("id", id);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * Page size is fixed at the string "20" for every paged list. Changing it here affects
     * invoiceList, moneyLog, noticeList and orderList together. current is not validated, and a
     * null is stored as is.
     */
    private static JSONObject generatePaging(String current) {
        JSONObject object = new JSONObject();
        object.put("current", current);
        object.put("limit", "20");
        return object;
    }

}
