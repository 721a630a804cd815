/*
 * Holds one ticket order in a serializable bean: the passenger, the certificate, and optional
 * shuttle booking details. Most members are plain get/set pairs. The derived methods each read
 * stored fields directly. getStartTime chooses dt_start or a fixed far-future string by type.
 * isShuttle and canShuttle turn is_shuttle and shuttle_province into booleans. isNightFlight
 * combines flight_type with shuttle_type. getCertNumberStr routes cert_number through StringUtils
 * according to cert_type. Setters do no checking, so every derived result depends on what was last
 * stored and on the int fields' zero defaults.
 */
package com.talvetro.entity;

import com.ww.util.StringUtils;

import java.io.Serializable;

public class TicketInfoEntity implements Serializable {
    /**
     * The int fields (id, type, status, is_shuttle, shuttle_province, shuttle_city, flight_type,
     * distance, distance_hour) read as 0 until set. As a result, an unset type makes getStartTime
     * return the placeholder, and an unset shuttle_province makes canShuttle false.
     */
    private int id;
    private String code; //订单编号
    private String cert_number;
    private String cert_type;
    private int type;
    /**
     * status and status_name are stored independently; no code here keeps the text in step with
     * the number.
     */
    private int status;
    private String status_name; //状态文字
    private String dt_start; //开始时间
    private String dt_arrive; //到达时间
    private String order_price; //价格
    private String order_discard; //折扣
    private String station_start; //出发地
    private String station_arrive; //目的地
    private String name; //乘车人
    private String sex;
    private String mobile;
    /**
     * isShuttle treats exactly 1 as true, so values such as 2 count as no shuttle, while
     * getIs_shuttle returns the raw number.
     */
    private int is_shuttle;
    private String shuttle_id; //预约id
    /**
     * Compared as text against "2" in isNightFlight, so it must be non-null whenever flight_type
     * is 1.
     */
    private String shuttle_type; //班车类型
    private String shuttle_id_driver; //接机车司机id
    private String shuttle_dt_start; //接机车出发时间
    /**
     * canShuttle treats 0 as the only value meaning no shuttle province.
     */
    private int shuttle_province; //接机车省
    private String shuttle_province_name; //接机车省文字
    private int shuttle_city; //接机车市
    private String shuttle_city_name; //接机车出发地县市
    private String shuttle_address; //接机车目的地
    private int flight_type; //是否红眼航班，0否，1是
    private int distance; //距离
    private int distance_hour; //距离对应时间
    private String day_night_type;

    public String getDefault_city_name() {
        return default_city_name;
    }

    public void setDefault_city_name(String default_city_name) {
        this.default_city_name = default_city_name;
    }

    public String getDefault_city_id() {
        return default_city_id;
    }

    public void setDefault_city_id(String default_city_id) {
        this.default_city_id = default_city_id;
    }

    public Boolean getDefault_city_airport() {
        return default_city_airport;
    }

    public void setDefault_city_airport(Boolean default_city_airport) {
        this.default_city_airport = default_city_airport;
    }

    private String default_city_name;
    private String default_city_id;
    /**
     * A boxed Boolean, so it starts as null rather than false. A caller that unboxes
     * getDefault_city_airport in a condition throws NullPointerException while it is unset.
     */
    private Boolean default_city_airport;

    @Override
    public String toString() {
        return "TicketInfoEntity{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", status_name='" + status_name + '\'' +
                ", dt_start='" + dt_start + '\'' +
                ", dt_arrive='" + dt_arrive + '\'' +
                ", order_price='" + order_price + '\'' +
                ", order_discard='" + order_discard + '\'' +
                ", station_start='" + station_start + '\'' +
                ", station_arrive='" + station_arrive + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", cert_number='" + cert_number + '\'' +
                ", cert_type='" + cert_type + '\'' +
                ", is_shuttle=" + is_shuttle +
                ", shuttle_id='" + shuttle_id + '\'' +
                ", shuttle_type='" + shuttle_type + '\'' +
                ", shuttle_id_driver='" + shuttle_id_driver + '\'' +
                ", shuttle_dt_start='" + shuttle_dt_start + '\'' +
                ", shuttle_province=" + shuttle_province +
                ", shuttle_province_name='" + shuttle_province_name + '\'' +
                ", shuttle_city=" + shuttle_city +
                ", shuttle_city_name='" + shuttle_city_name + '\'' +
                ", shuttle_address='" + shuttle_address + '\'' +
                ", flight_type=" + flight_type +
                ", distance=" + distance +
                ", distance_hour=" + distance_hour +
                ", day_night_type='" + day_night_type + '\'' +
                ", default_city_name='" + default_city_name + '\'' +
                ", default_city_id='" + default_city_id + '\'' +
                ", default_city_airport=" + default_city_airport +
                '}';
    }

    public String getDay_night_type() {
        return day_night_type;
    }

    public void setDay_night_type(String day_night_type) {
        this.day_night_type = day_night_type;
    }
    // types other than 1 get a far-future placeholder time
    public String getStartTime() {
        // For type 1 the stored dt_start is returned as is, including null. The placeholder
        // follows a yyyy-MM-dd HH:mm:ss layout. If dt_start uses that same layout, then compared
        // as text the placeholder ranks after any dt_start whose year is earlier.
        return type == 1 ? getDt_start() : "2099-12-01 00:00:00";
    }

    public String getShuttle_type() {
        return shuttle_type;
    }
    public int getDistance_hour() {
        return distance_hour;
    }

    public void setDistance_hour(int distance_hour) {
        this.distance_hour = distance_hour;
    }

    public void setShuttle_type(String shuttle_type) {
        this.shuttle_type = shuttle_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShuttle_id_driver() {
        return shuttle_id_driver;
    }

    public void setShuttle_id_driver(String shuttle_id_driver) {
        this.shuttle_id_driver = shuttle_id_driver;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShuttle_id() {
        return shuttle_id;
    }

    public void setShuttle_id(String shuttle_id) {
        this.shuttle_id = shuttle_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCert_number() {
        return cert_number;
    }

    public void setCert_number(String cert_number) {
        this.cert_number = cert_number;
    }

    public String getCert_type() {
        return cert_type;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public void setDt_arrive(String dt_arrive) {
        this.dt_arrive = dt_arrive;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public void setStation_start(String station_start) {
        this.station_start = station_start;
    }

    public void setStation_arrive(String station_arrive) {
        this.station_arrive = station_arrive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_shuttle(int is_shuttle) {
        this.is_shuttle = is_shuttle;
    }

    public void setShuttle_dt_start(String shuttle_dt_start) {
        this.shuttle_dt_start = shuttle_dt_start;
    }

    public void setShuttle_province(int shuttle_province) {
        this.shuttle_province = shuttle_province;
    }

    public void setShuttle_province_name(String shuttle_province_name) {
        this.shuttle_province_name = shuttle_province_name;
    }

    public void setShuttle_city(int shuttle_city) {
        this.shuttle_city = shuttle_city;
    }

    public void setShuttle_city_name(String shuttle_city_name) {
        this.shuttle_city_name = shuttle_city_name;
    }

    public void setShuttle_address(String shuttle_address) {
        this.shuttle_address = shuttle_address;
    }

    public void setFlight_type(int flight_type) {
        this.flight_type = flight_type;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }


    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public String getDt_start() {
        return dt_start;
    }

    public String getDt_arrive() {
        return dt_arrive;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_discard() {
        return order_discard;
    }
    public void setOrder_discard(String order_discard) {
        this.order_discard = order_discard;
    }

    public String getStation_start() {
        return station_start;
    }

    public String getStation_arrive() {
        return station_arrive;
    }

    public String getName() {
        return name;
    }

    public int getIs_shuttle() {
        return is_shuttle;
    }

    /**
     * Independent of canShuttle. An order with is_shuttle 1 but shuttle_province 0 gives true here
     * and false there.
     */
    public boolean isShuttle() {
        return is_shuttle==1;
    }

    public String getShuttle_dt_start() {
        return shuttle_dt_start;
    }

    public int getShuttle_province() {
        return shuttle_province;
    }

    public String getShuttle_province_name() {
        return shuttle_province_name;
    }

    public int getShuttle_city() {
        return shuttle_city;
    }

    public String getShuttle_city_name() {
        return shuttle_city_name;
    }


    public String getShuttle_address() {
        return shuttle_address;
    }

    public int getFlight_type() {
        return flight_type;
    }

    public int getDistance() {
        return distance;
    }

    public boolean canShuttle() {
        // Judges only by province. Example: shuttle_province 0 gives false whatever is_shuttle
        // holds.
        return shuttle_province != 0;
    }
    public boolean isNightFlight(){
        // Both conditions must hold. Example: flight_type 1 with shuttle_type "1" gives false.
        // Because && short-circuits, shuttle_type is read only when flight_type is 1, and in that
        // case a null shuttle_type throws NullPointerException.
        return flight_type==1&&shuttle_type.equals("2");
    }
    /**
     * Returns a display form of cert_number chosen by cert_type.
     */
    public String getCertNumberStr(){
        // The empty initial value is never returned, since every branch, including default,
        // assigns certNumber.
        String certNumber="";
        // A switch on a String calls hashCode on it, so a null cert_type throws
        // NullPointerException before any case is tried.
        switch (cert_type){
            // "1" and "3" fall through to the same StringUtils.coverIdCard call, and "2" uses
            // coverPassport. Any other code returns the fixed error text without reading
            // cert_number.
            case "1":
            case "3":
                certNumber = StringUtils.coverIdCard(cert_number);
                break;
            case "2":
                certNumber = StringUtils.coverPassport(cert_number);
                break;
            default:
                certNumber = "系统错误";
                break;
        }
        return certNumber;
    }
}
