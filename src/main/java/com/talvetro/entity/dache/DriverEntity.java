/*
 * A serializable driver bean: id, avatar, phone, name, a float score and a nested Location holding
 * latitude and longitude. The location field starts null until set.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 订单详情里的司机信息
 */
public class DriverEntity implements Serializable {
    private String id;//司机编号
    private String avatar;//头像
    private String mobile;//电话
    private String name;//姓名
    /**
     * A float here, whereas CalledCarEntity keeps the driver score as a String.
     */
    private float point;//得星数
    /**
     * Location must stay Serializable because the outer class is; a non-serializable value here
     * would make serializing the driver throw NotSerializableException.
     */
    private Location location;//位置

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * 司机位置
     */
    public static class Location implements Serializable {
        /**
         * Coordinates are strings, unlike the doubles in CarEntity; parse them before numeric use.
         */
        private String lat;
        private String lon;

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

    }
}
