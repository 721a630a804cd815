package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): the bus and airport tickets.
 *
 * - common/cityList {type, route_type}: the city tree. route_type "1" bus / "2" air: groups of the
 *   data file's "city_groups" with their cities from "cities"; "3": the pickup cities
 *   ("pickup_cities", one province whose cities carry shuttle_addresses).
 * - route/flightList {route_type, city_start, city_arrive, day}: the "routes" of that type between the
 *   two cities on that day (dt_start/dt_arrive "HH:mm" in the data file become that day's times; a
 *   flight's id is "routeId-yyyyMMdd"; quantity less the tickets sold).
 * - user/passengerList, user/passengerSave, user/passengerDelete: table "passengers".
 * - Route/orderSaveShuttle: a new order (table "route_orders", as OrderEntity reads it; also a row of
 *   the wallet's "orders" list); its shuttle_user go to "passenger_addresses" and the order's
 *   shuttle_id. Route/getPassengerAddress, Route/shuttleLook read them back.
 * - route/orderDetail (an unpaid order older than 10 minutes is expired: status 9), route/orderCancel,
 *   route/orderPay (pay_type 9: from the balance, answered over HTTP only), and Alipay / WeChat as
 *   PayEndpoints order type "1" (whose notify pushes user_pay_order). Paying makes the tickets
 *   (ticket_list) and, per ticket, a trip (wallet's "trips") and its detail (wallet's "tickets", same
 *   id).
 * - /user/ticketRefundMoney and /user/ticketRefund {ticketCode "a,b"}: the refund goes to the balance.
 * - route/shuttleSave {id, dt_start, city, address, ticket}: the pickup of one ticket (table
 *   "shuttles"), written into the ticket's detail.
 * - /user/getEincheckenUrl: the ticket-change notice. CALENDAR_URL (path "lunar"): this year's and
 *   next year's months, each listing its days with a festival of "festivals" (a raw JSON array, no envelope).
 */
public class TicketEndpoints {

    private final BackendServer server;

    TicketEndpoints(BackendServer server) {
        this.server = server;
        server.http("common/cityList", this::cityList);
        server.http("route/flightList", this::flightList);
        server.http("user/passengerList", this::passengerList);
        server.http("user/passengerSave", this::passengerSave);
        server.http("user/passengerDelete", this::passengerDelete);
        server.http("route/orderSaveShuttle", this::orderSave);
        server.http("route/getPassengerAddress", this::passengerAddress);
        server.http("route/orderDetail", r -> r.ok(detail(order(r, r.param("id")))));
        server.http("route/orderCancel", this::orderCancel);
        server.http("route/orderPay", this::orderPay);
        server.http("route/shuttleLook", this::shuttleLook);
        server.http("route/shuttleSave", this::shuttleSave);
        server.http("user/ticketRefundMoney", r -> refund(r, false));
        server.http("user/ticketRefund", r -> refund(r, true));
        server.http("user/getEincheckenUrl", this::changeNotice);
        server.file("lunar", calendar().getBytes(StandardCharsets.UTF_8));
        server.area(PayEndpoints.class).order("1", new PayEndpoints.Order() {
            @Override
            public String amount(JSONObject user, String id, String costTotal) {
                JSONObject order = payable(user, id);
                return order.getString("price");
            }

            @Override
            public void paid(JSONObject user, String id, String amount, String payType) {
                markPaid(user, server.find("route_orders", "id", id), payType);
            }
        });
    }

    // ---- cities -------------------------------------------------------------------------------

    // 城市列表：分组(level 1)下挂城市；route_type 3 为接送城市
    private JSONObject cityList(Req r) {
        JSONArray list = new JSONArray();
        if ("3".equals(r.param("route_type"))) {
            list.addAll(server.table("pickup_cities"));
        } else {
            boolean air = "2".equals(r.param("route_type"));
            boolean start = !"2".equals(r.param("type"));
            for (int i = 0; i < server.table("city_groups").size(); i++) {
                JSONObject g = server.table("city_groups").getJSONObject(i);
                JSONArray cities = new JSONArray();
                for (Object id : g.getJSONArray("city_ids")) {
                    JSONObject c = server.find("cities", "id", id);
                    // 城际只有城市，机场大巴还有机场
                    if (c == null || (!air && !"2".equals(c.getString("level")))
                            || !"1".equals(c.getString(start ? "is_start" : "is_arrive"))) {
                        continue;
                    }
                    JSONObject city = (JSONObject) c.clone();
                    city.put("level", "2");
                    city.put("city_list", new JSONArray());
                    cities.add(city);
                }
                if (!cities.isEmpty()) {
                    JSONObject group = new JSONObject(true);
                    group.put("id", g.getString("id"));
                    group.put("name", g.getString("name"));
                    group.put("level", "1");
                    group.put("city_list", cities);
                    list.add(group);
                }
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("city_list", list);
        return r.ok(data);
    }

    // ---- flights ------------------------------------------------------------------------------

    // 车次列表：某天两城之间的班次
    private JSONObject flightList(Req r) {
        String day = r.param("day") == null ? "" : r.param("day");
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Fail("日期格式错误");
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < server.table("routes").size(); i++) {
            JSONObject route = server.table("routes").getJSONObject(i);
            if (String.valueOf(route.get("route_type")).equals(r.param("route_type"))
                    && route.getString("city_start_id").equals(r.param("city_start"))
                    && route.getString("city_arrive_id").equals(r.param("city_arrive"))) {
                list.add(flight(route, day));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("flight_count", list.size());
        data.put("flight_list", list);
        return r.ok(data);
    }

    /** The route of the data file on that day, as RouteEntity reads it. */
    private JSONObject flight(JSONObject route, String day) {
        JSONObject f = (JSONObject) route.clone();
        f.put("id", route.getString("id") + "-" + day.replace("-", ""));
        f.put("dt_start", day + " " + route.getString("dt_start") + ":00");
        f.put("dt_arrive", day + " " + route.getString("dt_arrive") + ":00");
        if (f.get("type") == null) {
            f.put("type", "1");
        }
        if (f.get("shuttle_type") == null) {
            f.put("shuttle_type", "1");
        }
        if (f.get("day_night_type") == null) {
            f.put("day_night_type", "1");
        }
        int sold = 0;
        for (JSONObject o : server.where("route_orders", "id_flight", f.getString("id"))) {
            if (o.getIntValue("status") != 9 && o.getIntValue("status") != 2) {
                for (Object t : o.getJSONArray("ticket_list")) {
                    sold += "6".equals(((JSONObject) t).getString("status")) ? 0 : 1;
                }
                if (o.getJSONArray("ticket_list").isEmpty()) {
                    sold += o.getIntValue("passenger_count");
                }
            }
        }
        f.put("quantity", String.valueOf(Math.max(0, Integer.parseInt(route.getString("quantity")) - sold)));
        return f;
    }

    /** The flight of an id "routeId-yyyyMMdd", or null. */
    private JSONObject flightById(String id) {
        int dash = id == null ? -1 : id.indexOf('-');
        if (dash < 0 || id.length() != dash + 9) {
            return null;
        }
        JSONObject route = server.find("routes", "id", id.substring(0, dash));
        String d = id.substring(dash + 1);
        return route == null ? null : flight(route, d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6));
    }

    // ---- passengers ---------------------------------------------------------------------------

    private JSONObject passengerList(Req r) {
        JSONObject data = new JSONObject(true);
        data.put("passenger_list", server.where("passengers", "user_id", r.login().getString("id")));
        return r.ok(data);
    }

    // 保存乘客：id 为空时新增
    private JSONObject passengerSave(Req r) {
        JSONObject user = r.login();
        String name = r.param("name") == null ? "" : r.param("name").trim();
        String mobile = r.param("mobile") == null ? "" : r.param("mobile").trim();
        if (name.isEmpty()) {
            throw new Fail("请输入姓名");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail("手机号格式错误");
        }
        JSONObject p = empty(r.param("id")) ? null : passenger(user, r.param("id"));
        if (p == null) {
            p = new JSONObject(true);
            p.put("user_id", user.getString("id"));
            p.put("is_default", "0");
            server.insert("passengers", p);
        }
        p.put("name", name);
        p.put("mobile", mobile);
        p.put("sex", empty(r.param("sex")) ? "1" : r.param("sex"));
        p.put("is_adult", "2".equals(r.param("is_adult")) ? "2" : "1");
        p.put("cert_type", r.param("cert_type"));
        p.put("cert_number", r.param("cert_number"));
        p.put("return_passenger_fare", r.param("return_passenger_fare"));
        return r.ok(p, "保存成功");
    }

    private JSONObject passengerDelete(Req r) {
        JSONObject p = passenger(r.login(), r.param("id"));
        if (p == null) {
            throw new Fail("联系人不存在");
        }
        server.table("passengers").remove(p);
        return r.ok(null, "删除成功");
    }

    private JSONObject passenger(JSONObject user, String id) {
        JSONObject p = server.find("passengers", "id", id);
        return p != null && user.getString("id").equals(p.getString("user_id")) ? p : null;
    }

    // 乘客上次的接送地址
    private JSONObject passengerAddress(Req r) {
        JSONObject user = r.login();
        JSONArray list = new JSONArray();
        JSONArray ids = r.body().getJSONArray("id_user_passenger");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject a = server.find("passenger_addresses", "id_passenger", ids.getString(i));
            if (a != null && passenger(user, ids.getString(i)) != null) {
                list.add(a);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("passenger_list", list);
        return r.ok(data);
    }

    // ---- orders -------------------------------------------------------------------------------

    // 下单：乘客各一张票，半票半价；shuttle_user 为免费接送
    private JSONObject orderSave(Req r) {
        JSONObject user = r.login();
        JSONObject flight = flightById(r.param("id_flight"));
        if (flight == null) {
            throw new Fail("车次不存在");
        }
        if (date(flight.getString("1".equals(flight.getString("type")) ? "dt_start" : "dt_arrive")).getTime()
                < System.currentTimeMillis()) {
            throw new Fail("车次已过期，请更换车次");
        }
        JSONArray ids = r.body().getJSONArray("all_id_user_passenger");
        if (ids == null || ids.isEmpty()) {
            throw new Fail("请添加乘客");
        }
        if (ids.size() > Integer.parseInt(flight.getString("quantity"))) {
            throw new Fail("余票不足");
        }
        JSONArray passengers = new JSONArray();
        BigDecimal price = new BigDecimal(flight.getString("price"));
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject p = passenger(user, ids.getString(i));
            if (p == null) {
                throw new Fail("乘客不存在");
            }
            passengers.add(p.clone());
            total = total.add("2".equals(p.getString("is_adult")) ? price.divide(new BigDecimal(2)) : price);
        }
        JSONObject order = new JSONObject(true);
        order.put("user_id", user.getString("id"));
        order.put("code", "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + (server.table("route_orders").size() + 1));
        order.put("status", 0);
        order.put("price", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("discount", "0");
        order.put("return_passenger_fare", r.param("return_passenger_fare"));
        order.put("half_fare_num", r.param("half_fare_num"));
        order.put("id_flight", flight.getString("id"));
        order.put("flight", flight);
        order.put("route_type", flight.get("route_type"));
        order.put("shuttle_type", flight.get("shuttle_type"));
        order.put("passenger_count", passengers.size());
        order.put("passenger_list", passengers);
        order.put("user_name", user.getString("name"));
        order.put("ticket_list", new JSONArray());
        order.put("created", System.currentTimeMillis());
        JSONArray shuttleIds = new JSONArray();
        JSONArray shuttles = r.body().getJSONArray("shuttle_user");
        for (int i = 0; shuttles != null && i < shuttles.size(); i++) {
            JSONObject s = shuttles.getJSONObject(i);
            if (!ids.contains(s.getString("id_user_passenger"))) {
                continue;
            }
            shuttleIds.add(s.getString("id_user_passenger"));
            saveAddress(s);
        }
        order.put("shuttle_id", shuttleIds);
        server.insert("route_orders", order);
        order.put("id", Integer.parseInt(order.getString("id")));

        JSONObject row = new JSONObject(true);
        row.put("id", order.getString("id"));
        row.put("user_id", user.getString("id"));
        row.put("type", "1");
        row.put("sub_type", String.valueOf(flight.get("route_type")));
        row.put("code", order.getString("code"));
        row.put("price", order.getString("price"));
        row.put("discard", flight.getString("discard"));
        row.put("quantity", String.valueOf(passengers.size()));
        row.put("half_fare_num", r.param("half_fare_num"));
        row.put("dt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        row.put("route", flight);
        row.put("flight", flight);
        orderRow(row, "0", "待支付");
        server.insert("orders", row);

        JSONObject data = new JSONObject(true);
        data.put("id", order.getIntValue("id"));
        return r.ok(data, "下单成功");
    }

    /** A passenger's pickup, kept as the next order's default (Route/getPassengerAddress). */
    private void saveAddress(JSONObject s) {
        JSONObject a = server.find("passenger_addresses", "id_passenger", s.getString("id_user_passenger"));
        if (a == null) {
            a = new JSONObject(true);
            a.put("id_passenger", s.getString("id_user_passenger"));
            server.insert("passenger_addresses", a);
        }
        JSONObject county = null, street = null;
        for (Object c : server.table("pickup_counties")) {
            if (((JSONObject) c).getString("id").equals(s.getString("id_city"))) {
                county = (JSONObject) c;
            }
        }
        for (Object t : county == null ? new JSONArray() : county.getJSONArray("streets")) {
            if (((JSONObject) t).getString("id").equals(s.getString("id_street"))) {
                street = (JSONObject) t;
            }
        }
        a.put("city_name", "泸州市");
        a.put("county", s.getString("id_city"));
        a.put("county_name", county == null ? "" : county.getString("name"));
        a.put("id_street", s.getString("id_street"));
        a.put("id_street_name", street == null ? "" : street.getString("name"));
        a.put("address", s.getString("address"));
        a.put("dt_shuttle", s.getString("dt_start"));
    }

    private void orderRow(JSONObject row, String prepayStatus, String statusName) {
        row.put("status", prepayStatus);
        row.put("prepay_status", prepayStatus);
        row.put("prepay_status_name", statusName);
        row.put("status_name", statusName);
    }

    /** The user's order; an unpaid one older than 10 minutes turns expired (9). */
    private JSONObject order(Req r, String id) {
        JSONObject user = r.login();
        JSONObject order = server.find("route_orders", "id", id);
        if (order == null || !user.getString("id").equals(order.getString("user_id"))) {
            throw new Fail("订单不存在");
        }
        if (order.getIntValue("status") == 0 && System.currentTimeMillis() - order.getLongValue("created") > 600_000L) {
            order.put("status", 9);
            setOrderRow(order, "9", "已失效");
        }
        return order;
    }

    // 订票和包车的订单同在 orders 表，id 会重复：只改订票的那一行
    private void setOrderRow(JSONObject order, String status, String name) {
        for (JSONObject row : server.where("orders", "id", order.getString("id"))) {
            if ("1".equals(row.getString("type"))) {
                orderRow(row, status, name);
            }
        }
    }

    /** The order as route/orderDetail answers it. */
    private JSONObject detail(JSONObject order) {
        JSONObject d = (JSONObject) order.clone();
        d.remove("user_id");
        d.remove("created");
        d.put("ticket_count", order.getJSONArray("ticket_list").size());
        d.put("default_city_name", "");
        d.put("default_city_id", "");
        d.put("default_city_airport", false);
        return d;
    }

    private JSONObject payable(JSONObject user, String id) {
        JSONObject order = server.find("route_orders", "id", id);
        if (order == null || !user.getString("id").equals(order.getString("user_id"))) {
            throw new Fail("订单不存在");
        }
        if (order.getIntValue("status") == 0 && System.currentTimeMillis() - order.getLongValue("created") > 600_000L) {
            order.put("status", 9);
            setOrderRow(order, "9", "已失效");
        }
        if (order.getIntValue("status") != 0) {
            throw new Fail(order.getIntValue("status") == 9 ? "订单已失效" : "订单不能支付");
        }
        return order;
    }

    private JSONObject orderCancel(Req r) {
        JSONObject order = order(r, r.param("id"));
        if (order.getIntValue("status") != 0) {
            throw new Fail("订单不能取消");
        }
        order.put("status", 2);
        setOrderRow(order, "9", "已取消");
        return r.ok(null, "订单已取消");
    }

    // 余额支付(pay_type 9)
    private JSONObject orderPay(Req r) {
        JSONObject user = r.login();
        JSONObject order = payable(user, r.param("id"));
        if (!"9".equals(r.param("pay_type"))) {
            throw new Fail("不支持的支付方式");
        }
        BigDecimal price = new BigDecimal(order.getString("price"));
        if (new BigDecimal(user.getString("money")).compareTo(price) < 0) {
            throw new Fail("余额不足");
        }
        user.put("money", PayEndpoints.add(user.getString("money"), price.negate().toPlainString()));
        server.area(WalletEndpoints.class).log(user, "订票", price.negate().toPlainString());
        markPaid(user, order, "9");
        return r.ok(null, "支付成功");
    }

    /** The order is paid: one ticket per passenger, and a trip with its detail per ticket. */
    private void markPaid(JSONObject user, JSONObject order, String payType) {
        order.put("status", 1);
        order.put("pay_type", Integer.parseInt(payType));
        order.put("pay_price", order.getString("price"));
        setOrderRow(order, "1", "已支付");
        JSONObject flight = order.getJSONObject("flight");
        JSONArray tickets = new JSONArray();
        JSONArray passengers = order.getJSONArray("passenger_list");
        for (int i = 0; i < passengers.size(); i++) {
            JSONObject p = passengers.getJSONObject(i);
            JSONObject trip = new JSONObject(true);
            trip.put("user_id", user.getString("id"));
            trip.put("type", "1");
            trip.put("ticket_type", String.valueOf(flight.get("route_type")));
            trip.put("status", "1");
            trip.put("status_name", "待出行");
            trip.put("dt_start", flight.getString("dt_start"));
            trip.put("station_start", flight.getString("station_start"));
            trip.put("station_arrive", flight.getString("station_arrive"));
            trip.put("is_shuttle", "0");
            server.insert("trips", trip);

            JSONObject ticket = new JSONObject(true);
            ticket.put("code", order.getString("code") + (i + 1));
            ticket.put("status", "1");
            ticket.put("status_name", "待出行");
            ticket.put("ticket_type", p.getString("is_adult"));
            ticket.put("name", p.getString("name"));
            ticket.put("mobile", p.getString("mobile"));
            ticket.put("id_passenger", p.getString("id"));
            ticket.put("trip_id", trip.getString("id"));
            tickets.add(ticket);

            JSONObject info = new JSONObject(true);
            info.put("id", trip.getString("id"));
            info.put("user_id", user.getString("id"));
            info.put("code", ticket.getString("code"));
            info.put("type", flight.get("route_type"));
            info.put("status", 1);
            info.put("status_name", "待出行");
            info.put("dt_start", flight.getString("dt_start"));
            info.put("dt_arrive", flight.getString("dt_arrive"));
            info.put("order_price", "2".equals(p.getString("is_adult"))
                    ? new BigDecimal(flight.getString("price")).divide(new BigDecimal(2)).toPlainString() : flight.getString("price"));
            info.put("order_discard", flight.getString("discard"));
            info.put("station_start", flight.getString("station_start"));
            info.put("station_arrive", flight.getString("station_arrive"));
            info.put("name", p.getString("name"));
            info.put("sex", p.getString("sex"));
            info.put("mobile", p.getString("mobile"));
            info.put("is_shuttle", 0);
            info.put("shuttle_id", "0");
            info.put("shuttle_type", flight.getString("shuttle_type"));
            info.put("shuttle_id_driver", "0");
            info.put("flight_type", "1".equals(flight.getString("type")) ? 1 : 0);
            info.put("distance", flight.get("distance"));
            info.put("distance_hour", flight.get("distance_hour"));
            info.put("day_night_type", flight.getString("day_night_type"));
            info.put("default_city_name", "");
            info.put("default_city_id", "");
            info.put("default_city_airport", false);
            server.insert("tickets", info);
        }
        order.put("ticket_list", tickets);
    }

    // 查看乘客的免费接送
    private JSONObject shuttleLook(Req r) {
        JSONObject order = order(r, r.param("id_order"));
        String pid = r.param("id_user_passenger");
        JSONObject a = server.find("passenger_addresses", "id_passenger", pid);
        if (a == null || !order.getJSONArray("shuttle_id").contains(pid)) {
            throw new Fail("该乘客没有预约接送");
        }
        JSONObject data = new JSONObject(true);
        for (Object p : order.getJSONArray("passenger_list")) {
            if (pid.equals(((JSONObject) p).getString("id"))) {
                data.put("name", ((JSONObject) p).getString("name"));
            }
        }
        data.put("shuttle", a.getString("dt_shuttle"));
        data.put("address", a.getString("city_name") + a.getString("county_name") + a.getString("id_street_name")
                + a.getString("address"));
        return r.ok(data);
    }

    // ---- refunds ------------------------------------------------------------------------------

    // 退票金额(confirm=false)与退票(confirm=true)
    private JSONObject refund(Req r, boolean confirm) {
        JSONObject user = r.login();
        String codes = r.param("ticketCode") == null ? "" : r.param("ticketCode");
        List<JSONObject[]> found = new ArrayList<>();
        BigDecimal money = BigDecimal.ZERO;
        for (String code : codes.split(",")) {
            JSONObject[] hit = ticket(user, code.trim());
            if (hit == null || !"1".equals(hit[1].getString("status"))) {
                throw new Fail("车票不能退");
            }
            found.add(hit);
            JSONObject flight = hit[0].getJSONObject("flight");
            money = money.add("2".equals(hit[1].getString("ticket_type"))
                    ? new BigDecimal(flight.getString("price")).divide(new BigDecimal(2)) : new BigDecimal(flight.getString("price")));
        }
        if (found.isEmpty()) {
            throw new Fail("请选择车票");
        }
        String amount = money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        JSONObject data = new JSONObject(true);
        if (!confirm) {
            data.put("ticket_money", amount);
            data.put("ticket_num", String.valueOf(found.size()));
            return r.ok(data);
        }
        for (JSONObject[] hit : found) {
            hit[1].put("status", "6");
            hit[1].put("status_name", "已退票");
            JSONObject trip = server.find("trips", "id", hit[1].getString("trip_id"));
            if (trip != null) {
                trip.put("status", "6");
                trip.put("status_name", "已退票");
            }
            JSONObject info = server.find("tickets", "id", hit[1].getString("trip_id"));
            if (info != null) {
                info.put("status", 6);
                info.put("status_name", "已退票");
            }
        }
        user.put("money", PayEndpoints.add(user.getString("money"), amount));
        server.area(WalletEndpoints.class).log(user, "退票", amount);
        data.put("status", "1");
        return r.ok(data, "退票成功");
    }

    /** {order, ticket} of the user's ticket with this code, or null. */
    private JSONObject[] ticket(JSONObject user, String code) {
        for (JSONObject o : server.where("route_orders", "user_id", user.getString("id"))) {
            for (Object t : o.getJSONArray("ticket_list")) {
                if (code.equals(((JSONObject) t).getString("code"))) {
                    return new JSONObject[]{o, (JSONObject) t};
                }
            }
        }
        return null;
    }

    // ---- pickup of one ticket -------------------------------------------------------------------

    // 预约接送(单张票)：id 为 "0" 时新增
    private JSONObject shuttleSave(Req r) {
        JSONObject user = r.login();
        JSONObject info = server.find("tickets", "id", r.param("ticket"));
        if (info == null || !user.getString("id").equals(info.getString("user_id"))) {
            throw new Fail("车票不存在");
        }
        if (empty(r.param("city")) || empty(r.param("address"))) {
            throw new Fail("请选择接送地点");
        }
        String dt = r.param("dt_start");
        if ("1".equals(info.getString("shuttle_type"))) {
            Date when;
            try {
                when = date(dt);
            } catch (Fail f) {
                throw new Fail("接送时间格式错误");
            }
            String start = info.getIntValue("flight_type") == 1 ? info.getString("dt_start") : info.getString("dt_arrive");
            if (when.getTime() < System.currentTimeMillis()) {
                throw new Fail("无法选择过去的时间");
            }
            if (when.getTime() > date(start).getTime() - 2 * 3600_000L) {
                throw new Fail("请在发车之前120分钟预约");
            }
        }
        JSONObject city = null, province = null;
        for (Object p : server.table("pickup_cities")) {
            for (Object c : ((JSONObject) p).getJSONArray("city_list")) {
                if (((JSONObject) c).getString("id").equals(r.param("city"))) {
                    city = (JSONObject) c;
                    province = (JSONObject) p;
                }
            }
        }
        if (city == null) {
            throw new Fail("接送城市不存在");
        }
        JSONObject shuttle = "0".equals(r.param("id")) || empty(r.param("id")) ? null : server.find("shuttles", "id", r.param("id"));
        if (shuttle == null) {
            shuttle = new JSONObject(true);
            shuttle.put("ticket", r.param("ticket"));
            server.insert("shuttles", shuttle);
        }
        shuttle.put("dt_start", dt);
        shuttle.put("city", r.param("city"));
        shuttle.put("address", r.param("address"));
        info.put("is_shuttle", 1);
        info.put("shuttle_id", shuttle.getString("id"));
        info.put("shuttle_dt_start", dt);
        info.put("shuttle_province", Integer.parseInt(province.getString("id")));
        info.put("shuttle_province_name", province.getString("name"));
        info.put("shuttle_city", Integer.parseInt(city.getString("id")));
        info.put("shuttle_city_name", city.getString("name"));
        info.put("shuttle_address", r.param("address"));
        JSONObject trip = server.find("trips", "id", r.param("ticket"));
        if (trip != null) {
            trip.put("is_shuttle", "1");
        }
        JSONObject data = new JSONObject(true);
        data.put("id", shuttle.getString("id"));
        return r.ok(data, "预约成功");
    }

    // ---- notices ------------------------------------------------------------------------------

    private JSONObject changeNotice(Req r) {
        JSONObject data = new JSONObject(true);
        data.put("content", "1. 发车前2小时可改签一次。\\n2. 改签请联系客服，由工作人员办理。\\n3. 改签后的车票不能退票。");
        data.put("mobile", "4008001234");
        return r.ok(data);
    }

    /** This year's and next year's months as CalendarMonth reads them, festivals from the data file. */
    private String calendar() {
        JSONObject festivals = server.object("festivals");
        JSONArray months = new JSONArray();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        for (int y = year; y <= year + 1; y++) {
            for (int m = 1; m <= 12; m++) {
                c.clear();
                c.set(y, m - 1, 1);
                JSONObject month = new JSONObject(true);
                month.put("firstDay", c.get(Calendar.DAY_OF_WEEK) - 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                month.put("monthDays", days);
                JSONArray data = new JSONArray();
                // 只列出有节日的日子
                for (int d = 1; d <= days; d++) {
                    String key = String.format("%02d-%02d", m, d);
                    if (festivals == null || festivals.getString(key) == null) {
                        continue;
                    }
                    JSONObject day = new JSONObject(true);
                    day.put("year", y);
                    day.put("month", m);
                    day.put("day", d);
                    day.put("solarFestival", festivals.getString(key));
                    day.put("lunarFestival", "");
                    data.add(day);
                }
                month.put("monthData", data);
                months.add(month);
            }
        }
        return JSON.toJSONString(months);
    }

    /** Adds a festival ("MM-dd") to the calendar that CALENDAR_URL serves, e.g. for a try. */
    public void festival(String monthDay, String name) {
        server.object("festivals").put(monthDay, name);
        server.file("lunar", calendar().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (Exception e) {
            throw new Fail("时间格式错误");
        }
    }
}
