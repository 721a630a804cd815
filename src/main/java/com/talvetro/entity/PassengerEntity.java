/*
 * Frequent-passenger record that mixes server fields, all strings, with local UI state: selection,
 * expansion, a shuttle flag and an InfoModel for pickup details. compareTo orders by is_default in
 * descending order, so the entry marked as the user sorts first. getSexStr turns the sex code into
 * a label.
 */
package com.talvetro.entity;

import com.talvetro.model.InfoModel;

import java.io.Serializable;

/**
 * 常用乘客(user/passengerList)。排序时本人(is_default 为 "1")在前。
 */
public class PassengerEntity implements Serializable, Comparable<PassengerEntity> {
    private String id;
    private String name;
    private String mobile;
    private String sex;// 1 男, 0 女
    /**
     * With these defaults, an entry the server leaves unset is a full-fare passenger who is not
     * the user.
     */
    private String is_adult = "1";// 1 全票, 2 半票
    private String is_default = "0";// 1 本人
    private String cert_type;
    private String cert_number;
    private String return_passenger_fare;
    // 以下为本地状态
    private boolean select;
    private boolean expandle;
    private boolean hasShuttle;
    /**
     * Created eagerly, so getInfo never returns null.
     */
    private InfoModel info = new InfoModel();// 接送信息

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexStr() {
        // Only "0" maps to 女; "1", null or any other value shows 男.
        return "0".equals(sex) ? "女" : "男";
    }

    public String getIs_adult() {
        return is_adult;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public String getCert_number() {
        return cert_number;
    }

    public void setCert_number(String cert_number) {
        this.cert_number = cert_number;
    }

    public String getReturn_passenger_fare() {
        return return_passenger_fare;
    }

    public void setReturn_passenger_fare(String return_passenger_fare) {
        this.return_passenger_fare = return_passenger_fare;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isExpandle() {
        return expandle;
    }

    public void setExpandle(boolean expandle) {
        this.expandle = expandle;
    }

    public boolean isHasShuttle() {
        return hasShuttle;
    }

    public void setHasShuttle(boolean hasShuttle) {
        this.hasShuttle = hasShuttle;
    }

    public InfoModel getInfo() {
        return info;
    }

    /**
     * Reverses the string comparison, so "1" sorts before "0"; e.g. sorting flags 0,1,0 puts the 1
     * first. Equal flags compare as 0, so a stable sort keeps their relative order.
     */
    @Override
    public int compareTo(PassengerEntity another) {
        // 本人排在前面
        return another.getIs_default().compareTo(is_default);
    }

    @Override
    public String toString() {
        // Leaves out sex, certificate, fare, default flag and local state other than select.
        return "PassengerEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", is_adult='" + is_adult + '\'' +
                ", select=" + select +
                '}';
    }
}
