/*
 * Shows one ticket order loaded from the server by id and lets the user choose tickets from it to
 * refund. initData reads id and state from the intent, getData fetches the order through
 * RouteApi.orderDetail and resets every ticket's flags, and setData fills the views and gives the
 * ticket list to the intercity adapter (state "1") or the plane adapter (state "2"). Selection is
 * stored on the TicketEntity objects, which the active adapter also holds. onItemClick and the
 * right title toggle change it, and countSelectedTickets keeps the toggle label matching. A refund
 * goes computeRefundTicketMoney, then a confirmation dialog, then commitTickets, and most handlers
 * read order, so they depend on a finished load.
 */
package com.talvetro.acty.bookticket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.PaySuccessPassengerAdapter;
import com.talvetro.adapter.bookticket.PaySuccessPlanePassengerAdapter;
import com.talvetro.entity.OrderEntity;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.talvetro.entity.TicketEntity;
import com.talvetro.model.PassengerInfoModel;
import com.talvetro.model.RefundTicketsMoneyDetail;
import com.talvetro.popup.ShowBigEncodeImagePopup;
import com.talvetro.popup.ShowPickUpInfoPopup;
import com.talvetro.popup.TellHimListener;
import com.talvetro.popup.TellHimPopup;
import com.talvetro.share.wxapi.WW_WXUtils;
import com.talvetro.view.OrderTipsView;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.ShareUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;
import com.ww.view.NoScrollListView;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailOkActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LinearLayout head, content,money_layout;
	private TextView ticket_count, money,start, arrive, time, date, pay_method, pay_money, discount_tv, price, route, discount, status, code, remainTicketCount;
	private Button request_calcel;
	private OrderEntity order;
	private String id;
	private NoScrollListView ticket_list;
	private PaySuccessPassengerAdapter passengerAdapter;
	private PaySuccessPlanePassengerAdapter planePassengerAdapter;
	private ImageView status_icon;
	private TextView status_text,change_place;
	private ScrollView detail_content;
	private ShowPickUpInfoPopup infoPop;
	private TellHimPopup tellPopup;
	private PassengerInfoModel infoModel;
	/**
	 * Passenger ids that have a shuttle; setData replaces it only when the new order has a
	 * non-null list, so an earlier load's ids survive a null one.
	 */
	private List<String> shttuleIds;
	private OrderTipsView tipsLayout;
	private FrameLayout decorView;
	
	private ShowBigEncodeImagePopup bigPopup;
	private String countyName = "";
	private String countyId = "";
	/**
	 * Boxed flag copied from the order in setData; setPlane's pick-up click unboxes it.
	 */
	private Boolean isAirport;

	/**
	 * Once true, setCity and setPlane stop adding the tips overlay on later loads; onNewIntent
	 * clears it.
	 */
	private boolean dontShow = false;

	private LinearLayout discount_layout;
	private LinearLayout commit_layout;
	private TextView all_Selected_tv,commit_tv;

	private View discount_view;

	/**
	 * "0" means no discount; setData overwrites it with the order's value and subtracts it from
	 * the price.
	 */
	String discount_money = "0";
	/**
	 * Comma-joined codes of the selected status-1 tickets, rebuilt on each submit click.
	 */
	private StringBuilder sb;

	/**
	 * Recomputed by countSelectedTickets: the first two rise together for each selected status-1
	 * ticket, dealCount for every ticket with any other status.
	 */
	private int ticketCount = 0;
	private int orderCount = 0;
	private int dealCount = 0;

	private DecimalFormat format;

	private RefundTicketsMoneyDetail refundTicketsMoneyDetail;

	/**
	 * Order kind from the intent: "1" intercity, "2" plane; it picks the adapter, the tips
	 * preference and the refresh target.
	 */
	private String state;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_order_detail_ok;
	}

	@Override
	protected void initView() {
		// Two fixed decimals, e.g. 12.5 formats as "12.50".
		format = new DecimalFormat("0.00");
		// The decor view is a FrameLayout, so the full-screen tips overlay can be laid over the
		// whole window by adding it there.
		decorView= (FrameLayout) getWindow().getDecorView();
		tipsLayout=new OrderTipsView(this);
		tipsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setTitle("订单详情");
		getLeftTitleBtn(R.drawable.title_btn_back, this);

		discount_layout = findView(R.id.discouunt_layout);
		discount_view = findView(R.id.discount_view);
		discount_tv = findView(R.id.discount_money);
		// Discount rows stay hidden unless setData finds a discount other than "0".
		discount_layout.setVisibility(View.GONE);
		discount_view.setVisibility(View.GONE);

		money = findView(R.id.money);
		money_layout = findView(R.id.money_layout);

		// The right title text acts as the select-all toggle; setData shows it only in submit
		// mode.
		all_Selected_tv = setRightText("全选");
		all_Selected_tv.setVisibility(View.GONE);
		
		ticket_list = findView(R.id.ticket_list);
		content = findView(R.id.content);
		status_icon = findView(R.id.status_icon);
		status_text = findView(R.id.status_text);
		status = findView(R.id.status);
		code = findView(R.id.code);
		time = findView(R.id.time);
		route = findView(R.id.route);

		start = findView(R.id.start);
		arrive = findView(R.id.destination);

		discount = findView(R.id.discount);
		price = findView(R.id.price);
		ticket_count = findView(R.id.ticket_count);
		pay_method = findView(R.id.pay_method);
		pay_money = findView(R.id.pay_money);
		detail_content = findView(R.id.detail_content);
		request_calcel = findView(R.id.request_cancel);

		head = findView(R.id.head);
		date = findView(R.id.date);

		remainTicketCount = findView(R.id.remainTicketCount);
		remainTicketCount.setVisibility(View.INVISIBLE);
		
		change_place= findView(R.id.change_place);

		commit_layout = findView(R.id.commit_layout);
		commit_tv = findView(R.id.commit_tv);

		infoPop = new ShowPickUpInfoPopup(this);
		infoPop.setOnDismissListener(onDismissListener);

		tellPopup = new TellHimPopup(this);
		tellPopup.setOnDismissListener(onDismissListener);

		bigPopup = new ShowBigEncodeImagePopup(this);
		// After the large code popup closes, a pending message 1 is dropped, window light goes
		// back to 1.0f and the order is reloaded; dontShow stops that reload from putting the tips
		// overlay back.
		bigPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mHandler.removeMessages(1);
				turnWindowLight(1.0f);
				initData();
				dontShow = true;
			}
		});
	}

	@Override
	protected void initListener() {
		addListener(request_calcel);
		addListener(commit_layout);
		addListener(change_place);
		addListener(all_Selected_tv);
		
		tipsLayout.setOnTipsClickListener(new OrderTipsView.OnTipsClickListener() {

			// Hide removes the overlay only for now, while Disappear also saves a per-kind
			// preference that setCity or setPlane checks on later loads.
			@Override
			public void OnClickHide() {
				
				decorView.removeView(tipsLayout);
				
			}

			@Override
			public void OnClickDisappear() {
				
				decorView.removeView(tipsLayout);
				//保存本地城际票没有显示状态
				//保存本地机票没有显示状态
				switch (state) {
					case "1":
						PreferencesUtil.saveCityTipsCancel(OrderDetailOkActivity.this,true);
						break;
					case "2":
						PreferencesUtil.saveTipsCancel(OrderDetailOkActivity.this,true);
						break;
				}
			}
		});
		
		ticket_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_title_left:

				// Unless the caller passed direct_back=true, the booking screen is opened before
				// this one finishes.
				if (!getIntent().getBooleanExtra("direct_back", false)) {
					startActivity(BookingTicketActivity.class);
				}
				finish();
				break;
			
			case R.id.change_place:
				startActivity(ChangeTicketAcrivity.class);
				break;
			case R.id.request_cancel:
				// The button label set in setData decides the mode: apply for refund or submit the
				// selected tickets.
				if (request_calcel.getText().toString().equals("申请退票")) {
					List<TicketEntity> ticket_list = order.getTicket_list();
					// Counts tickets whose status is not "1"; e.g. statuses 1, 2, 3 give notTrue
					// 2, so 3 - 2 = 1 refundable and cancel() runs, while all non-1 shows the
					// no-refundable-ticket notice.
					int notTrue = 0;
					for (int i = 0; i < ticket_list.size(); i++) {
						TicketEntity ticketEntity = ticket_list.get(i);
						String status_name = ticketEntity.getStatus();
						if (!status_name.equals(String.valueOf(1))) {
							notTrue++;
						}
					}
					if (ticket_list.size() - notTrue != 0) {
						cancel();
					}
					if (notTrue == ticket_list.size()) {
						DialogUtils.showNotice(this, "提示", "该订单中没有可退的票", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
					}
					break;
				} else if(request_calcel.getText().toString().equals("提交")){


					// Walks tickets in order and stops at the first selected one; the notice fires
					// once every ticket seen so far is non-refundable, or when the last ticket is
					// reached with none selected.
					List<TicketEntity> ticket_list = order.getTicket_list();
					int notTrue = 0;
					for (int i = 0; i < ticket_list.size(); i++) {
						TicketEntity ticketEntity = ticket_list.get(i);
						String status_name = ticketEntity.getStatus();
						if (!status_name.equals(String.valueOf(1))) {
							notTrue++;
						}
						if (notTrue == ticket_list.size()) {
							DialogUtils.showNotice(this, "提示", "该订单中没有可退的票", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
							return;
						}

						if(!ticketEntity.isSelected()){
							if(i==ticket_list.size()-1){
								DialogUtils.showNotice(this, "提示", "请至少选择一位乘客退票", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								});
								return;
							}
						}else{
							break;
						}
					}


					// Joins the codes, e.g. "A," then "B," to "A,B,", and the trailing comma is
					// then dropped to give "A,B".
					sb = new StringBuilder();
					for (TicketEntity ticketEntity : ticket_list) {
						if (ticketEntity.getStatus().equals(String.valueOf(1))) {
							if(ticketEntity.isSelected()){
								sb.append(ticketEntity.getCode());
								sb.append(",");
							}
						}
					}
					sb.deleteCharAt(sb.length() - 1);
					commitRefundTicket(sb);
				}
				break;

			case R.id.commit_layout:
				// Same code list as the submit branch, but an empty list stops here, so
				// deleteCharAt only runs on a non-empty builder.
				List<TicketEntity> ticket_list = order.getTicket_list();
				sb = new StringBuilder();
				for (TicketEntity ticketEntity : ticket_list) {
					if (ticketEntity.getStatus().equals(String.valueOf(1))) {
						if(ticketEntity.isSelected()){
							sb.append(ticketEntity.getCode());
							sb.append(",");
						}
					}
				}
				if (sb.length() == 0) {
					DialogUtils.showNotice(this, "提示", "请至少选择一位乘客退票");
					break;
				}
				sb.deleteCharAt(sb.length() - 1);
				commitRefundTicket(sb);
				break;
			// Select-all toggle; it does nothing when no ticket has status "1".
			case R.id.text_right:
				int notTrue=0;
				for (int i = 0; i < order.getTicket_list().size(); i++) {
					TicketEntity ticketEntity = order.getTicket_list().get(i);
					String status_name = ticketEntity.getStatus();
					if (!status_name.equals(String.valueOf(1))) {
						notTrue++;
					}
				}
				// 没有可退的票时不处理
				if (notTrue==order.getTicket_list().size()) {
					return;
				}
				switch (state) {
					case "1":  //判断城际
						updateRightText(1);
						break;
					case "2":  //判断机票
						updateRightText(2);
						break;
				}

				break;

		}
	}

	/**
	 * The label "全选" selects every status-1 ticket, any other label deselects them;
	 * countSelectedTickets then settles the label and the int parameter, which hides the field of
	 * the same name, chooses the adapter to refresh.
	 */
	private void updateRightText(int state) {

		if (all_Selected_tv.getText().toString().equals("全选")) {
			setRightText("全不选");
			for (TicketEntity ticketEntity : order.getTicket_list()) {
				if (ticketEntity.getStatus().equals(String.valueOf(1))) {
					ticketEntity.setSelected(true);
				}
			}
		} else {
			setRightText("全选");
			for (TicketEntity ticketEntity : order.getTicket_list()) {
				if (ticketEntity.getStatus().equals(String.valueOf(1))) {
					ticketEntity.setSelected(false);
				}
			}
		}

		countSelectedTickets();
		switch (state) {
			case 1:
				passengerAdapter.notifyDataSetChanged();
				break;
			case 2:
				planePassengerAdapter.notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Asks the server what the listed codes would refund, then shows the amount and count for
	 * confirmation before anything is submitted.
	 */
	private void commitRefundTicket(final StringBuilder sb) {
		RouteApi.computeRefundTicketMoney(sb.toString(), new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {

				String ticket_money = response.getData().getString("ticket_money");
				String ticket_num = response.getData().getString("ticket_num");
				showRefundDialog(ticket_money, ticket_num, sb.toString());
			}
		});
	}

	/**
	 * show() comes before setContentView because an AlertDialog lays out its own content when
	 * first shown, and the custom view must replace that afterwards.
	 */
	private void showRefundDialog(String ticket_money, String ticket_num, final String codes) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_refund_ticket, null);
		ScreenUtil.initScale(dialogView);

		TextView content_tv = (TextView) dialogView.findViewById(R.id.dialog_content);
		// The format string gets the ticket count first, then the money.
		content_tv.setText(String.format(getString(R.string.dialog_refund_tv), ticket_num, ticket_money));

		TextView cancel_tv = (TextView) dialogView.findViewById(R.id.dialog_cancel_tv);
		cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView refund_tv = (TextView) dialogView.findViewById(R.id.dialog_refund_tv);
		refund_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming submits the same codes that were priced, then closes the dialog.
				commitTickets(codes);
				dialog.dismiss();
			}
		});

		dialog.setContentView(dialogView);
	}

	/**
	 * Status "1" shows a success notice whose button finishes the screen; any other non-empty
	 * status shows a retry notice; an empty status shows nothing.
	 */
	private void commitTickets(String codes) {
		RouteApi.commitTickets(codes, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				String status=response.getData().getString("status");
				if(!TextUtils.isEmpty(status)){
					if(status.equals("1")){
						DialogUtils.showCommonNotice(OrderDetailOkActivity.this, "提示", "退票成功,请等待工作人员审核", "确定", "", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});

					}else{
						DialogUtils.showCommonNotice(OrderDetailOkActivity.this, "提示","退票失败，请重试！", "确定", "", null);

					}
				}
			}
		});
	}

	/**
	 * Type "1" orders are checked against departure time, other types against arrival time.
	 */
	private void cancel() {

		String time;
		if (order.getFlight().getType().equals("1")) {
			time = order.getFlight().getDt_start();
		} else {
			time = order.getFlight().getDt_arrive();
		}
		// Milliseconds become seconds to compare with server time; refund is refused once the trip
		// time is more than 3600 s past, e.g. a 10:00 trip is blocked after 11:00.
		long gotime = StringUtils.getTime(time, 0) / 1000;
		double nowtime=BaseApplication.getInstance().getServerTime();
		if (gotime + 3600 < nowtime) {

			DialogUtils.showCommonNotice(OrderDetailOkActivity.this, "", "车票过期，无法申请退票", "确定", "", null);
			return;
		}

		// The incoming intent, with its id and state extras, is reused by switching its target
		// class.
		Intent it = getIntent();
		it.setClass(this, RefundTicketActivity.class);
		startActivity(it);
	}

	@Override
	protected void initData() {
		// Without extras, id and state keep the values from the previous load.
		if (getIntent().getExtras() != null) {

			id = getIntent().getStringExtra("id");
			state = getIntent().getStringExtra("state");
		}

		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		

	}

	/**
	 * Every load clears selection, so a reload drops what the user had picked; canShow follows the
	 * isCanShow extra.
	 */
	private void getData() {
		
		RouteApi.orderDetail(id, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				order = JSON.parseObject(response.getData().toJSONString(), OrderEntity.class);
				

				for (TicketEntity ticketEntity : order.getTicket_list()) {

					ticketEntity.setSelected(false);
					if (getIntent().getBooleanExtra("isCanShow", false)) {
						ticketEntity.setCanShow(true);
					} else  {
						ticketEntity.setCanShow(false);
					}
				}
				setData();

			}
		});
	}

	private void setData() {
		
		List<String> shuttle_id = order.getShuttle_id();

		if (shuttle_id != null) {
			shttuleIds = shuttle_id;
		}

		// The "cancel" extra puts the screen in refund mode and hides the head view; isCanShow
		// then chooses submit mode with select-all over apply-for-refund mode.
		if (getIntent().getBooleanExtra("cancel", false)) {
			head.setVisibility(View.GONE);
			request_calcel.setVisibility(View.VISIBLE);
			//1全选   2申请退票
			if (getIntent().getBooleanExtra("isCanShow", false)) {
				all_Selected_tv.setVisibility(View.VISIBLE);
				request_calcel.setVisibility(View.VISIBLE);
				request_calcel.setText("提交");
			} else {
				all_Selected_tv.setVisibility(View.GONE);
				commit_layout.setVisibility(View.GONE);
				request_calcel.setText("申请退票");
			}
		} else {
			head.setVisibility(View.VISIBLE);
		}
		
		RouteEntity routeEntity = order.getFlight();
		String dt_start;
		// Type "1" shows the start time as is; other types build "yyyy/MM/dd HH:mm~HH:mm" from the
		// first 16 characters of the start and characters 11 to 16 of the arrival, so both need at
		// least 16 characters.
		if (routeEntity.getType().equals("1")) {
			dt_start = routeEntity.getDt_start();
			route.setText(StringUtils.getShowTime(routeEntity.getDt_start(), routeEntity.getDt_arrive()));
		} else {

			dt_start = routeEntity.getDt_start().substring(0, 16).replace("-", "/") + "~" + routeEntity.getDt_arrive().substring(11, 16).replace("-", "/");

			route.setText("路程约" + routeEntity.getDistance_hour() + "小时");
		}
		countyName = order.getDefault_city_name();
		countyId = order.getDefault_city_id();
		isAirport = order.getDefault_city_airport();
		
		Debug.logDebug("+_+_+_+" + countyName);
		Debug.logDebug("+_+_+_+" + countyId);
		
		// The first ten characters are taken as the date.
		date.setText(dt_start.substring(0, 10));
		time.setText(TimeStringUtil.getShowTime(dt_start,routeEntity.isNightFlight(),routeEntity.getDay_night_type()));
		start.setText(routeEntity.getStation_start());
		arrive.setText(routeEntity.getStation_arrive());
		// A discount of 0 or 10 hides the badge; e.g. "8.5" shows as "8.5折".
		if (Util.string2Float(routeEntity.getDiscard()) == 0 || Util.string2Float(routeEntity.getDiscard()) == 10) {
			discount.setVisibility(View.INVISIBLE);
		} else {
			discount.setVisibility(View.VISIBLE);
			discount.setText(routeEntity.getDiscard() + "折");
		}
		price.setText(routeEntity.getPrice() + "");
		// An empty user type or "0" hides the return fare; other types show it with two decimals,
		// e.g. "3" becomes "3.00", or "0.0" when the fare is empty.
		String userType = PreferencesUtil.getUserType(this);
		if (!TextUtils.isEmpty(userType)) {
			if (userType.equals("0")) {
				money_layout.setVisibility(View.GONE);
			} else {
				
				String returnMoneyStr;
				if(TextUtils.isEmpty(order.getReturn_passenger_fare())){
					returnMoneyStr="0.0";
				}else{
					returnMoneyStr=format.format(Float.valueOf(order.getReturn_passenger_fare()));
				}
				
				money.setText(returnMoneyStr);
				money_layout.setVisibility(View.VISIBLE);
			}
		} else {
			money_layout.setVisibility(View.GONE);
		}

		// Only pay types 1, 2 and 9 get a label; others keep the layout's text.
		int payType = order.getPay_type();
		switch (payType) {
			case 1:
				pay_method.setText("支付宝支付");
				break;
			case 2:
				pay_method.setText("微信支付");
				break;
			case 9:
				pay_method.setText("余额支付");
				break;
		}
		discount_money = order.getDiscount();
		if (!discount_money.equals("0")) {
			discount_layout.setVisibility(View.VISIBLE);
			discount_view.setVisibility(View.VISIBLE);
			// E.g. discount "5" shows "5.00元".
			discount_tv.setText(format.format(Float.parseFloat(discount_money)) + "元");
		}
		// Amount paid is price minus discount, e.g. 100 - 5 formats as "95.00元".
		float totalPrice = Float.parseFloat(order.getPrice()) - Float.parseFloat(discount_money);
		pay_money.setText(format.format(totalPrice) + "元");
		
		code.setText(order.getCode());

		//1  城际票
		switch (state) {
			case "1":
				setCity();
				break;
			case "2":
				setPlane();
				break;
		}
		detail_content.setVisibility(View.VISIBLE);
	}

	//设置城际
	private void setCity(){
		// The overlay is added only when the intercity tips were never dismissed for good, the
		// isShow extra is false and dontShow is false.
		tipsLayout.setBackgroundResource(R.drawable.order_tips_city);
		if (PreferencesUtil.getCityTipsCancel(this)) {
			decorView.removeView(tipsLayout);
		}else{
			if (getIntent().getBooleanExtra("isShow", false)) {
				decorView.removeView(tipsLayout);
			}else{
				if (!dontShow){
					decorView.addView(tipsLayout);
				}
			}
		}
		// A new adapter is created on each load, priced from the flight.
		passengerAdapter = new PaySuccessPassengerAdapter(OrderDetailOkActivity.this, order.getFlight().getPrice());
		ticket_list.setAdapter(passengerAdapter);
		passengerAdapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TicketEntity item;
				// The adapter stores the row position in the clicked view's tag.
				int p = (Integer) view.getTag();
				if (view.getId() == R.id.tell) {
					// 告诉他
					item = passengerAdapter.getItem(p);
					showTell(item);
					
				} else if (view.getId() == R.id.encode_img) {
					// In submit mode, tapping the code image does not open the large code.
					if (!request_calcel.getText().toString().trim().equals("提交")) {
						item = passengerAdapter.getItem(p);
						showBigEncode(item.getCode(), false);
					}
				}
			}
		});

		passengerAdapter.addList(order.getTicket_list());
	}

	//设置机票
	private void setPlane(){
		// Plane orders with shuttle passengers get a different tips background.
		if(shttuleIds!=null&&!shttuleIds.isEmpty()){
			tipsLayout.setBackgroundResource(R.drawable.order_tips);
		}else{
			tipsLayout.setBackgroundResource(R.drawable.order_tips_city);
		}
		if (PreferencesUtil.getTipsCancel(this)) {
			decorView.removeView(tipsLayout);
		}else{
			if (getIntent().getBooleanExtra("isShow", false)) {
				decorView.removeView(tipsLayout);
			}else{
				if (!dontShow){
					decorView.addView(tipsLayout);
				}
			}
		}
		planePassengerAdapter = new PaySuccessPlanePassengerAdapter(OrderDetailOkActivity.this, order.getFlight().getPrice());
		ticket_list.setAdapter(planePassengerAdapter);
		planePassengerAdapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TicketEntity item;
				int p = (Integer) view.getTag();
				
				if (view.getId() == R.id.tell) {
					// 告诉他
					item = planePassengerAdapter.getItem(p);
					showTell(item);
					
				} else if (view.getId() == R.id.encode_img) {
					if (!request_calcel.getText().toString().trim().equals("提交")) {
						item = planePassengerAdapter.getItem(p);
						showBigEncode(item.getCode(), false);
					}
				} else {
					// 取票信息
					if (isAirport) {
						DialogUtils.showNotice(OrderDetailOkActivity.this, "提示", "请在重庆机场大巴换乘中心一楼一号检票口取票上车");
					} else {
						item = planePassengerAdapter.getItem(p);
						getPiclUpInfo(item.getPassengerId());
					}
				}
			}
		});

		// Ticket i is paired with passenger i by index; matching passengers get hasShuttle and
		// passengerId, and only those tickets carry the id that getPiclUpInfo needs.
		List<TicketEntity> ticket_list = order.getTicket_list();

		if (shttuleIds != null) {
			for (int i = 0; i < ticket_list.size(); i++) {
				TicketEntity ticketEntity = ticket_list.get(i);
				List<PassengerEntity> passenger_list = order.getPassenger_list();
				PassengerEntity passengerEntity = passenger_list.get(i);
				String passengerId = passengerEntity.getId();
				for (String ids : shttuleIds) {
					if (passengerId.equals(ids)) {
						ticketEntity.setHasShuttle(true);
						ticketEntity.setPassengerId(passengerId);
					}
				}

			}
		}

		planePassengerAdapter.addList(ticket_list);
	}
	
	private void getPiclUpInfo(String passengerId) {

		// Looks up pick-up details by order id and passenger id, stores them in infoModel, then
		// opens the popup.
		RouteApi.getPassengerPickUp(String.valueOf(order.getId()), passengerId, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				infoModel = JSON.parseObject(response.getData().toJSONString(), PassengerInfoModel.class);

				showPickUp();

			}
		});
	}

	private void showPickUp() {
		// Data goes into the popup before show; message 1 with 0.01f is queued 10 ms ahead, as in
		// showTell and showBigEncode.
		infoPop.setData(infoModel);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = 0.01f;
		mHandler.sendMessageDelayed(msg, 10);
		infoPop.show(content);
	}

	// 统计选中的票并更新全选按钮
	private void countSelectedTickets() {
		// Counts are zeroed and commit_tv hidden on every call before recounting.
		ticketCount = 0;
		orderCount = 0;
		dealCount = 0;
		commit_tv.setVisibility(View.GONE);
		
		for (int i = 0; i < order.getTicket_list().size(); i++) {
			TicketEntity ticketEntity = order.getTicket_list().get(i);
			String status_name = ticketEntity.getStatus();
			if (status_name.equals(String.valueOf(1))) {
				if (ticketEntity.isSelected()) {
					ticketCount++;
					orderCount++;
				}
			} else {
				dealCount++;
			}

		}
		//设置全选，全不选  按钮
		if (orderCount == order.getTicket_list().size()) { //所有订单都选中
			setRightText("全不选");
			for (TicketEntity ticketEntity : order.getTicket_list()) {
				if (ticketEntity.getStatus().equals(String.valueOf(1))) {
					ticketEntity.setSelected(true);
				}
			}
			
			
		} else if(orderCount == (order.getTicket_list().size() - dealCount)){  //可选订单全部选中
			setRightText("全不选");
			
			for (TicketEntity ticketEntity : order.getTicket_list()) {
				if (ticketEntity.getStatus().equals(String.valueOf(1))) {
					ticketEntity.setSelected(true);
				}
			}
			
			
		}else if(orderCount == 0){  //没有选中
			setRightText("全选");
			for (TicketEntity ticketEntity : order.getTicket_list()) {
				if (ticketEntity.getStatus().equals(String.valueOf(1))) {
					ticketEntity.setSelected(false);
				}
			}
		}
	}

	/**
	 * True when the time lies more than 7200 s (two hours) after server time.
	 */
	private boolean timePassedAdd(String astime) {

		long gotime = StringUtils.getTime(astime, 0) / 1000;
		double nowtime = BaseApplication.getInstance().getServerTime();

		if (gotime > nowtime + 7200) {

			return true;
		} else {

			return false;
		}
	}
	
	/**
	 * Both times are cut to whole days of 86,400,000 ms; true when the given day comes before the
	 * server's day.
	 */
	private boolean timePassedToday(String time) {
		long gotime = StringUtils.getTime(time, 0);
		long newgetime=gotime/(1000*24*60*60);
		
		
		long nowtime = (long) (BaseApplication.getInstance().getServerTime()*1000);
		
		long newnowtime = nowtime/(1000*24*60*60);
		

		if (newgetime < newnowtime ) {
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Same two-hour test as timePassedAdd.
	 */
	private boolean timePassedModify(String time) {
		
		long gotime = StringUtils.getTime(time, 0) / 1000;
		double nowtime = BaseApplication.getInstance().getServerTime();

		if (gotime > nowtime + 7200) {

			return true;
		} else {

			return false;
		}
	}

	private void showTell(final TicketEntity ticketEntity) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = 0.01f;
		mHandler.sendMessageDelayed(msg, 10);

		final StringBuilder stringBuilder = new StringBuilder();
		// Non-type-1 orders add "~" and characters 11 to 17 of the formatted arrival; the text
		// includes the buyer's name, cities and ticket code.
		stringBuilder.append("您好，您的朋友").append(order.getUser_name()).append("已为您成功购买").append(StringUtils.formatDate(order.getFlight().getDt_start(), 6))
				.append(order.getFlight().getType().equals("1") ? "" : "~" + StringUtils.formatDate(order.getFlight().getDt_arrive(), 6).substring(11, 17)).append(",")
				.append(order.getFlight().getCity_start_name()).append("到").append(order.getFlight().getCity_arrive_name()).append("的车票，票号")
				.append(ticketEntity.getCode()).append("，请在发车前30分钟前往车站取票，如有问题请联系400-000-0000客户电话。");

		// The listener is replaced on each call so the share uses this ticket: TEXT sends an SMS
		// to the ticket's mobile, WEIXIN sends through WW_WXUtils.
		tellPopup.setListener(new TellHimListener() {

			@Override
			public void tell(TellMethod method) {
				switch (method) {
					case TEXT:
						ShareUtil.shareToSMS(OrderDetailOkActivity.this, ticketEntity.getMobile(), stringBuilder.toString());
						break;

					case WEIXIN:
						WW_WXUtils.sendWebMessageToWeiXin(OrderDetailOkActivity.this, 0, "给你买票啦", stringBuilder.toString(), "http://api.example/share/", null);
						break;
				}
			}
		});
		tellPopup.show(content);
	}

	/**
	 * Both callers pass isRefund as false.
	 */
	private void showBigEncode(String url, boolean isRefund) {

		bigPopup.setData(url, isRefund);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = 0.01f;
		mHandler.sendMessageDelayed(msg, 10);
		bigPopup.showCenter(content);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// A new intent lets the tips overlay show again; setIntent makes later getIntent calls
		// read the new extras, and the order reloads only when refresh=true.
		dontShow = false;
		setIntent(intent);
		if (intent.getBooleanExtra("refresh", false)) {
			initData();
		}
	}

	@Override
	public boolean isCancel() {
		return super.isCancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only status-1 tickets toggle and get recounted, but the adapter refreshes for any row;
		// the state switch must match the adapter setData created.
		switch (state) {
			case "1":  //判断城际
				TicketEntity item = passengerAdapter.getItem(position);
				if (item.getStatus().equals(String.valueOf(1))) {
					boolean isSelected = item.isSelected();
					item.setSelected(isSelected ? false : true);
					countSelectedTickets();
				}
				passengerAdapter.notifyDataSetChanged();
				break;
			case "2":  //判断机票
				TicketEntity item1 = planePassengerAdapter.getItem(position);
				if (item1.getStatus().equals(String.valueOf(1))) {
					boolean isSelected = item1.isSelected();
					item1.setSelected(isSelected ? false : true);
					countSelectedTickets();
				}
				planePassengerAdapter.notifyDataSetChanged();
				break;
		}
	}

}
