/*
 * A serializable record of a finished ride: order id and car type, cost split into fare, tip and
 * total, distance and duration, the driver's details and score, the car's plate and model, and the
 * passenger's rating. Money, distance and duration are all strings, so any arithmetic on them,
 * such as comparing cost plus tip with cost_total, needs parsing first.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 结束行程（长连接 user_end_ticket，或订单详情）的数据
 */
public class JourneyEndEntity implements Serializable {
    private String id;//订单号
    private String type;//车辆类型
    /**
     * Stored as given; it is not computed from cost and tip here.
     */
    private String cost_total;//总费用
    private String cost;//车费
    private String tip;//小费
    private String distance;//公里数
    /**
     * Seconds as text; for example "125", parsed and divided by 60, gives 2 whole minutes with 5
     * seconds left.
     */
    private String duration;//用时（秒）
    private String driver_avatar;//司机头像
    private String driver_name;//司机姓名
    private String driver_mobile;//司机电话
    private String driver_score;//司机得星数
    private String plate;//车牌号
    private String model;//车辆品牌
    /**
     * A float that defaults to 0, so an object whose rating was never set reads as unrated under
     * the rule in the trailing comment.
     */
    private float point;//评价，0 为未评价

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCost_total() {
        return cost_total;
    }

    public void setCost_total(String cost_total) {
        this.cost_total = cost_total;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public void setDriver_avatar(String driver_avatar) {
        this.driver_avatar = driver_avatar;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getDriver_score() {
        return driver_score;
    }

    public void setDriver_score(String driver_score) {
        this.driver_score = driver_score;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

}
