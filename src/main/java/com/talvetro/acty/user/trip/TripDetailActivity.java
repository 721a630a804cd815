/*
 * Shows one booked ticket, fetched by the intent's id each time the screen resumes, and lets the
 * user open the pickup flow for it. getData calls RouteApi.ticketDetail, parses the response into
 * ticketInfo and passes it to setData. setData fills the views and reveals the content block that
 * initView hid. checkPick reads ticketInfo and the county fields that setData stored, and compares
 * the trip time with the server clock to decide whether the shuttle may be changed and which
 * pickup screen to open.
 */
package com.talvetro.acty.user.trip;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.bookticket.PickupInformationActivity;
import com.talvetro.acty.bookticket.PickupInformationOkActivity;
import com.talvetro.acty.bookticket.TimeStringUtil;
import com.talvetro.click.BackClick;
import com.talvetro.entity.ShuttleEntity;
import com.talvetro.entity.TicketInfoEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.StringUtils;
import com.ww.util.Util;

public class TripDetailActivity extends BaseActivity {

	private TextView id_number, time, route, price, ticket_count, start, arrive, ticket_no, status, mobile, name, discount,
			date, remainTicketCount;
	private Button delete, pickup;
	private String id = "";
	private TicketInfoEntity ticketInfo;
	private String countyName="",countyId="";
	/**
	 * Boxed, so it stays null until the first successful load copies it from the ticket.
	 */
	private Boolean isAirport;
	private LinearLayout content;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_trip_detail;
	}

	@Override
	protected void initView() {
		setTitle("行程详情");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		time = findView(R.id.time);
		route = findView(R.id.route);
		start = findView(R.id.start);
		arrive = findView(R.id.destination);
		discount = findView(R.id.discount);
		price = findView(R.id.price);

		ticket_no = findView(R.id.ticket_no);
		status = findView(R.id.status);
		mobile = findView(R.id.mobile);
		name = findView(R.id.name);
		delete = findView(R.id.delete);
		delete.setVisibility(View.GONE);
		
		content = findView(R.id.content);

		date = findView(R.id.date);
		pickup = findView(R.id.pickup);

		remainTicketCount = findView(R.id.remainTicketCount);
		remainTicketCount.setVisibility(View.GONE);

		// getStringExtra returns null when the extra is absent, and the value is passed to
		// ticketDetail unchanged.
		id = getIntent().getStringExtra("id");
		
		// Kept invisible rather than gone, so the layout keeps its space but never shows empty
		// fields before setData runs.
		content.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initListener() {

		addListeners(pickup);

	}

	@Override
	protected void initData() {
	}

	private void getData() {
		RouteApi.ticketDetail(id, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				ticketInfo = JSON.parseObject(response.getData().toJSONString(),
						TicketInfoEntity.class);

				setData();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in initData refreshes the ticket after returning from the
		// pickup screens, so a changed shuttle shows up.
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pickup:
			checkPick();
			break;
		default:
			break;
		}
	};

	private void setData() {

		String timeString = "";

		// Type 1 shows the raw start time and a duration from StringUtils. Other types build a
		// range from the first 16 characters of the start time (dashes turned to slashes), a
		// tilde, characters 11 to 16 of the arrival time and a departure suffix, so both strings
		// must be at least 16 characters long.
		if (ticketInfo.getFlight_type() == 1) {
			timeString = ticketInfo.getDt_start();
			route.setText(StringUtils.getShowTime(ticketInfo.getDt_start(),ticketInfo.getDt_arrive()));
		} else {
			timeString = ticketInfo.getDt_start().substring(0, 16)
					.replace("-", "/")
					+ "~"
					+ ticketInfo.getDt_arrive().substring(11, 16) + "发车";
			route.setText("路程约" + ticketInfo.getDistance_hour() + "小时");
		}

		// The first ten characters are taken as the date, and in the non-1 branch they contain
		// slashes instead of dashes.
		date.setText(timeString.substring(0, 10));
		time.setText(TimeStringUtil.getShowTime(timeString,
				ticketInfo.isNightFlight(),
				ticketInfo.getDay_night_type()));

		start.setText(ticketInfo.getStation_start());
		arrive.setText(ticketInfo.getStation_arrive());

		// The label shows only when the parsed rate is neither 0 nor 10: for example "8.5" shows
		// it, while "10" or "0" hides it.
		if (Util.string2Float(ticketInfo.getOrder_discard()) != 0F
				&& Util.string2Float(ticketInfo.getOrder_discard()) != 10F) {
			discount.setVisibility(View.VISIBLE);
			discount.setText(ticketInfo.getOrder_discard() + "折");
		} else {
			discount.setVisibility(View.INVISIBLE);
		}

		price.setText(ticketInfo.getOrder_price() + "");

		// Stored for checkPick, which forwards them to the entry screen when the ticket has no
		// shuttle yet.
		countyName = ticketInfo.getDefault_city_name();
		countyId = ticketInfo.getDefault_city_id();
		
		isAirport = ticketInfo.getDefault_city_airport();
		
		Debug.logError("+++++_+_+"+ticketInfo.toString());

		ticket_no.setText(ticketInfo.getCode());
		status.setText(ticketInfo.getStatus_name());
		mobile.setText(ticketInfo.getMobile());
		name.setText(ticketInfo.getName());

		// A shuttle_type of "0" hides the pickup button and any other value shows it. checkPick
		// treats "1" as from_luzhou.
		if (!ticketInfo.getShuttle_type().equals("0")) {
			pickup.setVisibility(View.VISIBLE);
		} else {
			pickup.setVisibility(View.GONE);
		}
		
		content.setVisibility(View.VISIBLE);
	
	}
	
	private void checkPick(){
		// Airport tickets get a notice instead of the pickup flow.
		if(isAirport == true) {
			DialogUtils.showNotice(this, "提示", "请在重庆机场大巴换乘中心一楼一号检票口取票上车");
			return;
		}

		Intent intent;
		boolean from_luzhou = ticketInfo.getShuttle_type().equals("1");	//接到还是送达

		ShuttleEntity shuttle = new ShuttleEntity();
		shuttle.setTicket_name(ticketInfo.getName());
		shuttle.setTicket_mobile(ticketInfo.getMobile());
		shuttle.setTicket_id(ticketInfo.getId() + "");
		shuttle.setRoute_type(ticketInfo.getFlight_type() + "");
		shuttle.setRoute_dt_start(ticketInfo.getDt_start());
		shuttle.setRoute_dt_arrive(ticketInfo.getDt_arrive());
		shuttle.setFrom_luzhou(from_luzhou);
		shuttle.setSex(ticketInfo.getSex());
		Debug.logDebug("trip+:::"+ticketInfo.toString());
		boolean hasShuttle = ticketInfo.canShuttle();
		String timeStr = "";
		// Type 1 measures from the start time, and other types measure from the arrival time.
		if(ticketInfo.getFlight_type() == 1) {
			timeStr = ticketInfo.getDt_start();
		} else {
			timeStr = ticketInfo.getDt_arrive();
		}
		// A trip more than two hours away allows modification outright. When that check fails, a
		// ticket with no shuttle gets the expired notice and returns.
		if(timePassedAdd(timeStr)) {
			shuttle.setCanModify(true);
		} else if(timePassedModify(timeStr)) {		//两小时前
			if(!hasShuttle) {
				DialogUtils.showCommonNotice(this, "", "很遗憾，你已超过免费接送时间", "确定", null, null);
				return;
			}
			// Here modification needs getId_driver equal to "0", a trip that is not from_luzhou
			// and a trip day not before today.
			shuttle.setCanModify(shuttle.getId_driver().equals("0") && !from_luzhou && !timePassedToday(timeStr));
		} else {
			if(!hasShuttle) {
				DialogUtils.showCommonNotice(this, "", "很遗憾，你已超过免费接送时间", "确定", null, null);
				return;
			}
			shuttle.setCanModify(false);
		}

		// With no shuttle, the entry screen opens seeded with the default county. Otherwise the
		// stored shuttle details are copied in and the confirmation screen opens.
		if (!hasShuttle) {
			intent = new Intent(TripDetailActivity.this,
					PickupInformationActivity.class);
			intent.putExtra("county", countyName);
			intent.putExtra("countyId", countyId);

		} else {
			shuttle.setProvince(ticketInfo.getShuttle_province() + "");
			shuttle.setProvince_name(ticketInfo.getShuttle_province_name());
			shuttle.setCity_start(ticketInfo.getShuttle_city() + "");
			shuttle.setCity_start_name(ticketInfo.getShuttle_city_name());
			shuttle.setDt_start(ticketInfo.getShuttle_dt_start());
			shuttle.setAddress(ticketInfo.getShuttle_address());
			shuttle.setId(ticketInfo.getShuttle_id());
			intent = new Intent(TripDetailActivity.this,
					PickupInformationOkActivity.class);
		}
		intent.putExtra("shuttle", shuttle);
		intent.putExtra("direct_back", true);
		intent.putExtra("from_trip", true);
		// Server time is passed in seconds, the same unit the time checks below use.
		intent.putExtra("current", BaseApplication.getInstance().getServerTime());
		startActivity(intent);
	
	}
	
	/**
	 * Parses timeStr to milliseconds and divides by 1000 to compare with server seconds. Example:
	 * with server time 1000000 s, only a trip after 1007200 s returns true.
	 */
	private boolean timePassedAdd(String timeStr) {
		long time = StringUtils.getTime(timeStr, 0) / 1000;
		if(time > BaseApplication.getInstance().getServerTime() + 2 * 3600) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Compares whole days since the epoch in UTC by dividing both millisecond values by 86400000.
	 * Example: a trip at day 100.5 and now at day 101.2 give 100 < 101, so the result is true.
	 */
	private boolean timePassedToday(String timeStr) {
		long time = StringUtils.getTime(timeStr, 0);
		long today = (long) (BaseApplication.getInstance().getServerTime() * 1000);
		if(time / (24 * 3600000) < today / (24 * 3600000)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same two-hour-ahead test as timePassedAdd, with the comparison written inline.
	 */
	private boolean timePassedModify(String time) {	//距离现在多了2小时
		if(StringUtils.getTime(time, 0) / 1000 > BaseApplication.getInstance().getServerTime() + 2 * 3600) {
			return true;
		} else {
			return false;
		}
	}

}
