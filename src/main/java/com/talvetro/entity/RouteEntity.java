/*
 * Route record between two cities or stations, with times, distance, prices and seats held as
 * strings, plus int route_type and air_or_city. Besides getters and setters it answers three
 * questions. isNightFlight decides from route_type, type and shuttle_type. timePassed parses
 * dt_start or dt_arrive with StringUtils.toDate and compares the result with the application's
 * server time. ticketsSoldout decides from type and quantity. These checks call equals on type,
 * shuttle_type and quantity, so those fields have to be set before the checks run.
 */
package com.talvetro.entity;

import com.talvetro.BaseApplication;
import com.ww.util.StringUtils;

import java.io.Serializable;

public class RouteEntity implements Serializable {
    /**
     * 0:随车 //用于机场往返
     * 1, //机票没来
     * 2, //飞机找车
     */
    private int route_type;

    /**
     * A String here but an int in OrderEntity; isNightFlight compares it with "1".
     */
    private String shuttle_type;
    private String city_start_id; //始发站序号
    private String city_start_name; //始发站名
    private String city_arrive_id; //到达站序号
    private String city_arrive_name; //到达站名

    private String id; //班次ID
    private String dt_start; //出发时间
    private String dt_arrive; //到达时间
    private String distance; //距离
    private String distance_hour; //距离=时间
    private String listing; //挂牌价
    private String price; //单价
    private String discard; //最大折扣
    /**
     * Seat count as text; ticketsSoldout compares it with the literal "0".
     */
    private String quantity; //余座数量

    private String type; //飞机类型，1是到达班机，2是出发班机

    private String station_start; //出发机场或车站
    private String station_arrive;//目的机场或车站
    private String day_night_type;//1 下单时的班次选择
    private int air_or_city;//1 城市间 2是机场到城市 3是城市到机场
    public int getAir_or_city() {
        return air_or_city;
    }

    public void setAir_or_city(int air_or_city) {
        this.air_or_city = air_or_city;
    }

    public String getDay_night_type() {
        return day_night_type;
    }

    public void setDay_night_type(String day_night_type) {
        this.day_night_type = day_night_type;
    }

    /**
     * True for any route_type 0 without reading the other fields. Otherwise it is true only when
     * type is "1", route_type is 2 and shuttle_type is "1". For example, route_type 2 with type
     * "2" gives false.
     */
    public boolean isNightFlight(){
        return route_type==0||(type.equals("1")&&route_type==2&&shuttle_type.equals("1"));
    }
    public RouteEntity() {
    }

    /**
     * Sets only route_type; type and the other strings stay null until their setters run.
     */
    public RouteEntity(int route_type) {
        this.route_type = route_type;
    }

    /**
     * Type "1" checks dt_start and type "2" checks dt_arrive; any other type gives false. The
     * server time is multiplied by 1000, so it is taken as seconds and compared with epoch
     * milliseconds. Example: server time 1,700,000,100 s becomes 1,700,000,100,000 ms, and a
     * dt_start parsed to 1,700,000,000,000 ms is earlier, so the result is true.
     */
    public boolean timePassed() {
        return (type.equals("1") && StringUtils.toDate(dt_start).getTime()<BaseApplication.getInstance().getServerTime()*1000d)
                || (type.equals("2") && StringUtils.toDate(dt_arrive).getTime()<BaseApplication.getInstance().getServerTime()*1000d);
    }

    /**
     * Only a type "1" route can report sold out, and only when quantity is exactly "0", so text
     * like "00" or " 0" does not match.
     */
    public boolean ticketsSoldout() {
        return type.equals("1") && quantity.equals("0");
    }

    public String getStation_start() {
        return station_start;
    }

    public String getDistance_hour() {
        return distance_hour;
    }

    public void setDistance_hour(String distance_hour) {
        this.distance_hour = distance_hour;
    }

    public void setStation_start(String station_start) {
        this.station_start = station_start;
    }

    public String getStation_arrive() {
        return station_arrive;
    }

    public void setStation_arrive(String station_arrive) {
        this.station_arrive = station_arrive;
    }

    public int getRoute_type() {
        return route_type;
    }

    public void setRoute_type(int route_type) {
        this.route_type = route_type;
    }

    public String getShuttle_type() {
        return shuttle_type;
    }

    public void setShuttle_type(String shuttle_type) {
        this.shuttle_type = shuttle_type;
    }

    public String getCity_start_id() {
        return city_start_id;
    }

    public void setCity_start_id(String city_start_id) {
        this.city_start_id = city_start_id;
    }

    public String getCity_start_name() {
        return city_start_name;
    }

    public void setCity_start_name(String city_start_name) {
        this.city_start_name = city_start_name;
    }

    public String getCity_arrive_id() {
        return city_arrive_id;
    }

    public void setCity_arrive_id(String city_arrive_id) {
        this.city_arrive_id = city_arrive_id;
    }

    public String getCity_arrive_name() {
        return city_arrive_name;
    }

    public void setCity_arrive_name(String city_arrive_name) {
        this.city_arrive_name = city_arrive_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDt_start() {
        return dt_start;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public String getDt_arrive() {
        return dt_arrive;
    }

    public void setDt_arrive(String dt_arrive) {
        this.dt_arrive = dt_arrive;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getListing() {
        return listing;
    }

    public void setListing(String listing) {
        this.listing = listing;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscard() {
        return discard;
    }

    public void setDiscard(String discard) {
        this.discard = discard;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lists every field, int values without quotes and string values quoted, for logging.
     */
    @Override
    public String toString() {
        return "RouteEntity{" +
                "route_type=" + route_type +
                ", shuttle_type='" + shuttle_type + '\'' +
                ", city_start_id='" + city_start_id + '\'' +
                ", city_start_name='" + city_start_name + '\'' +
                ", city_arrive_id='" + city_arrive_id + '\'' +
                ", city_arrive_name='" + city_arrive_name + '\'' +
                ", id='" + id + '\'' +
                ", dt_start='" + dt_start + '\'' +
                ", dt_arrive='" + dt_arrive + '\'' +
                ", distance='" + distance + '\'' +
                ", distance_hour='" + distance_hour + '\'' +
                ", listing='" + listing + '\'' +
                ", price='" + price + '\'' +
                ", discard='" + discard + '\'' +
                ", quantity='" + quantity + '\'' +
                ", type='" + type + '\'' +
                ", station_start='" + station_start + '\'' +
                ", station_arrive='" + station_arrive + '\'' +
                ", day_night_type='" + day_night_type + '\'' +
                ", air_or_city=" + air_or_city +
                '}';
    }
}
