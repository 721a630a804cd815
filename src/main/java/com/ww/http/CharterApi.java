/*
 * Static wrappers for the charter endpoints under BASE_URL. Each builds a body of fields and sends
 * it through BaseApi.json together with the common headers from getParams. Passing
 * getParams().addJson(json) and passing the bare object are equivalent, because the JSONObject
 * overload of json adds the same headers itself.
 */
package com.ww.http;

import com.alibaba.fastjson.JSONObject;
import com.ww.network.HttpCallback;

public class CharterApi extends BaseApi {

    // 包车类型
    public static void charterType(final HttpCallback callback) {
        String url = getUrl("charter/type");
        // No body, only the common headers.
        json(url, getParams(), callback);
    }

    // 包车区域
    public static void charterRegionList(final HttpCallback callback) {
        String url = getUrl("charter/regionList");
        json(url, getParams(), callback);
    }

    // 支付
    public static final void orderPay(String id, String payType, final HttpCallback callback) {
        String url = getUrl("charter/orderPay");
        JSONObject json = new JSONObject();
        json.put("pay_type", payType);
        json.put("id", id);
        // addJson returns the params, so headers and body are built in one expression.
        json(url, getParams().addJson(json), callback);
    }

    // 首页接口
    @Deprecated
    public static final void index(final HttpCallback callback) {
        String url = getUrl("charter/index");
        // Takes no body; marked deprecated but still callable.
        json(url, getParams(), callback);
    }

    // 包车下单
    @Deprecated
    public static final void orderSave(String name_start, String loc_lon_start, String loc_lat_start,
                                       String name_arrive, String loc_lon_arrive, String loc_lat_arrive,
                                       String dt_start, String model, String type, final HttpCallback callback) {
        // Same endpoint as the newer overload, but sends coordinates and a model instead of
        // id_type.
        String url = getUrl("charter/orderSave");

        JSONObject json = new JSONObject();
        json.put("name_start", name_start);
        json.put("loc_lon_start", loc_lon_start);
        json.put("loc_lat_start", loc_lat_start);
        json.put("name_arrive", name_arrive);
        json.put("loc_lon_arrive", loc_lon_arrive);
        json.put("loc_lat_arrive", loc_lat_arrive);
        json.put("dt_start", dt_start);
        json.put("model", model);
        json.put("type", type);
        json(url, json, callback);
    }

    // 包车下单
    public static void orderSave(String name_start, String name_arrive, String dt_start, String id_type, String type, final HttpCallback callback) {
        // Sends place names and id_type but no coordinates, to the same URL as the deprecated
        // overload.
        String url = getUrl("charter/orderSave");
        JSONObject json = new JSONObject();
        json.put("name_start", name_start);
        json.put("name_arrive", name_arrive);
        json.put("id_type", id_type);
        json.put("dt_start", dt_start);
        json.put("type", type);
        json(url, json, callback);
    }

    // 包车订单详情
    public static final void orderDetail(String id, final HttpCallback callback) {
        String url = getUrl("charter/orderDetail");
        JSONObject json = new JSONObject();
        json.put("id", id);
        // The JSONObject overload of json adds the headers, so the body here holds only the id.
        json(url, json, callback);
    }

    // 包车订单取消
    public static final void orderCancel(String id, final HttpCallback callback) {
        String url = getUrl("charter/orderCancel");
        JSONObject json = new JSONObject();
        json.put("id", id);
        json(url, json, callback);
    }

    // 包车-车票详情
    public static void ticketDetail(String id, HttpCallback callback) {
        String url = getUrl("charter/ticketDetail");
        JSONObject json = new JSONObject();
        json.put("id", id);
        // Same request shape as orderDetail, but the headers are built here instead.
        json(url, getParams().addJson(json), callback);
    }

    // 车票评价
    public static void ticketEvaluate(String id, String point, HttpCallback callback) {
        String url = getUrl("charter/ticketEvaluate");
        JSONObject json = new JSONObject();
        json.put("id", id);
        // point is passed on as a string, with no range check here.
        json.put("point", point);
        json(url, getParams().addJson(json), callback);
    }
}
