/*
 * Holds configuration values as raw fastjson arrays and objects instead of typed fields, so
 * callers read entries from them by key or index themselves. Each field has a plain getter and
 * setter that does no validation and makes no copy. A getter hands back the stored instance, so an
 * edit a caller makes to a returned JSONArray or JSONObject is seen by every other holder of this
 * entity. Every field starts null and stays null until its setter runs, so readers need to check
 * before iterating or looking up keys. toString prints every field, so its output can be long.
 */
package com.talvetro.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ConfigEntity implements Serializable {
    /**
     * List-shaped options, each a JSONArray that callers walk by index.
     */
    private JSONArray service_type;
    /**
     * Unlike its neighbours, route is a keyed JSONObject rather than a list.
     */
    private JSONObject route;
    private JSONArray share_type;
    private JSONArray sex;
    private JSONArray cert_type;
    private JSONArray pay_type;
    /**
     * The name is used as it stands here and in its getter and setter.
     */
    private JSONArray arrive_time_prifix;
    /**
     * One JSONObject of settings for each of taxi, express, special and charter; this class does
     * not declare which keys they carry.
     */
    private JSONObject taxi;
    private JSONObject express;
    private JSONObject special;
    private JSONObject charter;
    /**
     * Wallet, recharge, coupon and notice options, all kept as arrays.
     */
    private JSONArray user_wallet_type;
    private JSONArray recharge_amount;
    private JSONArray coupon_type;
    private JSONArray notice_type;

    /**
     * Address types and invoice statuses, also kept as raw arrays.
     */
    private JSONArray address_type;
    private JSONArray invoice_status;

    /**
     * Default start and arrival entries for city trips and for airport trips, one JSONObject each;
     * nothing here checks that they are present.
     */
    private JSONObject city_default_start;
    private JSONObject city_default_arrive;
    private JSONObject airport_default_start;
    private JSONObject airport_default_arrive;

    /**
     * Returns the stored array itself rather than a copy.
     */
    public JSONArray getService_type() {
        return service_type;
    }

    /**
     * Replaces the reference; passing null clears the option.
     */
    public void setService_type(JSONArray service_type) {
        this.service_type = service_type;
    }

    public JSONObject getRoute() {
        return route;
    }

    /**
     * Stores the caller's object as it is, so later changes to it show here.
     */
    public void setRoute(JSONObject route) {
        this.route = route;
    }

    public JSONArray getShare_type() {
        return share_type;
    }

    public void setShare_type(JSONArray share_type) {
        this.share_type = share_type;
    }

    public JSONArray getSex() {
        return sex;
    }

    public void setSex(JSONArray sex) {
        this.sex = sex;
    }

    public JSONArray getCert_type() {
        return cert_type;
    }

    public void setCert_type(JSONArray cert_type) {
        this.cert_type = cert_type;
    }

    public JSONArray getPay_type() {
        return pay_type;
    }

    public void setPay_type(JSONArray pay_type) {
        this.pay_type = pay_type;
    }

    public JSONArray getArrive_time_prifix() {
        return arrive_time_prifix;
    }

    public void setArrive_time_prifix(JSONArray arrive_time_prifix) {
        this.arrive_time_prifix = arrive_time_prifix;
    }

    /**
     * The four service getters return their stored JSONObject directly.
     */
    public JSONObject getTaxi() {
        return taxi;
    }

    public void setTaxi(JSONObject taxi) {
        this.taxi = taxi;
    }

    public JSONObject getExpress() {
        return express;
    }

    public void setExpress(JSONObject express) {
        this.express = express;
    }

    public JSONObject getSpecial() {
        return special;
    }

    public void setSpecial(JSONObject special) {
        this.special = special;
    }

    public JSONObject getCharter() {
        return charter;
    }

    public void setCharter(JSONObject charter) {
        this.charter = charter;
    }

    public JSONArray getUser_wallet_type() {
        return user_wallet_type;
    }

    public void setUser_wallet_type(JSONArray user_wallet_type) {
        this.user_wallet_type = user_wallet_type;
    }

    public JSONArray getRecharge_amount() {
        return recharge_amount;
    }

    public void setRecharge_amount(JSONArray recharge_amount) {
        this.recharge_amount = recharge_amount;
    }

    public JSONArray getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(JSONArray coupon_type) {
        this.coupon_type = coupon_type;
    }

    public JSONArray getNotice_type() {
        return notice_type;
    }

    public void setNotice_type(JSONArray notice_type) {
        this.notice_type = notice_type;
    }

    public JSONArray getAddress_type() {
        return address_type;
    }

    public void setAddress_type(JSONArray address_type) {
        this.address_type = address_type;
    }

    public JSONArray getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(JSONArray invoice_status) {
        this.invoice_status = invoice_status;
    }

    /**
     * Returns the stored default object; null until setCity_default_start runs.
     */
    public JSONObject getCity_default_start() {
        return city_default_start;
    }

    public void setCity_default_start(JSONObject city_default_start) {
        this.city_default_start = city_default_start;
    }

    public JSONObject getCity_default_arrive() {
        return city_default_arrive;
    }

    public void setCity_default_arrive(JSONObject city_default_arrive) {
        this.city_default_arrive = city_default_arrive;
    }

    public JSONObject getAirport_default_start() {
        return airport_default_start;
    }

    public void setAirport_default_start(JSONObject airport_default_start) {
        this.airport_default_start = airport_default_start;
    }

    public JSONObject getAirport_default_arrive() {
        return airport_default_arrive;
    }

    public void setAirport_default_arrive(JSONObject airport_default_arrive) {
        this.airport_default_arrive = airport_default_arrive;
    }

    /**
     * Builds the text by concatenation, so each JSON value prints through its own toString and a
     * null field prints as "null".
     */
    @Override
    public String toString() {
        return "ConfigEntity{" +
                "service_type=" + service_type +
                ", route=" + route +
                ", share_type=" + share_type +
                ", sex=" + sex +
                ", cert_type=" + cert_type +
                ", pay_type=" + pay_type +
                ", arrive_time_prifix=" + arrive_time_prifix +
                ", taxi=" + taxi +
                ", express=" + express +
                ", special=" + special +
                ", charter=" + charter +
                ", user_wallet_type=" + user_wallet_type +
                ", recharge_amount=" + recharge_amount +
                ", coupon_type=" + coupon_type +
                ", notice_type=" + notice_type +
                ", address_type=" + address_type +
                ", invoice_status=" + invoice_status +
                ", city_default_start=" + city_default_start +
                ", city_default_arrive=" + city_default_arrive +
                ", airport_default_start=" + airport_default_start +
                ", airport_default_arrive=" + airport_default_arrive +
                '}';
    }
}
