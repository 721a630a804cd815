/*
 * Shows the summary of a finished chartered trip. initData reads the order id from the intent,
 * closes the page if the id is empty, and otherwise requests the trip detail. setData then fills
 * the driver, car, price and duration views and decides whether the rating bar is hidden, editable
 * or read-only. Tapping the phone icon goes through call, which needs the driver that setData
 * stores. When a rating is entered, RatingBarChangeListener submits it for the trip id taken from
 * the loaded detail.
 */
package com.talvetro.acty.charteredbus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.charter.CharterEndEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;
import com.ww.view.CircleImageView;

/**
 * 包车结束
 *
 */
@Deprecated
public class CharteredBusEndActivity extends BaseActivity {
	/**
	 * Trip id from the "id" intent extra; an empty or missing value ends the activity before any
	 * request is made.
	 */
	private String id = "";
	private Context mConext;
	private ImageLoader loader = ImageLoader.getInstance();
	private CircleImageView driverImage;// 头像
	private TextView driverName;// 司机姓名
	private TextView carNumber;// 车牌号
	private TextView carBrand;// 车辆型号
	private TextView driverRating;// 评分
	private TextView moneyPrePay;// 所花费用
	private TextView timeRange;// 所用时间
	private ImageView callDriver;
	private RatingBar ratingBar;
	private LinearLayout rating;
	private boolean isShowRating = false;
	
	/**
	 * Driver of the loaded trip, null until the detail request succeeds; it is read again when the
	 * call dialog is confirmed.
	 */
	private CharterEndEntity.DriverEntity driver;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_chartered_end;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		driverImage = findView(R.id.driverIconImageView);
		driverName = findView(R.id.driverNameTextView);
		carNumber = findView(R.id.carNumberTextView);
		carBrand = findView(R.id.carBrandTextView);
		driverRating = findView(R.id.driverStartNumberTextView);
		callDriver = findView(R.id.phoneIconImageView);
		moneyPrePay = findView(R.id.moneyPrePay);
		timeRange = findView(R.id.timeRange);
		ratingBar = findView(R.id.ratingBar);
		rating = findView(R.id.rating);
	}

	@Override
	protected void initListener() {
		addListener(callDriver);
	}

	@Override
	protected void initData() {
		mConext = this;
		id = getIntent().getStringExtra("id");
		isShowRating = getIntent().getBooleanExtra("isShowRating", false);
		if(TextUtils.isEmpty(id)){
			finish();
			return;
		}
		
		// The response data is parsed into CharterEndEntity and handed straight to setData, so
		// every view is filled only after this request returns.
		CharterApi.ticketDetail(id, new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				System.out.println("----------->  CharterApi.ticketDetail response=" + response);
				CharterEndEntity endEntity = JSON.parseObject(response.getData().toString(), CharterEndEntity.class);
				System.out.println("----------->  endEntity.getOrder_status()=" + endEntity.getOrder_status());
				setData(endEntity);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneIconImageView:
			call();
			break;

		default:
			break;
		}
	}

	/**
	 * 打电话
	 */
	private void call(){
		// driver is assigned only in setData: until the trip detail has loaded there is no one to call.
		if (driver == null) {
			return;
		}
		// The dialog shows the driver's number, and only its positive button places the call, with
		// a tel: URI built from the same number.
		DialogUtils.showCommonNotice(this, "", driver.getMobile(), "拨打", "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The CALL action dials the number directly instead of only opening the dialer.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + driver.getMobile())); // 我们可以通过查api知道拨打电话对应的字符串为"tel:"
				startActivity(intent);
			}
		});
	}
	
	private void setData(CharterEndEntity endEntity) {
		driver = endEntity.getDriver();
		driverName.setText(driver.getName());
		// Prefixing an empty string turns the point value into text for setText.
		driverRating.setText("" + driver.getPoint());
		
		loader.displayImage(driver.getAvatar(), driverImage, BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
		
		CharterEndEntity.CarEntity car = endEntity.getCar();
		carNumber.setText(car.getPlate());
		carBrand.setText(car.getBrand());

		moneyPrePay.setText(endEntity.getOrder_price() + "元");

		// The minute count is turned into a string here so that friendlyTimeShow can parse it
		// back.
		timeRange.setText(friendlyTimeShow("" + endEntity.getMinute()));
		
		setTitle("行程结束");
		// The order status decides the rating area: 0 hides it, 1 shows it, and any other value
		// shows an error toast and closes the page.
		if(endEntity.getOrder_status() == 0){
			rating.setVisibility(View.GONE);
		}else if(endEntity.getOrder_status() == 1){
			//评论
			rating.setVisibility(View.VISIBLE);
			
			Float rated = endEntity.getPoint();
			// A point of 0 means the trip has not been rated yet, so the bar becomes editable and
			// submits through RatingBarChangeListener; any other value is shown read-only.
			if(rated == 0){
				//能评论
				ratingBar.setIsIndicator(false);
				ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(endEntity.getId()));
			}else{
				//不能评论
				ratingBar.setIsIndicator(true);
				ratingBar.setRating(rated);
			}
			
		}else{
			showToast("系统错误");
			finish();
		}
	}

	/**
	 * Splits a minute count into days, hours and minutes. For example 1565 gives 1天 with 125 left,
	 * then 2小时 with 5 left, for "1天2小时5分钟". Text that is not a number keeps the default "时长未知".
	 */
	private String friendlyTimeShow(String time){
		String format = "时长未知";
		try {
			int t = Integer.parseInt(time);
			
			StringBuilder builder = new StringBuilder();
			// Both tests are strict, so exactly 1440 minutes skips the day step and comes out as
			// "24小时0分钟".
			if(t > 1440){
				builder.append(t / 1440 ).append("天");
				t = t % 1440;
			}
			if(t > 60){
				builder.append(t / 60).append("小时");
				t = t % 60;
			}
			builder.append(t).append("分钟");
			
			format = builder.toString();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return format;
	}
	
	/**
	 * Holds the trip id passed from setData, so every rating change is sent for that trip.
	 */
	private class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener{
		private int id;
		public RatingBarChangeListener(int id) {
			this.id = id;
		}
		@Override
		public void onRatingChanged(final RatingBar ratingBar, float rating, boolean fromUser) {
			// Locks the bar while the rating is being sent so further touches do not submit again.
			// Only a failed request unlocks it, so the user can rate again.
			ratingBar.setIsIndicator(true);
			// The id and the rating are sent as strings. On success only the server message is
			// shown and the bar stays locked.
			CharterApi.ticketEvaluate(id+"", rating+"", new HttpCallback(CharteredBusEndActivity.this, true) {
				
				@Override
				public void resultSuccess(ResponseBean response) {
					showToast(response.getMessage());
				}

				@Override
				public void resultError(int errorCode, String strUrl, String strMsg) {
					// The unlock is posted to the bar's view so that it runs on the UI thread.
					ratingBar.post(new Runnable() {
						@Override
						public void run() {
							ratingBar.setIsIndicator(false);
						}
					});
				}
				
			});
		}
		
	}
	
}
