/*
 * Carries a finished charter trip as one object: order id and status, the overall rating, the
 * price and minutes as text, plus nested driver and car beans. The driver and car fields start
 * null and stay null until set, so readers must check them before use. The two ratings differ in
 * type: the trip's point is a float, while the driver's point is a string.
 */
package com.talvetro.entity.charter;

/**
 * 包车行程结束 (charter/ticketDetail): the driver, the car, the price, the time and the rating.
 */
public class CharterEndEntity {
    private int id;
    private int order_status;
    /**
     * A float rating for this trip, 0 when never set.
     */
    private float point;
    /**
     * Price and minutes are kept as the strings given, with no unit or format applied here.
     */
    private String order_price;
    private String minute;
    private DriverEntity driver;
    private CarEntity car;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public DriverEntity getDriver() {
        return driver;
    }

    public void setDriver(DriverEntity driver) {
        this.driver = driver;
    }

    public CarEntity getCar() {
        return car;
    }

    public void setCar(CarEntity car) {
        this.car = car;
    }

    /**
     * 司机
     */
    public static class DriverEntity {
        private String name;
        /**
         * A String, unlike the outer float point, so any conversion is up to the caller.
         */
        private String point;
        private String avatar;
        private String mobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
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
    }

    /**
     * 车辆
     */
    public static class CarEntity {
        /**
         * Only plate and brand text; no id or location.
         */
        private String plate;
        private String brand;

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }
}
