/*
 * Holds the detail of one taxi ride order: the same ride fields as the express and special order
 * classes, plus a string order_id and a string cost, with price and rating widened to float. All
 * state lives in plain fields written by setters and read back by getters, with nothing computed,
 * validated or synchronised between them. Fields never set read as 0, 0.0f or null.
 */
package com.talvetro.entity.dache;

public class TaxiTicketDetailEntity {
    private int id;//订单编号
    private String code;//订单校验码
    /**
     * A string order number kept beside the int id and the two check codes; nothing here derives
     * one from another.
     */
    private String order_id;//订单号
    private int type;//车辆类型
    /**
     * Status code and its name and message text are set independently and may disagree.
     */
    private int status; //订单动态
    private String status_name;//订单动态名称
    private String status_msg;//订单动态消息
    private String dt_start;//出发时间
    private String dt_arrive;//到达时间
    private String name_start;//开始位置
    private String name_arrive;//结束位置
    /**
     * Coordinates are raw doubles with no range or lon/lat order check; unset ones read as 0.0.
     */
    private double loc_lon_start;//开始位置经度
    private double loc_lon_arrive;//结束位置经度
    private double loc_lat_start;//开始位置纬度
    private double loc_lat_arrive;//结束位置纬度
    private String message;//留言
    private int tip;//打赏
    private double distance;//公里数
    private int minute;//分钟数
    private String order_code;//订单校验码
    /**
     * Stored as float, so it can hold fractions but only to float precision: setting 12.3f holds
     * the nearest float, about 12.3000002.
     */
    private float order_price;//订单金额
    private int order_status;//订单状态
    private String order_status_name;//订单状态名称
    /**
     * Rating as a float allows values such as 4.5, unlike the int rating in the other two order
     * types.
     */
    private float point;//订单评价
    private DriverEntity driver;//司机信息
    private CarEntity car;//车辆信息
    /**
     * A free text cost kept apart from the numeric order_price; neither is derived from the other,
     * so both must be set if both are read.
     */
    private String cost;

    /**
     * The order_id and cost accessors come first in this class, but their order has no effect.
     */
    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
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

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public void setDt_start(String dt_start) {
        this.dt_start = dt_start;
    }

    public void setDt_arrive(String dt_arrive) {
        this.dt_arrive = dt_arrive;
    }

    public void setName_start(String name_start) {
        this.name_start = name_start;
    }

    public void setName_arrive(String name_arrive) {
        this.name_arrive = name_arrive;
    }

    public void setLoc_lon_start(double loc_lon_start) {
        this.loc_lon_start = loc_lon_start;
    }

    public void setLoc_lon_arrive(double loc_lon_arrive) {
        this.loc_lon_arrive = loc_lon_arrive;
    }

    public void setLoc_lat_start(double loc_lat_start) {
        this.loc_lat_start = loc_lat_start;
    }

    public void setLoc_lat_arrive(double loc_lat_arrive) {
        this.loc_lat_arrive = loc_lat_arrive;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    /**
     * Takes a float, so callers passing an int or long get an implicit widening conversion that
     * may lose precision for large long values.
     */
    public void setOrder_price(float order_price) {
        this.order_price = order_price;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    /**
     * Returns the float rating, 0.0f if it was never set.
     */
    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public void setDriver(DriverEntity driver) {
        this.driver = driver;
    }

    public void setCar(CarEntity car) {
        this.car = car;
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

    public String getStatus_msg() {
        return status_msg;
    }

    public String getDt_start() {
        return dt_start;
    }

    public String getDt_arrive() {
        return dt_arrive;
    }

    public String getName_start() {
        return name_start;
    }

    public String getName_arrive() {
        return name_arrive;
    }

    public double getLoc_lon_start() {
        return loc_lon_start;
    }

    public double getLoc_lon_arrive() {
        return loc_lon_arrive;
    }

    public double getLoc_lat_start() {
        return loc_lat_start;
    }

    public double getLoc_lat_arrive() {
        return loc_lat_arrive;
    }

    public String getMessage() {
        return message;
    }

    public int getTip() {
        return tip;
    }

    public double getDistance() {
        return distance;
    }

    public int getMinute() {
        return minute;
    }

    public String getOrder_code() {
        return order_code;
    }

    public float getOrder_price() {
        return order_price;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    /**
     * Returns the held driver reference directly, null until setDriver is called.
     */
    public DriverEntity getDriver() {
        return driver;
    }

    public CarEntity getCar() {
        return car;
    }
}
