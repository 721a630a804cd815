/*
 * Builds the journey-detail and journey-rating requests for three ride kinds (taxi, express and
 * special), each under its own path prefix. Each method makes a fresh JSONObject body, merges it
 * into the shared params from getParams via addJson, and hands the URL, params and callback to the
 * inherited json call, so results arrive only through the callback.
 */
package com.ww.http;

import com.alibaba.fastjson.JSONObject;
import com.ww.network.HttpCallback;

/**
 * 乘车行程相关API
 */
public final class JourneyApi extends BaseApi {

    /**
     * 出租车 行程详情
     */
    public static void taxiJourneyDetail(String journeyId, HttpCallback callback) {
        String url = getUrl("/taxi/ticketDetail");
        JSONObject data = new JSONObject();
        // The journey id is sent as a string under key id, while the rating methods below send an
        // int id.
        data.put("id", journeyId);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 快车 行程详情
     */
    public static void kuaicheJourneyDetail(String journeyId, HttpCallback callback) {
        String url = getUrl("/express/ticketDetail");
        JSONObject data = new JSONObject();
        data.put("id", journeyId);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 专车 行程详情
     */
    public static void zhuancheJourneyDetail(String journeyId, HttpCallback callback) {
        String url = getUrl("/special/ticketDetail");
        JSONObject data = new JSONObject();
        data.put("id", journeyId);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 出租车 行程评价
     */
    public static void taxiTicketEvaluate(int id, float point, HttpCallback callback) {
        String url = getUrl("/taxi/ticketEvaluate");
        JSONObject data = new JSONObject();
        data.put("id", id);
        // point is a float rating sent next to the int id; no range is checked here, so whatever
        // the caller passes goes to the server.
        data.put("point", point);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 专车 行程评价
     */
    public static void zhuancheTicketEvaluate(int id, float point, HttpCallback callback) {
        String url = getUrl("/special/ticketEvaluate");
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("point", point);
        json(url, getParams().addJson(data), callback);
    }

    /**
     * 快车 行程评价
     */
    public static void kuaichecheTicketEvaluate(int id, float point, HttpCallback callback) {
        String url = getUrl("/express/ticketEvaluate");
        JSONObject data = new JSONObject();
        data.put("id", id);
        data.put("point", point);
        json(url, getParams().addJson(data), callback);
    }

}
