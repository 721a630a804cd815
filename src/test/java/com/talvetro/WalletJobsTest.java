/*
 * Robolectric tests that drive the wallet, recharge, invoicing, coupon, order-centre and trip
 * screens by clicking real views, then check both the screens and the in-process server's tables.
 * Each test logs in first, seeds or edits rows through `server` or `user()`, and opens a screen
 * with `start` or by clicking an entry. It then follows launches with `next()` (the started
 * activity) or `nextStarted()` (only its intent). Since replies arrive asynchronously, checks wait
 * with `until` instead of reading once. The private helpers at the end place orders through the
 * app's own API classes, seed trips and tickets, and act out the recharge pay popup and a pull-up
 * on a list.
 */
package com.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.acty.user.CouponActivity;
import com.talvetro.acty.user.OrderCenterActivity;
import com.talvetro.acty.user.UserCenterActivity;
import com.talvetro.acty.user.invoicing.InvoiceHistoryActivity;
import com.talvetro.acty.user.invoicing.InvoicingActivity;
import com.talvetro.acty.user.trip.MyTripActivity;
import com.talvetro.acty.user.trip.TripDetailActivity;
import com.talvetro.acty.user.wallet.MoneyDetailActivity;
import com.talvetro.acty.user.wallet.MyWalletActivity;
import com.talvetro.acty.user.wallet.RechargeActivity;
import com.talvetro.entity.ConfigEntity;
import com.talvetro.entity.PassengerEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.http.RouteApi;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.http.BaseApi;
import com.ww.util.PayUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet jobs W1-W8 (jobs.md), each run from the app's screens against the backend stand-in,
 * then the rules they rest on.
 */
public class WalletJobsTest extends JobTestBase {

    // ---- jobs -------------------------------------------------------------------------------------

    @Test
    public void w1_walletShowsBalanceAndCouponsAndOpensItsEntries() {
        // The wallet is reached only through the user-centre entry, and the cast on `next()` fails
        // if that click opens any other screen.
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre.findViewById(R.id.wallet));
        MyWalletActivity wallet = (MyWalletActivity) next();
        // The balance is loaded asynchronously, so this waits for it. 200.00 is the logged-in
        // user's starting money, which W3 and the WeChat test build on (200 + 150 = 350, 200 + 400
        // = 600).
        until(() -> "200.00".equals(text(wallet, R.id.remains)));
        assertEquals("1张", text(wallet, R.id.coupon_count));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.coupon_count).getVisibility());

        // the money log's entry is in the title bar
        assertEquals("交易明细", text(wallet, R.id.text_right));
        // Each entry is checked only by the intent it launches, so the following clicks still land
        // on the wallet's own views.
        click(wallet.findViewById(R.id.text_right));
        assertEquals(MoneyDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(wallet.findViewById(R.id.check_coupons));
        Intent coupons = nextStarted();
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra is present and set to
        // false.
        assertFalse(coupons.getBooleanExtra("isNeedShow", true));
        click(wallet.findViewById(R.id.recharge));
        assertEquals(RechargeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // coming back shows the balance as it is now
        user().put("money", "260.50");
        // Pause then resume acts out coming back from another screen. The wallet must fetch the
        // balance again on resume, or 260.50 never appears and the wait fails.
        controller(wallet).pause().resume();
        until(() -> "260.50".equals(text(wallet, R.id.remains)));
    }

    @Test
    public void w2_moneyLogListsIncomeAndSpending() {
        MoneyDetailActivity log = start(MoneyDetailActivity.class);
        ListView list = listOf(log, R.id.pulltorefreshlistview);
        // Header and footer views of the pull-to-refresh list count in the adapter, so they are
        // added to the 2 seeded money-log rows.
        until(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        View spending = row(list, 0);
        assertEquals("购票", text(spending, R.id.name));
        assertEquals("-45.0元", text(spending, R.id.money));
        // The selected state is what separates the two kinds of row: unselected for the -45.0
        // spending, selected for the +200.0 income.
        assertFalse(spending.findViewById(R.id.money).isSelected());
        View income = row(list, 1);
        assertEquals("充值", text(income, R.id.name));
        assertEquals("2026-12-01 10:00:00", text(income, R.id.time));
        assertEquals("+200.0元", text(income, R.id.money));
        assertTrue(income.findViewById(R.id.money).isSelected());
    }

    @Test
    public void w3_rechargeWithAlipayUnpaidThenPaidGrowsBalanceAndCloses() {
        RechargeActivity recharge = start(RechargeActivity.class);
        // The pay result later closes the screen by a push to this user, so the connection must
        // exist before paying.
        until(() -> server.connected(user().getString("id")));
        // A preset button fills the field and selects itself. Typing a different amount (150) must
        // clear that selection.
        click(recharge.findViewById(R.id.two));
        assertEquals("200", text(recharge, R.id.recharge_money));
        assertTrue(recharge.findViewById(R.id.two).isSelected());
        type(recharge, R.id.recharge_money, "150");
        assertFalse(recharge.findViewById(R.id.two).isSelected());

        // the user leaves Alipay without paying: nothing changes
        payWith(recharge, R.id.zhifubao, "支付方式：支付宝\n支付金额：150元");
        // `PayTask.orders` records each order string handed to the pay SDK. The amount is sent
        // with two decimals, so 150 becomes total_fee "150.00".
        until(() -> PayTask.orders.size() == 1);
        assertTrue(PayTask.orders.get(0).contains("total_fee=\"150.00\""));
        // With the first attempt left unpaid, once pending work settles the balance is still
        // 200.00 and the screen stays open.
        settle();
        assertEquals("200.00", user().getString("money"));
        assertFalse(recharge.isFinishing());

        // paid: the notify reaches the server, the balance grows, the push closes the screen
        PayTask.setPay();
        payWith(recharge, R.id.zhifubao, "支付方式：支付宝\n支付金额：150元");
        until(recharge::isFinishing);
        assertEquals("350.00", user().getString("money"));
        // The money log's last row is the newest insert, the 150 recharge written when the payment
        // was confirmed.
        JSONObject last = server.table("money_log").getJSONObject(server.table("money_log").size() - 1);
        assertEquals("充值", last.getString("name"));
        assertEquals(150, last.getIntValue("amount"));
    }

    @Test
    public void w4_invoicingSavesAndLeadsToHistory() {
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre.findViewById(R.id.invoice));
        InvoicingActivity invoicing = (InvoicingActivity) next();
        // Amount is checked before title. Each missing field shows its own toast and nothing is
        // saved.
        click(invoicing.findViewById(R.id.commit));
        assertEquals("请输入开票金额", ShadowToast.getTextOfLatestToast());
        type(invoicing, R.id.amount, "300");
        click(invoicing.findViewById(R.id.commit));
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        type(invoicing, R.id.title, "泸州某公司");
        click(invoicing.findViewById(R.id.commit));
        until(invoicing::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.find("invoices", "title", "泸州某公司");
        // The server stores the amount with two decimals: "300" becomes "300.00".
        assertEquals("300.00", saved.getString("amount"));

        InvoiceHistoryActivity history = (InvoiceHistoryActivity) next();
        ListView list = listOf(history, R.id.pulltorefreshlistview);
        // 2 is the new invoice plus the user's one seeded invoice, which the server-rules test
        // counts as 1.
        until(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        View pending = row(list, 0);
        assertEquals("300.00元", text(pending, R.id.money));
        assertEquals("泸州某公司", text(pending, R.id.name));
        assertEquals("待领取", text(pending, R.id.status));
        assertTrue(pending.findViewById(R.id.status).isSelected());
        // The list shows the creation time with slashes in place of dashes, so yyyy-MM-dd becomes
        // yyyy/MM/dd.
        assertEquals(saved.getString("dt_create").replace("-", "/"), text(pending, R.id.dt_create));
        assertEquals("已领取", text(row(list, 1), R.id.status));
    }

    @Test
    public void w5_couponsShowWhatTheConfigHolds() {
        // The coupon screen reads its coupons from the app's config, so the server's config object
        // is parsed into a `ConfigEntity` and set on the app before the wallet opens.
        app().setConfig(JSON.parseObject(server.object("config").toJSONString(), ConfigEntity.class));
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet.findViewById(R.id.check_coupons));
        CouponActivity coupons = (CouponActivity) next();
        ListView list = coupons.findViewById(R.id.list);
        // This plain list has no header or footer views, so the count is exactly the two
        // configured coupons. `getView` with a null convert view builds each row fresh.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("代金券", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertEquals("红包", text(list.getAdapter().getView(1, null, list), R.id.name));
        assertEquals(View.GONE, coupons.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void w6_orderCentreListsTicketAndCharterOrdersAndOpensThem() {
        // a paid charter, then two ticket orders: the paid one has the charter's id
        user().put("money", "1000.00");
        // `call` returns the reply's data, from which the new charter's id is taken. The ticket
        // order saved next gets the same id, so the order centre must keep ticket and charter
        // lists apart even when ids match.
        String charter = call(cb -> CharterApi.orderSave("龙马潭区泸州汽车站", "重庆江北机场", "2026-12-20 08:30", "1", "1", cb)).getString("id");
        call(cb -> CharterApi.orderPay(charter, "9", cb));
        String paid = ticketOrder("1");
        assertEquals(charter, paid);
        call(cb -> RouteApi.orderPay(paid, "9", cb));
        // The unpaid order is made last, so as the newest it is expected in row 0.
        String unpaid = ticketOrder("1");
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre.findViewById(R.id.order_center));
        OrderCenterActivity orders = (OrderCenterActivity) next();
        assertTrue(orders.findViewById(R.id.linear1).isSelected());

        ListView tickets = visibleList(orders);
        until(() -> tickets.getAdapter().getCount() == 2 + tickets.getHeaderViewsCount() + tickets.getFooterViewsCount());
        View ticket = row(tickets, 0);
        // The row shows the order's code from `route_orders`, not its id.
        assertEquals(server.find("route_orders", "id", unpaid).getString("code"), text(ticket, R.id.textOrderId));
        assertEquals("150.0", text(ticket, R.id.textPrice));
        assertEquals("未支付", text(ticket, R.id.textPayType));
        assertEquals("城市路线", text(ticket, R.id.textType));
        assertTrue(text(ticket, R.id.textTime).endsWith("08:30发车"));
        assertEquals("已支付", text(row(tickets, 1), R.id.textPayType));
        // Opening depends on pay status: the unpaid row goes to the detail screen with its id and
        // state "1", the paid row to the OK screen.
        clickRow(tickets, 0);
        Intent open = nextStarted();
        assertEquals("com.talvetro.acty.bookticket.OrderDetailActivity", open.getComponent().getClassName());
        assertEquals(unpaid, open.getStringExtra("id"));
        assertEquals("1", open.getStringExtra("state"));
        clickRow(tickets, 1);
        assertEquals("com.talvetro.acty.bookticket.OrderDetailOkActivity", nextStarted().getComponent().getClassName());

        click(orders.findViewById(R.id.linear3));
        assertTrue(orders.findViewById(R.id.linear3).isSelected());
        assertFalse(orders.findViewById(R.id.linear1).isSelected());
        ListView charters = visibleList(orders);
        // Other charter rows may already be seeded, so this only waits for at least one data row.
        until(() -> charters.getAdapter().getCount() > charters.getHeaderViewsCount() + charters.getFooterViewsCount());
        View row = row(charters, 0);
        assertEquals("单程", text(row, R.id.textType));
        // The time given as "… 08:30" at save is shown with slashes and without seconds.
        assertEquals("2026/12/20 08:30", text(row, R.id.textTime));
        clickRow(charters, 0);
        assertEquals("com.talvetro.acty.charteredbus.CharteredOrderOKActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void w7_myTripsListsThreeKindsAndOpensByTypeAndStatus() {
        // `trip` seeds rows whose type picks the tab: the bus, dache and chartered tabs are
        // counted below as types 1, 2 and 3.
        trip("2", "3", "1", "待出发");
        trip("3", "3", "3", "已完成");
        trip("4", "2", "3", "行程结束");
        // This taxi ticket shares id 4 with the taxi trip, and supplies the start and end names
        // the end screen receives.
        server.insert("taxi_tickets", JSON.parseObject("{\"id\":\"4\",\"user_id\":\"1\",\"type\":\"2\",\"status\":\"3\","
                + "\"order_status\":\"0\",\"name_start\":\"泸州汽车站\",\"name_arrive\":\"泸州医院\",\"order_price\":\"18\"}"));
        server.find("trips", "id", "301").put("status", "2");
        // a paid airport order: its trips are labelled by the route's kind, whatever the fare
        String paid = ticketOrder("2");
        call(cb -> RouteApi.orderPay(paid, "9", cb));
        UserCenterActivity centre = start(UserCenterActivity.class);
        click(centre.findViewById(R.id.route));
        MyTripActivity trips = (MyTripActivity) next();
        assertTrue(trips.findViewById(R.id.bus).isSelected());

        ListView bus = visibleList(trips);
        int busTrips = server.where("trips", "type", "1").size();
        until(() -> bus.getAdapter().getCount() == busTrips + bus.getHeaderViewsCount() + bus.getFooterViewsCount());
        assertEquals("泸州汽车站", text(row(bus, busTrips - 1), R.id.start));
        assertEquals("机场专线", text(row(bus, 0), R.id.route_type));
        assertEquals("机场专线", text(row(bus, 1), R.id.route_type));
        // The last bus row is seeded trip 1, which opens the trip detail with id "1".
        clickRow(bus, busTrips - 1);
        Intent detail = nextStarted();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        click(trips.findViewById(R.id.dache));
        ListView taxi = visibleList(trips);
        int taxiTrips = server.where("trips", "type", "2").size();
        until(() -> taxi.getAdapter().getCount() == taxiTrips + taxi.getHeaderViewsCount() + taxi.getFooterViewsCount());
        assertEquals("行程结束", text(row(taxi, 0), R.id.status));
        // ended but not paid: the end screen, told where the trip went
        clickRow(taxi, 0);
        // The launch is awaited rather than read at once, because its start and end names come
        // from the taxi ticket and so follow a reply.
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent unpaid = nextStarted();
        assertEquals("com.talvetro.acty.dache.TaxiJourneyEndActivity", unpaid.getComponent().getClassName());
        assertEquals("泸州汽车站", unpaid.getStringExtra("name_start"));
        assertEquals("泸州医院", unpaid.getStringExtra("name_end"));

        click(trips.findViewById(R.id.chartered));
        assertTrue(trips.findViewById(R.id.chartered).isSelected());
        ListView charter = visibleList(trips);
        int charterTrips = server.where("trips", "type", "3").size();
        until(() -> charter.getAdapter().getCount() == charterTrips + charter.getHeaderViewsCount() + charter.getFooterViewsCount());
        assertEquals("单程", text(row(charter, charterTrips - 1), R.id.route_type));
        // newest first: the finished one opens its end screen, the one not started only says so
        clickRow(charter, 0);
        Intent end = nextStarted();
        assertEquals("com.talvetro.acty.charteredbus.CharteredBusEndActivity", end.getComponent().getClassName());
        assertEquals("3", end.getStringExtra("id"));
        clickRow(charter, 1);
        assertEquals("行程还未开始", dialogMessage(waitForDialog()));
        // The dialog is dismissed so it does not sit over the next row's click.
        waitForDialog().dismiss();
        // one under way (the seeded charter trip): its detail, then the ride screen
        clickRow(charter, charterTrips - 1);
        until(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("com.talvetro.acty.dache.DacheWaitAcitivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void w8_tripDetailShowsTicketAndPickupBranches() {
        // `ticket` edits seeded ticket 1 in place and returns that same object. Later puts on it
        // change what the server answers when the screen reloads.
        JSONObject ticket = ticket(hoursFromNow(5));
        Intent open = new Intent(app(), TripDetailActivity.class).putExtra("id", "1");
        TripDetailActivity detail = start(TripDetailActivity.class, open);
        until(() -> detail.findViewById(R.id.content).getVisibility() == View.VISIBLE);
        // The date is the first 10 characters of dt_start with slashes, matching the date format
        // of the invoice list.
        assertEquals(ticket.getString("dt_start").substring(0, 10).replace("-", "/"), text(detail, R.id.date));
        assertEquals("泸州汽车站", text(detail, R.id.start));
        assertEquals("重庆江北机场", text(detail, R.id.destination));
        // order_discard "8" is shown as "8折".
        assertEquals("8折", text(detail, R.id.discount));
        assertEquals("36", text(detail, R.id.price));
        assertEquals("A1001", text(detail, R.id.ticket_no));
        assertEquals("待出行", text(detail, R.id.status));
        assertEquals("张三", text(detail, R.id.name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pickup).getVisibility());

        // no pickup booked yet, more than two hours ahead: book one
        click(detail.findViewById(R.id.pickup));
        Intent book = nextStarted();
        assertEquals("com.talvetro.acty.bookticket.PickupInformationActivity", book.getComponent().getClassName());
        assertEquals("江阳区", book.getStringExtra("county"));
        assertTrue(book.getBooleanExtra("from_trip", false));

        // a booked pickup: see it
        ticket.put("shuttle_province", 510000);
        ticket.put("shuttle_id", "7");
        reload(detail);
        click(detail.findViewById(R.id.pickup));
        assertEquals("com.talvetro.acty.bookticket.PickupInformationOkActivity", nextStarted().getComponent().getClassName());

        // none booked and too late
        ticket.put("shuttle_province", 0);
        ticket.put("dt_start", hoursFromNow(0));
        ticket.put("dt_arrive", hoursFromNow(1));
        reload(detail);
        click(detail.findViewById(R.id.pickup));
        assertEquals("很遗憾，你已超过免费接送时间", dialogMessage(waitForDialog()));
        waitForDialog().dismiss();

        // an airport ticket: where to get on
        ticket.put("default_city_airport", true);
        reload(detail);
        click(detail.findViewById(R.id.pickup));
        assertEquals("请在重庆机场大巴换乘中心一楼一号检票口取票上车", dialogMessage(waitForDialog()));
    }

    // ---- rules ------------------------------------------------------------------------------------

    @Test
    public void rechargeAmountChecks() {
        RechargeActivity recharge = start(RechargeActivity.class);
        // "0" is refused with a toast and the field is emptied. "5000" passes, and the toast reset
        // just before proves no toast was shown. "5001" is refused and the field is set back to
        // "500", not emptied.
        type(recharge, R.id.recharge_money, "0");
        assertEquals("输入金额1~5000", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(recharge, R.id.recharge_money));
        ShadowToast.reset();
        type(recharge, R.id.recharge_money, "5000");
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.recharge_money, "5001");
        assertEquals("输入金额1~5000", ShadowToast.getTextOfLatestToast());
        assertEquals("500", text(recharge, R.id.recharge_money));
        type(recharge, R.id.recharge_money, "300");
        // Typing an amount equal to a preset (300) selects that preset, the reverse of W3's
        // deselection.
        assertTrue(recharge.findViewById(R.id.three).isSelected());
        // the pay methods offer no balance
        click(recharge.findViewById(R.id.commit));
        // The pay-method popup opened from recharge keeps the `rest` option hidden.
        assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.rest).getVisibility());
    }

    @Test
    public void rechargeWithWeChatPaidGrowsBalanceAndCloses() {
        RechargeActivity recharge = start(RechargeActivity.class);
        until(() -> server.connected(user().getString("id")));
        // Preset four fills 400, so 200 + 400 gives the 600.00 checked below.
        click(recharge.findViewById(R.id.four));
        // The WeChat SDK is set to a paying result and handed the server's weixinNotify path under
        // `BaseApi.BASE_URL`, in the same way `PayTask.setPay` is used in W3.
        WXAPIFactory.setPay(BaseApi.BASE_URL + "common/weixinNotify");
        payWith(recharge, R.id.weixin, "支付方式：微信\n支付金额：400元");
        until(recharge::isFinishing);
        assertEquals("600.00", user().getString("money"));
        // WeChat's answer goes to the pay-result screen as a recharge
        assertEquals(7, PayUtils.PAY_TYPE_FOR);
        assertEquals("com.talvetro.wxapi.WXPayEntryActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void moneyLogPagesOnPullUp() {
        // 23 rows are added to the user's 2 seeded ones, 25 in all: the first page holds 20, and
        // the pull-up brings the other 5.
        for (int i = 0; i < 23; i++) {
            JSONObject row = new JSONObject();
            row.put("user_id", user().getString("id"));
            row.put("name", "购票" + i);
            row.put("amount", -10);
            row.put("dt_create", "2026-12-06 10:00:00");
            server.insert("money_log", row);
        }
        MoneyDetailActivity log = start(MoneyDetailActivity.class);
        PullToRefreshListView pull = log.findViewById(R.id.pulltorefreshlistview);
        ListView list = pull.getRefreshableView();
        int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
        until(() -> list.getAdapter().getCount() == 20 + extra);
        // The last row inserted, 购票22, is expected at the top.
        assertEquals("购票22", text(row(list, 0), R.id.name));
        // The list offers pull-up while more pages may remain, and drops to PULL_FROM_START once a
        // page comes back short.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // pull up: the second page is added
        pullUp(pull);
        until(() -> list.getAdapter().getCount() == 25 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // Row 24, the last of 25, is the seeded recharge.
        assertEquals("充值", text(row(list, 24), R.id.name));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());
    }

    @Test
    public void serverRefusesRechargeOutsideLimitsAndEmptyInvoice() {
        JSONObject user = user();
        String token = app().getToken();
        // The server refuses 6000, above the 5000 limit, and refuses a title of a single space.
        // The counts after that show neither request wrote anything: still 1 invoice and no
        // payments.
        assertEquals("充值金额为1~5000元", post("common/payWithAlipay", token, "{\"id\":\"\",\"type\":\"7\",\"cost_total\":\"6000\"}").getString("msg"));
        assertEquals("请输入发票抬头", post("user/invoiceSave", token, "{\"amount\":\"10\",\"title\":\" \"}").getString("msg"));
        assertEquals(1, server.where("invoices", "user_id", user.getString("id")).size());
        assertEquals(0, server.table("payments").size());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    @Before
    public void loggedIn() {
        // Every test starts logged in, so `user()` and `app().getToken()` refer to a signed-in
        // account.
        login();
    }

    /** Runs one of the app's API calls as its screens do and waits for the reply's data. */
    private JSONObject call(Consumer<HttpCallback> api) {
        // A one-element array lets the anonymous callback hand back the data. Only a success reply
        // fills it, so a failing call leaves the wait unmet.
        JSONObject[] data = new JSONObject[1];
        api.accept(new HttpCallback(app(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                data[0] = response.getData();
            }
        });
        until(() -> data[0] != null);
        return data[0];
    }

    /** An order of tomorrow's route 1 (bus) or 2 (air) for the user's passengers (张三, and 李四 at half fare), as 提交订单 sends it; its id. */
    private String ticketOrder(String route) {
        List<PassengerEntity> passengers = JSON.parseArray(call(UserApi::passengerList).getString("passenger_list"), PassengerEntity.class);
        // Tomorrow is now plus 86400000 ms, formatted yyyyMMdd, so route "1" becomes "1-" followed
        // by that date.
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));
        return call(cb -> RouteApi.orderSaveShuttle("", 2, route + "-" + tomorrow, passengers, cb)).getString("id");
    }

    private void trip(String id, String type, String status, String statusName) {
        // Only id, type, status and status name vary between seeded trips. The other fields are
        // fixed.
        JSONObject t = JSON.parseObject("{\"ticket_type\":\"2\",\"dt_start\":\"2026-12-21 09:00:00\","
                + "\"station_start\":\"泸州\",\"station_arrive\":\"成都\",\"is_shuttle\":\"0\"}");
        t.put("id", id);
        t.put("user_id", user().getString("id"));
        t.put("type", type);
        t.put("status", status);
        t.put("status_name", statusName);
        server.insert("trips", t);
    }

    /** The ticket behind the seeded trip 1, made a bus ticket with a free pickup on offer. */
    private JSONObject ticket(String dtStart) {
        JSONObject t = JSON.parseObject("{\"id\":\"1\",\"code\":\"A1001\",\"status\":1,\"status_name\":\"待出行\","
                + "\"order_price\":\"36\",\"order_discard\":\"8\",\"station_start\":\"泸州汽车站\","
                + "\"station_arrive\":\"重庆江北机场\",\"name\":\"张三\",\"sex\":\"1\",\"mobile\":\"13800138000\","
                + "\"shuttle_type\":\"1\",\"flight_type\":2,\"distance_hour\":3,\"day_night_type\":\"1\","
                + "\"default_city_name\":\"江阳区\",\"default_city_id\":\"510502\",\"default_city_airport\":false}");
        t.put("dt_start", dtStart);
        // The first 11 characters keep "yyyy-MM-dd " including the space, so arrival is 23:59:00
        // on the start's day.
        t.put("dt_arrive", dtStart.substring(0, 11) + "23:59:00");
        JSONObject seeded = server.find("tickets", "id", "1");
        // The fields are copied onto the server's own row rather than a new one, so the returned
        // object stays live for later edits.
        seeded.putAll(t);
        return seeded;
    }

    private static String hoursFromNow(int hours) {
        // `3600000L` makes the product long, so the millisecond offset is computed in long
        // arithmetic.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** Pay method chosen in the popup, then the confirm dialog answered yes. */
    private void payWith(RechargeActivity recharge, int method, String confirm) {
        // Commit opens the pay-method popup. The chosen method then brings a confirm dialog whose
        // message must match before yes is pressed, and `tick` lets the posted pay work run.
        click(recharge.findViewById(R.id.commit));
        click(latestPopup().getContentView().findViewById(method));
        AlertDialog dialog = waitForDialog();
        assertEquals(confirm, dialogMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick();
    }

    /** Leaves the screen and comes back: onResume loads it again. */
    private void reload(Activity activity) {
        View content = activity.findViewById(R.id.content);
        // The content is hidden first so the wait after resume only passes once the reload shows
        // it again, not at once on stale data.
        content.setVisibility(View.INVISIBLE);
        controller(activity).pause().resume();
        until(() -> content.getVisibility() == View.VISIBLE);
    }

    /** What a finger's pull up to the list's end hands to its listener. */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView pull) {
        try {
            // The library keeps the two-way refresh listener in a private field, so reflection
            // reads it and calls `onPullUpToRefresh` as a real pull would. A missing field becomes
            // an `AssertionError` that fails the test.
            java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            f.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull)).onPullUpToRefresh(pull);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // `tick` lets the page request started by the listener go out before the caller waits on
        // the list.
        tick();
    }
}
