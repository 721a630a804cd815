/*
 * Static wrappers for shared endpoints. Some go under SOCKET_URL: socket data, fare estimate, city
 * list, verification codes and image codes. The rest go under BASE_URL. Each builds a JSON body
 * and sends it through BaseApi.json with the common headers; the list endpoints add a paging
 * object from generatePaging.
 */
package com.ww.http;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.entity.PlaceEntity;
import com.ww.network.HttpCallback;

public final class CommonApi extends BaseApi {

    // SOCKET资料
    public static void commonSts(HttpCallback callback) {
        String url = getSocketUrl("common/sts");
        // Request with headers only, sent to the socket base.
        json(url, getParams(), callback);
    }


    //获取价格
    public static void getEstimatedCost(HttpCallback callback, String type, PlaceEntity start, PlaceEntity arrive, int distance, int duration) {
        String url = getSocketUrl("/common/estimatedCost");
        JSONObject json = new JSONObject();
        json.put("type", type);
        // Double.valueOf makes each coordinate a JSON number, while distance and duration go as
        // ints exactly as the caller gave them.
        json.put("loc_lat_start", Double.valueOf(start.getLoc_lat()));
        json.put("loc_lon_start", Double.valueOf(start.getLoc_lon()));
        json.put("loc_lat_arrive", Double.valueOf(arrive.getLoc_lat()));
        json.put("loc_lon_arrive", Double.valueOf(arrive.getLoc_lon()));
        json.put("distance", distance);
        json.put("duration", duration);
        json(url, getParams().addJson(json), callback);
    }

    // 配置
    public static void commonConfig(HttpCallback callback) {
        String url = getUrl("/common/config");
        JSONObject json = new JSONObject();
        // Sends an empty JSON object as the body along with the headers.
        json(url, getParams().addJson(json), callback);
    }

    public static void newsList(String current, HttpCallback callback) {
        String url = getUrl("common/newsList");
        JSONObject json = new JSONObject();
        // Sends {paging: {current, limit: "20"}}, with current passed on as a string.
        json.put("paging", generatePaging(current));
        json(url, getParams().addJson(json), callback);
    }

    public static void noticeList(String current, HttpCallback callback) {
        String url = getUrl("common/noticeList");
        JSONObject json = new JSONObject();
        json.put("paging", generatePaging(current));
        json(url, getParams().addJson(json), callback);
    }

    public static void feedback(String content, HttpCallback callback) {
        String url = getUrl("common/feedbackSave");
        JSONObject json = new JSONObject();
        json.put("content", content);
        json(url, getParams().addJson(json), callback);
    }

    // 城市列表
    public static void cityList(int type, String routeType, HttpCallback callback) {
        String url = getSocketUrl("common/cityList");
        JSONObject json = new JSONObject();
        // type goes as an int and route_type as a string, both as given.
        json.put("type", type);
        json.put("route_type", routeType);
        json(url, getParams().addJson(json), callback);
    }

    public static void feedbackSave(String content, HttpCallback callback) {
        String url = getUrl("common/feedbackSave");
        JSONObject json = new JSONObject();
        json.put("content", content);
        // Same endpoint and body as feedback; the JSONObject overload of json adds the headers
        // itself.
        json(url, json, callback);
    }

    public static void registerVerifyCode(String tel, String imageCode, HttpCallback callback) {
        // Registration uses type code 1; findVerifyCode uses 5 with the same endpoint.
        verifyCode("1", tel, imageCode, callback);
    }

    public static void findVerifyCode(String tel, String imageCode, HttpCallback callback) {
        verifyCode("5", tel, imageCode, callback);
    }

    public static void verifyCode(String type, String tel, String imageCode, HttpCallback callback) {
        String url = getSocketUrl("common/verificode");
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("mobile", tel);
        json.put("img_captcha", imageCode);
        // Mobile, type and image code are sent as given; nothing is validated here.
        json(url, json, callback);
    }

    public static void imgCaptcha(String tel, HttpCallback callback) {
        String url = getSocketUrl("common/imgCaptcha");
        JSONObject json = new JSONObject();
        json.put("mobile", tel);
        json(url, getParams().addJson(json), callback);
    }

    private static JSONObject generatePaging(String current) {
        JSONObject json = new JSONObject();
        json.put("current", current);
        // The page size is fixed at 20 and sent as a string, like current.
        json.put("limit", "20");
        return json;
    }
}
