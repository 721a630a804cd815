/*
 * Drives the ticket screens under Robolectric the way a user would: each test taps views, follows
 * the intent the app started with startNext, hands results back with giveResult, then checks
 * toasts, dialogs, screen text and the records held by server. HTTP replies arrive on other
 * threads, so every wait goes through await, which steps the main looper until a condition holds
 * or ten seconds pass. logIn runs before each test. lastStarted, startNext and waitForPaid drain
 * the started-activity queue, so each sees only what was started since the previous look. The
 * steps therefore must stay in tap order.
 */
package com.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.alipay.sdk.app.PayTask;
import com.talvetro.acty.bookticket.ChangeTicketAcrivity;
import com.talvetro.acty.bookticket.EditorPickUpInfoActivity;
import com.talvetro.acty.bookticket.OrderDetailOkActivity;
import com.talvetro.acty.bookticket.PickupInformationActivity;
import com.talvetro.acty.bookticket.PickupInformationOkActivity;
import com.talvetro.acty.bookticket.PickupInformationSelectPlaceActivity;
import com.talvetro.acty.bookticket.RefundTicketActivity;
import com.talvetro.acty.bookticket.UniformTransferActivity;
import com.talvetro.acty.user.UserCenterActivity;
import com.talvetro.acty.user.trip.TripDetailActivity;
import com.talvetro.entity.ShuttleEntity;
import com.talvetro.view.OrderTipsView;
import com.talvetro.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.http.BaseApi;
import com.ww.util.PreferencesUtil;
import com.talvetro.acty.bookticket.AddPassengerActivity;
import com.talvetro.acty.bookticket.BookingTicketActivity;
import com.talvetro.acty.bookticket.OrderDetailActivity;
import com.talvetro.acty.bookticket.QueryResultActivity;
import com.talvetro.acty.bookticket.SelectDateActivity;
import com.talvetro.acty.bookticket.SelectPassengerActivity;
import com.talvetro.acty.bookticket.SelectPlaceActivity;
import com.talvetro.acty.bookticket.SubmitOrderActivity;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.TicketEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ticket jobs B1-B13 (jobs.md), each run from the app's screens against the backend stand-in,
 * then the rules they rest on.
 */
public class TicketJobsTest extends JobTestBase {

    // ---- B1 ---------------------------------------------------------------------------------------

    @Test
    public void b1_bookingHomeShowsConfigCitiesTodayAndSwaps() {
        BookingTicketActivity home = openBooking();
        // page finds fragments by their int "state" argument (2 air, 1 bus), not by pager
        // position, so these lookups hold however the pager orders its pages.
        View air = page(home, 2), bus = page(home, 1);
        // The start city comes from the config reply; every check of either page below runs only
        // after this wait has seen 泸州 on the bus page.
        await(() -> "泸州".equals(text(bus, R.id.start)));
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Item 0 is the air tab: tapping busRoute below moves the pager to item 1, and airRoute
        // moves it back to 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("泸州", text(air, R.id.start));
        assertEquals("重庆江北机场", text(air, R.id.destination));
        assertEquals("重庆", text(bus, R.id.destination));
        // The screen shows the date with slashes; swapping them for dashes lets it compare with
        // today's yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(air, R.id.date).replace("/", "-"));

        // swap exchanges the two bus cities, so 泸州 to 重庆 becomes 重庆 to 泸州.
        tap(bus.findViewById(R.id.swap));
        assertEquals("重庆", text(bus, R.id.start));
        assertEquals("泸州", text(bus, R.id.destination));

        // the tabs fade: the chosen one shows its selected icon
        assertEquals(1f, tabIcon(home, R.id.air_image), 0f);
        // Alpha 1 is the fully shown selected icon and 0 the hidden one; the exact 0f delta means
        // each alpha must already be at its end value once tap has idled the looper.
        tap(home.findViewById(R.id.busRoute));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, tabIcon(home, R.id.bus_image), 0f);
        assertEquals(0f, tabIcon(home, R.id.air_image), 0f);
        tap(home.findViewById(R.id.airRoute));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0f, tabIcon(home, R.id.bus_image), 0f);
    }

    // ---- B2 ---------------------------------------------------------------------------------------

    @Test
    public void b2_cityPickerGroupsSearchAndRecentPicks() {
        BookingTicketActivity home = openBooking();
        View bus = page(home, 1);
        await(() -> "泸州".equals(text(bus, R.id.start)));

        // Tapping the start city opens the picker; startNext builds it from the intent the home
        // screen itself started.
        tap(bus.findViewById(R.id.start));
        SelectPlaceActivity picker = (SelectPlaceActivity) startNext(home);
        ListView list = picker.findViewById(R.id.city_list);
        // The city list fills from an HTTP reply, so the test waits until the adapter has rows.
        await(() -> list.getAdapter().getCount() > 0);
        // Rows with level "1" are group headings, such as 四川 at row 0; 重庆 appears twice, once as a
        // heading and once as a city, which is why the loop below skips level "1".
        assertEquals("[四川, 泸州, 成都, 重庆, 重庆]", names(list));
        assertEquals("1", city(list, 0).getLevel());

        // an empty search is refused; a search keeps the groups with a match
        tap(picker.findViewById(R.id.search));
        // An empty filter box is refused with a toast before any search runs.
        assertEquals("请输入检索内容!", ShadowToast.getTextOfLatestToast());
        // Typing 成 keeps only groups holding a match: 四川 with 成都; the 重庆 group has none and drops
        // out.
        type(picker, R.id.filter_edit, "成");
        assertEquals("[四川, 成都]", names(list));
        // Row 0 is the 四川 heading: tapping it leaves the picker open, while row 1, a city,
        // finishes it with a result.
        tapRow(list, 0);
        assertFalse(picker.isFinishing());
        tapRow(list, 1);
        assertTrue(picker.isFinishing());
        // Once the picker's result is handed back, the home screen shows 成都 as the start.
        giveResult(home, picker);
        assertEquals("成都", text(bus, R.id.start));

        // the three most recent picks come first, newest on top
        for (String name : new String[]{"重庆", "泸州", "成都"}) {
            // Each round picks one destination city, skipping level "1" headings; the picks run
            // 重庆, 泸州, 成都, so 成都 is the newest.
            tap(bus.findViewById(R.id.destination));
            SelectPlaceActivity next = (SelectPlaceActivity) startNext(home);
            ListView rows = next.findViewById(R.id.city_list);
            // More than the five base rows means the recent-picks group on top has loaded; the
            // earlier start pick of 成都 already put one there before the first round.
            await(() -> rows.getAdapter().getCount() > 5);
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (name.equals(city(rows, i).getName()) && !"1".equals(city(rows, i).getLevel())) {
                    tapRow(rows, i);
                    break;
                }
            }
            giveResult(home, next);
        }
        // After three rounds the destination shows the last pick, 成都.
        assertEquals("成都", text(bus, R.id.destination));
        tap(bus.findViewById(R.id.start));
        SelectPlaceActivity last = (SelectPlaceActivity) startNext(home);
        ListView rows = last.findViewById(R.id.city_list);
        await(() -> rows.getAdapter().getCount() > 5);
        // The 最近搜索 heading leads the three recent picks newest first, ahead of the five unchanged
        // base rows; 成都, picked both as start and as destination, shows once.
        assertEquals("[最近搜索, 成都, 泸州, 重庆, 四川, 泸州, 成都, 重庆, 重庆]", names(rows));
    }

    // ---- B3 ---------------------------------------------------------------------------------------

    @Test
    public void b3_datePickerMarksTodayAndHolidaysAndRefusesDaysOutOfRange() {
        Calendar c = Calendar.getInstance();
        // The holiday is put two days ahead so it falls inside the bookable range.
        c.add(Calendar.DAY_OF_MONTH, 2);
        String festivalDay = day(c);
        // substring(5) drops the "yyyy-" of the yyyy-MM-dd day, leaving the MM-dd form the
        // server's holiday entry takes.
        server.area(TicketEndpoints.class).festival(festivalDay.substring(5), "测试节");

        BookingTicketActivity home = openBooking();
        View bus = page(home, 1);
        tap(bus.findViewById(R.id.choose_date));
        SelectDateActivity picker = (SelectDateActivity) startNext(home);
        FrameLayout holder = picker.findViewById(R.id.calender);
        // The calendar view is added to its holder once built, so a child in the holder means a
        // month is drawn.
        await(() -> holder.getChildCount() > 0);
        Calendar now = Calendar.getInstance();
        // The heading shows the current year and month with 年 and 月, using Calendar's 0-based
        // month plus one.
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(picker, R.id.select_date));
        // Going back from the current month is blocked.
        assertFalse(picker.findViewById(R.id.last_month).isClickable());

        // the holiday shows on its day (it may sit in the next month)
        if (cell(picker, festivalDay) == null) {
            // Two days ahead lands in next month when today is one of the month's last two days;
            // cell returns null for a day not drawn, so the view moves on one month.
            tap(picker.findViewById(R.id.next_month));
        }
        // The holiday's cell text ends with the name set on the server.
        assertTrue(cellText(picker, festivalDay).endsWith("测试节"));
        if (picker.findViewById(R.id.last_month).isClickable()) {
            // Returns to the current month if the step above moved on, so that today's cell is
            // drawn for the next check.
            tap(picker.findViewById(R.id.last_month));
        }
        String today = day(Calendar.getInstance());
        // Today's cell ends with 今天.
        assertTrue(cellText(picker, today).endsWith("今天"));

        // a day past the range (today + 25) can't be picked; tapping it keeps the earlier pick
        tap(cell(picker, festivalDay));
        // Today + 25 is past the bookable range; the loop moves on while that day isn't drawn and
        // next_month still responds, then taps it only if found, so the earlier holiday pick must
        // stand.
        Calendar far = Calendar.getInstance();
        far.add(Calendar.DAY_OF_MONTH, 25);
        while (cell(picker, day(far)) == null && picker.findViewById(R.id.next_month).isClickable()) {
            tap(picker.findViewById(R.id.next_month));
        }
        if (cell(picker, day(far)) != null) {
            tap(cell(picker, day(far)));
        }
        // Commit finishes with result code 3 and the picked day with slashes, which the home
        // screen then shows unchanged.
        tap(picker.findViewById(R.id.commit));
        assertEquals(3, shadowOf(picker).getResultCode());
        assertEquals(festivalDay.replace("-", "/"), shadowOf(picker).getResultIntent().getStringExtra("date"));
        giveResult(home, picker);
        assertEquals(festivalDay.replace("-", "/"), text(bus, R.id.date));

        // opened again on that day and committed untouched: the day stays
        tap(bus.findViewById(R.id.choose_date));
        // Opened again, the picker preselects the chosen day, so committing without a tap returns
        // that same day.
        SelectDateActivity again = (SelectDateActivity) startNext(home);
        await(() -> ((FrameLayout) again.findViewById(R.id.calender)).getChildCount() > 0);
        tap(again.findViewById(R.id.commit));
        assertEquals(festivalDay.replace("-", "/"), shadowOf(again).getResultIntent().getStringExtra("date"));
    }

    // ---- B4 ---------------------------------------------------------------------------------------

    @Test
    public void b4_routeSearchListsDayArrowsAndRefusesExpiredAndSoldOut() {
        // Three extra bus routes copied from route 1: 91 departs at 00:00, which is already past
        // today; 92 has no seats left; 94 departs at 23:59 with 20 seats.
        addRoute("91", "00:00", "20");
        addRoute("92", "23:59", "0");
        addRoute("94", "23:59", "20");
        BookingTicketActivity home = openBooking();
        View bus = page(home, 1);
        await(() -> "泸州".equals(text(bus, R.id.start)));
        tap(bus.findViewById(R.id.search));
        QueryResultActivity result = (QueryResultActivity) startNext(home);
        ListView list = listOf(result, R.id.pulltorefreshlistview);
        // More than three rows means the day's route reply has arrived.
        await(() -> list.getAdapter().getCount() > 3);
        // Today has no earlier day to go to, so the left arrow is off while the right one works.
        assertFalse(result.findViewById(R.id.last).isClickable());
        assertTrue(result.findViewById(R.id.next).isClickable());

        // the header row, then today's four routes
        assertEquals(5, list.getAdapter().getCount() - headers(list));
        // Five adapter rows without ListView headers and footers are the header row plus routes 1,
        // 91, 92 and 94; route 2 is the air route and isn't listed here.
        tapRoute(result, "91");
        assertEquals("车次已过期，请更换车次", ShadowToast.getTextOfLatestToast());
        tapRoute(result, "92");
        assertEquals("车票已售完，请更换车次", ShadowToast.getTextOfLatestToast());
        // The departed and sold-out routes only toast; lastStarted drains the queue and finds
        // nothing started.
        assertNull(lastStarted(result));
        // Route 94 opens the submit screen, with state "1" for the bus tab.
        tapRoute(result, "94");
        Intent submit = lastStarted(result);
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals("1", submit.getStringExtra("state"));

        // the next day: the same route on that day
        tap(result.findViewById(R.id.next));
        // The next day's list carries route 1 with id "1-" followed by tomorrow's yyyyMMdd, and
        // the left arrow now works.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        await(() -> routeIds(result).contains("1-" + day(c).replace("-", "")));
        assertTrue(result.findViewById(R.id.last).isClickable());
    }

    // ---- B5 ---------------------------------------------------------------------------------------

    @Test
    public void b5_choosePassengersAtMostFive() {
        // Four more passengers for user 1 on top of the data file's two give the six rows waited
        // for below, with 张三 in row 0.
        for (int i = 0; i < 4; i++) {
            addPassenger("乘客" + i, "1370000000" + i, "1");
        }
        SubmitOrderActivity submit = openSubmit(route(1, 1));
        tap(submit.findViewById(R.id.add_passenger));
        SelectPassengerActivity select = (SelectPassengerActivity) startNext(submit);
        ListView list = select.findViewById(R.id.passenger_list);
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("张三", ((PassengerEntity) list.getAdapter().getItem(0)).getName());
        // Five ticks reach the cap.
        for (int i = 0; i < 5; i++) {
            tapRow(list, i);
        }
        // A sixth is refused with a dialog and left unticked.
        tapRow(list, 5);
        assertEquals("最多添加5位乘客", dialogMessage(waitForDialog()));
        assertFalse(((PassengerEntity) list.getAdapter().getItem(5)).isSelect());
        // Tapping row 4 again unticks it, leaving four, so the submit screen lists four rows and
        // shows (4张).
        tapRow(list, 4);
        tap(select.findViewById(R.id.confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        giveResult(submit, select);
        ListView chosen = submit.findViewById(R.id.listview);
        assertEquals(4, chosen.getAdapter().getCount());
        assertEquals("(4张)", text(submit, R.id.ticket_count));
    }

    // ---- B6 ---------------------------------------------------------------------------------------

    @Test
    public void b6_addEditAndDeleteAPassenger() {
        SubmitOrderActivity submit = openSubmit(route(1, 1));
        tap(submit.findViewById(R.id.add_passenger));
        SelectPassengerActivity select = (SelectPassengerActivity) startNext(submit);
        ListView list = select.findViewById(R.id.passenger_list);
        // User 1 starts with the data file's two passengers.
        await(() -> list.getAdapter().getCount() == 2);

        tap(select.findViewById(R.id.add_passenger_layout));
        AddPassengerActivity add = (AddPassengerActivity) startNext(select);
        // text_right saves the form; with an empty name it is refused first.
        tap(add.findViewById(R.id.text_right));
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.name, "王五");
        // Seven digits are refused; the eleven-digit number below is accepted.
        type(add, R.id.mobile, "1370000");
        tap(add.findViewById(R.id.text_right));
        assertEquals("请正确输入手机号!", ShadowToast.getTextOfLatestToast());
        type(add, R.id.mobile, "13700000001");
        tap(add.findViewById(R.id.text_right));
        // Saving posts to the server, so the form finishes only after the reply, and only then
        // does the server hold the new row.
        await(add::isFinishing);
        assertNotNull(server.find("passengers", "name", "王五"));
        giveResult(select, add);
        // After the result the list reloads, showing the new passenger as row 2.
        await(() -> list.getAdapter().getCount() == 3);

        // edit: the row's pen opens the same form with the passenger
        View row = list.getAdapter().getView(2, null, list);
        // A fresh row view from the adapter carries the modify icon's listener, which opens the
        // same form filled with that passenger.
        tap(row.findViewById(R.id.modify));
        AddPassengerActivity edit = (AddPassengerActivity) startNext(select);
        assertEquals("王五", text(edit, R.id.name));
        type(edit, R.id.name, "王小五");
        tap(edit.findViewById(R.id.text_right));
        await(edit::isFinishing);
        // Only the name changed; the stored mobile stays as it was.
        assertEquals("13700000001", server.find("passengers", "name", "王小五").getString("mobile"));
        giveResult(select, edit);
        await(() -> "王小五".equals(((PassengerEntity) list.getAdapter().getItem(2)).getName()));

        // delete, after the confirm
        row = list.getAdapter().getView(2, null, list);
        // Delete sits behind the edit form's commit button and a confirm dialog; the row leaves
        // the server only after the positive button.
        tap(row.findViewById(R.id.modify));
        AddPassengerActivity del = (AddPassengerActivity) startNext(select);
        tap(del.findViewById(R.id.commit));
        AlertDialog confirm = waitForDialog();
        assertEquals("确定删除该联系人?", dialogMessage(confirm));
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        await(del::isFinishing);
        assertNull(server.find("passengers", "name", "王小五"));
    }

    // ---- B7 ---------------------------------------------------------------------------------------

    @Test
    public void b7_submitOrderTotalsFullAndHalfFaresAndOpensTheOrder() {
        SubmitOrderActivity submit = openSubmit(route(1, 1));
        // Commit with no passengers is refused with a toast.
        tap(submit.findViewById(R.id.commit));
        assertEquals("请添加乘客!", ShadowToast.getTextOfLatestToast());

        choosePassengers(submit, "张三", "李四");
        // 张三 pays the full fare and 李四 the half fare: 150 yuan in all, which b12's 50.00 refund of
        // 李四's ticket splits as 100 + 50.
        assertEquals("150.0元", text(submit, R.id.total_money));
        ListView rows = submit.findViewById(R.id.listview);
        // On this bus route the passenger row's pickup control is hidden.
        assertEquals(View.GONE, rows.getAdapter().getView(0, null, rows).findViewById(R.id.pickup).getVisibility());
        tap(submit.findViewById(R.id.commit));
        // Submitting posts the order; waitForStart waits for the detail screen the reply opens.
        Intent detail = waitForStart(submit);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order is found by the id extra the detail screen was started with; it stores the
        // price with two decimals, one half fare and both passengers.
        JSONObject order = server.find("route_orders", "id", detail.getStringExtra("id"));
        assertEquals("150.00", order.getString("price"));
        assertEquals("1", order.getString("half_fare_num"));
        assertEquals(2, order.getJSONArray("passenger_list").size());
    }

    // ---- B8 ---------------------------------------------------------------------------------------

    @Test
    public void b8_pickupForEachPassengerChecksTheFormAndSavesIt() {
        // With two passengers the editor's row group has four children; 李四's row is child 2, and a
        // form opened for a passenger appears as the next child.
        EditorPickUpInfoActivity editor = openPickupEditor();
        ViewGroup rows = pickupRows(editor);
        await(() -> rows.getChildCount() == 4);

        // 李四: ticked, the form opened, confirmed empty: refused
        View lisi = rows.getChildAt(2);
        // Tapping 李四's row ticks him; committing now counts one ticked passenger without saved
        // pickup details.
        tap(lisi);
        tap(editor.findViewById(R.id.request_commit));
        assertEquals("有1名乘客未保存接送信息\n请返回保存!", wwDialogText());
        // editor_layout opens his form as child 3; confirming it blank is refused as incomplete.
        tap(lisi.findViewById(R.id.editor_layout));
        View form = rows.getChildAt(3);
        tap(lisi.findViewById(R.id.confirm));
        assertEquals("您的信息填写不完整\n请返回补充信息!", wwDialogText());

        // the city and area, street, address and time popups
        tap(form.findViewById(R.id.select_city_layout));
        // Confirming the area popup as opened takes its preset area, 泸州市江阳区.
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("泸州市江阳区", text(form, R.id.select_city_tv));
        tap(form.findViewById(R.id.select_street_layout));
        // wheel centres street row 3, which confirm takes: 南城街道.
        wheel(R.id.street_list, 3);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("南城街道", text(form, R.id.select_street_tv));
        ((EditText) form.findViewById(R.id.select_address_edit)).setText("滨江路8号");
        tap(form.findViewById(R.id.select_time_layout));
        // On the wheels row 2 + n is value n: date row 3 is tomorrow, hour row 2 + 8 is 08:00 and
        // minute row 2 is :00.
        wheel(R.id.date_list, 3);
        wheel(R.id.hour_list, 2 + 8);
        wheel(R.id.minute_list, 2);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        // Tomorrow 08:00 is refused as less than 120 minutes before the departure; with hour row 2
        // + 6 the time 06:00 is accepted and shown with tomorrow's date.
        assertEquals("请在发车前120分钟预约!", wwDialogText());
        tap(form.findViewById(R.id.select_time_layout));
        wheel(R.id.hour_list, 2 + 6);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(c) + " 06:00", text(form, R.id.select_time_tv));
        tap(lisi.findViewById(R.id.confirm));
        // Saves the form, then lets 600 ms of main-looper time pass so work the confirm posts with
        // a delay has run before the next tap.
        advance(600);

        tap(editor.findViewById(R.id.request_commit));
        // With one passenger saved, the commit asks for confirmation and warns that the pickup
        // can't be changed afterwards.
        assertEquals("已有1名乘客选择免费接送服务\n提交后将无法修改,是否确认信\n息填写正确，并提交?", wwDialogText());
        // That dialog's submit_btn sends the order with the pickup.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn));
        Intent detail = waitForStart(editor);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject order = server.find("route_orders", "id", detail.getStringExtra("id"));
        // shuttle_id lists only passenger 2, 李四, whose address row holds the county and street ids
        // of the popup picks, the typed address and the time with seconds added.
        assertEquals("[\"2\"]", order.getJSONArray("shuttle_id").toJSONString());
        JSONObject address = server.find("passenger_addresses", "id_passenger", "2");
        assertEquals("510502", address.getString("county"));
        assertEquals("510502001", address.getString("id_street"));
        assertEquals("滨江路8号", address.getString("address"));
        assertEquals(day(c) + " 06:00:00", address.getString("dt_shuttle"));

        // the order shows 李四's booked pickup (Route/shuttleLook); 张三 has none
        OrderDetailActivity unpaid = Robolectric.buildActivity(OrderDetailActivity.class, parcelled(detail)).setup().get();
        // The unpaid detail screen is built from the same intent, parcelled as it would be passed
        // between screens.
        ListView passengers = unpaid.findViewById(R.id.listview);
        await(() -> passengers.getAdapter() != null && passengers.getAdapter().getCount() == 2);
        // 张三 booked no pickup, so row 0 hides the control; row 1's control opens a popup showing
        // 李四's time and the address joined together once its reply arrives.
        assertEquals(View.GONE, passengers.getAdapter().getView(0, null, passengers).findViewById(R.id.pickup).getVisibility());
        tap(passengers.getAdapter().getView(1, null, passengers).findViewById(R.id.pickup));
        await(() -> shadowOf(app()).getLatestPopupWindow() != null && latestPopup().isShowing() && "李四".equals(text(latestPopup().getContentView(), R.id.name)));
        View info = latestPopup().getContentView();
        assertEquals(day(c) + " 06:00:00", text(info, R.id.time));
        assertEquals("泸州市江阳区南城街道滨江路8号", text(info, R.id.address));
    }

    // ---- B9 ---------------------------------------------------------------------------------------

    @Test
    public void b9_onePickupForAllAndBack() {
        EditorPickUpInfoActivity editor = openPickupEditor();
        ViewGroup rows = pickupRows(editor);
        await(() -> rows.getChildCount() == 4);
        // text_right opens the one-pickup-for-all form, which names both passengers.
        tap(editor.findViewById(R.id.text_right));
        UniformTransferActivity all = (UniformTransferActivity) startNext(editor);
        assertEquals("张三、李四", text(all, R.id.all_passenger_names));
        // The form checks in order area, street, address and time, each refusal with its own
        // toast.
        tap(all.findViewById(R.id.request_commit));
        assertEquals("请选择所在区域", ShadowToast.getTextOfLatestToast());
        tap(all.findViewById(R.id.select_city_layout));
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        tap(all.findViewById(R.id.request_commit));
        assertEquals("请选择所在街道", ShadowToast.getTextOfLatestToast());
        tap(all.findViewById(R.id.select_street_layout));
        // Street row 5, then row 4 after reopening the popup, gives 大山坪街道 and then 北城街道: the later
        // pick replaces the earlier one.
        wheel(R.id.street_list, 5);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("大山坪街道", text(all, R.id.select_street_tv));
        tap(all.findViewById(R.id.select_street_layout));
        wheel(R.id.street_list, 4);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("北城街道", text(all, R.id.select_street_tv));
        // An address of only spaces counts as empty.
        type(all, R.id.select_address_edit, "  ");
        tap(all.findViewById(R.id.request_commit));
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        type(all, R.id.select_address_edit, "江阳路2号");
        tap(all.findViewById(R.id.request_commit));
        assertEquals("请填写接送时间", ShadowToast.getTextOfLatestToast());
        // the wheels' first date, last hour and last minute, then back to the departure day
        tap(all.findViewById(R.id.select_time_layout));
        // Date row 2 is today, and hour 2 + 23 and minute 2 + 59 are the last rows, giving today
        // 23:59; date row 3 with hour 2 + 5 and minute 2 + 30 then gives tomorrow 05:30.
        wheel(R.id.date_list, 2);
        wheel(R.id.hour_list, 2 + 23);
        wheel(R.id.minute_list, 2 + 59);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals(day(Calendar.getInstance()) + " 23:59", text(all, R.id.select_time_tv));
        tap(all.findViewById(R.id.select_time_layout));
        wheel(R.id.date_list, 3);
        wheel(R.id.hour_list, 2 + 5);
        wheel(R.id.minute_list, 2 + 30);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(day(tomorrow) + " 05:30", text(all, R.id.select_time_tv));
        // A full form finishes with RESULT_OK; giving that result to the editor fills both
        // passengers with the same pickup.
        tap(all.findViewById(R.id.request_commit));
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        giveResult(editor, all);

        // 张三 changed to another area and its street: opened again, the street list is that area's
        View zhang = rows.getChildAt(1);
        // modify_layout opens 张三's form as the next child, child 2.
        tap(zhang.findViewById(R.id.modify_layout));
        View form = rows.getChildAt(2);
        tap(form.findViewById(R.id.select_city_layout));
        // Area row 3 gives 泸州市龙马潭区; street row 3 is taken, then the popup is reopened and
        // confirmed untouched, and 小市街道 still shows, so its list is the new area's and keeps the
        // pick.
        wheel(R.id.area_list, 3);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("泸州市龙马潭区", text(form, R.id.select_city_tv));
        tap(form.findViewById(R.id.select_street_layout));
        wheel(R.id.street_list, 3);
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        tap(form.findViewById(R.id.select_street_layout));
        tap(latestPopup().getContentView().findViewById(R.id.confirm));
        assertEquals("小市街道", text(form, R.id.select_street_tv));
        tap(zhang.findViewById(R.id.confirm));
        advance(600);

        // back on the editor both are ticked and saved; the order carries both pickups
        tap(editor.findViewById(R.id.request_commit));
        // Both passengers now count as choosing the pickup.
        assertEquals("已有2名乘客选择免费接送服务\n提交后将无法修改,是否确认信\n息填写正确，并提交?", wwDialogText());
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn));
        Intent detail = waitForStart(editor);
        JSONObject order = server.find("route_orders", "id", detail.getStringExtra("id"));
        // Two shuttles: 李四 (passenger 2) keeps the one-for-all address, while 张三 (passenger 1)
        // carries the new area's county and street ids.
        assertEquals(2, order.getJSONArray("shuttle_id").size());
        assertEquals("江阳路2号", server.find("passenger_addresses", "id_passenger", "2").getString("address"));
        assertEquals("510504", server.find("passenger_addresses", "id_passenger", "1").getString("county"));
        assertEquals("510504001", server.find("passenger_addresses", "id_passenger", "1").getString("id_street"));
    }

    // ---- B10 --------------------------------------------------------------------------------------

    @Test
    public void b10_payWithBalanceAlipayUnpaidCancelAndReorder() {
        // openOrder makes a fresh 150-yuan order for tomorrow's bus; the total shows once its
        // reply arrives.
        OrderDetailActivity detail = openOrder();
        await(() -> "150.0元".equals(text(detail, R.id.total_money)));

        // Alipay (the default) through its stand-in: the user cancels, the order stays unpaid
        shadowOf(app().getPackageManager()).installPackage(alipayApp());
        tap(detail.findViewById(R.id.button));
        AlertDialog confirm = waitForDialog();
        assertEquals("支付方式：支付宝\n支付金额:150.0元", dialogMessage(confirm));
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // PayTask.orders holds the order strings handed to it; the first carries the 150.0 total,
        // and with no payment made the order keeps status 0.
        await(() -> !PayTask.orders.isEmpty());
        assertTrue(PayTask.orders.get(0).contains("total_fee=\"150.0"));
        assertEquals(0, order(detail).getIntValue("status"));

        // the balance: 200 - 150; the push opens the paid order
        tap(detail.findViewById(R.id.linear_pay));
        // The pay-method popup's rest row switches the order to the balance.
        tap(latestPopup().getContentView().findViewById(R.id.rest));
        // Clears the recorded dialogs so the earlier confirm isn't found again by the wait below.
        ShadowAlertDialog.reset();
        tap(detail.findViewById(R.id.button));
        confirm = waitForDialog();
        assertEquals("支付方式：余额\n支付金额:150.0元", dialogMessage(confirm));
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // waitForPaid also checks the paid screen starts only once; the balance drops from 200 to
        // 50.00 and the order reaches status 1.
        Intent paid = waitForPaid(detail);
        assertEquals(OrderDetailOkActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals("50.00", server.find("users", "id", "1").getString("money"));
        assertEquals(1, order(detail).getIntValue("status"));

        // another order cancelled from the title bar
        OrderDetailActivity second = openOrder();
        await(() -> "150.0元".equals(text(second, R.id.total_money)));
        // text_right cancels after a confirm; the screen closes and the order gets status 2.
        tap(second.findViewById(R.id.text_right));
        confirm = waitForDialog();
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        await(second::isFinishing);
        assertEquals(2, order(second).getIntValue("status"));

        // an order left unpaid for over 10 minutes: 重新下单 searches the same cities again
        OrderDetailActivity third = openOrder();
        // Moving created back 11 minutes (660,000 ms) puts the order past the 10-minute limit; a
        // screen rebuilt from the same intent shows 已失效 and its button starts a new search.
        order(third).put("created", System.currentTimeMillis() - 11 * 60_000L);
        OrderDetailActivity expired = Robolectric.buildActivity(OrderDetailActivity.class, third.getIntent()).setup().get();
        await(() -> "已失效".equals(text(expired, R.id.status)));
        tap(expired.findViewById(R.id.button));
        // That search screen, built from the started intent, lists today's route 1 for the same
        // cities.
        Intent again = lastStarted(expired);
        assertEquals(QueryResultActivity.class.getName(), again.getComponent().getClassName());
        QueryResultActivity search = Robolectric.buildActivity(QueryResultActivity.class, again).setup().get();
        await(() -> routeIds(search).contains("1-" + day(Calendar.getInstance()).replace("-", "")));
    }

    @Test
    public void weChatPaidOrderOpensThePaidScreenOnce() {
        OrderDetailActivity detail = openOrder();
        await(() -> "150.0元".equals(text(detail, R.id.total_money)));
        // Choosing weixin in the pay popup, with the notify address under BASE_URL given to
        // WXAPIFactory before paying; the confirm leads to the pay-result screen's intent.
        tap(detail.findViewById(R.id.linear_pay));
        tap(latestPopup().getContentView().findViewById(R.id.weixin));
        WXAPIFactory.setPay(BaseApi.BASE_URL + "common/weixinNotify");
        tap(detail.findViewById(R.id.button));
        tap(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent answer = waitForStart(detail);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // WeChat's answer: the pay-result screen opens the paid order, once
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        // The order screen must then start the paid screen exactly once, and the order is paid.
        Intent paid = waitForPaid(detail);
        assertEquals(OrderDetailOkActivity.class.getName(), paid.getComponent().getClassName());
        assertEquals(1, order(detail).getIntValue("status"));
    }

    // ---- B11 --------------------------------------------------------------------------------------

    @Test
    public void b11_paidOrderShowsTicketsWithQrCodesTellHimTipsAndChangeNotice() {
        // openPaidOrder makes and pays a new order, so its two tickets belong to 张三 and 李四.
        OrderDetailOkActivity paid = openPaidOrder();
        ListView tickets = paid.findViewById(R.id.ticket_list);
        await(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 2);
        View row = tickets.getAdapter().getView(0, null, tickets);
        // A fresh row view draws its QR code after a reply, so the wait is for a bitmap being set.
        await(() -> ((ImageView) row.findViewById(R.id.encode_img)).getDrawable() instanceof BitmapDrawable);
        assertEquals("张三", text(row, R.id.name));

        // the order tips overlay, "不再提示" remembered
        ViewGroup decor = (ViewGroup) paid.getWindow().getDecorView();
        // The tips overlay sits somewhere under the window's decor view, so find searches the
        // whole tree.
        OrderTipsView tips = find(decor, OrderTipsView.class);
        assertNotNull(tips);
        // Child 1 of the overlay's first child is its 不再提示 control: tapping it removes the overlay
        // and stores the choice in the preferences.
        tap(((ViewGroup) tips.getChildAt(0)).getChildAt(1));
        assertNull(find(decor, OrderTipsView.class));
        assertTrue(PreferencesUtil.getCityTipsCancel(paid));

        // the big QR code
        tap(row.findViewById(R.id.encode_img));
        // The big QR popup shows the first ticket's code as stored in the server's ticket_list.
        View big = latestPopup().getContentView();
        assertEquals(order(paid).getJSONArray("ticket_list").getJSONObject(0).getString("code"), text(big, R.id.code_num));

        // tell him: by SMS and by WeChat
        tap(row.findViewById(R.id.tell));
        // The tell popup's text row starts an SMS with ACTION_SENDTO and a body naming the route;
        // its weixin row leaves one message recorded in WXAPIFactory.sent.
        tap(latestPopup().getContentView().findViewById(R.id.text));
        Intent sms = lastStarted(paid);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("泸州到重庆的车票"));
        tap(row.findViewById(R.id.tell));
        tap(latestPopup().getContentView().findViewById(R.id.weixin));
        assertEquals(1, WXAPIFactory.sent.size());

        // the ticket-change notice
        tap(paid.findViewById(R.id.change_place));
        // The change notice loads its text, a numbered list, from a reply; its call button asks
        // first, then dials with a tel: intent.
        ChangeTicketAcrivity change = (ChangeTicketAcrivity) startNext(paid);
        await(() -> text(change, R.id.content).contains("改签请联系客服"));
        assertTrue(text(change, R.id.content).contains("\n2."));
        tap(change.findViewById(R.id.call_servic_tv));
        AlertDialog ask = waitForDialog();
        assertEquals("拨打客服热线:4008001234", dialogMessage(ask));
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("tel:4008001234", lastStarted(change).getDataString());
    }

    // ---- B12 --------------------------------------------------------------------------------------

    @Test
    public void b12_refundChosenTicketsToTheBalance() {
        OrderDetailOkActivity paid = openPaidOrder();
        // refunds go through the order centre, not the paid order's own screen
        assertEquals(View.GONE, paid.findViewById(R.id.request_cancel).getVisibility());
        // After paying, the paid screen hides request_cancel; opened from the order centre the
        // same screen offers 申请退票.
        OrderDetailOkActivity refundMode = fromOrderCentre();
        await(() -> "申请退票".equals(text(refundMode, R.id.request_cancel)));
        // 申请退票 opens the refund notice, whose commit reopens the paid screen in choose mode,
        // labelled 提交.
        tap(refundMode.findViewById(R.id.request_cancel));
        RefundTicketActivity notice = (RefundTicketActivity) startNext(refundMode);
        tap(notice.findViewById(R.id.commit));
        OrderDetailOkActivity choose = (OrderDetailOkActivity) startNext(notice);
        await(() -> "提交".equals(text(choose, R.id.request_cancel)));
        tap(choose.findViewById(R.id.request_cancel));
        // Submitting with no ticket ticked is refused.
        assertEquals("请至少选择一位乘客退票", dialogMessage(waitForDialog()));

        ListView tickets = choose.findViewById(R.id.ticket_list);
        // Row 1 is 李四's half-fare ticket: one ticket, 50.00 back.
        tapRow(tickets, 1);
        ShadowAlertDialog.reset();
        tap(choose.findViewById(R.id.request_cancel));
        AlertDialog amount = waitForDialog();
        // The amount dialog shows in a custom layout, so its text is read from dialog_content
        // rather than as an AlertDialog message.
        assertEquals("您将退1张票,退款金额为50.00元,确定退票吗?", text(amount.getWindow().getDecorView(), R.id.dialog_content));
        ShadowAlertDialog.reset();
        // dialog_refund_tv confirms: ticket 1 gets status "6" while 张三's keeps "1", and the
        // balance goes from 50.00 to 100.00.
        tap(amount.getWindow().getDecorView().findViewById(R.id.dialog_refund_tv));
        assertEquals("退票成功,请等待工作人员审核", dialogMessage(waitForDialog()));
        JSONObject order = order(choose);
        assertEquals("1", order.getJSONArray("ticket_list").getJSONObject(0).getString("status"));
        assertEquals("6", order.getJSONArray("ticket_list").getJSONObject(1).getString("status"));
        assertEquals("100.00", server.find("users", "id", "1").getString("money"));

        // reloaded, the refunded ticket shows so
        OrderDetailOkActivity again = Robolectric.buildActivity(OrderDetailOkActivity.class, paid.getIntent()).setup().get();
        // Rebuilt from the paid screen's intent, the list shows the status "6" ticket as 已退票.
        ListView rows = again.findViewById(R.id.ticket_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        assertEquals("已退票", text(rows.getAdapter().getView(1, null, rows), R.id.status));
    }

    // ---- B13 --------------------------------------------------------------------------------------

    @Test
    public void b13_pickupForOneTicketFromTheTrip() {
        openPaidOrder();
        // openPaidOrder adds a trip for user 1; the last one in the table is taken as the newest,
        // and its id also keys the ticket and shuttle rows checked below.
        JSONObject trip = server.where("trips", "user_id", "1").get(server.where("trips", "user_id", "1").size() - 1);
        Intent open = new Intent(app(), TripDetailActivity.class);
        open.putExtra("id", trip.getString("id"));
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, open).setup().get();
        // The pickup button shows only once the trip's reply has arrived.
        await(() -> detail.findViewById(R.id.pickup).getVisibility() == View.VISIBLE);
        tap(detail.findViewById(R.id.pickup));
        PickupInformationActivity pickup = (PickupInformationActivity) startNext(detail);
        // Committing is refused first for a missing place, then, below, for a missing time.
        tap(pickup.findViewById(R.id.commit));
        assertEquals("请选择接送地点", ShadowToast.getTextOfLatestToast());

        // the place: an area with two addresses, then one of them
        tap(pickup.findViewById(R.id.place));
        PickupInformationSelectPlaceActivity place = (PickupInformationSelectPlaceActivity) startNext(pickup);
        // The area picker lists four rows and row 1 gives 四川省江阳区; the address picker then lists
        // three rows, and row 2 gives 泸州市中心广场.
        tap(place.findViewById(R.id.pickup_city));
        SelectPlaceActivity areas = (SelectPlaceActivity) startNext(place);
        ListView areaRows = areas.findViewById(R.id.city_list);
        await(() -> areaRows.getAdapter().getCount() == 4);
        tapRow(areaRows, 1);
        giveResult(place, areas);
        assertEquals("四川省江阳区", text(place, R.id.city));
        tap(place.findViewById(R.id.pickup_address));
        SelectPlaceActivity addresses = (SelectPlaceActivity) startNext(place);
        ListView addressRows = addresses.findViewById(R.id.city_list);
        assertEquals(3, addressRows.getAdapter().getCount());
        tapRow(addressRows, 2);
        giveResult(place, addresses);
        assertEquals("泸州市中心广场", text(place, R.id.address));
        // text_right hands the place and address back, shown joined on the pickup screen.
        tap(place.findViewById(R.id.text_right));
        giveResult(pickup, place);
        assertEquals("四川省江阳区泸州市中心广场", text(pickup, R.id.pickup_place));
        tap(pickup.findViewById(R.id.commit));
        assertEquals("请选择接送时间", ShadowToast.getTextOfLatestToast());

        // the time: the departure day at 06:00
        tap(pickup.findViewById(R.id.time));
        // The time is picked on the date screen: tomorrow, the departure day, may sit in next
        // month, and its time popup is set to 06:00.
        SelectDateActivity date = (SelectDateActivity) startNext(pickup);
        FrameLayout holder = date.findViewById(R.id.calender);
        await(() -> holder.getChildCount() > 0);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        if (cell(date, day(c)) == null) {
            tap(date.findViewById(R.id.next_month));
        }
        tap(cell(date, day(c)));
        tap(date.findViewById(R.id.select_time));
        android.widget.TimePicker picker = latestPopup().getContentView().findViewById(R.id.picker);
        picker.setHour(6);
        picker.setMinute(0);
        tap(latestPopup().getContentView().findViewById(R.id.pick));
        tap(date.findViewById(R.id.commit));
        giveResult(pickup, date);
        tap(pickup.findViewById(R.id.commit));
        // Saving waits for the reply before the done screen starts.
        await(() -> shadowOf(pickup).peekNextStartedActivity() != null);
        PickupInformationOkActivity ok = (PickupInformationOkActivity) startNext(pickup);
        // The ticket row gets the time with seconds and the address; the shuttle row keyed by the
        // ticket holds the same address.
        JSONObject info = server.find("tickets", "id", trip.getString("id"));
        assertEquals(day(c) + " 06:00:00", info.getString("shuttle_dt_start"));
        assertEquals("泸州市中心广场", info.getString("shuttle_address"));
        assertEquals("泸州市中心广场", server.find("shuttles", "ticket", trip.getString("id")).getString("address"));
        // The done screen shows area and address without the province, plus a QR code.
        assertEquals("江阳区泸州市中心广场", text(ok, R.id.address));
        assertTrue(((ImageView) ok.findViewById(R.id.qrCode)).getDrawable() instanceof BitmapDrawable);

        // a change inside two hours of the pickup is refused
        ShuttleEntity shuttle = (ShuttleEntity) ok.getIntent().getSerializableExtra("shuttle");
        // A pickup one hour (3,600,000 ms) from now is inside two hours, so editing from a screen
        // built with that shuttle is refused as locked.
        shuttle.setDt_start(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3600_000L)));
        Intent locked = new Intent(ok.getIntent());
        locked.putExtra("shuttle", shuttle);
        PickupInformationOkActivity soon = Robolectric.buildActivity(PickupInformationOkActivity.class, locked).setup().get();
        tap(soon.findViewById(R.id.text_right));
        assertEquals("资料已被锁定，暂时无法修改", dialogMessage(waitForDialog()));
    }

    // ---- rules the jobs rest on -------------------------------------------------------------------

    @Test
    public void freePickupOfferInsideTwoHoursSubmitsWithoutPickup() {
        Calendar soon = Calendar.getInstance();
        // Route 93, a copy of air route 2 departing 60 minutes from now, falls inside the two-hour
        // pickup window.
        soon.add(Calendar.MINUTE, 60);
        JSONObject r = (JSONObject) server.find("routes", "id", "2").clone();
        r.put("id", "93");
        r.put("dt_start", new SimpleDateFormat("HH:mm").format(soon.getTime()));
        r.put("dt_arrive", "23:59");
        server.table("routes").add(r);
        RouteEntity route = route(2, 0);
        // The entity takes 93's id and time on soon's day, so a run near midnight still matches
        // the server row.
        route.setId("93-" + day(soon).replace("-", ""));
        route.setDt_start(day(soon) + " " + r.getString("dt_start") + ":00");

        SubmitOrderActivity submit = openSubmit(route);
        choosePassengers(submit, "张三");
        // Commit offers the free pickup; accepting it is refused as too late, and that dialog's
        // button goes on to submit without pickup, leaving shuttle_id empty.
        tap(submit.findViewById(R.id.commit));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn));
        assertEquals("免费接送服务需提前两小时预约!", wwDialogText());
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn));
        Intent detail = waitForStart(submit);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(server.find("route_orders", "id", detail.getStringExtra("id")).getJSONArray("shuttle_id").isEmpty());
    }

    @Test
    public void pickupDateIsTheDepartureDayOrTheDayBefore() {
        Calendar departure = Calendar.getInstance();
        // Departure is three days ahead; the months and days are passed 1-based.
        departure.add(Calendar.DAY_OF_MONTH, 3);
        Calendar now = Calendar.getInstance();
        Intent open = new Intent(app(), SelectDateActivity.class);
        open.putExtra("model", 2);
        open.putExtra("isFormPickUp", true);
        open.putExtra("curMonth", now.get(Calendar.MONTH) + 1);
        open.putExtra("startMonth", departure.get(Calendar.MONTH) + 1);
        open.putExtra("curDay", now.get(Calendar.DAY_OF_MONTH));
        open.putExtra("startDay", departure.get(Calendar.DAY_OF_MONTH));
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, open).setup().get();
        FrameLayout holder = picker.findViewById(R.id.calender);
        await(() -> holder.getChildCount() > 0);
        // Committing with nothing picked is refused, and the picker stays open.
        tap(picker.findViewById(R.id.commit));
        assertEquals("请选择日期!!!", dialogMessage(waitForDialog()));
        assertFalse(picker.isFinishing());

        Calendar before = (Calendar) departure.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        // The day before departure may fall in next month, so the view moves on if its cell isn't
        // drawn.
        if (cell(picker, day(before)) == null) {
            tap(picker.findViewById(R.id.next_month));
        }
        tap(cell(picker, day(before)));
        tap(picker.findViewById(R.id.commit));
        // The picked day is returned with result code 3 and slashes.
        assertEquals(3, shadowOf(picker).getResultCode());
        assertEquals(day(before).replace("-", "/"), shadowOf(picker).getResultIntent().getStringExtra("date"));

        // departing on the 1st of next month: the last day of this month is the day before
        Calendar last = Calendar.getInstance();
        // For a departure on the 1st of next month, the day before is the last day of this month.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        // (MONTH + 1) % 12 + 1 is next month, 1-based, wrapping: MONTH 4 (May) gives 6, and MONTH
        // 11 (December) gives 1.
        open.putExtra("startMonth", (now.get(Calendar.MONTH) + 1) % 12 + 1);
        open.putExtra("startDay", 1);
        SelectDateActivity monthEnd = Robolectric.buildActivity(SelectDateActivity.class, open).setup().get();
        await(() -> ((FrameLayout) monthEnd.findViewById(R.id.calender)).getChildCount() > 0);
        tap(cell(monthEnd, day(last)));
        tap(monthEnd.findViewById(R.id.commit));
        assertEquals(3, shadowOf(monthEnd).getResultCode());
        assertEquals(day(last).replace("-", "/"), shadowOf(monthEnd).getResultIntent().getStringExtra("date"));
    }

    @Test
    public void calendarShowsWhenTheHolidaysCannotBeRead() {
        // Port 1 on the loopback address refuses the connection, so the holiday request fails; the
        // month is still drawn with today marked.
        com.ww.http.BaseApi.CALENDAR_URL = "http://127.0.0.1:1/lunar/";
        Intent open = new Intent(app(), SelectDateActivity.class);
        open.putExtra("model", 1);
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, open).setup().get();
        FrameLayout holder = picker.findViewById(R.id.calender);
        await(() -> holder.getChildCount() > 0);
        assertTrue(cellText(picker, day(Calendar.getInstance())).endsWith("今天"));

        // the server answers with an error page instead of the months
        com.ww.http.BaseApi.CALENDAR_URL = com.ww.http.BaseApi.BASE_URL + "nolunar/";
        // With BASE_URL + nolunar/ the holiday request gets an error page instead; the calendar
        // still draws.
        SelectDateActivity again = Robolectric.buildActivity(SelectDateActivity.class, open).setup().get();
        await(() -> ((FrameLayout) again.findViewById(R.id.calender)).getChildCount() > 0);
        assertTrue(cellText(again, day(Calendar.getInstance())).endsWith("今天"));
    }

    @Test
    public void refundIsRefusedWithNoRefundableTicket() {
        OrderDetailOkActivity paid = openPaidOrder();
        // Marks every ticket "6", the status b12 gives a refunded ticket, writing into the record
        // the screens read.
        for (Object t : order(paid).getJSONArray("ticket_list")) {
            ((JSONObject) t).put("status", "6");
        }
        OrderDetailOkActivity refundMode = fromOrderCentre();
        await(() -> "申请退票".equals(text(refundMode, R.id.request_cancel)));
        // Clears older dialogs so the refusal is the one read; no refund notice starts.
        ShadowAlertDialog.reset();
        tap(refundMode.findViewById(R.id.request_cancel));
        assertEquals("该订单中没有可退的票", dialogMessage(waitForDialog()));
        assertNull(lastStarted(refundMode));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    @Before
    public void logIn() {
        // the user of the data file is logged in
        login();
        // Clears dialogs recorded before the test, so this test's dialog checks see only its own.
        ShadowAlertDialog.reset();
    }

    /** Home, then 订票. */
    private BookingTicketActivity openBooking() {
        // Home is entered through the main screen's 订票 button, as a user would.
        MainActivity main = start(MainActivity.class);
        tap(main.findViewById(R.id.book));
        return (BookingTicketActivity) startNext(main);
    }

    /** The booking page of this state (1 bus, 2 air). */
    private static View page(FragmentActivity home, int state) {
        // Fragments are matched by the int "state" in their arguments; a page that can't be found
        // fails the test.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("state") == state) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + state);
    }

    /** The alpha of a tab's selected icon. */
    private static float tabIcon(Activity home, int id) {
        // The icon view inside the tab layout from the gradient library; b1 expects alpha 1 on the
        // selected tab and 0 on the other.
        return home.findViewById(id).findViewById(com.david.gradientuilibrary.R.id.top_icon_view).getAlpha();
    }

    /** The bus route (1) or the air route (2) of the data file on today + offset days, as the search lists it. */
    private RouteEntity route(int busOrAir, int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // The route record is copied into a RouteEntity through JSON, then given the id and times
        // the search uses: route(2, 1) gets "2-" plus tomorrow's yyyyMMdd, and each time is the
        // day plus the stored HH:mm plus :00.
        JSONObject r = server.find("routes", "id", String.valueOf(busOrAir));
        RouteEntity route = com.alibaba.fastjson.JSON.parseObject(r.toJSONString(), RouteEntity.class);
        route.setId(busOrAir + "-" + day(c).replace("-", ""));
        route.setType("1");
        route.setShuttle_type("1");
        if (busOrAir == 2) {
            route.setDay_night_type("1");
        }
        route.setDt_start(day(c) + " " + r.getString("dt_start") + ":00");
        route.setDt_arrive(day(c) + " " + r.getString("dt_arrive") + ":00");
        // air_or_city carries 1 or 2 and becomes the submit screen's "state" extra.
        route.setAir_or_city(busOrAir);
        return route;
    }

    private SubmitOrderActivity openSubmit(RouteEntity route) {
        Intent intent = new Intent(app(), SubmitOrderActivity.class);
        intent.putExtra("state", String.valueOf(route.getAir_or_city()));
        intent.putExtra("route", route);
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        // Lets the submit screen's start-up work run before it is used.
        idle();
        return submit;
    }

    /** On the submit screen: 添加乘客, tick these, 确定. */
    private void choosePassengers(SubmitOrderActivity submit, String... names) {
        tap(submit.findViewById(R.id.add_passenger));
        SelectPassengerActivity select = (SelectPassengerActivity) startNext(submit);
        ListView list = select.findViewById(R.id.passenger_list);
        await(() -> list.getAdapter().getCount() > 0);
        // Every row is checked against each name and each match is tapped, so a name on two rows
        // would tick both.
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(((PassengerEntity) list.getAdapter().getItem(i)).getName())) {
                    tapRow(list, i);
                }
            }
        }
        // confirm finishes the picker, and giveResult hands the chosen passengers to the submit
        // screen.
        tap(select.findViewById(R.id.confirm));
        giveResult(submit, select);
    }

    private void addRoute(String id, String start, String quantity) {
        // The copy is made from bus route 1, so the new route is listed with the bus routes; start
        // doubles as arrival, and quantity "0" makes it sold out.
        JSONObject r = (JSONObject) server.find("routes", "id", "1").clone();
        r.put("id", id);
        r.put("dt_start", start);
        r.put("dt_arrive", start);
        r.put("quantity", quantity);
        server.table("routes").add(r);
    }

    private void addPassenger(String name, String mobile, String isAdult) {
        JSONObject p = new JSONObject();
        p.put("user_id", "1");
        p.put("name", name);
        p.put("mobile", mobile);
        p.put("sex", "1");
        p.put("is_adult", isAdult);
        p.put("is_default", "0");
        // The row joins the passengers table the picker's list reads.
        server.insert("passengers", p);
    }

    private static int headers(ListView list) {
        // ListView header and footer views count as adapter rows, so they are taken off before
        // rows are counted.
        return list.getHeaderViewsCount() + list.getFooterViewsCount();
    }

    private static List<String> routeIds(QueryResultActivity result) {
        ListView list = listOf(result, R.id.pulltorefreshlistview);
        List<String> ids = new ArrayList<>();
        // The loop runs over data rows only, between header views and footer views, and keeps
        // RouteEntity items that have an id.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RouteEntity && ((RouteEntity) item).getId() != null) {
                ids.add(((RouteEntity) item).getId());
            }
        }
        return ids;
    }

    /** Taps the row of this route (data file id) of the day shown. */
    private void tapRoute(QueryResultActivity result, String routeId) {
        ListView list = listOf(result, R.id.pulltorefreshlistview);
        // The first route whose id starts with routeId plus "-" is tapped; the dash keeps "9" from
        // matching "91".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RouteEntity && ((RouteEntity) item).getId() != null
                    && ((RouteEntity) item).getId().startsWith(routeId + "-")) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError("no route " + routeId);
    }

    private static CityEntity city(ListView list, int i) {
        return (CityEntity) list.getAdapter().getItem(i);
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        // Names in adapter order; List.toString gives the "[a, b]" form the tests compare against.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(city(list, i).getName());
        }
        return names.toString();
    }

    /** Taps a row as the list would: its view (as the adapter makes it) at that position. */
    private static void tapRow(ListView list, int position) {
        // getView with no convert view makes a fresh row; performItemClick calls the list's item
        // click listener with that row, position and adapter id, and the looper then idles.
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
        idle();
    }

    private static View cell(Activity picker, String day) {
        // Day cells carry their yyyy-MM-dd day as a tag; null means that day isn't in the month
        // drawn.
        return ((ViewGroup) picker.findViewById(R.id.calender)).findViewWithTag(day);
    }

    private static String cellText(Activity picker, String day) {
        View cell = cell(picker, day);
        // Fails with the day's name when it isn't drawn, rather than with a null pointer.
        assertNotNull("no day " + day, cell);
        return String.valueOf(((TextView) cell).getText());
    }

    private static String day(Calendar c) {
        // The yyyy-MM-dd form used by the cell tags and the server rows; screens show it with
        // slashes.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A submit screen of tomorrow's air route with 张三 and 李四, then 是 to the free pickup. */
    private EditorPickUpInfoActivity openPickupEditor() {
        // Tomorrow's air route offers the free pickup on commit; the offer's text is checked
        // before its 是 button is tapped.
        RouteEntity route = route(2, 1);
        SubmitOrderActivity submit = openSubmit(route);
        choosePassengers(submit, "张三", "李四");
        tap(submit.findViewById(R.id.commit));
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("我们为您提供了免费接送服务\n是否享受免费接送服务?(仅限城区内)\n", text(offer.getWindow().getDecorView(), R.id.msg_text));
        tap(offer.findViewById(R.id.submit_btn));
        return (EditorPickUpInfoActivity) startNext(submit);
    }

    private static ViewGroup pickupRows(EditorPickUpInfoActivity editor) {
        // The editor's passenger rows sit in the first child of info_view.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.info_view)).getChildAt(0);
    }

    /** An order of tomorrow's bus with 张三 (full) and 李四 (half): 150 yuan, its detail screen. */
    private OrderDetailActivity openOrder() {
        // Tomorrow's bus with 张三 at full fare and 李四 at half fare, 150 yuan; the detail screen is
        // built from the intent the submit reply started.
        SubmitOrderActivity submit = openSubmit(route(1, 1));
        choosePassengers(submit, "张三", "李四");
        tap(submit.findViewById(R.id.commit));
        Intent intent = waitForStart(submit);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /** That order paid from the balance, its paid screen. */
    private OrderDetailOkActivity openPaidOrder() {
        OrderDetailActivity detail = openOrder();
        await(() -> "150.0元".equals(text(detail, R.id.total_money)));
        // The balance is chosen in the pay popup, so user 1's balance of 200 pays the 150.
        tap(detail.findViewById(R.id.linear_pay));
        tap(latestPopup().getContentView().findViewById(R.id.rest));
        tap(detail.findViewById(R.id.button));
        tap(waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent paid = waitForPaid(detail);
        OrderDetailOkActivity ok = Robolectric.buildActivity(OrderDetailOkActivity.class, paid).setup().get();
        idle();
        return ok;
    }

    /** 会员中心, 订单中心, the newest ticket order. */
    private OrderDetailOkActivity fromOrderCentre() {
        // The user centre is built directly; order_center opens the order list, and the first row
        // after the header views is the newest order.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        tap(centre.findViewById(R.id.order_center));
        Activity orders = startNext(centre);
        ListView list = visibleList(orders);
        // The list fills from a reply, so the wait is for more adapter rows than header and footer
        // views.
        await(() -> list.getAdapter().getCount() > headers(list));
        tapRow(list, list.getHeaderViewsCount());
        return (OrderDetailOkActivity) startNext(orders);
    }

    private JSONObject order(Activity screen) {
        // The server record for the id extra the screen was started with; tests that write into it
        // expect the screens to read the change.
        return server.find("route_orders", "id", screen.getIntent().getStringExtra("id"));
    }

    private static PackageInfo alipayApp() {
        PackageInfo info = new PackageInfo();
        // Only packageName is set.
        info.packageName = "com.eg.android.AlipayGphone";
        return info;
    }

    private static String wwDialogText() {
        // The latest dialog of any kind, for the app's own dialogs that show their text in
        // msg_text rather than as an AlertDialog message.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return String.valueOf(((TextView) d.findViewById(R.id.msg_text)).getText());
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type) {
        // Depth-first: a child's subtree is searched before its later siblings, and the first
        // instance found wins; null if there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls a wheel list of the latest popup so that this row is the middle one of the five shown. */
    private static void wheel(int listId, int row) {
        ListView list = latestPopup().getContentView().findViewById(listId);
        // The wheel is laid out by hand at 480 px wide and 220 dp tall, which shows five rows.
        int height = (int) (220 * list.getResources().getDisplayMetrics().density);
        // The first pass gives the list a size; the second sets row - 2 as the first visible row
        // and lays out again so that row sits third of five. For example, row 10 makes row 8
        // first, showing rows 8 to 12 with 10 in the middle, and max keeps rows 0 and 1 from a
        // negative selection.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                list.setSelection(Math.max(0, row - 2));
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, height);
        }
        idle();
    }

    private static void advance(long ms) {
        // Runs the main-looper tasks due within ms of the looper's clock and moves that clock on.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The activity this one started last, created and resumed. */
    private Activity startNext(Activity from) {
        // Drains the started queue, keeps only the last intent and builds it, parcelled, through
        // create, start and resume; a class that can't be loaded fails the test.
        Intent intent = lastStarted(from);
        assertNotNull("nothing started", intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity next = Robolectric.buildActivity(type, parcelled(intent)).setup().get();
            idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The last of the activities started since the last look (the app's, not only this one's). */
    private static Intent lastStarted(Activity from) {
        Intent last = null;
        // getNextStartedActivity removes each intent it returns, so after this loop the queue is
        // empty and later calls see only newer starts.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /**
     * The pay's reply opens the paid screen, once: a user_pay_order push for the same payment (the
     * server would send it before its reply) would open a second one.
     */
    private Intent waitForPaid(Activity detail) {
        List<Intent> started = new ArrayList<>();
        // Collects every start across polls, so an intent drained early isn't lost.
        BooleanSupplier opened = () -> {
            for (Intent i = shadowOf(detail).getNextStartedActivity(); i != null; i = shadowOf(detail).getNextStartedActivity()) {
                started.add(i);
            }
            return !started.isEmpty();
        };
        await(opened);
        // After the first start, 300 ms of real time and an idle give a second start time to
        // arrive; one more drain must then still find exactly one.
        sleep(300);
        idle();
        opened.getAsBoolean();
        assertEquals(1, started.size());
        return started.get(0);
    }

    private Intent waitForStart(Activity from) {
        // peek leaves the intent queued, and lastStarted then drains the queue down to the newest
        // one.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return lastStarted(from);
    }

    /** Clicks a view (also one of a popup or a row not on the screen) and lets the app run. */
    private static void tap(View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // here.
        assertTrue("not clickable", view.performClick());
        idle();
    }

    /** Runs the main looper until the condition holds (HTTP replies come from other threads). */
    private static void await(BooleanSupplier condition) {
        // Ten seconds of real time; each round moves the looper clock 20 ms and sleeps 20 ms, so
        // HTTP threads have time to post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // the app's clock moves on as the real one does (delayed re-checks, animations)
            advance(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // On timeout the message names the last toast and the last AlertDialog message,
                // the usual signs of a refused step.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast()
                        + "; last dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
            }
            sleep(20);
        }
    }

    @Test
    public void swapAndSearchWaitForTheDefaultCities() {
        // no network: the config with the default cities never comes
        com.ww.http.BaseApi.BASE_URL = "http://127.0.0.1:1/";
        // Built directly with BASE_URL on a port that refuses connections, the config fails and
        // the network error dialog shows.
        BookingTicketActivity home = Robolectric.buildActivity(BookingTicketActivity.class).setup().get();
        View bus = page(home, 1);
        assertEquals("网络连接异常，请确认手机网络是否连接。", dialogMessage(waitForDialog()));
        // Swap and search wait for the default cities: with none loaded, the start keeps 出发地 and
        // nothing starts.
        tap(bus.findViewById(R.id.swap));
        tap(bus.findViewById(R.id.search));
        assertEquals("出发地", text(bus, R.id.start));
        assertNull(lastStarted(home));
    }
}
