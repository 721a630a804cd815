/*
 * Shows one ticket order loaded by the id passed in the intent. From this screen the user can pick
 * a payment method and pay, cancel the order, or reorder it once it has expired. initView binds
 * the views and builds the pickup and pay-method popups, and initListener wires the clicks and the
 * callback that sets payType. initData opens the socket and requests the order; its success
 * callback runs setData, which fills the screen and sets order and discount_money, both of which
 * onClick and the pickup lookup need. A successful payment ends in payFinish, reached directly
 * after a balance payment or from the socket's user_pay_order message for non-WeChat payments.
 */
package com.talvetro.acty.bookticket;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.user.CouponActivity;
import com.talvetro.acty.user.login.LoginActivity;
import com.talvetro.adapter.bookticket.PassengerAdapter;
import com.talvetro.alipay.WWAlipay;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.OrderEntity;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.talvetro.model.PassengerInfoModel;
import com.talvetro.popup.SelectPayMethodListener;
import com.talvetro.popup.SelectPayMethodPopup;
import com.talvetro.popup.ShowPickUpInfoPopup;
import com.ww.bean.PayInfoBean;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PayUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;
import com.ww.util.Util;
import com.ww.view.NoScrollListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private NoScrollListView mListView;
	private PassengerAdapter mAdapter;
	/**
	 * Order id read from the intent extra "id"; it is sent with every order, pay and cancel
	 * request and is passed on to the completion screen.
	 */
	private String id;
	/**
	 * Passed through unchanged from the intent to the completion screen and to the saved WeChat
	 * order info.
	 */
	private String state;
	private LinearLayout selectPayMethod;
	private TextView method_text;
	private TextView cancel, price, discount, money, status_text, code, status, time, route, start, arrive;
	private RelativeLayout content;
	private ImageView status_icon;
	private TextView date;
	private Button pay;
	private LinearLayout pay_action,money_layout;
	private OrderEntity order;
	/**
	 * Payment code: 1 is Alipay, 2 is WeChat, 9 is balance. It selects the pay branch in onClick,
	 * the label in the confirmation text, and whether a socket confirmation opens the completion
	 * screen.
	 */
	private int payType = 1; // 默认支付方式（支付宝）
	private LinearLayout selectCoupon;
	private TextView coupon_text;
	private TextView total_money;
	private TextView ticket_count, remainTicketCount;
	/**
	 * Pickup details of the last passenger queried, handed to infoPop before it is shown.
	 */
	private PassengerInfoModel infoModel;
	private ShowPickUpInfoPopup infoPop;
	private ScrollView detail_content;
	/**
	 * Pay-method popup; setData gives it the order price, and its listener writes payType and the
	 * method label.
	 */
	private SelectPayMethodPopup dialog;
	private Context mContext;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_order_detail;
	}

	/**
	 * Two-decimal formatter, so 12.5 is shown as "12.50"; used for the bonus amount and the
	 * discount amount.
	 */
	private DecimalFormat format;
    private TextView discount_tv;
    private LinearLayout discount_layout;
    private View discount_view;

	@Override
	protected void initView() {
		format = new DecimalFormat("0.00");
		setTitle("订单详情");
		cancel = setRightText("取消订单");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        discount_layout = findView(R.id.linear_discount);
        discount_view = findView(R.id.linear_discount_view);
        discount_tv = findView(R.id.discount_money);
        // The discount row starts hidden and is revealed by setData only when the order carries a
        // discount.
        discount_layout.setVisibility(View.GONE);
        discount_view.setVisibility(View.GONE);

		money = findView(R.id.money);
		money_layout = findView(R.id.money_layout);
		coupon_text = findView(R.id.coupon_text);
		selectCoupon = findView(R.id.linear_coupon);
		pay_action = findView(R.id.linear);
		pay = findView(R.id.button);
		selectPayMethod = findView(R.id.linear_pay);
		method_text = findView(R.id.method);
		mListView = findView(R.id.listview);
		content = findView(R.id.content);
		status_text = findView(R.id.status_text);
		code = findView(R.id.code);
		status = findView(R.id.status);
		time = findView(R.id.time);
		route = findView(R.id.route);
		start = findView(R.id.start);
		arrive = findView(R.id.destination);
		discount = findView(R.id.discount);
		price = findView(R.id.price);
		ticket_count = findView(R.id.ticket_count);
		status_icon = findView(R.id.status_icon);
		total_money = findView(R.id.total_money);
		detail_content = findView(R.id.detail_content);
		date = findView(R.id.date);
		remainTicketCount = findView(R.id.remainTicketCount);
		infoPop = new ShowPickUpInfoPopup(this);
		// Both popups share the same dismiss listener.
		infoPop.setOnDismissListener(onDismissListener);
		dialog = new SelectPayMethodPopup(this);
		dialog.setOnDismissListener(onDismissListener);
	}

	@Override
	protected void initListener() {
		addListener(selectPayMethod);
		addListener(cancel);
		addListener(pay_action);
		addListener(pay);
		addListener(selectCoupon);
		dialog.setListener(new SelectPayMethodListener() {

			@Override
			public void pay(Method method) {
				switch (method) {
				case ZHIFUBAO:
					payType = 1;
					method_text.setText("支付宝");
					break;

				case WEIXIN:
					payType = 2;
					method_text.setText("微信");
					break;

				case REST:
					payType = 9;
					method_text.setText("余额支付");
				default:
					break;
				}

			}
		});
	}

	/**
	 * Asks the server for the pickup details of one passenger in this order, sending the loaded
	 * order's id and the passenger id, then parses the data into infoModel and shows the popup. It
	 * needs order to be loaded already.
	 */
	private void getPiclUpInfo(String id) {
		RouteApi.getPassengerPickUp(String.valueOf(order.getId()), id,
				new HttpCallback(this, true) {

					@Override
					public void resultSuccess(ResponseBean response) {
						infoModel = JSON.parseObject(response.getData().toJSONString(), PassengerInfoModel.class);
						showPickUp();
					}
				});
	}

	private void showPickUp() {
		infoPop.setData(infoModel);
		// Posts message 1 with 0.01F to mHandler after 10 ms, the same message showDialog sends,
		// then shows the popup anchored on content.
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = 0.01F;
		mHandler.sendMessageDelayed(message, 10);
		infoPop.show(content);
	}

	@Override
	protected void initData() {

		mContext = this;

		// The socket is opened and the user connect message sent as soon as the page starts, so
		// user_pay_order pushes handled in onSocketResponse can arrive while the page is open.
		socketClient.open();

		socketClient.send(WWSocketUtil.userConnect(mContext), OrderDetailActivity.this,true);

		id = getIntent().getStringExtra("id");
		state = getIntent().getStringExtra("state");
		// The screen stays unfilled until this response arrives; setData runs only on success.
		RouteApi.orderDetail(id, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				order = JSON.parseObject(response.getData().toJSONString(), OrderEntity.class);

				System.out.println("--------> order="+order);

				setData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button:
			case R.id.linear:

				// Status 9 means the order has expired. Instead of paying, the button opens
				// QueryResultActivity for the same cities and route type, dated by the first ten
				// characters of StringUtils.getNow(1), and then closes this page.
				if (order.getStatus() == 9) {

					CityEntity city_start = new CityEntity();
					CityEntity city_arrive = new CityEntity();
					city_start.setId(order.getFlight().getCity_start_id());
					city_start.setName(order.getFlight().getCity_start_name());

					city_arrive.setId(order.getFlight().getCity_arrive_id());
					city_arrive.setName(order.getFlight().getCity_arrive_name());

					Intent intent = new Intent(this, QueryResultActivity.class);
					intent.putExtra("city_start", city_start);
					intent.putExtra("city_arrive", city_arrive);
					intent.putExtra("day", StringUtils.getNow(1).substring(0,10));
					intent.putExtra("state",order.getFlight().getRoute_type());
					startActivity(intent);
					finish();
					break;
				}

			//需要支持的金额：订单总金额减去已有代金卷等

			BigDecimal a = new BigDecimal(order.getPrice());
			// The amount due is the order price minus discount_money, computed in BigDecimal and
			// then turned into a float. For example, a price of "30.00" and a discount of "5" give
			// 25.0. Both strings must parse as numbers.
			BigDecimal b = new BigDecimal(discount_money);
			final float  real = a.subtract(b).floatValue();

			DialogUtils.showNotice(this, "支付方式：" + getPayTypeString(payType) + "\n支付金额:"+real+"元", "确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The branch follows payType at the moment the notice is confirmed; choosing
					// "取消" dismisses without paying.
					switch (payType) {
						case 1:
							payWithAlipay(real);
							break;
						case 2:
							payWithWeixin(real);
							break;
						case 9:
							payWithYue();
							break;
						default:
							break;
					}
				}
			}, "取消", null);
			break;
			case R.id.linear_pay:
				showDialog();
				break;
			case R.id.linear_coupon:
				selectedCoupon();
				break;

			// The right title text is the cancel action. After confirmation the order is cancelled
			// on the server and the page closes; setData removes this listener for expired orders.
			case R.id.text_right:


				Debug.logDebug("@@@@@@@@@@"+order.getId());


				DialogUtils.showNotice(this, "是否取消订单?", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						RouteApi.orderCancel(""+order.getId(), new HttpCallback(OrderDetailActivity.this, true) {

							@Override
							public void resultSuccess(ResponseBean response) {
								finish();
							}
						});
					}
				}, "取消", null);
			break;
		default:
			break;
		}

	}

	/**
	 * 选择优惠券（代金卷）
	 */
	private void selectedCoupon() {
		startActivity(new Intent(this, CouponActivity.class));
	}

	/**
	 * 使用微信SDK进行支付
	 */
	private void payWithWeixin(float total) {
		// Asks the server to create a WeChat payment for the amount, then hands the returned pay
		// info to PayUtils. The order id, state and direct_back flag are saved to preferences,
		// because the socket handler does not open the completion screen for WeChat payments.
		RouteApi.payWithWeixin(id, Constants.PAY_FOR_DINGPIAO, total + "", new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {

				System.out.println("------------> 调用Alex微信支付API: "+response);

				PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(),
						PayInfoBean.class);

				// The server's time_expire is kept in a static field of RouteApi.
				RouteApi.time_expire = payInfoBean.getTime_expire();

			if (payInfoBean != null) {
				PayUtils.setPayTypeFor(Constants.PAY_FOR_DINGPIAO_INT);
				PayUtils.weixinPay(mContext, payInfoBean);
				PreferencesUtil.saveOrderInfo(mContext, id, state,getIntent().getBooleanExtra("direct_back", false));

			} else {
				ToastUtil.showToast(mContext, "订单信息出错");
			}
			}

			@Override
			protected void onResultError(int status, String url, String msg) {
				// Status 1003 shows the message, then clears the stored token and opens the login
				// screen once the notice is tapped; any other status only shows the message.
				switch (status) {
					case 1003:
						DialogUtils.showNotice(mContext, "提示", msg,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								BaseApplication.getInstance().setToken(null);

								Intent intent = new Intent(mContext, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(intent);
							}
						});
						break;
					default:
						DialogUtils.showNotice(mContext, "提示", msg, null);
						break;
				}
			}
		});
	}

	/**
	 * 使用支付宝SDK进行支付
	 */
	private void payWithAlipay(float total) {

		System.out.println("------------> 开始调用支付宝支付 ");

		// The Alipay request is made only when PayUtils.isMobile_spExist is true; otherwise this
		// method does nothing.
		if (PayUtils.isMobile_spExist(mContext)) {
			RouteApi.payWithAlipay(id, Constants.PAY_FOR_DINGPIAO, total + "",new HttpCallback(mContext, true) {

				@Override
				public void resultSuccess(ResponseBean response) {

					System.out.println("------------> 调用Alex支付成功 " + response);



					PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(),
							PayInfoBean.class);

					// The returned it_b_pay value is kept in RouteApi.time_limit.
					RouteApi.time_limit = payInfoBean.getIt_b_pay();

					if (payInfoBean != null) {

						// The SDK callbacks only log. The client-side result is not the final
						// settlement; completion comes through the socket's user_pay_order
						// message.
						WWAlipay.cretateAlipay(OrderDetailActivity.this, new WWAlipay.AlipayListener() {

							@Override
							public void onPaySuccess(String info) { // 支付宝客户端支付成功（并非最终到账结果）
								System.out.println("------------> 调用支付宝SDK支付成功 " + info);
							}

							@Override
							public void onPayFail(String status, String info) {
								System.out.println("------------> 调用支付宝SDK支付失败 " + info);
							}
						}).pay(payInfoBean.getOrder_no(), "智慧出行_订票", "--------------", payInfoBean.getAmount(),
								payInfoBean.getNotify_url());

					} else {
						ToastUtil.showToast(mContext, "订单信息出错");
					}
				}

				@Override
				protected void onResultError(int status, String url, String msg) {

					System.out.println("------------> 支付失败 22 msg="+msg);

					// Status 1003 ends the session the same way as in the WeChat path; other
					// errors only show the message.
					switch (status) {
					case 1003:
						DialogUtils.showNotice(mContext, "提示", msg,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										BaseApplication.getInstance().setToken(null);

										Intent intent = new Intent(mContext, LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mContext.startActivity(intent);
									}
								});
						break;
					default:
						DialogUtils.showNotice(mContext, "提示", msg, null);
						break;
					}
				}
			});
		}
	}

	/**
	 * Balance payment sends the order id and payType to the server and, on success, goes straight
	 * to payFinish without waiting for the socket.
	 */
	private void payWithYue() {
		RouteApi.orderPay(id, payType + "", new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				payFinish();
			}

			@Override
			protected void onResultError(int status, String url, String msg) {
				// Status 1003 clears the token and opens login after the notice; other errors only
				// show the message.
				switch (status) {
					case 1003:
						DialogUtils.showNotice(mContext, "提示", msg,new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								BaseApplication.getInstance().setToken(null);

								Intent intent = new Intent(mContext, LoginActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mContext.startActivity(intent);
							}
						});
						break;
					default:
						DialogUtils.showNotice(mContext, "提示", msg, null);
						break;
				}
			}
		});
	}

	/**
	 * Reacts only to user_pay_order messages whose status is 1. For those it runs payFinish unless
	 * the payment was made with WeChat. Malformed text throws inside the try and is only logged,
	 * so it is ignored.
	 */
	@Override
	public void onSocketResponse(String txt) {
		super.onSocketResponse(txt);

		try {
			JSONObject jsonObject = new JSONObject(txt);

			ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);

			String method = responseBean.getMethod();

			System.out.println("-----> OrderDetailActivity txt==" + txt+" ,responseBean="+responseBean);

			if( "user_pay_order".equals(method) ){


				if(responseBean.getStatus() == 1){

					if(payType!=2){ //不是微信支付才跳转支付完成界面
						payFinish();
					}
				}

			}


		} catch (Exception e) {
			System.out.println("-----> OrderDetailActivity Exception==" + e.toString());
		}

	}

	/**支付完成处理（跳转到支付完成界面）*/
	private void payFinish(){
		System.out.println("-----> OrderDetailActivity 111111");

		// The completion screen receives the same id, state and direct_back values this page was
		// opened with.
		Bundle data = new Bundle();
		data.putString("id", id);
		data.putString("state", state);
		data.putBoolean("direct_back", getIntent().getBooleanExtra("direct_back", false));

		// If direct_back is false, every activity except the main one is closed before
		// OrderDetailOkActivity opens. If it is true, only this page is closed after the
		// completion screen starts.
		if( !getIntent().getBooleanExtra("direct_back", false) ){

			System.out.println("-----> OrderDetailActivity 222222");

			baseApp.finishOtherActivityExceptMain();

			startActivity(OrderDetailOkActivity.class, data);
		}else{
			System.out.println("-----> OrderDetailActivity 333333");

			startActivity(OrderDetailOkActivity.class, data);
			finish();
		}


	}

	/**
	 * Returns the label for a pay code, or null for any code other than 1, 2 or 9.
	 */
	private String getPayTypeString(int payType) {
		String s = null;
		switch (payType) {
			case 1:
				s = "支付宝";
				break;
			case 2:
				s = "微信";
				break;
			case 9:
				s = "余额";
				break;
		}
		return s;
	}

	/**
	 * Holds "0" until setData replaces it with the order's discount. The pay amount subtracts it,
	 * and the discount row shows whenever this text differs from "0".
	 */
	String discount_money = "0";

	/**
	 * 设置数据
	 */
	private void setData() {
		remainTicketCount.setVisibility(View.INVISIBLE);

		dialog.setSpendMoney(order.getPrice());
		RouteEntity routeEntity = order.getFlight();

        discount_money = order.getDiscount();

		start.setText(routeEntity.getStation_start());
		arrive.setText(routeEntity.getStation_arrive());
		String timeString;
		// Route type "1" shows the full start time together with StringUtils.getShowTime. Any
		// other type builds a window: the first 16 characters of the start time with dashes turned
		// into slashes, "~", the arrival's characters 11 to 16, then "发车". A trip length in hours
		// is also shown.
		if (routeEntity.getType().equals("1")) {
			timeString = routeEntity.getDt_start();
			route.setText(StringUtils.getShowTime(routeEntity.getDt_start(), routeEntity.getDt_arrive()));
		} else {
			timeString = routeEntity.getDt_start().substring(0, 16).replace("-", "/") + "~"
					+ routeEntity.getDt_arrive().substring(11, 16).replace("-", "/") + "发车";
			route.setText("路程约" + routeEntity.getDistance_hour() + "小时");
		}

		// The date label takes the first ten characters of whichever time string was built above.
		date.setText(timeString.substring(0, 10));
		time.setText(TimeStringUtil.getShowTime(timeString, routeEntity.isNightFlight(),routeEntity.getDay_night_type()));
		price.setText(routeEntity.getPrice()+"");
		System.out.println("--------> routeEntity.getPrice()="+routeEntity.getPrice());



		//设置折扣
		if (Util.string2Float(routeEntity.getDiscard()) != 0f
				&& Util.string2Float(routeEntity.getDiscard()) != 10) {
			discount.setVisibility(View.VISIBLE);
			discount.setText(routeEntity.getDiscard() + "折");
		} else {
			discount.setVisibility(View.INVISIBLE);
		}
		ticket_count.setText("(" + order.getPassenger_count() + "张)");
		code.setText(order.getCode());







		// The same price-minus-discount computation as in onClick, shown as the total due.
		BigDecimal a = new BigDecimal(order.getPrice());
		BigDecimal b = new BigDecimal(discount_money);
		final float  real = a.subtract(b).floatValue();


		float f = Float.parseFloat(order.getPrice())-Float.parseFloat(discount_money);
		total_money.setText(real+"元");

		// 状态9：订单已失效
		if (order.getStatus() == 9) {
			status_icon.setImageResource(R.drawable.ic_error);
			status_text.setText("超过10分钟未支付，订单已失效。仍需购买，请 点击重新下单。");
			status.setText("已失效");
			pay.setText("重新下单");
			cancel.setOnClickListener(null);
			cancel.setText("");
		}

		/*************************************************************************************
		 * 根据用户类别显示奖金（"0"类用户不显示）
		 * */
		String type = PreferencesUtil.getUserType(this);
		// The bonus row is hidden when the stored user type is empty or "0". Otherwise it shows
		// return_passenger_fare in two decimals, or "0.0" when that field is empty.
		if(!TextUtils.isEmpty(type)){
			if(type.equals("0")) {
				money_layout.setVisibility(View.GONE);
			} else {
				money.setText(TextUtils.isEmpty(order.getReturn_passenger_fare()) ? "0.0": format.format(Float.valueOf(order.getReturn_passenger_fare())));
				money_layout.setVisibility(View.VISIBLE);
			}
		} else {
			money_layout.setVisibility(View.GONE);
		}

		// Each row's pickup view carries its list position as a tag, which selects the passenger
		// whose pickup info is fetched.
		mAdapter = new PassengerAdapter(this, routeEntity.getPrice());
		mAdapter.setListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				if (v.getId() == R.id.pickup) {
					getPiclUpInfo(mAdapter.getItem(p).getId());
				}
			}
		});
		mListView.setAdapter(mAdapter);


		List<PassengerEntity> passenger_list = order.getPassenger_list();
		List<String> shuttle_id = order.getShuttle_id();
		// Marks each passenger whose id appears in shuttle_id as having a shuttle, by comparing
		// every passenger with every id. Passengers with no match are left as they are.
		if(shuttle_id != null){
			for(int i = 0;i < passenger_list.size();i++){
				PassengerEntity passengerEntity = passenger_list.get(i);
				String id = passengerEntity.getId();
				for(String ids : shuttle_id){
					if(id.equals(ids)){
						passengerEntity.setHasShuttle(true);
					}
				}
			}
		}

		mAdapter.addList(passenger_list);
		// The detail content is revealed only once all the fields above are filled.
		detail_content.setVisibility(View.VISIBLE);

        if (!discount_money.equals("0")) {

            discount_layout.setVisibility(View.VISIBLE);
            discount_view.setVisibility(View.VISIBLE);

            discount_tv.setText(format.format(Float.parseFloat(discount_money))+"元");

        }
	}

	private void showDialog() {
		// Posts the same delayed message 1 with 0.01F used before the pickup popup, then opens the
		// pay-method popup anchored on content.
		Message message = mHandler.obtainMessage();
		message.what = 1;
		message.obj = 0.01F;
		mHandler.sendMessageDelayed(message, 10);
		dialog.show(content);
	}
}
