/*
 * A bean for one passenger's name, pickup or drop-off time and address, all plain strings copied
 * in and out unchanged; the shuttle time is not parsed, so it is shown as received.
 */
package com.talvetro.model;

/**
 * 乘客的接送信息(Route/shuttleLook)
 */
public class PassengerInfoModel {
    private String name;
    private String shuttle;// 接送时间
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShuttle() {
        return shuttle;
    }

    public void setShuttle(String shuttle) {
        this.shuttle = shuttle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
