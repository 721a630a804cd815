/*
 * Drives the charter flows of the app end to end under Robolectric, acting as the user would: each
 * test launches real activities, taps their views, hands activity results back by hand, and checks
 * both the screens and the rows that the inherited server object holds (orders, trips, users,
 * money_log). Server and socket replies arrive on other threads, so every step that depends on
 * them goes through waitFor, which keeps idling the main looper until a condition holds or ten
 * seconds pass. The user-step helpers build on each other: placeOrder chains openCharterHome,
 * chooseStart, chooseTime and openCarPopup, and payFromBalance and the trip tests build on
 * placeOrder. A login runs before every test.
 */
package com.talvetro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.acty.bookticket.SelectDateActivity;
import com.talvetro.acty.charteredbus.ChartedBusActivityV2;
import com.talvetro.acty.charteredbus.CharteredBusEndActivity;
import com.talvetro.acty.charteredbus.CharteredOrderDetailActivity;
import com.talvetro.acty.charteredbus.CharteredOrderOKActivity;
import com.talvetro.acty.charteredbus.SelectRegionActivity;
import com.talvetro.acty.charteredbus.SelectStartOrDestinationActivity;
import com.talvetro.acty.dache.DacheWaitAcitivity;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.acty.user.more.FAQActivity;
import com.talvetro.acty.user.trip.MyTripActivity;
import com.talvetro.fragment.trip.CharteredTripFragment;
import com.talvetro.popup.SelectCarTypeAndNumberPopup;
import com.talvetro.popup.SharePopup;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import backend.CharterEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charter jobs C1-C6 (jobs.md): the charter home's tabs, the airport charter order, the hotline,
 * paying it, the paid order with its share, and the trip end with its rating (also of a trip under way).
 */
@RunWith(RobolectricTestRunner.class)
public class CharterJobsTest extends JobTestBase {

    /**
     * Checks both kinds of tab switch against the gradient views' alphas, where 1 means the
     * selected look is fully shown and 0 means it is hidden. The swipe first drags 0.3 of the
     * pager width and then five steps of 0.08, which is 0.7 of the width in all. That is past
     * half, so on endFakeDrag the pager settles back on page 0.
     */
    @Test
    public void c1_homeTabsFadeByTapAndSwipeAndHelpOpensFaq() {
        ChartedBusActivityV2 home = openCharterHome();
        ViewPager pager = home.findViewById(R.id.chartedBus);
        assertEquals(0, pager.getCurrentItem());
        assertTab(home, R.id.single_bottom, R.id.single_text, 1f);
        assertTab(home, R.id.full_bottom, R.id.full_text, 0f);

        // a tap on the other tab
        home.findViewById(R.id.chartedBusOther).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTab(home, R.id.single_bottom, R.id.single_text, 0f);
        assertTab(home, R.id.full_bottom, R.id.full_text, 1f);

        // a swipe back: halfway the two tabs cross-fade, at the end the air tab is chosen
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(pager.getWidth() * 0.3f);
        // At 0.3 of the width dragged, the air tab's selected look is at 0.3 and the other tab's
        // is at 0.7, so the alphas follow the drag fraction.
        assertTab(home, R.id.single_bottom, R.id.single_text, 0.3f);
        assertTab(home, R.id.full_bottom, R.id.full_text, 0.7f);
        for (int i = 0; i < 5; i++) {
            pager.fakeDragBy(pager.getWidth() * 0.08f);
        }
        pager.endFakeDrag();
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertTab(home, R.id.single_bottom, R.id.single_text, 1f);

        // 帮助
        TextView help = home.findViewById(R.id.text_right);
        assertEquals("帮助", help.getText().toString());
        help.performClick();
        // The next started intent is read from the home screen and only its target class is
        // checked.
        assertEquals(FAQActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each tap on the order button with a field missing only toasts the first missing field, in
     * the fixed order start, time, car. Only with all three fields set does the tap save an order
     * on the server and open the confirm screen.
     */
    @Test
    public void c2_airportOrderChecksEachFieldThenSavesAndOpensConfirm() {
        ChartedBusActivityV2 home = openCharterHome();
        // the airport from config is the fixed destination, the start is empty
        assertEquals("重庆江北机场", text(home, R.id.text_destination));
        assertEquals("", text(home, R.id.text_start));

        commit(home, "立即预约").performClick();
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());

        chooseStart(home, 1, "泸州汽车站");
        // The name of the chosen region is put in front of the typed place, so region 1 plus the
        // typed station gives the shown start.
        assertEquals("龙马潭区泸州汽车站", text(home, R.id.text_start));
        commit(home, "立即预约").performClick();
        assertEquals("请选择出发时间", ShadowToast.getTextOfLatestToast());

        chooseTime(home);
        // The date screen returns a dash-separated date, which the form shows with slashes; the
        // saved order keeps the dashes, as the dt_start check below shows.
        assertEquals("2026/12/24 09:30", text(home, R.id.text_time));
        commit(home, "立即预约").performClick();
        assertEquals("请选择车型和座位数", ShadowToast.getTextOfLatestToast());

        // car type and seats: the first type sits in the middle row
        PopupWindow popup = openCarPopup(home);
        ListView types = popup.getContentView().findViewById(R.id.typeList);
        assertEquals("商务车", ((TextView) row(types, 1).findViewById(R.id.name)).getText().toString());
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(popup.isShowing());
        assertEquals("商务车 7座", text(home, R.id.car_type_and_seat_number));
        // Confirming the popup as it opens takes the default type and seat count, and the
        // estimated cost shows that price with two decimals and the yuan suffix.
        assertEquals("600.00元", text(home, R.id.estimatedCost));

        commit(home, "立即预约").performClick();
        // waitForStarted is needed because the order is saved through the server before the
        // confirm screen is started.
        Intent confirm = waitForStarted(home, CharteredOrderDetailActivity.class);
        JSONObject order = lastOrder();
        assertEquals("龙马潭区泸州汽车站", order.getString("name_start"));
        assertEquals("重庆江北机场", order.getString("name_arrive"));
        assertEquals("2026-12-24 09:30", order.getString("dt_start"));
        // An airport order from this tab carries charter_type_id 1, and prepay_status 0 marks it
        // unpaid; c4 turns it into 1 by paying.
        assertEquals("1", order.getString("charter_type_id"));
        assertEquals("0", order.getString("prepay_status"));
        // The entity serialized into the intent must carry the id of the server's newest charter
        // order, which ties the confirm screen to that row.
        assertEquals(order.getString("id"), ((com.talvetro.entity.charter.CharterOrderEntity)
                confirm.getSerializableExtra("CharterOrderEntity")).getId());
        // the form is cleared for the next order
        assertEquals("", text(home, R.id.text_start));
        assertEquals("", text(home, R.id.text_time));
        assertEquals("", text(home, R.id.car_type_and_seat_number));
    }

    @Test
    public void c3_otherCharterCallsTheHotline() {
        // The call permission is granted before the home screen opens; the hotline button is on
        // the second tab, which is reached by tapping that tab.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        ChartedBusActivityV2 home = openCharterHome();
        home.findViewById(R.id.chartedBusOther).performClick();
        idle();
        commit(home, "拨打客服电话").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message must contain the hotline number, and after the positive button the
        // started intent dials that same number through a tel: URI.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("4001234567"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
    }

    /**
     * Runs three payments on one order in sequence: Alipay cancelled, WeChat cancelled, then
     * Alipay paid. After each cancel the screen stays open and the order stays unpaid. Only the
     * successful payment marks the order paid and moves on to the paid screen.
     */
    @Test
    public void c4_confirmShowsServerCopyAlipayAndWeixinUnpaidThenAlipayPaidOpensPaidScreen() {
        CharteredOrderDetailActivity detail = placeOrder();
        // The amount comes from the server's order detail, so the test waits for it before it
        // reads the other fields.
        waitFor(() -> "600.00元".equals(text(detail, R.id.textTotalMoney)));
        assertEquals("龙马潭区泸州汽车站", text(detail, R.id.textStart));
        assertEquals("重庆江北机场", text(detail, R.id.textArrive));
        assertEquals("商务车 7座", text(detail, R.id.textModel));
        assertEquals("2026/12/24 09:30", text(detail, R.id.textTime));
        // Alipay is the method that is already chosen when the screen opens.
        assertEquals("支付宝支付", text(detail, R.id.method));
        String id = lastOrder().getString("id");

        // Alipay, the user cancels: nothing changes
        confirmPay(detail, "支付方式:支付宝支付\n支付金额:600.00元");
        // The test reads PayTask.orders as one entry per Alipay request, so a size of 1 means
        // exactly one request was made. The entry must carry the amount as total_fee with two
        // decimals.
        waitFor(() -> PayTask.orders.size() == 1);
        idle();
        assertFalse(detail.isFinishing());
        assertEquals("0", lastOrder().getString("prepay_status"));
        assertTrue(PayTask.orders.get(0).contains("total_fee=\"600.00\""));

        // WeChat, the user cancels: WeChat answers so and the order stays unpaid
        detail.findViewById(R.id.linear_pay).performClick();
        // WeChat is chosen; then the popup is opened again and dismissed with its cancel button,
        // which must leave WeChat chosen, as the next dialog's message proves.
        latestPopup().getContentView().findViewById(R.id.weixin).performClick();
        // 取消 in the popup keeps WeChat
        detail.findViewById(R.id.linear_pay).performClick();
        latestPopup().getContentView().findViewById(R.id.cancel).performClick();
        confirmPay(detail, "支付方式:微信支付\n支付金额:600.00元");
        // A WXAPIFactory.sent size of 1 means one WeChat request was sent. The answer comes back
        // as an intent to the app's WXPayEntryActivity carrying errcode -2, which this test treats
        // as the user's cancel.
        waitFor(() -> WXAPIFactory.sent.size() == 1);
        Intent answer = nextStarted();
        assertEquals("com.talvetro.wxapi.WXPayEntryActivity", answer.getComponent().getClassName());
        assertEquals(-2, answer.getIntExtra("_wxapi_baseresp_errcode", 0));
        assertFalse(detail.isFinishing());
        assertEquals("0", lastOrder().getString("prepay_status"));
        detail.findViewById(R.id.linear_pay).performClick();
        // Alipay is chosen again, and PayTask.setPay() runs before the next payment so that this
        // round succeeds.
        latestPopup().getContentView().findViewById(R.id.zhifubao).performClick();

        // Alipay pays: the server hears of it and pushes user_pay_order, the paid screen opens
        PayTask.setPay();
        confirmPay(detail, "支付方式:支付宝支付\n支付金额:600.00元");
        // The detail screen finishing marks the end of the paid path. The order then holds
        // prepay_status 1 and pay_type 1.
        waitFor(detail::isFinishing);
        assertEquals("1", lastOrder().getString("prepay_status"));
        assertEquals("1", lastOrder().getString("pay_type"));
        Intent ok = shadowOf(detail).getNextStartedActivity();
        assertEquals(CharteredOrderOKActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals(id, ((com.talvetro.entity.charter.CharterOrderEntity) ok.getSerializableExtra("CharterOrderEntity")).getId());
        // Only one activity is started after the payment: a second getNextStartedActivity
        // returning null shows that the paid screen was not opened twice.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void c5_paidOrderShowsTheServerCopyAndShares() {
        // Pays 600 from a balance of 1000, which leaves 400.00 on user 1. The test then checks
        // that the paid screen fills from the server's copy and that its title's right button
        // shows a SharePopup.
        Intent toOk = payFromBalance();
        assertEquals("400.00", server.find("users", "id", "1").getString("money"));
        assertEquals(CharteredOrderOKActivity.class.getName(), toOk.getComponent().getClassName());

        CharteredOrderOKActivity ok = launch(CharteredOrderOKActivity.class, toOk);
        // The pay type comes from the server, so it is the wait condition, and the other fields
        // are read only after it has arrived.
        waitFor(() -> "余额支付".equals(text(ok, R.id.textPayType)));
        assertEquals("龙马潭区泸州汽车站", text(ok, R.id.textStart));
        assertEquals("重庆江北机场", text(ok, R.id.textArrive));
        assertEquals("商务车 7座", text(ok, R.id.textModel));
        assertEquals("2026/12/24 09:30", text(ok, R.id.textTime));
        assertEquals("600.00元", text(ok, R.id.textTotalMoney));

        ok.findViewById(R.id.btn_title_right).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share instanceof SharePopup);
        assertTrue(share.isShowing());
    }

    @Test
    public void c6_endedTripShowsDriverCarPriceTimeAndTakesOneRating() {
        // After the balance payment, the last money_log row must record the charter spend as -600.
        // The trip is then ended with 185, which the end screen shows as 3 hours 5 minutes,
        // because 185 = 3 × 60 + 5.
        payFromBalance();
        JSONObject log = server.table("money_log").getJSONObject(server.table("money_log").size() - 1);
        assertEquals("包车", log.getString("name"));
        assertEquals(-600, log.getIntValue("amount"));
        String id = newestTripId();
        server.area(CharterEndpoints.class).end(id, 185);
        // the phone tapped before the trip's detail has come does nothing
        Intent early = waitForStarted(tapNewestTrip(), CharteredBusEndActivity.class);
        // The screen is built and its phone icon is tapped while the server's monitor is held, so
        // the tap runs before any trip detail has loaded. The test only needs that tap not to
        // throw.
        synchronized (server) { // the stand-in answers nothing while the test holds it
            Robolectric.buildActivity(CharteredBusEndActivity.class, early).setup().get()
                    .findViewById(R.id.phoneIconImageView).performClick();
        }

        // Opened again after the monitor is released, the screen loads the trip and shows the
        // driver, the car, the prepaid money and the duration.
        CharteredBusEndActivity end = openEndedTrip(id);
        assertEquals("行程结束", text(end, R.id.text_title));
        assertEquals("赵师傅", text(end, R.id.driverNameTextView));
        assertEquals("4.7", text(end, R.id.driverStartNumberTextView));
        assertEquals("川E·B6666", text(end, R.id.carNumberTextView));
        assertEquals("宇通客车", text(end, R.id.carBrandTextView));
        assertEquals("600.00元", text(end, R.id.moneyPrePay));
        assertEquals("3小时5分钟", text(end, R.id.timeRange));
        assertEquals(View.VISIBLE, end.findViewById(R.id.rating).getVisibility());

        RatingBar bar = end.findViewById(R.id.ratingBar);
        // A trip that has no rating yet gets an editable bar. Setting 4 sends the rating, and the
        // server's trip row must then hold 4 within 0.01.
        assertFalse(bar.isIndicator());
        bar.setRating(4);
        waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4f, server.find("trips", "id", id).getFloatValue("point"), 0.01);

        // opened again, the rating is shown and can't be changed
        CharteredBusEndActivity again = openEndedTrip(id);
        RatingBar shown = again.findViewById(R.id.ratingBar);
        assertTrue(shown.isIndicator());
        assertEquals(4f, shown.getRating(), 0.01);
    }

    @Test
    public void tripUnderWayOpensTheWaitScreenAndItsEndTheRating() {
        payFromBalance();
        String id = newestTripId();
        server.area(CharterEndpoints.class).start(id);

        DacheWaitAcitivity wait = launch(DacheWaitAcitivity.class, waitForStarted(tapNewestTrip(), DacheWaitAcitivity.class));
        assertEquals("赵师傅", text(wait, R.id.driverNameTextView));
        assertEquals("川E·B6666", text(wait, R.id.carNumberTextView));
        assertEquals("行程中", text(wait, R.id.journeyStatusTextView));
        // The trip is ended only after server.connected("1") holds, so the end event has a live
        // connection to reach.
        until(() -> server.connected("1"));

        server.area(CharterEndpoints.class).end(id, 185);
        Intent ended = waitForStarted(wait, CharteredBusEndActivity.class);
        assertEquals(id, ended.getStringExtra("id"));
        assertTrue(wait.isFinishing());
        CharteredBusEndActivity end = launch(CharteredBusEndActivity.class, ended);
        assertEquals("3小时5分钟", text(end, R.id.timeRange));
        assertFalse(((RatingBar) end.findViewById(R.id.ratingBar)).isIndicator());
    }

    // ---- rules the jobs rest on ---------------------------------------------------------------

    @Test
    public void placePickerChecks_swapMovesTheAirportToTheStartUntilTheOrderIsPlaced() {
        // The place screen will not close without a region (first toast) and then without an
        // address, and it stays open in both cases. After a swap the airport is the fixed start:
        // tapping start opens nothing, and the destination picker gets the destination title with
        // the chosen region as its city. Once an order is placed, the form goes back to the
        // airport as destination and the start as the field to choose.
        ChartedBusActivityV2 home = openCharterHome();
        home.findViewById(R.id.select_start).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals("请选择出发地", request.getStringExtra("title"));
        SelectStartOrDestinationActivity place = launch(SelectStartOrDestinationActivity.class, request);
        place.findViewById(R.id.text_right).performClick();
        assertEquals("请选择出发地区域", ShadowToast.getTextOfLatestToast());
        pickRegion(place, 0);
        place.findViewById(R.id.text_right).performClick();
        assertEquals("请输入具体地点！", ShadowToast.getTextOfLatestToast());
        assertFalse(place.isFinishing());
        ((TextView) place.findViewById(R.id.address)).setText("酒城大道");
        place.findViewById(R.id.text_right).performClick();
        returnResult(home, request, place);
        // Region 0 plus the typed street gives the shown start.
        assertEquals("江阳区酒城大道", text(home, R.id.text_start));

        // swap: the airport becomes the start and the destination is now the one to choose
        home.findViewById(R.id.exchange).performClick();
        assertEquals("重庆江北机场", text(home, R.id.text_start));
        assertEquals("江阳区酒城大道", text(home, R.id.text_destination));
        home.findViewById(R.id.select_start).performClick();
        // null here means no picker was started, because the airport now fills the start.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.select_destination).performClick();
        Intent dest = shadowOf(home).getNextStartedActivity();
        assertEquals("请选择目的地", dest.getStringExtra("title"));
        assertEquals("江阳区", ((com.talvetro.entity.CityEntity) dest.getSerializableExtra("city")).getName());

        // an order placed the other way round, then the form is back to the airport as destination
        SelectStartOrDestinationActivity back = launch(SelectStartOrDestinationActivity.class, dest);
        // The picker opens with the earlier street filled in, so confirming it unchanged returns
        // the same place.
        assertEquals("酒城大道", text(back, R.id.address));
        back.findViewById(R.id.text_right).performClick();
        returnResult(home, dest, back);
        chooseTime(home);
        openCarPopup(home).getContentView().findViewById(R.id.confirm).performClick();
        commit(home, "立即预约").performClick();
        waitForStarted(home, CharteredOrderDetailActivity.class);
        assertEquals("重庆江北机场", lastOrder().getString("name_start"));
        assertEquals("江阳区酒城大道", lastOrder().getString("name_arrive"));
        assertEquals("重庆江北机场", text(home, R.id.text_destination));
        home.findViewById(R.id.select_start).performClick();
        assertEquals(SelectStartOrDestinationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a place typed with a bracket opens again to be changed
        chooseStart(home, 0, "酒城大道(北门");
        home.findViewById(R.id.select_start).performClick();
        SelectStartOrDestinationActivity typed = launch(SelectStartOrDestinationActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("江阳区", text(typed, R.id.city));
        assertEquals("酒城大道(北门", text(typed, R.id.address));
    }

    @Test
    public void swapBeforeTheAirportHasComeChangesNothing() {
        // The swap is tapped before the airport name has loaded. After settle, the start must
        // still be empty, the destination must be the airport, and the start picker must open as
        // usual.
        ChartedBusActivityV2 home;
        synchronized (server) { // common/config gets no answer while the test holds the stand-in
            home = Robolectric.buildActivity(ChartedBusActivityV2.class).setup().get();
            home.findViewById(R.id.exchange).performClick();
        }
        settle();
        assertEquals("", text(home, R.id.text_start));
        assertEquals("重庆江北机场", text(home, R.id.text_destination));
        home.findViewById(R.id.select_start).performClick();
        assertEquals("请选择出发地", shadowOf(home).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void cancelTakesBackAnUnpaidOrder() {
        // Cancelling an unpaid order through the confirm dialog finishes the screen, toasts
        // success, and leaves prepay_status 9 on the server's row.
        CharteredOrderDetailActivity detail = placeOrder();
        waitFor(() -> "600.00元".equals(text(detail, R.id.textTotalMoney)));
        detail.findViewById(R.id.text_right).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否取消行程?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("9", lastOrder().getString("prepay_status"));
    }

    @Test
    public void balanceIsNotOfferedWhenItFallsShort_backReturnsToTheCharterHome() {
        // Unlike payFromBalance, this test sets no balance, so the balance option (rest) must be
        // hidden once the popup has checked it, while Alipay stays visible.
        CharteredOrderDetailActivity detail = placeOrder();
        waitFor(() -> "600.00元".equals(text(detail, R.id.textTotalMoney)));
        detail.findViewById(R.id.linear_pay).performClick();
        PopupWindow methods = latestPopup();
        waitFor(() -> methods.getContentView().findViewById(R.id.rest).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, methods.getContentView().findViewById(R.id.zhifubao).getVisibility());
        methods.dismiss();

        // back goes to the charter home the order came from, without opening another one
        detail.findViewById(R.id.btn_title_left).performClick();
        assertTrue(detail.isFinishing());
        // The back button finishes the screen and starts nothing, so the charter home below it is
        // what shows next.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- the user's steps ---------------------------------------------------------------------

    /** From the home screen's 包车 entry. */
    private ChartedBusActivityV2 openCharterHome() {
        // Starts from MainActivity, checks that the rent entry's click targets the charter home,
        // and then launches the charter home with that same intent.
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.rent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartedBusActivityV2.class.getName(), intent.getComponent().getClassName());
        return launch(ChartedBusActivityV2.class, intent);
    }

    /** Start: a region from charter/regionList and a place typed in. */
    private void chooseStart(ChartedBusActivityV2 home, int region, String address) {
        // Each picker is its own activity: it is launched from the intent the caller started, and
        // its result is handed back by returnResult.
        home.findViewById(R.id.select_start).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectStartOrDestinationActivity.class.getName(), request.getComponent().getClassName());
        SelectStartOrDestinationActivity place = launch(SelectStartOrDestinationActivity.class, request);
        assertEquals("请选择出发地", text(place, R.id.text_title));
        pickRegion(place, region);
        ((TextView) place.findViewById(R.id.address)).setText(address);
        place.findViewById(R.id.text_right).performClick();
        returnResult(home, request, place);
    }

    private void pickRegion(SelectStartOrDestinationActivity place, int position) {
        place.findViewById(R.id.pickup_city).performClick();
        Intent request = shadowOf(place).getNextStartedActivity();
        assertEquals(SelectRegionActivity.class.getName(), request.getComponent().getClassName());
        SelectRegionActivity regions = launch(SelectRegionActivity.class, request);
        ListView list = regions.findViewById(R.id.regionList);
        // The region list fills from the server, so the click waits until the adapter holds three
        // rows; position must lie in 0 to 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(position);
        returnResult(place, request, regions);
    }

    /** The date screen (the tickets area's) answers with result code 3, a date and a time. */
    private void chooseTime(ChartedBusActivityV2 home) {
        home.findViewById(R.id.select_time).performClick();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectDateActivity.class.getName(), request.getComponent().getClassName());
        // The date screen is never launched. The request is checked for a range of 365 days, and
        // the answer (code 3 with date and time extras) is delivered straight to the home screen.
        assertEquals(365, request.getIntExtra("maxOffset", 0));
        shadowOf(home).receiveResult(request, 3, new Intent().putExtra("date", "2026-12-24").putExtra("time", "09:30"));
        idle();
    }

    private PopupWindow openCarPopup(ChartedBusActivityV2 home) {
        // The click is repeated each round until a SelectCarTypeAndNumberPopup is showing, so a
        // click that does not open it is simply tried again.
        waitFor(() -> {
            home.findViewById(R.id.select_car_type_and_seat_number).performClick();
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p instanceof SelectCarTypeAndNumberPopup && p.isShowing();
        });
        // a frame: the lists are laid out and report their middle rows
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return latestPopup();
    }

    /** The whole airport order, up to its confirm screen. */
    private CharteredOrderDetailActivity placeOrder() {
        ChartedBusActivityV2 home = openCharterHome();
        chooseStart(home, 1, "泸州汽车站");
        chooseTime(home);
        openCarPopup(home).getContentView().findViewById(R.id.confirm).performClick();
        commit(home, "立即预约").performClick();
        // The confirm screen is launched with the intent the home screen started, so it receives
        // the saved order's entity.
        return launch(CharteredOrderDetailActivity.class, waitForStarted(home, CharteredOrderDetailActivity.class));
    }

    /** An order placed and paid from the balance (1000 yuan); the screen that paying opens. */
    private Intent payFromBalance() {
        // The balance is written straight onto the server's user row so that it covers the 600
        // order; 1000 − 600 leaves 400.00, which c5 checks.
        server.find("users", "id", "1").put("money", "1000.00");
        CharteredOrderDetailActivity detail = placeOrder();
        waitFor(() -> "600.00元".equals(text(detail, R.id.textTotalMoney)));
        detail.findViewById(R.id.linear_pay).performClick();
        PopupWindow methods = latestPopup();
        // The balance option becomes visible only once the popup has checked the balance, so the
        // click waits for it.
        waitFor(() -> methods.getContentView().findViewById(R.id.rest).getVisibility() == View.VISIBLE);
        methods.getContentView().findViewById(R.id.rest).performClick();
        assertEquals("余额支付", text(detail, R.id.method));
        confirmPay(detail, "支付方式:余额支付\n支付金额:600.00元");
        waitFor(detail::isFinishing);
        // Returns the intent that the paid detail screen started, without launching it, so each
        // caller decides whether to open the paid screen.
        return shadowOf(detail).getNextStartedActivity();
    }

    private void confirmPay(CharteredOrderDetailActivity detail, String message) {
        settle(); // pay does nothing until charter/orderDetail has answered
        detail.findViewById(R.id.commit).performClick();
        // The dialog lists the method and the amount on two lines, and its message must match
        // exactly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the home screen's My trips, the charter page, the ended trip's row (the newest). */
    private CharteredBusEndActivity openEndedTrip(String id) {
        // Ended trips open the end screen. The id extra must match the trip the server ended, and
        // the method returns only once the driver name has loaded.
        Intent intent = waitForStarted(tapNewestTrip(), CharteredBusEndActivity.class);
        assertEquals(id, intent.getStringExtra("id"));
        CharteredBusEndActivity end = launch(CharteredBusEndActivity.class, intent);
        waitFor(() -> "赵师傅".equals(text(end, R.id.driverNameTextView)));
        return end;
    }

    /** From the home screen's My trips, the charter page: taps the newest trip's row (单程). */
    private MyTripActivity tapNewestTrip() {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.more_trip).performClick();
        MyTripActivity trips = launch(MyTripActivity.class, waitForStarted(main, MyTripActivity.class));
        trips.findViewById(R.id.chartered).performClick();
        idle();
        // The charter list lives in the CharteredTripFragment of the trips screen, and the
        // ListView read is the one inside its pull-to-refresh wrapper.
        ListView list = null;
        for (Fragment f : trips.getSupportFragmentManager().getFragments()) {
            if (f instanceof CharteredTripFragment) {
                list = ((PullToRefreshListView) f.getView().findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
            }
        }
        ListView charter = list;
        // The adapter's count includes header and footer views, so data rows exist only once the
        // count exceeds their sum. The newest row sits right after the headers; with one header,
        // for example, it is at position 1.
        waitFor(() -> charter.getAdapter().getCount() > charter.getHeaderViewsCount() + charter.getFooterViewsCount());
        int p = charter.getHeaderViewsCount();
        View row = charter.getAdapter().getView(p, null, charter);
        assertEquals("单程", text(row, R.id.route_type));
        // The row view is built by the adapter and clicked at that position, with the same value
        // passed as the id.
        charter.performItemClick(row, p, p);
        return trips;
    }

    // ---- helpers ------------------------------------------------------------------------------

    @Before
    public void logIn() {
        // Every test starts logged in, through the base class's login().
        login();
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and settle() runs before
        // the activity is returned to the caller.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Hands what the callee set with setResult back to the caller, as Android does on finish. */
    private static void returnResult(Activity caller, Intent request, Activity callee) {
        // The callee must already have called finish. The result code and intent it set are then
        // delivered to the caller for the original request.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    private static Intent waitForStarted(Activity from, Class<?> type) {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only use
        // effectively final locals. Each poll takes the next started intent, and the first one
        // found must be of the expected type.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private String newestTripId() {
        // Charter trips and orders both carry type 3, and the newest is taken as the last row of
        // that filter. lastOrder also fails if there is none.
        List<JSONObject> trips = server.where("trips", "type", "3");
        return trips.get(trips.size() - 1).getString("id");
    }

    private JSONObject lastOrder() {
        List<JSONObject> orders = server.where("orders", "type", "3");
        assertFalse(orders.isEmpty());
        return orders.get(orders.size() - 1);
    }

    /** A tab's button by its word: both fragments use the id commit. */
    private static View commit(ChartedBusActivityV2 home, String word) {
        // Both tabs' fragments are children of the pager, so each child is searched for commit and
        // the button is chosen by its label; if none matches, the test fails.
        ViewPager pager = home.findViewById(R.id.chartedBus);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View commit = pager.getChildAt(i).findViewById(R.id.commit);
            if (commit != null && word.equals(((TextView) commit).getText().toString())) {
                return commit;
            }
        }
        throw new AssertionError("no button " + word);
    }

    /** The selected look (top) shows at this alpha, the normal one (bottom) at the rest. */
    private static void assertTab(Activity home, int icon, int label, float alpha) {
        // For both the icon and the label, the top view must be at alpha and the bottom view at 1
        // − alpha, each within 0.02.
        View i = home.findViewById(icon);
        View t = home.findViewById(label);
        assertEquals(alpha, i.findViewById(com.david.gradientuilibrary.R.id.top_icon_view).getAlpha(), 0.02);
        assertEquals(1 - alpha, i.findViewById(com.david.gradientuilibrary.R.id.bottom_icon_view).getAlpha(), 0.02);
        assertEquals(alpha, t.findViewById(com.david.gradientuilibrary.R.id.top_textview).getAlpha(), 0.02);
        assertEquals(1 - alpha, t.findViewById(com.david.gradientuilibrary.R.id.bottom_textview).getAlpha(), 0.02);
    }

    /** Runs the main looper until the condition holds (HTTP and socket replies come from other threads). */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time. Each round idles 20 ms of the main looper and
        // then sleeps 20 ms of real time, so replies from other threads can land. A condition that
        // throws ends the wait with that exception.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // also lets the app's delayed posts (e.g. the list's auto refresh) come due
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
