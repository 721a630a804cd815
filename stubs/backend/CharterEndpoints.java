package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see BackendServer): the charter bus's calls. Car types
 * (charter/type, from the table car_types, grouped by brand), regions (charter/regionList, table
 * regions), orders (charter/orderSave, orderDetail, orderPay with the balance, orderCancel; rows of
 * type "3" in the table orders, which user/orderList lists) and the ended trip with its rating
 * (charter/ticketDetail, answered as type 5, the app's number for a charter; ticketEvaluate; rows of
 * type "3" in the table trips, which user/ticketList lists, with order_status, point, order_price,
 * minute, driver and car).
 *
 * Paying an order makes its trip (ticket_type 1 单程 / 2 全程 as the app sent the order's type, status
 * 1 未开始). Dispatching the bus is a plain stand-in: a test or a try starts that trip with start(id)
 * (command: charterstart 3), which gives it a driver at the start and a car (status 2 进行中), and
 * ends it with end(id, minutes) (command: charterend 3 185), which gives it the minutes it took (and
 * the driver and car if it never started); ending a started trip pushes user_end_ticket to its user.
 *
 * An order row: id, user_id, type "3", sub_type (3 单程, 4 全程), code, status/status_name and prepay_status/prepay_status_name
 * (0 待支付, 1 已支付, 9 已取消), name_start, name_arrive, dt_start ("yyyy-MM-dd HH:mm"),
 * charter_type_id, charter_type_name, price, pay_type ("" until paid; 1 支付宝, 2 微信, 9 余额),
 * pay_type_name, pay_price, pay_time, dt_create, and route {station_start, station_arrive} and
 * flight {dt_start} as the order list reads them.
 * Alipay and WeChat pay it through PayEndpoints (order type "5"), whose notify marks it paid and
 * pushes user_pay_order; a balance payment (charter/orderPay) is answered over HTTP only.
 */
public class CharterEndpoints {

    private final BackendServer server;

    CharterEndpoints(BackendServer server) {
        this.server = server;
        server.http("charter/type", this::types);
        server.http("charter/regionList", r -> r.ok(data("region_list", server.table("regions"))));
        server.http("charter/orderSave", this::orderSave);
        server.http("charter/orderDetail", r -> r.ok(order(r)));
        server.http("charter/orderPay", this::orderPay);
        server.http("charter/orderCancel", this::orderCancel);
        server.http("charter/ticketDetail", r -> {
            JSONObject detail = new JSONObject(true);
            detail.putAll(trip(r));
            detail.put("type", "5");
            return r.ok(detail);
        });
        server.http("charter/ticketEvaluate", this::ticketEvaluate);
        // 支付宝、微信（PayEndpoints）付的包车订单：type 5
        server.area(PayEndpoints.class).order("5", new PayEndpoints.Order() {
            @Override
            public String amount(JSONObject user, String id, String costTotal) {
                return unpaid(user, id).getString("price");
            }

            @Override
            public void paid(JSONObject user, String id, String amount, String payType) {
                markPaid(unpaid(user, id), payType);
            }
        });
        server.command("charterstart", args -> start(args[0]).toJSONString());
        server.command("charterend", args -> end(args[0], Integer.parseInt(args[1])).toJSONString());
    }

    private static JSONObject data(String key, Object value) {
        JSONObject data = new JSONObject(true);
        data.put(key, value);
        return data;
    }

    // 车型：按品牌分组，{type_list:[{brand_name, types:[{id_type, sites, price}]}]}
    private JSONObject types(Req r) {
        Map<String, JSONObject> brands = new LinkedHashMap<>();
        for (int i = 0; i < server.table("car_types").size(); i++) {
            JSONObject row = server.table("car_types").getJSONObject(i);
            JSONObject brand = brands.get(row.getString("brand_name"));
            if (brand == null) {
                brand = new JSONObject(true);
                brand.put("brand_name", row.getString("brand_name"));
                brand.put("types", new JSONArray());
                brands.put(row.getString("brand_name"), brand);
            }
            JSONObject type = new JSONObject(true);
            type.put("id_type", row.getString("id"));
            type.put("sites", row.getString("sites"));
            type.put("price", row.getString("price"));
            brand.getJSONArray("types").add(type);
        }
        return r.ok(data("type_list", new JSONArray(new ArrayList<Object>(brands.values()))));
    }

    // 下单：{name_start, name_arrive, dt_start("yyyy/MM/dd HH:mm"), id_type, type}，回 {id}
    private JSONObject orderSave(Req r) throws Exception {
        JSONObject user = r.login();
        String start = r.param("name_start");
        String arrive = r.param("name_arrive");
        String dt = r.param("dt_start");
        JSONObject type = server.find("car_types", "id", r.param("id_type"));
        if (empty(start) || empty(arrive) || empty(dt) || type == null) {
            throw new Fail("请完善包车信息");
        }
        Date when = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(dt.replace("-", "/"));
        String dtStart = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when);

        JSONObject order = new JSONObject(true);
        order.put("user_id", user.getString("id"));
        order.put("name_start", start);
        order.put("name_arrive", arrive);
        order.put("dt_start", dtStart);
        order.put("type", "3");
        // app 的 type：1 单程，2 全程；订单列表的 sub_type：3 单程，4 全程
        order.put("sub_type", "2".equals(r.param("type")) ? "4" : "3");
        order.put("charter_type_id", type.getString("id"));
        order.put("charter_type_name", type.getString("brand_name") + " " + type.getString("sites") + "座");
        order.put("price", type.getString("price"));
        order.put("pay_type", "");
        order.put("pay_type_name", "");
        order.put("pay_price", "");
        order.put("pay_time", "");
        order.put("dt_create", now());
        order.put("route", route(start, arrive));
        order.put("flight", data("dt_start", dtStart));
        setStatus(order, "0", "待支付");
        server.insert("orders", order);
        order.put("code", "BC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + order.getString("id"));
        return r.ok(data("id", order.getString("id")), "下单成功");
    }

    private static JSONObject route(String start, String arrive) {
        JSONObject route = new JSONObject(true);
        route.put("station_start", start);
        route.put("station_arrive", arrive);
        return route;
    }

    // 当前用户的订单 {id}
    private JSONObject order(Req r) {
        return mine(r.login(), "orders", r.param("id"), "订单不存在");
    }

    // 用户的待支付订单
    private JSONObject unpaid(JSONObject user, String id) {
        JSONObject order = mine(user, "orders", id, "订单不存在");
        if (!"0".equals(order.getString("prepay_status"))) {
            throw new Fail("订单状态已改变");
        }
        return order;
    }

    // 余额支付：{pay_type:"9", id}
    private JSONObject orderPay(Req r) {
        JSONObject user = r.login();
        JSONObject order = unpaid(user, r.param("id"));
        if (!"9".equals(r.param("pay_type"))) {
            throw new Fail("不支持的支付方式");
        }
        BigDecimal money = new BigDecimal(user.getString("money"));
        BigDecimal price = new BigDecimal(order.getString("price"));
        if (money.compareTo(price) < 0) {
            throw new Fail("余额不足");
        }
        user.put("money", money.subtract(price).setScale(2).toPlainString());
        server.area(WalletEndpoints.class).log(user, "包车", price.negate().toPlainString());
        markPaid(order, "9");
        return r.ok(data("id", order.getString("id")), "支付成功");
    }

    private void markPaid(JSONObject order, String payType) {
        order.put("pay_type", payType);
        order.put("pay_type_name", "1".equals(payType) ? "支付宝支付" : "2".equals(payType) ? "微信支付" : "余额支付");
        order.put("pay_price", order.getString("price"));
        order.put("pay_time", now());
        setStatus(order, "1", "已支付");
        // 付了款的包车成为行程：未开始
        JSONObject trip = new JSONObject(true);
        trip.put("user_id", order.getString("user_id"));
        trip.put("type", "3");
        trip.put("ticket_type", "4".equals(order.getString("sub_type")) ? "2" : "1");
        trip.put("status", "1");
        trip.put("status_name", "未开始");
        trip.put("dt_start", order.getString("dt_start") + ":00");
        trip.put("station_start", order.getString("name_start"));
        trip.put("station_arrive", order.getString("name_arrive"));
        trip.put("is_shuttle", "0");
        trip.put("order_status", 1);
        trip.put("point", 0);
        trip.put("order_price", order.getString("price"));
        server.insert("trips", trip);
    }

    /** The bus sets off: the trip is under way with its driver, at the start, and its car. */
    public synchronized JSONObject start(String id) {
        JSONObject trip = open(id);
        if (!"1".equals(trip.getString("status"))) {
            throw new Fail("行程已开始");
        }
        JSONObject location = new JSONObject(true);
        location.put("lat", "0");
        location.put("lon", "0");
        // 车在出发地：数据文件里名字含在出发地里的地点
        for (int i = 0; i < server.table("places").size(); i++) {
            JSONObject place = server.table("places").getJSONObject(i);
            if (trip.getString("station_start").contains(place.getString("name"))) {
                location.put("lat", place.getString("loc_lat"));
                location.put("lon", place.getString("loc_lon"));
            }
        }
        JSONObject driver = new JSONObject(true);
        driver.put("id", "66");
        driver.put("name", "赵师傅");
        driver.put("point", "4.7");
        driver.put("avatar", "");
        driver.put("mobile", "13900003333");
        driver.put("location", location);
        JSONObject car = new JSONObject(true);
        car.put("plate", "川E·B6666");
        car.put("brand", "宇通客车");
        trip.put("driver", driver);
        trip.put("car", car);
        trip.put("status", "2");
        trip.put("status_name", "进行中");
        return trip;
    }

    /** The bus has arrived: the trip ends with the minutes it took; a started one tells its user. */
    public synchronized JSONObject end(String id, int minutes) {
        JSONObject trip = open(id);
        boolean started = "2".equals(trip.getString("status"));
        if (!started) {
            start(id);
        }
        trip.put("minute", String.valueOf(minutes));
        trip.put("status", "3");
        trip.put("status_name", "已完成");
        if (started) {
            JSONObject data = new JSONObject(true);
            data.put("id", id);
            data.put("type", "5");
            server.push(trip.getString("user_id"), "user_end_ticket", data);
        }
        return trip;
    }

    // 未结束（未开始、进行中）的包车行程
    private JSONObject open(String id) {
        for (JSONObject t : server.where("trips", "id", id)) {
            if ("3".equals(t.getString("type")) && ("1".equals(t.getString("status")) || "2".equals(t.getString("status")))) {
                return t;
            }
        }
        throw new Fail("行程不存在或已结束");
    }

    // 取消：只有待支付的订单可取消
    private JSONObject orderCancel(Req r) {
        JSONObject order = order(r);
        if (!"0".equals(order.getString("prepay_status"))) {
            throw new Fail("订单已支付，不能取消");
        }
        setStatus(order, "9", "已取消");
        return r.ok(data("id", order.getString("id")), "取消成功");
    }

    private static void setStatus(JSONObject order, String status, String name) {
        order.put("status", status);
        order.put("status_name", name);
        order.put("prepay_status", status);
        order.put("prepay_status_name", name);
    }

    // 结束的行程：{id, order_status, point, order_price, minute, driver{...}, car{...}}
    private JSONObject trip(Req r) {
        return mine(r.login(), "trips", r.param("id"), "行程不存在");
    }

    // 评价：{id, point}，只能评一次
    private JSONObject ticketEvaluate(Req r) {
        JSONObject trip = trip(r);
        float point = Float.parseFloat(r.param("point"));
        if (trip.getFloatValue("point") > 0) {
            throw new Fail("该行程已评价");
        }
        if (point < 1 || point > 5) {
            throw new Fail("请选择评分");
        }
        trip.put("point", point);
        return r.ok(data("id", trip.get("id")), "评价成功");
    }

    // 表中这个用户的一条包车记录（type 3）
    private JSONObject mine(JSONObject user, String table, String id, String missing) {
        for (JSONObject row : server.where(table, "id", id)) {
            if ("3".equals(row.getString("type")) && user.getString("id").equals(row.getString("user_id"))) {
                return row;
            }
        }
        throw new Fail(missing);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
