/*
 * A serializable snapshot of an order once a driver is assigned: order id, car type and status,
 * the driver's contact details and score, the driver's coordinates and the car's plate and model.
 * Every field is a String, including the coordinates and score, so numeric parsing happens
 * wherever the values are used. It is the base of CalledCarEntityMethod.Data, so any field added
 * here also appears in that message's data.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 司机接单（长连接 user_assign_driver）的数据
 */
public class CalledCarEntity implements Serializable {
    private String id;//订单号
    private String type;//车辆类型
    private String status;//订单状态
    private String driver_avatar;//司机头像
    private String driver_mobile;//司机电话
    private String driver_name;//司机姓名
    /**
     * A String, so a value like 4.5 stays text until parsed.
     */
    private String driver_score;//司机得星数
    /**
     * The driver's latitude and longitude are stored as text, unlike CarEntity, which keeps
     * doubles; parse them before any numeric use.
     */
    private String driver_lat;
    private String driver_lon;
    private String plate;//车牌号
    private String model;//车辆品牌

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

    public String getDriver_avatar() {
        return driver_avatar;
    }

    public void setDriver_avatar(String driver_avatar) {
        this.driver_avatar = driver_avatar;
    }

    public String getDriver_mobile() {
        return driver_mobile;
    }

    public void setDriver_mobile(String driver_mobile) {
        this.driver_mobile = driver_mobile;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_score() {
        return driver_score;
    }

    public void setDriver_score(String driver_score) {
        this.driver_score = driver_score;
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

}
