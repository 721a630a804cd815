/*
 * Holds one shuttle booking as text fields plus three boolean flags, in a bean that can be
 * serialized. Most members are plain get/set pairs. Two methods add logic. getStartTime picks the
 * route's departure or arrival time by route_type. setCity_type drives modify_address, so that
 * flag ends up with whatever setCity_type or setModify_address stored last. Nothing is validated,
 * so each getter returns the value last stored, or the field default.
 */
package com.talvetro.entity;

import java.io.Serializable;

public class ShuttleEntity implements Serializable {
    /**
     * id_driver and id start as "0" rather than null, so a fresh instance reports "0" from their
     * getters and from toString until a setter runs.
     */
    private String id_driver ="0";
    private String dt_start;
    private String address; //目的地
    private String city_start_name;
    private String city_start;
    private String id="0";   //预约id
    private String province_name;
    private String province;
    /**
     * A fresh instance has from_luzhou and canModify true and modify_address false. Only the
     * matching setters or setCity_type change these.
     */
    private boolean from_luzhou=true;
    private boolean canModify =true;
    private boolean modify_address =false; //true可修改地址，false不可修改
    private String sex;
    private String ticket_id;
    private String ticket_mobile;
    private String ticket_name;
    private String route_dt_arrive;
    private String route_dt_start;
    private String route_type;
    /**
     * A route_type of "1" returns route_dt_start. Any other value returns route_dt_arrive, so an
     * unrecognised code gets the arrival time. route_type must be set before this is called,
     * because equals is invoked on it and a null route_type throws NullPointerException.
     */
    public String getStartTime(){
        return route_type.equals("1")?route_dt_start:route_dt_arrive;
    }
    public String getCity_type() {
        return city_type;
    }

    public void setCity_type(String city_type) {
        this.city_type = city_type;
        // Only "1" (flag true) and "2" (flag false) touch modify_address. Any other value is
        // stored but leaves the flag as it was. A null argument is assigned first and then throws
        // NullPointerException at equals. Example: setCity_type("1") followed by setCity_type("9")
        // keeps the flag true.
        if (city_type.equals("1")) {
            modify_address = true;
        } else if (city_type.equals("2")) {
            modify_address =false;
        }
    }

    /**
     * Declared after its accessors, with no initial value, so getCity_type returns null until
     * setCity_type is called.
     */
    private String city_type; //1可修改地址，2不可修改
    public String getId_driver() {
        return id_driver;
    }

    public void setId_driver(String id_driver) {
        this.id_driver = id_driver;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public boolean isFrom_luzhou() {
        return from_luzhou;
    }

    public void setFrom_luzhou(boolean from_luzhou) {
        this.from_luzhou = from_luzhou;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }
    /**
     * isModify_address and canModify_address both read the same field, so the two names always
     * agree.
     */
    public boolean isModify_address() {
        return modify_address;
    }
    public boolean canModify_address() {
        return modify_address;
    }

    /**
     * Overwrites whatever setCity_type derived. A later setCity_type("1") or ("2") overwrites this
     * in turn, so call order decides the final flag.
     */
    public void setModify_address(boolean modify_address) {
        this.modify_address = modify_address;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getTicket_mobile() {
        return ticket_mobile;
    }

    public void setTicket_mobile(String ticket_mobile) {
        this.ticket_mobile = ticket_mobile;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getRoute_type() {
        return route_type;
    }

    public void setRoute_type(String route_type) {
        this.route_type = route_type;
    }

    public String getRoute_dt_start() {
        return route_dt_start;
    }

    public void setRoute_dt_start(String route_dt_start) {
        this.route_dt_start = route_dt_start;
    }

    public String getRoute_dt_arrive() {
        return route_dt_arrive;
    }

    public void setRoute_dt_arrive(String route_dt_arrive) {
        this.route_dt_arrive = route_dt_arrive;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_start_name() {
        return city_start_name;
    }

    public void setCity_start_name(String city_start_name) {
        this.city_start_name = city_start_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getCity_start() {
        return city_start;
    }

    public void setCity_start(String city_start) {
        this.city_start = city_start;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDt_start() {
        return dt_start;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    /**
     * String fields are printed quoted and booleans bare. city_type is not part of the output, so
     * its effect shows only through modify_address.
     */
    @Override
    public String toString() {
        return "ShuttleEntity{" +
                "id_driver='" + id_driver + '\'' +
                ", dt_start='" + dt_start + '\'' +
                ", address='" + address + '\'' +
                ", city_start_name='" + city_start_name + '\'' +
                ", city_start='" + city_start + '\'' +
                ", id='" + id + '\'' +
                ", province_name='" + province_name + '\'' +
                ", province='" + province + '\'' +
                ", from_luzhou=" + from_luzhou +
                ", canModify=" + canModify +
                ", modify_address=" + modify_address +
                ", sex='" + sex + '\'' +
                ", ticket_id='" + ticket_id + '\'' +
                ", ticket_mobile='" + ticket_mobile + '\'' +
                ", ticket_name='" + ticket_name + '\'' +
                ", route_dt_arrive='" + route_dt_arrive + '\'' +
                ", route_dt_start='" + route_dt_start + '\'' +
                ", route_type='" + route_type + '\'' +
                '}';
    }
}
