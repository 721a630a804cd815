/*
 * A serializable record of a ride that has started: order id, car type, status, driver id, a
 * coordinate pair and the starting fare. It is the base of JourneyStartEntityMethod.Data, so both
 * share these fields.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 开始行程（长连接 user_start_ticket）的数据
 */
public class JourneyStartEntity implements Serializable {
    private String id;//订单号
    private String type;//车辆类型
    private String status;//订单状态
    private String driver_id;//司机编号
    /**
     * Coordinates are doubles that default to 0.0, unlike the string coordinates in the track and
     * driver beans.
     */
    private double lat;
    private double lon;
    private String cost;//起步价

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

}
