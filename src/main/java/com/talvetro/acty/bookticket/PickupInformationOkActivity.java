/*
 * Shows a saved pickup booking together with a QR code that holds its details as JSON. initView
 * reads the ShuttleEntity from the intent and hides either the time row or the QR code, depending
 * on from_luzhou. initData fills the texts, builds the code and decides with timePassedModify
 * whether the booking may still be edited. The edit button sends the same intent, with the server
 * time, back to PickupInformationActivity. Back, from the title bar or the system, returns to
 * OrderDetailOkActivity unless direct_back is set.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.entity.ShuttleEntity;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;

/**
 * 接送信息修改成功
 * 
 */
public class PickupInformationOkActivity extends BaseActivity {
	private LinearLayout time_linear;
	private TextView name;
	private TextView mobile;
	private TextView time;
	private TextView date;
	private TextView address;
	private TextView edit;
	private ImageView qrCode;
	private TextView province;

	private ShuttleEntity shuttle;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pick_up_information_ok;
	}

	@Override
	protected void initView() {

		setTitle("订单详情");
		getLeftTitleBtn(R.drawable.title_btn_back, this);
		edit = setRightText("修改");

		name = findView(R.id.name);
		mobile = findView(R.id.mobile);
		time = findView(R.id.time);
		date = findView(R.id.date);
		address = findView(R.id.address);
		qrCode = findView(R.id.qrCode);
		time_linear = findView(R.id.linear1);
		province = findView(R.id.province);

		// Errors while reading the extra are only printed; initData still runs afterwards with
		// whatever shuttle holds.
		try {
			shuttle = (ShuttleEntity) getIntent().getSerializableExtra(
					"shuttle");

			if (!shuttle.isFrom_luzhou()) {
				time_linear.setVisibility(View.GONE);
			}
			else{
			    // INVISIBLE, not GONE, so the code's space stays in the layout.
			    qrCode.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void initListener() {
		addListeners(edit);
	}

	@Override
	protected void initData() {

		// 乘车时间
		name.setText(shuttle.getTicket_name());
		mobile.setText(shuttle.getTicket_mobile());
		String travel = "";
		if (shuttle.getRoute_type().equals("1")) {
			travel = shuttle.getRoute_dt_start();
		} else {
			travel = shuttle.getRoute_dt_arrive();
		}
		String pickUp = shuttle.getDt_start();
		
		// Editing is allowed only while the pickup time is more than two hours away; the flag is
		// checked when edit is tapped.
		if (timePassedModify(pickUp)) 
			shuttle.setCanModify(true);
		
		else 
			shuttle.setCanModify(false);
		
		// Shows only the date part, with "-" turned into "/".
		date.setText(travel.substring(0, 10).replace("-", "/"));// 获取的时乘车的时间
		// The pickup time is written only where its row was left visible, that is for from_luzhou
		// shuttles.
		if (time_linear.getVisibility() == View.VISIBLE)
			time.setText(pickUp.substring(0, 16));// 获取为上车的时间
		Debug.logError("city:" + shuttle.getCity_start_name());
		address.setText(shuttle.getCity_start_name() + shuttle.getAddress());

		Debug.logError(shuttle.toString());
		province.setText(shuttle.getProvince_name());
		// These keys and values are the payload encoded into the QR code.
		JSONObject json = new JSONObject();
		json.put("ticket_id", shuttle.getTicket_id());
		json.put("name", shuttle.getTicket_name());
		json.put("mobile", shuttle.getTicket_mobile());
		json.put("city_id", shuttle.getCity_start());
		json.put("city_name", shuttle.getCity_start_name());
		json.put("sex", shuttle.getSex());
		json.put("address", shuttle.getAddress());
		json.put("shuttle_id", shuttle.getId());
		json.put("province", shuttle.getProvince());
		json.put("province_name", shuttle.getProvince_name());

		Bitmap codeBitmap = Util.createQRImage(json.toJSONString(),
				ScreenUtil.getScalePxValue(400), ScreenUtil.getScalePxValue(400));

		qrCode.setImageBitmap(codeBitmap);
	}

	// 选择时间是否超过两小时
	private boolean timePassedModify(String chooseTime) {

		// Both times are compared in seconds. A pickup exactly 7200 seconds after the formatted
		// current time returns false; only later times return true.
		if (StringUtils.getTime(chooseTime, 0) / 1000 > StringUtils.getTime(
				StringUtils.formatDate(1), 0) / 1000 + 2 * 60 * 60) { // 超过两小时的

			return true;
		} else
			return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回
		case R.id.btn_title_left:
			// Unless direct_back is set, the incoming intent goes on to the order detail screen
			// and asks it to refresh.
			if (!getIntent().getBooleanExtra("direct_back", false)) {

				Intent intent = getIntent();
				intent.setClass(this, OrderDetailOkActivity.class);
				intent.putExtra("refresh", true);
				intent.putExtra("isShow", true);
				startActivity(intent);
			}
			finish();
			break;
		// 修改接送信息
		case R.id.text_right:
			
			if(shuttle.isCanModify()){
			Intent intent;
			intent = getIntent();
			if (intent.getExtras().containsKey("current"))
				intent.getExtras().remove("current");
			// PickupInformationActivity compares the chosen pickup time with this value, so the
			// check uses server time, not the device clock.
			intent.putExtra("current", BaseApplication.getInstance()
					.getServerTime());
			intent.setClass(this, PickupInformationActivity.class);
			intent.putExtra("refresh", true);
			startActivity(intent);
			finish();
			}
			else
				DialogUtils.showCommonNotice(PickupInformationOkActivity.this, "", "资料已被锁定，暂时无法修改", "确定", null, null);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Repeats the title-bar back logic, so both ways back end on the same screen.
		if (!getIntent().getBooleanExtra("direct_back", false)) {
			Intent intent = getIntent();
			intent.setClass(this, OrderDetailOkActivity.class);
			intent.putExtra("refresh", true);
			intent.putExtra("isShow", true);

			startActivity(intent);

		}
		finish();
	}


}
