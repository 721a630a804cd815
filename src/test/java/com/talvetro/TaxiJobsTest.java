/*
 * Runs each taxi job from the app's own screens against the test server, with the phone fixed at
 * STATION, then checks the rules those jobs depend on. Tests mostly click views, hand results
 * straight to screens through Robolectric shadows, and poll with until() while the screens fetch
 * data or get socket pushes. The server's tables are read to check what each action stored.
 * TaxiEndpoints, reached through taxi(), moves a ticket on: assign, start, track, end and driver
 * cancel. This lets a test put a trip into any state before a screen opens it. The helpers seed
 * and end tickets, build the intents and bundles the screens expect, and read map overlays and
 * info windows.
 */
package com.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.mylhyl.superdialog.SuperDialog;
import com.talvetro.acty.dache.DacheInfoActivity;
import com.talvetro.acty.dache.DesignatedActivity;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.baidu.mapapi.map.InfoWindow;
import com.talvetro.acty.dache.EvaluateTaxiJourneyActivity;
import com.talvetro.acty.dache.EvaluateZhuancheJourneyActivity;
import com.talvetro.acty.dache.JourneyCancelActivity;
import com.talvetro.acty.dache.TaxiJourneyEndActivity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.ww.bean.ResponseBean;
import com.ww.util.Util;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvetro.acty.dache.DacheActivity;
import com.talvetro.acty.dache.DacheWaitAcitivity;
import com.talvetro.acty.dache.DacheXiaoFeiActivity;
import com.talvetro.acty.dache.TipActivity;
import com.talvetro.acty.dache.ZhuancheJourneyEndActivity;
import com.talvetro.acty.map.NoMapSelectedPlaceActivity;
import com.talvetro.entity.PlaceEntity;
import com.ww.http.SocketClient;
import com.ww.http.WWSocketUtil;
import com.ww.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.TaxiEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The taxi jobs T1-T9 (jobs.md), each run from the app's screens against the backend stand-in and
 * the Baidu stand-ins (the phone stands at 泸州汽车站), then the rules they rest on.
 */
public class TaxiJobsTest extends JobTestBase {

    /**
     * The phone's position, set before every test by atTheStation(); trips start here and the
     * resume and pickup checks depend on it.
     */
    private static final LatLng STATION = new LatLng(28.889, 105.443);
    /**
     * The destination used by every trip; distances and fares below are worked out between STATION
     * and this point.
     */
    private static final LatLng AIRPORT = new LatLng(29.03, 105.468);

    // ---- jobs -------------------------------------------------------------------------------------

    @Test
    public void t1_hailTaxiWithPassengersTipAndMessageCallsTheCar() {
        DacheActivity dache = start(DacheActivity.class);
        // the location names the pickup and the cars around it come over the socket
        until(() -> "泸州汽车站".equals(text(dache, R.id.start_tv)));
        assertEquals(View.VISIBLE, dache.findViewById(R.id.marker).getVisibility());
        until(() -> markers(dache).size() >= 3);
        // Calling a car is disabled until a destination is set and the estimate comes back.
        assertFalse(dache.findViewById(R.id.callCarButton).isEnabled());

        // destination
        click(dache.findViewById(R.id.end_layout));
        // The destination picker is started for a result; receiveResult hands the screen the pick
        // directly instead of running the picker.
        Intent arrive = nextStarted();
        assertEquals(NoMapSelectedPlaceActivity.class.getName(), arrive.getComponent().getClassName());
        Intent picked = new Intent().putExtra("PlaceEntity", place("泸州云龙机场", AIRPORT));
        shadowOf(dache).receiveResult(arrive, Activity.RESULT_OK, picked);
        tick();
        assertEquals("泸州云龙机场", text(dache, R.id.end_tv));

        // the panel: passengers from the picker
        click(dache.findViewById(R.id.arrow_layout));
        View panel = ((ViewGroup) dache.findViewById(R.id.outer_layout)).getChildAt(2);
        click(panel.findViewById(R.id.people_num_layout));
        AlertDialog picker = waitForDialog();
        // Item 2 is the third choice; with the positive button it is shown as 3 people, and the
        // order later stores passenger_total "3".
        picker.getListView().performItemClick(picker.getListView(), 2, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick();
        assertEquals("3人", text(panel, R.id.people_num_tv));

        // tip
        click(panel.findViewById(R.id.money_tips_layout));
        DacheXiaoFeiActivity xiaofei = (DacheXiaoFeiActivity) next();
        assertEquals("泸州云龙机场", text(xiaofei, R.id.textArrive));
        RadioGroup tips = xiaofei.findViewById(R.id.rgXiaoFei);
        // Radio child 3 is the choice the panel shows as a tip of 10; giveResult then passes the
        // tip screen's result back to the taxi screen.
        click(tips.getChildAt(3));
        giveResult(dache, xiaofei);
        assertEquals("小费10元", text(panel, R.id.money_tips_tv));

        // message
        click(panel.findViewById(R.id.talking_tips_layout));
        TipActivity tip = (TipActivity) next();
        ListView phrases = tip.findViewById(R.id.listview);
        // The message phrases are loaded from the server, so the list is polled until its three
        // rows are in.
        until(() -> phrases.getAdapter() != null && phrases.getAdapter().getCount() == 3);
        clickRow(phrases, 0);
        click(tip.findViewById(R.id.text_right));
        giveResult(dache, tip);
        assertEquals("我在路边等", text(panel, R.id.talking_tips_tv));

        // the route and the estimate: the taxi fare plus the tip
        double metres = DistanceUtil.getDistance(STATION, AIRPORT);
        // Dividing the metres by 30000/3600 ≈ 8.33 m/s gives the ride time in seconds at 30 km/h;
        // the expected fare is TaxiEndpoints' taxi fare (type "2") for that distance and time.
        String fare = TaxiEndpoints.fare("2", metres, metres / (30000 / 3600.0));
        until(() -> dache.findViewById(R.id.callCarButton).isEnabled());
        // The shown estimate is the fare plus the 10 tip, formatted by StringUtils.formatPrice in
        // the same way the screen formats it.
        assertEquals(StringUtils.formatPrice(Double.parseDouble(fare) + 10), text(dache, R.id.money_num));
        // a drag of a few metres names the pickup again and the car can still be called
        dache.findViewById(R.id.mapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
        assertFalse(dache.findViewById(R.id.callCarButton).isEnabled());
        // 0.0001° of latitude is about 11 m, so the pickup stays at the same place name and
        // calling turns back on.
        map(dache).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(STATION.latitude + 0.0001, STATION.longitude)));
        until(() -> dache.findViewById(R.id.callCarButton).isEnabled());
        assertEquals("泸州汽车站", text(dache, R.id.start_tv));

        // call: the order is on the server and the wait screen opens with it
        click(dache.findViewById(R.id.callCarButton));
        until(dache::isFinishing);
        JSONObject order = onlyTicket();
        assertEquals("2", order.getString("type"));
        assertEquals("0", order.getString("status"));
        assertEquals("泸州汽车站", order.getString("name_start"));
        assertEquals("泸州云龙机场", order.getString("name_arrive"));
        assertEquals("3", order.getString("passenger_total"));
        // The order keeps the tip with two decimals ("10.00"), while the wait screen's bundle
        // below keeps the picked string "10".
        assertEquals("10.00", order.getString("tip"));
        assertEquals("我在路边等", order.getString("message"));
        Intent wait = nextStarted();
        assertEquals(DacheWaitAcitivity.class.getName(), wait.getComponent().getClassName());
        // The wait screen gets the order's id and type inside the extra "bundle", not as separate
        // extras.
        Bundle bundle = wait.getBundleExtra("bundle");
        assertEquals(order.getString("id"), bundle.getString("order_id"));
        assertEquals(2, bundle.getInt("type"));
        assertEquals("10", bundle.getString("tip"));
    }

    @Test
    public void t2_resumeOpensTheOpenTripAsItStands() {
        // a taxi trip whose driver is on the way
        String id = seedTicket("2");
        // assign() gives the ticket a driver before any screen is opened, so resume() finds the
        // trip already in the driver's hands.
        taxi().assign(id);
        DacheWaitAcitivity wait = (DacheWaitAcitivity) resume();
        assertEquals(View.VISIBLE, wait.findViewById(R.id.viewDriver).getVisibility());
        assertEquals("王师傅", text(wait, R.id.driverNameTextView));
        assertEquals("川E·T8888", text(wait, R.id.carNumberTextView));
        assertEquals("司机已接单", text(wait, R.id.journeyStatusTextView));
        assertEquals("泸州云龙机场", text(wait, R.id.endPointTextView));

        // once ended and unpaid, resuming opens the taxi end screen with the fare
        taxi().start(id);
        // end() returns the ended trip as the server pushed it, which includes the cost_total the
        // end screen shows.
        JSONObject end = taxi().end(id);
        // Once the trip has ended unpaid, resuming opens the payment screen instead of the wait
        // screen.
        TaxiJourneyEndActivity pay = (TaxiJourneyEndActivity) resume();
        assertEquals(end.getString("cost_total") + "元", text(pay, R.id.numDescTextView));
        assertEquals("泸州汽车站", pay.getIntent().getStringExtra("name_start"));
        assertEquals("泸州云龙机场", pay.getIntent().getStringExtra("name_end"));
    }

    @Test
    public void resumeHandsOnTheOrdersTipMessageCountAndTheLiveFare() {
        // called with a tip of 5, no driver yet
        callTaxi("5");
        String id = onlyTicket().getString("id");
        Bundle waiting = resume().getIntent().getBundleExtra("bundle");
        // A fresh call has no message and one passenger, and the tip comes back from the server
        // with two decimals.
        assertEquals("5.00", waiting.getString("tip"));
        assertEquals("", waiting.getString("message"));
        assertEquals("1", waiting.getString("num"));

        // under way, after a track push: the starting fare and the tip, as the live screen shows them
        taxi().assign(id);
        taxi().start(id);
        taxi().track(id, 28.95, 105.45);
        DacheWaitAcitivity riding = (DacheWaitAcitivity) resume();
        // After one track push the fare is the starting fare plus the tip, 13.0 with a tip of 5;
        // t3 shows 18.0 with a tip of 10, so the starting fare is 8.0 in both.
        assertEquals("费用：13.0元", infoWindowText(riding));
    }

    @Test
    // instrumented, the wait screen reads System.currentTimeMillis from the looper's clock
    @Config(instrumentedPackages = "com.talvetro.acty.dache.DacheWaitAcitivity")
    public void t3_waitThenRideToTheEndScreen() {
        DacheWaitAcitivity wait = callTaxi("10");
        String id = onlyTicket().getString("id");
        assertEquals("泸州汽车站", text(wait, R.id.startPointTextView));
        assertEquals(View.GONE, wait.findViewById(R.id.viewDriver).getVisibility());
        assertTrue(infoWindowText(wait).startsWith("司机抢单中"));
        // 98 s without a driver: asked once whether to wait on, the count standing until answered
        ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
        AlertDialog more = waitForDialog();
        assertEquals("亲，继续等车么？", dialogMessage(more));
        // A further 200 s brings no new dialog: the same one is still the latest, because the wait
        // count stands while the question is open.
        ShadowLooper.idleMainLooper(200, TimeUnit.SECONDS);
        assertSame(more, ShadowAlertDialog.getLatestAlertDialog());
        more.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick();
        // Answering yes starts the count again from 0 seconds.
        assertEquals("司机抢单中,已等待0秒", infoWindowText(wait));

        // a driver takes it: the card and the car on the map
        taxi().assign(id);
        until(() -> wait.findViewById(R.id.viewDriver).getVisibility() == View.VISIBLE);
        assertEquals("王师傅", text(wait, R.id.driverNameTextView));
        assertEquals("大众朗逸", text(wait, R.id.carBrandTextView));
        assertEquals("行程详情", text(wait, R.id.text_title));
        // on the way: distance and time to the pickup
        taxi().track(id, STATION.latitude + 0.0135, STATION.longitude);
        until(() -> infoWindowText(wait).contains("距离"));
        assertTrue(infoWindowText(wait), infoWindowText(wait).startsWith("  距离1.5"));

        // the ride: the taxi's fare is the starting fare plus the tip
        taxi().start(id);
        until(() -> infoWindowText(wait).startsWith("费用"));
        assertEquals("费用：18.0元", infoWindowText(wait));
        taxi().track(id, 28.95, 105.45);
        // markerAt() compares coordinates exactly, so the car marker must sit on the very values
        // that were pushed.
        until(() -> markerAt(wait, new LatLng(28.95, 105.45)));

        // arrived: the taxi end screen with the trip
        taxi().end(id);
        // Ending the trip closes the wait screen and starts the taxi end screen with the trip's
        // names, price and tip.
        until(wait::isFinishing);
        Intent end = nextStarted();
        assertEquals(TaxiJourneyEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("泸州汽车站", end.getStringExtra("name_start"));
        assertEquals("泸州云龙机场", end.getStringExtra("name_end"));
        JourneyEndEntity info = (JourneyEndEntity) end.getSerializableExtra("journey_end_info");
        assertEquals(onlyTicket().getString("order_price"), info.getCost_total());
        assertEquals("10.00", info.getTip());
    }

    @Test
    public void t4_cancelBeforeAndAfterTheDriverIsAssigned() {
        // before: the title's cancel, confirmed, cancels the call
        DacheWaitAcitivity wait = callTaxi("10");
        String first = onlyTicket().getString("id");
        click(wait.findViewById(R.id.text_right));
        AlertDialog confirm = waitForDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed cancel is sent over the network, so the test waits for status "9" on the
        // server before checking that the taxi screen is started again.
        until(() -> "9".equals(server.find("taxi_tickets", "id", first).getString("status")));
        assertEquals(DacheActivity.class.getName(), nextStarted().getComponent().getClassName());

        // after: the cancel screen with a reason from the config
        String id = seedTicket("2");
        taxi().assign(id);
        // A wait screen opened from ticketDetail for an assigned trip, so its title button leads
        // to the cancel screen instead of the confirm dialog.
        Intent reload = new Intent().putExtra("bundle", detailBundle(id));
        DacheWaitAcitivity assigned = start(DacheWaitAcitivity.class, reload);
        click(assigned.findViewById(R.id.text_right));
        JourneyCancelActivity cancel = (JourneyCancelActivity) next();
        assertEquals("王师傅", text(cancel, R.id.driverNameTextView));
        ListView reasons = cancel.findViewById(R.id.reasonsListview);
        until(() -> reasons.getAdapter().getCount() == 3);
        click(cancel.findViewById(R.id.commitButton));
        // Committing with no reason ticked only shows a toast; the ticket stays at status "1".
        assertEquals("请您勾选取消用车的原因", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.find("taxi_tickets", "id", id).getString("status"));
        // the last reason takes typed text
        clickRow(reasons, 2);
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.reasonEditText).getVisibility());
        ((TextView) cancel.findViewById(R.id.reasonEditText)).setText("临时有事");
        click(cancel.findViewById(R.id.commitButton));
        until(cancel::isFinishing);
        JSONObject ticket = server.find("taxi_tickets", "id", id);
        assertEquals("9", ticket.getString("status"));
        assertEquals("临时有事", ticket.getString("cancel_reason"));
        assertEquals("取消行程成功", ShadowToast.getTextOfLatestToast());
        assertEquals(DacheActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void t5_payTheEndedTripAlipayUnpaidThenFromTheBalance() {
        TaxiJourneyEndActivity end = start(TaxiJourneyEndActivity.class, endIntent(endedTicket("2")));
        JourneyEndEntity info = (JourneyEndEntity) end.getIntent().getSerializableExtra("journey_end_info");
        String id = info.getId();
        assertEquals(info.getCost_total() + "元", text(end, R.id.numDescTextView));
        assertEquals("10.00元", text(end, R.id.xiaofeiTextView));

        // Alipay (the default): the stand-in answers unpaid, nothing moves on
        click(end.findViewById(R.id.payLinearLayout));
        // The Alipay flow is driven until the server records one payment; idleFor(300) then gives
        // a late reply time to arrive before the checks that nothing moved on.
        until(() -> server.table("payments").size() == 1);
        idleFor(300);
        assertFalse(end.isFinishing());
        assertEquals("0", server.find("taxi_tickets", "id", id).getString("order_status"));

        // the balance: confirm, paid over the socket, then the rating screen
        click(end.findViewById(R.id.linear7));
        // linear7 opens the payment method popup, and the rest button picks the balance.
        click(latestPopup().getContentView().findViewById(R.id.rest));
        // 取消 in the popup keeps the balance
        click(end.findViewById(R.id.linear7));
        // Opening the popup again and cancelling must leave the balance chosen.
        click(latestPopup().getContentView().findViewById(R.id.cancel));
        assertEquals("余额支付", text(end, R.id.method));
        click(end.findViewById(R.id.payLinearLayout));
        AlertDialog confirm = waitForDialog();
        assertEquals("支付金额：" + info.getCost_total() + "元", dialogMessage(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(end::isFinishing);
        assertEquals("1", server.find("taxi_tickets", "id", id).getString("order_status"));
        // The balance is expected to drop by exactly the trip's cost from 200.00, worked in
        // BigDecimal: for a cost of 31.50 the user's money must read "168.50".
        assertEquals(new java.math.BigDecimal("200.00").subtract(new java.math.BigDecimal(info.getCost_total())).toPlainString(),
                user().getString("money"));
        Intent rate = nextStarted();
        assertEquals(EvaluateTaxiJourneyActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("泸州汽车站", rate.getStringExtra("name_start"));
    }

    @Test
    public void t6_rateOnceThenShareTheTrip() {
        Intent intent = endIntent(endedTicket("2"));
        JourneyEndEntity info = (JourneyEndEntity) intent.getSerializableExtra("journey_end_info");
        EvaluateTaxiJourneyActivity rate = start(EvaluateTaxiJourneyActivity.class, intent);
        assertEquals("支付成功", text(rate, R.id.text_title));

        // share: the popup with the trip's text
        click(rate.findViewById(R.id.btn_title_right));
        assertNotNull(latestPopup());

        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        until(rate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4.0, server.find("taxi_tickets", "id", info.getId()).getDoubleValue("point"), 0);
        assertEquals(DacheActivity.class.getName(), nextStarted().getComponent().getClassName());
        // another screen of the trip, rated meanwhile: the server's refusal once, no try with no stars
        EvaluateTaxiJourneyActivity late = start(EvaluateTaxiJourneyActivity.class, intent);
        // The toast count is taken before the second rating, so exactly one more toast, the
        // refusal, is allowed afterwards.
        int toasts = ShadowToast.shownToastCount();
        ((RatingBar) late.findViewById(R.id.ratingBar)).setRating(3);
        until(late::isFinishing);
        settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("您已评价过了", ShadowToast.getTextOfLatestToast());

        // opened again with its point the stars show it and cannot change
        info.setPoint(4);
        EvaluateTaxiJourneyActivity again = start(EvaluateTaxiJourneyActivity.class, intent.putExtra("journey_end_info", info));
        RatingBar bar = again.findViewById(R.id.ratingBar);
        assertTrue(bar.isIndicator());
        assertEquals(4, bar.getRating(), 0);
        assertEquals("行程结束", text(again, R.id.text_title));
    }

    @Test
    public void t7_pickAPlaceOnTheMapAndBySearch() {
        // on the map: the places around the phone, nearest first; a pan names the new centre
        Intent start = new Intent().putExtra("hint", "请输入您的上车地点").putExtra("position", 1);
        MapSelectedPlaceActivity onMap = start(MapSelectedPlaceActivity.class, start);
        ListView places = onMap.findViewById(R.id.listview);
        // Four nearby places are listed, nearest first, so row 0 is the station the phone stands
        // at.
        until(() -> places.getAdapter().getCount() == 4);
        assertEquals("泸州汽车站", text(row(places, 0), R.id.textTitle));
        assertEquals("我从泸州汽车站上车", text(onMap, R.id.textDesc));
        map(onMap).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(29.029, 105.467)));
        until(() -> "我从泸州云龙机场上车".equals(text(onMap, R.id.textDesc)));
        // by name: the map moves to the first hit
        ((TextView) onMap.findViewById(R.id.editSearch)).setText("火车站");
        click(onMap.findViewById(R.id.viewSearch));
        until(() -> places.getAdapter().getCount() == 1);
        // The map must move to the first search hit; its latitude of 28.92 is compared exactly.
        assertEquals(28.92, map(onMap).getMapStatus().target.latitude, 0);
        clickRow(places, 0);
        assertTrue(onMap.isFinishing());
        Intent picked = shadowOf(onMap).getResultIntent();
        assertEquals("泸州火车站", ((PlaceEntity) picked.getSerializableExtra("PlaceEntity")).getName());
        assertEquals(1, picked.getIntExtra("position", 0));

        // by search: the user's common addresses, then a hit that goes into the history
        List<JSONObject> addresses = server.where("addresses", "user_id", user().getString("id"));
        assertFalse(addresses.isEmpty());
        Intent arrive = new Intent().putExtra("isShowCommonAddress", true);
        NoMapSelectedPlaceActivity search = start(NoMapSelectedPlaceActivity.class, arrive);
        ListView common = search.findViewById(R.id.commonAddressListView);
        // Common addresses are loaded from the server, so the list is polled until it matches the
        // user's rows in the addresses table.
        until(() -> common.getAdapter() != null && common.getAdapter().getCount() == addresses.size());
        assertEquals(addresses.get(0).getString("name"), text(row(common, 0), R.id.textTitle));
        assertEquals(View.GONE, search.findViewById(R.id.history_container).getVisibility());
        ((TextView) search.findViewById(R.id.editSearch)).setText("机场");
        click(search.findViewById(R.id.viewSearch));
        ListView results = search.findViewById(R.id.listViewResult);
        until(() -> results.getAdapter().getCount() == 2);
        // Row 1 of the two results is picked; this pick is what the next search screen shows first
        // in its history.
        clickRow(results, 1);
        assertEquals("重庆江北机场", ((PlaceEntity) shadowOf(search).getResultIntent().getSerializableExtra("PlaceEntity")).getName());
        NoMapSelectedPlaceActivity again = start(NoMapSelectedPlaceActivity.class, new Intent());
        ListView history = again.findViewById(R.id.listViewHistory);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history_container).getVisibility());
        assertEquals("重庆江北机场", text(row(history, 0), R.id.textTitle));
        // Opened without isShowCommonAddress, the screen hides the common addresses and shows the
        // history.
        assertEquals(View.GONE, again.findViewById(R.id.commonAddressLinearLayout).getVisibility());
    }

    @Test
    public void t8_designatedDriverShowsDriversAndItsTwoButtons() {
        // A type "3" ticket left open, so the screen both draws the drivers around and announces
        // the open trip.
        seedTicket("3");
        DesignatedActivity designated = start(DesignatedActivity.class);
        until(() -> "我在泸州汽车站".equals(text(designated, R.id.textDesc)));
        // drivers around, drawn with the designated-driver icon
        until(() -> markers(designated).size() >= 3);
        int drivers = 0;
        for (Overlay o : markers(designated)) {
            // Only overlays drawn with the designated-driver icon are counted; exactly three are
            // expected.
            if (((Marker) o).getIcon().getResourceId() == R.drawable.che_daijia) {
                drivers++;
            }
        }
        assertEquals(3, drivers);
        // the open trip is announced
        AlertDialog open = waitForDialog();
        assertEquals("进入未完成订单", dialogMessage(open));
        open.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick();

        click(designated.findViewById(R.id.callCarButtonForMe));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof SuperDialog && ask.isShowing());
        assertTrue(String.join("\n", texts(ask.getWindow().getDecorView())).contains("需要免费接送服务吗"));
        click(designated.findViewById(R.id.callCarButtonForOther));
        assertEquals("为别人叫", ShadowToast.getTextOfLatestToast());
        // Neither button places an order: the only ticket is still the seeded one.
        assertEquals(1, server.table("taxi_tickets").size());
    }

    @Test
    public void t9_formHailingEstimatesConfirmsAndCalls() {
        Intent intent = new Intent().putExtra("type", 2).putExtra("PlaceEntity", place("泸州汽车站", STATION));
        DacheInfoActivity form = start(DacheInfoActivity.class, intent);
        assertEquals("泸州汽车站", text(form, R.id.textStart));
        click(form.findViewById(R.id.viewCommit));
        // Committing before a destination is picked only shows a toast.
        assertEquals("请选择乘车地点和目的地", ShadowToast.getTextOfLatestToast());

        click(form.findViewById(R.id.linear2));
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("PlaceEntity", place("泸州云龙机场", AIRPORT)));
        click(form.findViewById(R.id.viewXiaoFei));
        // The tip comes back from the tip screen's result as the string "5" and is shown followed
        // by the currency unit.
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("price", "5"));
        tick();
        assertEquals("5元", text(form, R.id.xiaofeiTextView));

        click(form.findViewById(R.id.viewCommit));
        AlertDialog confirm = waitForDialog();
        double metres = DistanceUtil.getDistance(STATION, AIRPORT);
        String fare = TaxiEndpoints.fare("2", metres, metres / (30000 / 3600.0));
        // The confirm dialog shows the fare for STATION to AIRPORT plus the tip of 5, and states
        // that the tip is included.
        assertEquals("费用：" + StringUtils.formatPrice(Double.parseDouble(fare) + 5) + "元（含小费5元）", dialogMessage(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(form::isFinishing);
        JSONObject order = onlyTicket();
        assertEquals("5.00", order.getString("tip"));
        assertEquals("泸州云龙机场", order.getString("name_arrive"));
        Intent wait = nextStarted();
        assertEquals(DacheWaitAcitivity.class.getName(), wait.getComponent().getClassName());
        assertEquals(order.getString("id"), wait.getBundleExtra("bundle").getString("order_id"));
    }

    // ---- rules ------------------------------------------------------------------------------------

    @Test
    public void driversCancelClosesTheWaitScreen() {
        // A type "4" ticket with a driver; the taxi screen offers to reopen it and the wait screen
        // shows the driver.
        String id = seedTicket("4");
        taxi().assign(id);
        DacheActivity dache = start(DacheActivity.class);
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> peekStarted() != null);
        DacheWaitAcitivity wait = (DacheWaitAcitivity) next();
        assertEquals("王师傅", text(wait, R.id.driverNameTextView));
        // driverCancel() pushes the driver's cancel, which must close the wait screen, show a
        // toast and leave status "9".
        taxi().driverCancel(id);
        until(wait::isFinishing);
        assertEquals("司机取消了订单,请您重新叫车", ShadowToast.getTextOfLatestToast());
        assertEquals("9", server.find("taxi_tickets", "id", id).getString("status"));
    }

    @Test
    public void expressEndHidesTheBalanceWhenShortAndPaysOnlyWhenTheSdkPays() {
        // With 1.00 in the account the balance option is hidden, so the popup's rest button
        // becomes GONE.
        user().put("money", "1.00");
        Intent intent = endIntent(endedTicket("3"));
        JourneyEndEntity info = (JourneyEndEntity) intent.getSerializableExtra("journey_end_info");
        ZhuancheJourneyEndActivity end = start(ZhuancheJourneyEndActivity.class, intent);
        assertEquals(info.getCost_total() + "元", text(end, R.id.textNumDesc));
        click(end.findViewById(R.id.linear7));
        View popup = latestPopup().getContentView();
        until(() -> popup.findViewById(R.id.rest).getVisibility() == View.GONE);
        click(popup.findViewById(R.id.weixin));
        click(end.findViewById(R.id.payLinearLayout));
        waitForDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.table("payments").size() == 1);
        idleFor(300);
        // The WeChat flow records pay_type "2" but the payment never completes, so neither the
        // order nor the balance changes.
        assertEquals("2", server.table("payments").getJSONObject(0).getString("pay_type"));
        assertEquals("0", server.find("taxi_tickets", "id", info.getId()).getString("order_status"));
        assertFalse(end.isFinishing());
        assertEquals("1.00", user().getString("money"));

        // Alipay, paid this time: the paid push leads to the rating (over the socket the app keeps
        // open from hailing on, as its network receiver reopens it)
        SocketClient.getInstance(end).send(WWSocketUtil.userConnect(end), null, true);
        until(() -> server.connected(user().getString("id")));
        click(end.findViewById(R.id.linear7));
        click(latestPopup().getContentView().findViewById(R.id.zhifubao));
        // After PayTask.setPay() the Alipay flow completes, and the screen closes on the paid push
        // and starts the rating screen.
        PayTask.setPay();
        click(end.findViewById(R.id.payLinearLayout));
        until(end::isFinishing);
        assertEquals("1", server.find("taxi_tickets", "id", info.getId()).getString("order_status"));
        assertEquals(EvaluateZhuancheJourneyActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    @Before
    public void atTheStation() {
        // Runs before every test: a token the server issued for the user, the stub location at
        // STATION, and GPS turned on, so every screen starts located and logged in.
        app().setToken(server.issueToken(user()));
        LocationClient.setStubPosition(STATION.latitude, STATION.longitude);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private TaxiEndpoints taxi() {
        // The server's taxi endpoints, used by tests to move tickets through assign, start, track,
        // end and driver cancel.
        return server.area(TaxiEndpoints.class);
    }

    private JSONObject onlyTicket() {
        // Fails unless exactly one ticket exists, so every call to this helper also checks that no
        // extra order was made.
        assertEquals(1, server.table("taxi_tickets").size());
        return server.table("taxi_tickets").getJSONObject(0);
    }

    private static PlaceEntity place(String name, LatLng ll) {
        PlaceEntity p = new PlaceEntity();
        p.setName(name);
        p.setLoc_lat(ll.latitude);
        p.setLoc_lon(ll.longitude);
        return p;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapView)).getMap();
    }

    private static List<Overlay> markers(Activity activity) {
        // Every overlay on the map, not only markers.
        return map(activity).getOverlays();
    }

    /** Hails a taxi from 泸州汽车站 to 泸州云龙机场 with this tip and opens the wait screen. */
    private DacheWaitAcitivity callTaxi(String tip) {
        DacheActivity dache = start(DacheActivity.class);
        until(() -> "泸州汽车站".equals(text(dache, R.id.start_tv)));
        click(dache.findViewById(R.id.end_layout));
        shadowOf(dache).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("PlaceEntity", place("泸州云龙机场", AIRPORT)));
        click(dache.findViewById(R.id.arrow_layout));
        View panel = ((ViewGroup) dache.findViewById(R.id.outer_layout)).getChildAt(2);
        click(panel.findViewById(R.id.money_tips_layout));
        shadowOf(dache).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("price", tip));
        // The tick lets the screen apply the handed result before the test waits for the call
        // button.
        tick();
        until(() -> dache.findViewById(R.id.callCarButton).isEnabled());
        click(dache.findViewById(R.id.callCarButton));
        until(dache::isFinishing);
        return (DacheWaitAcitivity) next();
    }

    /** A taxi trip called on the server (as user_call_car makes it), waiting for a driver. */
    private String seedTicket(String type) {
        JSONObject t = new JSONObject(true);
        // The id is 2001 plus the number of tickets already stored: "2001" on an empty table,
        // "2002" for the next one; order_id is given the same value.
        t.put("id", String.valueOf(2001 + server.table("taxi_tickets").size()));
        t.put("order_id", t.getString("id"));
        t.put("user_id", user().getString("id"));
        t.put("type", type);
        t.put("status", "0");
        t.put("order_status", "0");
        t.put("name_start", "泸州汽车站");
        t.put("loc_lat_start", STATION.latitude);
        t.put("loc_lon_start", STATION.longitude);
        t.put("name_arrive", "泸州云龙机场");
        t.put("loc_lat_arrive", AIRPORT.latitude);
        t.put("loc_lon_arrive", AIRPORT.longitude);
        t.put("message", "");
        // Only taxi tickets (type "2") carry a 10.00 tip; every other type gets 0.00.
        t.put("tip", "2".equals(type) ? "10.00" : "0.00");
        t.put("passenger_total", "1");
        t.put("point", 0);
        server.insert("taxi_tickets", t);
        return t.getString("id");
    }

    /** A trip that has ended, unpaid; returns what user_end_ticket pushed. */
    private JSONObject endedTicket(String type) {
        String id = seedTicket(type);
        taxi().assign(id);
        taxi().start(id);
        // assign, start and end in this order take the ticket from called to ended; end() returns
        // what was pushed at the end.
        return taxi().end(id);
    }

    /** The end screen's intent as the wait screen makes it from user_end_ticket. */
    private static Intent endIntent(JSONObject end) {
        // The end JSON is written out and parsed into JourneyEndEntity, giving the same
        // Serializable extra the screens read.
        return new Intent().putExtra("journey_end_info", JSON.parseObject(end.toJSONString(), JourneyEndEntity.class))
                .putExtra("name_start", "泸州汽车站").putExtra("name_end", "泸州云龙机场");
    }

    /** The wait screen's bundle for a trip, as the app builds it from taxi/ticketDetail. */
    private Bundle detailBundle(String id) {
        // The id is posted with the user's token, and the reply's data is wrapped in a
        // ResponseBean for Util.getJourenyEntity.
        JSONObject reply = post("taxi/ticketDetail", app().getToken(), "{\"id\":\"" + id + "\"}");
        ResponseBean response = new ResponseBean();
        response.setData(reply.getJSONObject("data"));
        return Util.getJourenyEntity(response);
    }

    /** The text of the map's info window. */
    private static String infoWindowText(Activity activity) {
        InfoWindow window = map(activity).getInfoWindow();
        // An empty string when no window is open, so startsWith and contains checks under until()
        // fail and keep polling instead of throwing.
        return window == null ? "" : text(window.getView(), R.id.textContent);
    }

    private static boolean markerAt(Activity activity, LatLng ll) {
        for (Overlay o : markers(activity)) {
            // Exact equality on both coordinates; a marker that was moved or rounded does not
            // count.
            if (o instanceof Marker && ((Marker) o).getPosition().latitude == ll.latitude
                    && ((Marker) o).getPosition().longitude == ll.longitude) {
                return true;
            }
        }
        return false;
    }

    /** The taxi screen again: 进入未完成订单, yes; the screen it opens for the open trip. */
    private Activity resume() {
        start(DacheActivity.class);
        // Opening the taxi screen with an open trip must ask about it first; yes starts the screen
        // for the trip, which the helper returns.
        AlertDialog resume = waitForDialog();
        assertEquals("进入未完成订单", dialogMessage(resume));
        resume.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> peekStarted() != null);
        return next();
    }

    private static Intent peekStarted() {
        // Only looks at the next started activity and leaves it in place, so next() can still take
        // it.
        return shadowOf(app()).peekNextStartedActivity();
    }

    private static void idleFor(long ms) {
        // Real time in steps of 50 ms with a tick after each; 300 ms gives six rounds (t = 0, 50,
        // …, 250).
        for (long t = 0; t < ms; t += 50) {
            sleep(50);
            tick();
        }
    }
}
