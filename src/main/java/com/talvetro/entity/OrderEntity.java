/*
 * Order record holding an id, a code and a status, prices kept as strings, the payment type,
 * shuttle and route kinds, the linked RouteEntity, lists of passengers, tickets and shuttle ids,
 * and default-city fields. Every member is a plain getter or setter with no derived logic.
 * passenger_count and ticket_count are stored apart from their lists, and nothing keeps them in
 * step. Prices and fares are text, so any arithmetic needs the caller to parse them first.
 */
package com.talvetro.entity;

import java.util.List;

public class OrderEntity{
    /**
     * Numeric id, unlike RouteEntity and CityEntity, which keep their ids as String.
     */
    private int id;
    private String code;
    /**
     * Plain int with no checks; any value is accepted by setStatus.
     */
    private int status;
    /**
     * Amount held as text, like pay_price, discount and return_passenger_fare.
     */
    private String price;
    private String user_name;
    private int pay_type; //支付方式，1定金，2全款，3统一支付
    private String pay_price;//支付金额

    /**
     * int here, while RouteEntity keeps shuttle_type as a String; values need converting when
     * copied between them.
     */
    private int shuttle_type;
    private int route_type;
    /**
     * The route the order is for; because it is a RouteEntity, callers can ask it isNightFlight,
     * timePassed and ticketsSoldout.
     */
    private RouteEntity flight;
    /**
     * Set on its own; changing passenger_list does not update this count.
     */
    private int passenger_count;
    private List<PassengerEntity> passenger_list;

    /**
     * Shuttle ids as strings, replaced as a whole by setShuttle_id.
     */
    private List<String> shuttle_id;

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getReturn_passenger_fare() {
        return return_passenger_fare;
    }

    public void setReturn_passenger_fare(String return_passenger_fare) {
        this.return_passenger_fare = return_passenger_fare;
    }

    /**
     * Returns the boxed Boolean, which is null until set, so a caller unboxing it into a boolean
     * must handle null first.
     */
    public Boolean getDefault_city_airport() {
        return default_city_airport;
    }

    private String return_passenger_fare;
    private String discount;

    /**
     * Default city: its name, its id, and whether it is an airport.
     */
    private String default_city_name;
    private String default_city_id;
    private Boolean default_city_airport;

    public List<String> getShuttle_id() {
        return shuttle_id;
    }

    public void setShuttle_id(List<String> shuttle_id) {
        this.shuttle_id = shuttle_id;
    }

    public void setDefault_city_airport(Boolean default_city_airport) {
        this.default_city_airport = default_city_airport;
    }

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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Stored apart from ticket_list; nothing ties it to that list's size.
     */
    private int ticket_count;

    private List<TicketEntity> ticket_list;

    public void setId(int id) {
        this.id = id;
    }

    public int getShuttle_type() {
        return shuttle_type;
    }

    public void setShuttle_type(int shuttle_type) {
        this.shuttle_type = shuttle_type;
    }

    public int getRoute_type() {
        return route_type;
    }

    public void setRoute_type(int route_type) {
        this.route_type = route_type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setFlight(RouteEntity flight) {
        this.flight = flight;
    }

    public void setPassenger_count(int passenger_count) {
        this.passenger_count = passenger_count;
    }

    public void setTicket_count(int ticket_count) {
        this.ticket_count = ticket_count;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show here.
     */
    public void setPassenger_list(List<PassengerEntity> passenger_list) {
        this.passenger_list = passenger_list;
    }

    /**
     * Same as setPassenger_list: the list is stored by reference, not copied.
     */
    public void setTicket_list(List<TicketEntity> ticket_list) {
        this.ticket_list = ticket_list;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getPay_price() {
        return pay_price;
    }

    public RouteEntity getFlight() {
        return flight;
    }

    public int getPassenger_count() {
        return passenger_count;
    }

    public int getTicket_count() {
        return ticket_count;
    }

    public List<PassengerEntity> getPassenger_list() {
        return passenger_list;
    }

    public List<TicketEntity> getTicket_list() {
        return ticket_list;
    }

    /**
     * Lists the fields for logging; discount does not appear in the output.
     */
    @Override
    public String toString() {
        return "OrderEntity{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", status=" + status +
                ", price='" + price + '\'' +
                ", user_name='" + user_name + '\'' +
                ", pay_type=" + pay_type +
                ", pay_price='" + pay_price + '\'' +
                ", shuttle_type=" + shuttle_type +
                ", route_type=" + route_type +
                ", flight=" + flight +
                ", passenger_count=" + passenger_count +
                ", passenger_list=" + passenger_list +
                ", shuttle_id=" + shuttle_id +
                ", return_passenger_fare='" + return_passenger_fare + '\'' +
                ", default_city_name='" + default_city_name + '\'' +
                ", default_city_id='" + default_city_id + '\'' +
                ", default_city_airport=" + default_city_airport +
                ", ticket_count=" + ticket_count +
                ", ticket_list=" + ticket_list +
                '}';
    }
}
