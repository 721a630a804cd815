package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): the wallet area's calls. user/wallet (balance and
 * coupon count), user/moneyLog (table "money_log": user_id, name, amount signed, dt_create),
 * recharging (order type "7" of PayEndpoints: the balance grows and a money_log row is added),
 * user/invoiceSave and user/invoiceList (table "invoices"), user/orderList (table "orders": rows
 * shaped as the order list reads them, with user_id and type "1" tickets / "3" charter),
 * user/ticketList (table "trips", type 1/2/3) and route/ticketDetail (table "tickets", keyed by the
 * trip's id). Lists are newest first.
 */
class WalletEndpoints {

    private final BackendServer server;

    WalletEndpoints(BackendServer server) {
        this.server = server;
        server.http("user/wallet", this::wallet);
        server.http("user/moneyLog", r -> r.ok(page(r, mine(r, "money_log"), "change_list")));
        server.http("user/invoiceSave", this::invoiceSave);
        server.http("user/invoiceList", r -> r.ok(page(r, mine(r, "invoices"), "invoice_list")));
        server.http("user/orderList", this::orderList);
        server.http("user/ticketList", this::ticketList);
        server.http("route/ticketDetail", this::ticketDetail);
        server.area(PayEndpoints.class).order("7", new PayEndpoints.Order() {
            @Override
            public String amount(JSONObject user, String id, String costTotal) {
                return rechargeAmount(costTotal);
            }

            @Override
            public void paid(JSONObject user, String id, String amount, String payType) {
                user.put("money", PayEndpoints.add(user.getString("money"), amount));
                log(user, "充值", amount);
            }
        });
    }

    /** Adds a line to the user's money log (amount signed: spending is negative). */
    void log(JSONObject user, String name, String amount) {
        JSONObject row = new JSONObject(true);
        row.put("user_id", user.getString("id"));
        row.put("name", name);
        row.put("amount", new BigDecimal(amount));
        row.put("dt_create", now());
        server.insert("money_log", row);
    }

    // 钱包：余额与优惠券张数
    private JSONObject wallet(Req r) {
        JSONObject user = r.login();
        JSONObject data = new JSONObject(true);
        data.put("money", user.getString("money"));
        data.put("coupon_count", server.where("coupons", "user_id", user.getString("id")).size());
        return r.ok(data);
    }

    // 充值金额：1~5000 元
    private static String rechargeAmount(String costTotal) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(costTotal.trim());
        } catch (RuntimeException e) {
            throw new Fail("请输入充值金额");
        }
        if (amount.compareTo(BigDecimal.ONE) < 0 || amount.compareTo(new BigDecimal(5000)) > 0) {
            throw new Fail("充值金额为1~5000元");
        }
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // 开发票：金额与抬头，状态 0 待领取
    private JSONObject invoiceSave(Req r) {
        JSONObject user = r.login();
        String title = r.param("title");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.param("amount").trim());
        } catch (RuntimeException e) {
            throw new Fail("请输入开票金额");
        }
        if (amount.signum() <= 0) {
            throw new Fail("请输入开票金额");
        }
        if (title == null || title.trim().isEmpty()) {
            throw new Fail("请输入发票抬头");
        }
        JSONObject row = new JSONObject(true);
        row.put("user_id", user.getString("id"));
        row.put("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        row.put("title", title.trim());
        row.put("status", "0");
        row.put("dt_create", now());
        server.insert("invoices", row);
        return r.ok(row, "提交成功");
    }

    // 订单列表：type 1 订票，3 包车；没有 paging 时不分页
    private JSONObject orderList(Req r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : mine(r, "orders")) {
            if (String.valueOf(r.param("type")).equals(o.getString("type"))) {
                rows.add(o);
            }
        }
        return r.ok(page(r, rows, "order_list"));
    }

    // 我的行程：type 1 订票，2 打车，3 包车
    private JSONObject ticketList(Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject t : mine(r, "trips")) {
            if (String.valueOf(r.param("type")).equals(t.getString("type"))) {
                list.add(t);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("ticket_list", list);
        return r.ok(data);
    }

    // 车票详情（行程的 id）
    private JSONObject ticketDetail(Req r) {
        JSONObject user = r.login();
        JSONObject ticket = server.find("tickets", "id", r.param("id"));
        if (ticket == null || !user.getString("id").equals(ticket.getString("user_id"))) {
            throw new Fail("行程不存在");
        }
        return r.ok(ticket);
    }

    // 当前用户的记录，新的在前
    private List<JSONObject> mine(Req r, String table) {
        List<JSONObject> rows = new ArrayList<>(server.where(table, "user_id", r.login().getString("id")));
        Collections.reverse(rows);
        return rows;
    }

    // 分页：body 的 paging {current, limit}，回 {list, paging:{current,total_pages,next}}
    private static JSONObject page(Req r, List<JSONObject> rows, String listKey) {
        JSONObject paging = r.body().getJSONObject("paging");
        JSONObject data = new JSONObject(true);
        if (paging == null) {
            data.put(listKey, rows);
            return data;
        }
        int current = Math.max(1, paging.getIntValue("current"));
        int limit = paging.getIntValue("limit") <= 0 ? 20 : paging.getIntValue("limit");
        int total = Math.max(1, (rows.size() + limit - 1) / limit);
        data.put(listKey, rows.subList(Math.min(rows.size(), (current - 1) * limit), Math.min(rows.size(), current * limit)));
        JSONObject p = new JSONObject(true);
        p.put("current", current);
        p.put("total_pages", total);
        p.put("next", Math.min(current + 1, total));
        data.put("paging", p);
        return data;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
