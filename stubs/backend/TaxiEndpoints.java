package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): hailing a taxi (type 2), an express car (3) or a
 * special car (4) over the socket, and the trip's HTTP calls.
 *
 * Socket: user_connect (the user's open trip, or {}), user_get_cars (three stand-in cars around the
 * point), user_call_car (a new trip, status 0), user_cancel_car (before a driver is assigned),
 * user_cancel_ticket (after it, with cancel_reason), user_pay_with_money (from the balance).
 * HTTP: common/estimatedCost, taxi|express|special/ticketDetail and ticketEvaluate; Alipay and WeChat
 * through PayEndpoints (order types 2, 3, 4; the paid push is user_pay_ticket).
 *
 * Dispatching drivers is a plain stand-in: a test or a try moves a trip on with assign(id),
 * start(id), track(id, lat, lon), end(id) and driverCancel(id) (commands: assign 2001, start 2001,
 * track 2001 28.9 105.44, end 2001, drivercancel 2001); each pushes what the driver's phone would.
 *
 * A trip (table "taxi_tickets"; its row in "trips", type "2", has the same id and status): id (also
 * order_id), user_id, type, status (0 等待接单, 1 司机已接单, 2 行程中, 3 行程结束, 9 已取消),
 * order_status (0 unpaid, 1 paid), name/loc_lat/loc_lon _start and _arrive, message, tip,
 * passenger_total, distance (km), minute, cost, order_price (in a ride a taxi's starting cost, an
 * express or special car's fare so far, as the app shows them; at the end cost + tip for a taxi),
 * point, driver {id, name, avatar, mobile, point, location {lat, lon}}, car {plate, model},
 * cancel_reason, pay_type, dt_start, dt_arrive.
 * Fares: taxi 8 元 for 3 km then 2 元/km; express 1.5 元/km + 0.3 元/min, at least 10; special
 * 2.5 元/km + 0.5 元/min, at least 15. A route is the straight line driven at 30 km/h, as the map
 * stand-in plans it.
 */
public class TaxiEndpoints {

    private static final double SPEED = 30000 / 3600.0;

    private final BackendServer server;

    TaxiEndpoints(BackendServer server) {
        this.server = server;
        server.http("common/estimatedCost", this::estimatedCost);
        for (String path : new String[]{"taxi", "express", "special"}) {
            server.http(path + "/ticketDetail", r -> r.ok(detail(mine(r.login(), r.param("id")))));
            server.http(path + "/ticketEvaluate", this::evaluate);
        }
        server.socket("user_connect", this::connect);
        server.socket("user_get_cars", this::cars);
        server.socket("user_call_car", this::callCar);
        server.socket("user_cancel_car", this::cancelCar);
        server.socket("user_cancel_ticket", this::cancelTicket);
        server.socket("user_pay_with_money", this::payWithMoney);
        for (String type : new String[]{"2", "3", "4"}) {
            server.area(PayEndpoints.class).order(type, new PayEndpoints.Order() {
                @Override
                public String amount(JSONObject user, String id, String costTotal) {
                    return unpaid(user, id).getString("order_price");
                }

                @Override
                public void paid(JSONObject user, String id, String amount, String payType) {
                    markPaid(unpaid(user, id), payType);
                }

                @Override
                public String pushMethod() {
                    return "user_pay_ticket";
                }
            });
        }
        server.command("assign", args -> assign(args[0]).toJSONString());
        server.command("start", args -> start(args[0]).toJSONString());
        server.command("track", args -> track(args[0], Double.parseDouble(args[1]), Double.parseDouble(args[2])).toJSONString());
        server.command("end", args -> end(args[0]).toJSONString());
        server.command("drivercancel", args -> driverCancel(args[0]).toJSONString());
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    // 预估费：{type, distance (米), duration (秒)}
    private JSONObject estimatedCost(Req r) {
        r.login();
        JSONObject data = new JSONObject(true);
        data.put("estimated_cost", fare(r.param("type"), number(r.param("distance")), number(r.param("duration"))));
        return r.ok(data);
    }

    // 评价：{id, point}，只能评一次
    private JSONObject evaluate(Req r) {
        JSONObject ticket = mine(r.login(), r.param("id"));
        if (!"3".equals(ticket.getString("status"))) {
            throw new Fail("行程还没有结束");
        }
        if (number(ticket.getString("point")) > 0) {
            throw new Fail("您已评价过了");
        }
        double point = number(r.param("point"));
        if (point <= 0 || point > 5) {
            throw new Fail("请选择评分");
        }
        ticket.put("point", point);
        return r.ok(null, "评价成功");
    }

    private JSONObject detail(JSONObject ticket) {
        JSONObject d = new JSONObject(true);
        d.putAll(ticket);
        d.remove("user_id");
        d.put("status_name", statusName(ticket.getString("status")));
        d.put("order_status_name", "1".equals(ticket.getString("order_status")) ? "已支付" : "未支付");
        return d;
    }

    // ---- socket -------------------------------------------------------------------------------

    // 连上：有未完成的行程时告诉 app（含结束了还没付钱的）
    private void connect(Conn c, JSONObject msg) {
        JSONObject data = new JSONObject(true);
        JSONObject open = null;
        for (JSONObject t : server.where("taxi_tickets", "user_id", c.login().getString("id"))) {
            String status = t.getString("status");
            if ("0".equals(status) || "1".equals(status) || "2".equals(status)
                    || ("3".equals(status) && "0".equals(t.getString("order_status")))) {
                open = t;
            }
        }
        if (open != null) {
            data.put("type", open.getString("type"));
            data.put("order_id", open.getString("id"));
            data.put("order_status", open.getString("order_status"));
            data.put("ticket_id", open.getString("id"));
            data.put("ticket_status", open.getString("status"));
        }
        c.reply("user_connect", data);
    }

    // 附近的车：点的周围三辆
    private void cars(Conn c, JSONObject msg) {
        JSONObject in = data(msg);
        double lat = number(in.getString("lat"));
        double lon = number(in.getString("lon"));
        JSONArray list = new JSONArray();
        double[][] offsets = {{0.004, 0.003}, {-0.003, 0.005}, {0.002, -0.006}};
        for (double[] o : offsets) {
            JSONObject car = new JSONObject(true);
            car.put("lat", lat + o[0]);
            car.put("lon", lon + o[1]);
            list.add(car);
        }
        JSONObject data = new JSONObject(true);
        data.put("car_list", list);
        c.reply("user_get_cars", data);
    }

    // 叫车：记下行程（等待接单），回订单号
    private void callCar(Conn c, JSONObject msg) {
        JSONObject user = c.login();
        JSONObject in = data(msg);
        String type = in.getString("type");
        if (!"2".equals(type) && !"3".equals(type) && !"4".equals(type)) {
            throw new Fail("不支持的车型");
        }
        if (in.getString("start_address") == null || in.getString("arrive_address") == null) {
            throw new Fail("请选择上车地点和目的地");
        }
        JSONObject t = new JSONObject(true);
        t.put("id", nextId());
        t.put("order_id", t.getString("id"));
        t.put("user_id", user.getString("id"));
        t.put("type", type);
        t.put("status", "0");
        t.put("order_status", "0");
        t.put("name_start", in.getString("start_address"));
        t.put("loc_lat_start", number(in.getString("start_lat")));
        t.put("loc_lon_start", number(in.getString("start_lon")));
        t.put("name_arrive", in.getString("arrive_address"));
        t.put("loc_lat_arrive", number(in.getString("arrive_lat")));
        t.put("loc_lon_arrive", number(in.getString("arrive_lon")));
        t.put("message", in.getString("take_message") == null ? "" : in.getString("take_message"));
        t.put("tip", "2".equals(type) ? money(number(in.getString("tip"))) : "0.00");
        t.put("passenger_total", in.getString("passenger_total") == null ? "1" : in.getString("passenger_total"));
        t.put("point", 0);
        t.put("dt_start", now());
        server.insert("taxi_tickets", t);

        JSONObject trip = new JSONObject(true);
        trip.put("id", t.getString("id"));
        trip.put("user_id", user.getString("id"));
        trip.put("type", "2");
        trip.put("ticket_type", type);
        trip.put("dt_start", t.getString("dt_start"));
        trip.put("station_start", t.getString("name_start"));
        trip.put("station_arrive", t.getString("name_arrive"));
        trip.put("is_shuttle", "0");
        server.insert("trips", trip);
        setStatus(t, "0");

        JSONObject data = new JSONObject(true);
        data.put("id", t.getString("id"));
        c.reply("user_call_car", data);
    }

    // 取消叫车：还没有司机接单时
    private void cancelCar(Conn c, JSONObject msg) {
        JSONObject t = mine(c.login(), data(msg).getString("id"));
        if (!"0".equals(t.getString("status"))) {
            throw new Fail("司机已接单，请在行程中取消");
        }
        setStatus(t, "9");
        c.reply("user_cancel_car", idData(t));
    }

    // 取消行程：司机接单后、行程开始前，带取消原因
    private void cancelTicket(Conn c, JSONObject msg) {
        JSONObject in = data(msg);
        JSONObject t = mine(c.login(), in.getString("id"));
        if (!"1".equals(t.getString("status"))) {
            throw new Fail("行程已开始，不能取消");
        }
        t.put("cancel_reason", in.getString("cancel_reason"));
        setStatus(t, "9");
        c.reply("user_cancel_ticket", idData(t));
    }

    // 余额支付
    private void payWithMoney(Conn c, JSONObject msg) {
        JSONObject user = c.login();
        JSONObject t = unpaid(user, data(msg).getString("id"));
        BigDecimal price = new BigDecimal(t.getString("order_price"));
        BigDecimal money = new BigDecimal(user.getString("money"));
        if (money.compareTo(price) < 0) {
            throw new Fail("余额不足");
        }
        user.put("money", money.subtract(price).setScale(2, RoundingMode.HALF_UP).toPlainString());
        server.area(WalletEndpoints.class).log(user, "打车", price.negate().toPlainString());
        markPaid(t, "9");
        c.reply("user_pay_with_money", idData(t));
    }

    // ---- dispatch (the stand-in for the drivers' phones) --------------------------------------

    /** A driver takes the trip, 1.5 km north of the pickup: pushes user_assign_driver. */
    public synchronized JSONObject assign(String id) {
        JSONObject t = ticket(id, "0");
        JSONObject location = new JSONObject(true);
        location.put("lat", String.valueOf(t.getDoubleValue("loc_lat_start") + 0.0135));
        location.put("lon", String.valueOf(t.getDoubleValue("loc_lon_start")));
        JSONObject driver = new JSONObject(true);
        driver.put("id", "88");
        driver.put("name", "王师傅");
        driver.put("avatar", "");
        driver.put("mobile", "13900002222");
        driver.put("point", "4.9");
        driver.put("location", location);
        JSONObject car = new JSONObject(true);
        car.put("plate", "川E·T8888");
        car.put("model", "大众朗逸");
        t.put("driver", driver);
        t.put("car", car);
        setStatus(t, "1");

        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("type", t.getString("type"));
        data.put("status", "1");
        data.put("driver_avatar", "");
        data.put("driver_mobile", driver.getString("mobile"));
        data.put("driver_name", driver.getString("name"));
        data.put("driver_score", driver.getString("point"));
        data.put("driver_lat", location.getString("lat"));
        data.put("driver_lon", location.getString("lon"));
        data.put("plate", car.getString("plate"));
        data.put("model", car.getString("model"));
        push(t, "user_assign_driver", data);
        return data;
    }

    /** The passenger is in: pushes user_start_ticket with the starting fare. */
    public synchronized JSONObject start(String id) {
        JSONObject t = ticket(id, "1");
        setStatus(t, "2");
        t.put("cost", baseFare(t.getString("type")));
        t.put("order_price", t.getString("cost"));
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("type", t.getString("type"));
        data.put("status", "2");
        data.put("driver_id", t.getJSONObject("driver").getString("id"));
        data.put("lat", t.getDoubleValue("loc_lat_start"));
        data.put("lon", t.getDoubleValue("loc_lon_start"));
        data.put("cost", t.getString("cost"));
        push(t, "user_start_ticket", data);
        return data;
    }

    /** The car is here now: pushes user_receive_track (in a ride, with the fare so far). */
    public synchronized JSONObject track(String id, double lat, double lon) {
        JSONObject t = mineOrAny(id);
        String status = t.getString("status");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Fail("行程不在进行中");
        }
        JSONObject location = t.getJSONObject("driver").getJSONObject("location");
        location.put("lat", String.valueOf(lat));
        location.put("lon", String.valueOf(lon));
        JSONObject data = new JSONObject(true);
        data.put("status", status);
        data.put("driver_lat", String.valueOf(lat));
        data.put("driver_lon", String.valueOf(lon));
        if ("2".equals(status)) {
            double metres = distance(t.getDoubleValue("loc_lat_start"), t.getDoubleValue("loc_lon_start"), lat, lon);
            data.put("price", fare(t.getString("type"), metres, metres / SPEED));
            if (!"2".equals(t.getString("type"))) {
                t.put("order_price", data.getString("price"));
            }
            data.put("distance", km(metres));
        } else {
            data.put("price", "0.00");
            data.put("distance", "0.0");
        }
        push(t, "user_receive_track", data);
        return data;
    }

    /** Arrived: the fare of the whole route; pushes user_end_ticket. */
    public synchronized JSONObject end(String id) {
        JSONObject t = ticket(id, "2");
        double metres = distance(t.getDoubleValue("loc_lat_start"), t.getDoubleValue("loc_lon_start"),
                t.getDoubleValue("loc_lat_arrive"), t.getDoubleValue("loc_lon_arrive"));
        double seconds = metres / SPEED;
        String cost = fare(t.getString("type"), metres, seconds);
        t.put("cost", cost);
        t.put("order_price", money(number(cost) + number(t.getString("tip"))));
        t.put("distance", km(metres));
        t.put("minute", String.valueOf(Math.round(seconds / 60)));
        t.put("dt_arrive", now());
        setStatus(t, "3");

        JSONObject driver = t.getJSONObject("driver");
        JSONObject car = t.getJSONObject("car");
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("type", t.getString("type"));
        data.put("cost_total", t.getString("order_price"));
        data.put("cost", cost);
        data.put("tip", t.getString("tip"));
        data.put("distance", t.getString("distance"));
        data.put("duration", String.valueOf(Math.round(seconds)));
        data.put("driver_avatar", driver.getString("avatar"));
        data.put("driver_name", driver.getString("name"));
        data.put("driver_mobile", driver.getString("mobile"));
        data.put("driver_score", driver.getString("point"));
        data.put("plate", car.getString("plate"));
        data.put("model", car.getString("model"));
        data.put("point", 0);
        push(t, "user_end_ticket", data);
        return data;
    }

    /** The driver gives the trip up (before it starts): pushes user_cancel_ticket. */
    public synchronized JSONObject driverCancel(String id) {
        JSONObject t = ticket(id, "1");
        t.put("cancel_reason", "司机取消");
        setStatus(t, "9");
        JSONObject data = idData(t);
        push(t, "user_cancel_ticket", data);
        return data;
    }

    // ---- helpers ------------------------------------------------------------------------------

    private void push(JSONObject t, String method, JSONObject data) {
        server.push(t.getString("user_id"), method, data);
    }

    private JSONObject ticket(String id, String status) {
        JSONObject t = mineOrAny(id);
        if (!status.equals(t.getString("status"))) {
            throw new Fail("行程状态不对：" + statusName(t.getString("status")));
        }
        return t;
    }

    private JSONObject mineOrAny(String id) {
        JSONObject t = server.find("taxi_tickets", "id", id);
        if (t == null) {
            throw new Fail("行程不存在");
        }
        return t;
    }

    private JSONObject mine(JSONObject user, String id) {
        JSONObject t = server.find("taxi_tickets", "id", id);
        if (t == null || !user.getString("id").equals(t.getString("user_id"))) {
            throw new Fail("行程不存在");
        }
        return t;
    }

    private JSONObject unpaid(JSONObject user, String id) {
        JSONObject t = mine(user, id);
        if (!"3".equals(t.getString("status"))) {
            throw new Fail("行程还没有结束");
        }
        if (!"0".equals(t.getString("order_status"))) {
            throw new Fail("已支付");
        }
        return t;
    }

    private void markPaid(JSONObject t, String payType) {
        t.put("order_status", "1");
        t.put("pay_type", payType);
    }

    private void setStatus(JSONObject t, String status) {
        t.put("status", status);
        JSONObject trip = server.find("trips", "id", t.getString("id"));
        if (trip != null) {
            trip.put("status", status);
            trip.put("status_name", statusName(status));
        }
    }

    private static String statusName(String status) {
        switch (String.valueOf(status)) {
            case "0":
                return "等待接单";
            case "1":
                return "司机已接单";
            case "2":
                return "行程中";
            case "3":
                return "已完成";
            default:
                return "已取消";
        }
    }

    private String nextId() {
        long max = 2000;
        for (JSONObject t : rows()) {
            max = Math.max(max, Long.parseLong(t.getString("id")));
        }
        return String.valueOf(max + 1);
    }

    private List<JSONObject> rows() {
        return server.table("taxi_tickets").toJavaList(JSONObject.class);
    }

    private static JSONObject data(JSONObject msg) {
        JSONObject data = msg.getJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static JSONObject idData(JSONObject t) {
        JSONObject data = new JSONObject(true);
        data.put("id", t.getString("id"));
        data.put("type", t.getString("type"));
        return data;
    }

    private static String baseFare(String type) {
        return "2".equals(type) ? "8.00" : "3".equals(type) ? "10.00" : "15.00";
    }

    /** The fare of a route of this length (m) and time (s), as text with two decimals. */
    public static String fare(String type, double metres, double seconds) {
        double km = metres / 1000;
        double minutes = seconds / 60;
        double fare;
        if ("2".equals(type)) {
            fare = 8 + Math.max(0, km - 3) * 2;
        } else if ("3".equals(type)) {
            fare = Math.max(10, km * 1.5 + minutes * 0.3);
        } else {
            fare = Math.max(15, km * 2.5 + minutes * 0.5);
        }
        return money(fare);
    }

    private static String money(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String km(double metres) {
        return new BigDecimal(metres / 1000).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Straight-line distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
