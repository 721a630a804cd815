/*
 * A serializable bean for one car: latitude and longitude as doubles plus plate and model text. A
 * car whose coordinates were never set reads as 0.0, 0.0.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 附近的车（user_get_cars 的 car_list），也是订单详情里的车辆信息
 */
public class CarEntity implements Serializable {
    private double lat;
    private double lon;
    private String plate;//车牌号
    private String model;//车辆品牌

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

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setModel(String model) {
        this.model = model;
    }

}
