/*
 * Gathers a ride request (pickup, destination, passenger count, tip and message) and sends it as a
 * car call over the socket. The place pickers, DacheXiaoFeiActivity and TipActivity report back
 * through onActivityResult. On commit, a Baidu driving route is planned, and its distance and
 * duration feed an HTTP fare estimate. A confirm dialog then sends the socket call. A successful
 * "user_call_car" reply opens DacheWaitAcitivity, saves both places to preferences and finishes.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.talvetro.acty.map.NoMapSelectedPlaceActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.dache.CarEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/***
 * 打车/拼车信息
 */
public class DacheInfoActivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    
    private static final String TIP_LABEL = "小费";
    /**
     * Request codes sorted in onActivityResult; each one decides which extra is read from the
     * returned intent.
     */
    private static final int REQUEST_XIAOFEI = 110;
    private static final int REQUEST_START = 112;
    private static final int REQUEST_ARRIVE = 119;
    private static final int REQUEST_TIP = 120;
    
    private TextView textStart;
    private TextView textArrive;
    private TextView textXiaoFei;
    private View viewSplit;
    private EditText editNum;
    private TextView  textNumDesc;
    private View viewCommit;
    private View viewWchat;
    private View viewNumLine;
    private View viewStartLine;
    private View viewArriveLine;
    
    /**
     * Falls back to TAXI when no "type" extra is given, and decides both which rows are shown and
     * which fare text the dialog uses.
     */
    private int type = Constants.TAXI;
    //乘车人数
    private String passenger_total ="1";
    //小费
    private String tip="";
    //留言
    private String take_message = "";
    
    /**
     * The places are also stored as tags on textStart and textArrive. onCommit checks the tags,
     * while route planning and the socket call read these fields.
     */
    private PlaceEntity startPlaceEntity;
    private PlaceEntity endPlaceEntity;
    private List<CarEntity> mCarEntityList;
    private Context mContext;
	private String dialogMessage = "";
	/**
	 * Format arguments are the total fare (estimate plus tip), then the tip on its own.
	 */
	private String taxi_msg = "费用：%1$s元（含小费%2$s元）";
	/**
	 * Its single argument is the server's estimate string, used as returned.
	 */
	private String car_msg = "预估费：%1$s元";
	private TextView mXiofeiTextView;
	/**
	 * Replaced by a new callback on each estimate request.
	 */
	private HttpCallback mCallback = null;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_dachetaxiinfo;
	}

	@Override
	protected void initView() {
		mContext = this;
		textStart = findView(R.id.textStart);
		textArrive = findView(R.id.textArrive);
		viewCommit = findView(R.id.viewCommit);
		textXiaoFei = findView(R.id.viewXiaoFei);
		viewWchat = findView(R.id.viewWchat);
		viewNumLine = findView(R.id.linear3);
		viewStartLine = findView(R.id.linear1);
		viewArriveLine = findView(R.id.linear2);
		viewSplit = findView(R.id.viewSplit);
		textNumDesc = findView(R.id.textNumDesc);
		editNum = findView(R.id.editNum);
		mXiofeiTextView = findView(R.id.xiaofeiTextView);
	}

	@Override
	protected void initListener() {
		setTitle("填写打车信息");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		addListener(viewCommit);
		addListener(textXiaoFei);
		addListener(viewWchat);
		addListener(viewNumLine);
		addListener(viewStartLine);
		addListener(viewArriveLine);
		addListener(textNumDesc);
		addListener(findViewById(R.id.content));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// type is read before showUi runs, so the correct rows are hidden for car types.
		type = intent.getIntExtra("type", Constants.TAXI);
		// This list is only passed through to the waiting screen, in the bundle built in
		// onSocketResponse.
		mCarEntityList = (List<CarEntity>) intent.getSerializableExtra("carEntityList");
		startPlaceEntity = (PlaceEntity) intent.getSerializableExtra("PlaceEntity");
		// A preselected pickup is both shown and tagged, so onCommit treats it as already chosen.
		if (startPlaceEntity != null) {
			textStart.setText(startPlaceEntity.getName());
			textStart.setTag(startPlaceEntity);
		}
       showUi();
	}
	
	private void showUi() {
		// ZHUANCHE and KUAICHE get the car layout; every other type, TAXI included, gets the taxi
		// layout.
		if(Constants.ZHUANCHE == type || Constants.KUAICHE == type) 
			showCartUi();
		else
			showTaxiUi();
	}
	
	private void showCartUi() {
		// Car types hide the tip row, its separator and the passenger-count row.
		viewSplit.setVisibility(View.GONE);
		textXiaoFei.setVisibility(View.GONE);
		viewNumLine.setVisibility(View.GONE);
	}
	
	private void showTaxiUi() {
		// The tip amount view stays hidden while no tip is set; otherwise a tip of "10" shows as
		// "10元". The count label is built from passenger_total, so "1" shows as "1人".
		if(TextUtils.isEmpty(tip)) {
			textXiaoFei.setText(TIP_LABEL);
			mXiofeiTextView.setVisibility(View.GONE);
		} else {
			mXiofeiTextView.setVisibility(View.VISIBLE);
			textXiaoFei.setText(TIP_LABEL);
			mXiofeiTextView.setText(tip+"元");
		}
		textNumDesc.setText(String.format("%s人", passenger_total));
	}
	
	/**
	 * Saves the edited count: blank input falls back to "1", and any other text is stored as
	 * typed. It then swaps the editor back to the label and refreshes it.
	 */
	private void onClearFocus(View v) {
		hideSoftKeyBord(v);
		String num = editNum.getText().toString().trim();
		editNum.clearFocus();
		if(TextUtils.isEmpty(num))
			passenger_total = "1";
		else
			passenger_total = num;
		editNum.setVisibility(View.GONE);
		textNumDesc.setVisibility(View.VISIBLE);
		showTaxiUi();
	}
	
	/**
	 * Replaces the count label with the edit field, prefilled with the current count, cursor
	 * placed at the end and focus requested.
	 */
	private void onNumInput(View v) {
		editNum.setText(passenger_total);
		editNum.setSelection(passenger_total.length());
		editNum.setVisibility(View.VISIBLE);
		textNumDesc.setVisibility(View.GONE);

		editNum.setFocusable(true);
		editNum.setFocusableInTouchMode(true);
		editNum.requestFocus();
	}
	
	/**
	 * Sends the displayed start, destination and count text plus the current tip, so the tip
	 * screen can show a summary and preselect a button.
	 */
	private void onXiaoFei() {
		Intent intent = new Intent(this, DacheXiaoFeiActivity.class);
		String start = textStart.getText().toString();
		String arrive = textArrive.getText().toString();
		String num = textNumDesc.getText().toString();
		intent.putExtra("start", start);
		intent.putExtra("arrive", arrive);
		intent.putExtra("num", num);
		intent.putExtra("tip", tip);
		startActivityForResult(intent, REQUEST_XIAOFEI);
	}
	
	private void onTakeMessage() {
		// The button background shows whether a message is set.
		if(TextUtils.isEmpty(take_message)) {
			viewWchat.setBackgroundResource(R.drawable.btn_hxh);
		} else {
			viewWchat.setBackgroundResource(R.drawable.shaojuhua_on);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results with no intent are ignored, so the earlier values stay.
		if(RESULT_OK == resultCode && null != data) {
			switch (requestCode) {
			case REQUEST_XIAOFEI:
				// "price" can be "" when the tip screen's clear view is used, and showTaxiUi
				// treats that as no tip.
				tip = data.getStringExtra("price");
				showTaxiUi();
				break;
			case REQUEST_START:
				startPlaceEntity = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
				textStart.setText(startPlaceEntity.getName());
				textStart.setTag(startPlaceEntity);
				break;
			case REQUEST_ARRIVE:
				endPlaceEntity = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
				textArrive.setText(endPlaceEntity.getName());
				textArrive.setTag(endPlaceEntity);
				break;
			case REQUEST_TIP:
				take_message = data.getStringExtra("tip");
				onTakeMessage();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Checks pickup and destination through the view tags, then the count parsed from editNum:
	 * only 0 to 4 pass. A pass starts route planning, and the dialog and call follow
	 * asynchronously through the route and estimate callbacks.
	 */
	private void onCommit() {
		PlaceEntity peStart = (PlaceEntity) textStart.getTag();
		PlaceEntity peArrive = (PlaceEntity) textArrive.getTag();
		if(null == peStart || null == peArrive) {
			showToast("请选择乘车地点和目的地");
		} else {
			int passenger = Util.string2Int(editNum.getText().toString().trim());
			if(passenger < 0 || passenger >= 5) {
				showToast("乘车人数不能超过4人");
			} else {
				getDrivingRoute();
			}
		}
	}
	
	private void showDialog(String estimated_cost, final int distance, final int duration) {
		if(type == Constants.TAXI) {
			if(TextUtils.isEmpty(tip)) {
				tip= "0";
			}
			 // An empty tip becomes "0" first, so it appears in the text and is sent in the call.
			 // Example: estimate "23.5" with tip "5" gives 28.5 through StringUtils.formatPrice,
			 // shown with "（含小费5元）".
			 dialogMessage = String.format(taxi_msg,StringUtils.formatPrice((Util.string2Double(estimated_cost)+Util.string2Int(tip))),tip);
		} else {
			dialogMessage = String.format(car_msg,estimated_cost);
		}
		DialogUtils.showCommonNotice(mContext , "", dialogMessage,
				"确认", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// RESULT_OK is set before the call is sent, so the launching screen gets
						// it even though this screen finishes later.
						setResult(RESULT_OK);
						callCar(distance, duration);
					}
				});
	}

	private void callCar(int distance, int duration) {
		// The socket reply comes back to this activity's onSocketResponse.
		socketClient.send(WWSocketUtil.callCars(mContext, startPlaceEntity, endPlaceEntity, tip, take_message, passenger_total, type,distance,duration), this, true);
	}

	@Override
	public void onSocketResponse(String txt) {
		super.onSocketResponse(txt);
		try {
			JSONObject jsonObject = new JSONObject(txt);
			ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);
			System.out.println("-----> DacheTaxiInfoActivity txt=" + txt + "\r\n-----> responseBean=" + responseBean);
			if ("user_call_car".equals(responseBean.getMethod())) {
				if (1 == responseBean.getStatus()) {
					Debug.logError("-----> DacheTaxiInfoActivity txt=" + "-----> responseBean=" + responseBean.getData().getString("id"));
					Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
					Bundle bundle = new Bundle();
					// The bundle carries everything the waiting screen uses, including the order
					// id taken from the reply data.
					bundle.putSerializable("PlaceEntity_start", startPlaceEntity);
					bundle.putSerializable("PlaceEntity_end", endPlaceEntity);
					bundle.putString("message", take_message);
					bundle.putString("tip", tip);
					bundle.putString("num", passenger_total);
					bundle.putInt("type", type);
					bundle.putString("order_id", responseBean.getData().getString("id"));
					bundle.putSerializable("carEntityList", (Serializable) mCarEntityList);
					inten.putExtra("bundle", bundle);
					startActivity(inten);
					// The places are saved under the same keys used in the bundle.
					PreferencesUtil.saveObjectToSharedPreferences(mContext, "PlaceEntity_start", startPlaceEntity);
					PreferencesUtil.saveObjectToSharedPreferences(mContext, "PlaceEntity_end", endPlaceEntity);
					finish();
				}
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every branch but the passenger label falls through to onClearFocus. Tapping anywhere
		// else, including R.id.content, closes the count field.
		super.onClick(v);
		switch(v.getId()) {
		
		case R.id.linear1: {
			Intent intent = new Intent(this, MapSelectedPlaceActivity.class);
			intent.putExtra("hint", "请输入您的上车地点");
			startActivityForResult(intent, REQUEST_START);
			break;
		}
			
		case R.id.linear2: {
			Intent intent = new Intent(this, NoMapSelectedPlaceActivity.class);
			intent.putExtra("isShowCommonAddress", true);
			startActivityForResult(intent, REQUEST_ARRIVE);
			break;
		}
			
		case R.id.viewCommit:
			onCommit();
			break;
			
		case R.id.textNumDesc:
			onNumInput(v);
			return;
			
		case R.id.viewXiaoFei:
			onXiaoFei();
			break;
			
		case R.id.viewWchat: {
			Intent intent = new Intent(mContext, TipActivity.class);
			if (!TextUtils.isEmpty(take_message))
				intent.putExtra("old", take_message);
			startActivityForResult(intent, REQUEST_TIP);
			break;
		}
		}
		// Runs for every click except textNumDesc, which returns early, so tapping elsewhere,
		// including R.id.content, commits and closes the count editor.
		onClearFocus(v);
	}

	Button mBtnPre = null;
	Button mBtnNext = null;
	int nodeIndex = -1;
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	boolean useDefaultIcon = false;
	//百度地图，路线规划
	RoutePlanSearch mSearch = null;
    
	/**
	 *  百度地图驾车路线规划
	 */
	private void getDrivingRoute() {
		// A fresh search is created for each commit, and this activity receives the result in
		// onGetDrivingRouteResult.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
		// Both route nodes are built from the places' latitude and longitude fields.
		drivingRoutePlanOption.from(PlanNode.withLocation(new LatLng(startPlaceEntity.getLoc_lat(), startPlaceEntity.getLoc_lon())));
		drivingRoutePlanOption.to(PlanNode.withLocation(new LatLng(endPlaceEntity.getLoc_lat(), endPlaceEntity.getLoc_lon())));
		mSearch.drivingSearch(drivingRoutePlanOption);
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		Debug.logDebug("_______----+" + result);
		if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {

		}
		// An ambiguous-address result requests no estimate, so no dialog appears. Success uses the
		// first route's distance and duration; any other error still requests an estimate, with -1
		// for both.
		if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				route = result.getRouteLines().get(0);
				getEstimatedCost(route.getDistance(), route.getDuration());
			} else {
				getEstimatedCost(-1, -1);
			}
		}
	}
	
	
	/**获取预估价格-打车
	 */
	private void getEstimatedCost(final int distance, final int duration) {
		System.out.println("--------------> 百度地图返回的:"+" distance="+ distance +",duration="+ duration);
		// Only status 1 reads estimated_cost and opens the dialog; error responses are only
		// logged.
		mCallback = new HttpCallback(mContext ,true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				Debug.logDebug("===##:" + response + "-----");
				int status = response.getStatus();
				if (1 == status) {
					String estimated_cost = response.getData().getString("estimated_cost");
					showDialog(estimated_cost, distance, duration);
				}
			}
			
			@Override
			protected void onResultError(int status, String url, String msg) {
				Debug.logDebug("status:" +  status + "url:" +  url + "msg:" + msg);
			}
			
		};
		Debug.logError("startPlaceEntitystartPlaceEntity:" + startPlaceEntity.toString());
		Debug.logError("endPlaceEntityendPlaceEntityendPlaceEntity:" + endPlaceEntity.toString());
		Debug.logError("distancedistance" + distance);
		Debug.logError("durationdurationduration" + duration);
		Debug.logError("typetypetype:" + type);
		
		// type is sent as a decimal string together with both places and the route figures.
		CommonApi.getEstimatedCost(mCallback, type + "", startPlaceEntity,endPlaceEntity, distance, duration);
	}

	
	/**
	 * Transit and walking results are ignored because only driving searches are made.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
	}
	/**
	 * Map clicks do nothing, and POI clicks return false.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
	}
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
}
