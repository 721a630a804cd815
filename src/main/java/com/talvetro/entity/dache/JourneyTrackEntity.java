/*
 * A serializable update for a ride in progress: status, the driver's latitude and longitude, the
 * running price and the distance so far, all held as strings. Each update is a separate object and
 * this class keeps no history, so the caller must collect successive positions itself.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 行程中车辆位置和费用（长连接 user_receive_track）
 */
public class JourneyTrackEntity implements Serializable {
    private String status;//订单状态
    private String driver_lat;
    private String driver_lon;
    private String price;//当前费用
    private String distance;//已行驶公里数

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriver_lat() {
        return driver_lat;
    }

    public void setDriver_lat(String driver_lat) {
        this.driver_lat = driver_lat;
    }

    public String getDriver_lon() {
        return driver_lon;
    }

    public void setDriver_lon(String driver_lon) {
        this.driver_lon = driver_lon;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

}
