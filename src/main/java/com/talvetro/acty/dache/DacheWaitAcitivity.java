/*
 * Drives the screen for a ride order after it is placed: the wait for a driver, the driver on the
 * way to the pickup point, and the trip until it ends or is cancelled. Server events arrive as
 * JSON text in onSocketResponse, which dispatches by method name to handlers that advance
 * currentStatus and redraw markers, the info window and the driver panel. While a driver
 * approaches, each track message starts a driving route search, and its result comes back through
 * onGetDrivingRouteResult to show distance and time. On a reload, initData builds a server message
 * from the bundle and feeds it through the same dispatcher to restore the screen. Until a driver
 * is assigned, mWaitRunnable on mHandler updates a wait clock once per second.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.charteredbus.CharteredBusEndActivity;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.dache.CalledCarEntity;
import com.talvetro.entity.dache.CalledCarEntityMethod;
import com.talvetro.entity.dache.CarEntity;
import com.talvetro.entity.dache.DriverEntity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.talvetro.entity.dache.JourneyPayEntity;
import com.talvetro.entity.dache.JourneyStartEntity;
import com.talvetro.entity.dache.JourneyStartEntityMethod;
import com.talvetro.entity.dache.JourneyTrackEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.baidu.BaiduLoc;
import com.ww.http.WWSocketUtil;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.ToastUtil;
import com.ww.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Driving route results reach this activity because initMap registers it with mSearch. The
 * map-click callbacks at the end do nothing.
 */
public class DacheWaitAcitivity extends BaseActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{
	
	private Context mContext;
	private Button mLeftButton;
	private TextView mRightTextView;
	private TextView mStartPointTextView;//出发地址
	private TextView mEndPointTextView;//目的地址
	
	/**
	 * Method name of the last socket message parsed in onSocketResponse.
	 */
	private String mMethod;
	private String order_id;
	
	/**
	 * Filled by callCarSuccess from the assign message, or built directly on a status-2 reload.
	 * setDriverInfo, the phone icon and the cancel screen all read it.
	 */
	private CalledCarEntity mCalledCarEntity;

	private JourneyEndEntity mJourneyEndEntity;
	private JourneyPayEntity mJourneyPayEntity;
	/**
	 * Starts as the stored tip and is then replaced by the bundle's "tip". showPrice adds it to
	 * taxi fares, and cancel, driver-cancel and trip-end save it back to preferences.
	 */
	private String tip;
	private String take_message;
	private String passenger_total;
	/**
	 * Ride type from the bundle, defaulting to Constants.TAXI. It picks the title, the car icon,
	 * the fare text and the end screen.
	 */
	private int type;
	
	/** 行程开始时的消息对象 */
	private JourneyStartEntity mJourneyStartEntity;
	private LinearLayout mDacheinfoLinearLayout;
	private boolean isReload;
	private DriverEntity mDriverEntity;
	private String plate;
	private String model;
	private String cost;
	private float order_price;
	/**
	 * Order status for a reload, defaulting to 1. Status 1 means a driver is assigned and on the
	 * way; status 2 means the trip has started. Any other value restores nothing.
	 */
	private int status;
	
	/** 司机信息面板 */
	private View mDriverInfoView;
	private ImageView mPhoneIconImageView,mDriverIconImageView;
	private TextView mDriverNameTextView;//司机姓名
	private TextView mCarNumberTextView;//车牌号
	private TextView mCarBrandTextView;//车辆品牌
	private TextView mDriverStartNumberTextView;//得星数
	private LinearLayout mViewStatusLinearLayout;//状态显示view
	private TextView mJourneyStatusTextView;//行程状态
	private TextView mJourneyInfoTextView;//信息提示
	
	/** 获取一个JourneyTrackEntity数据实体*/
	private JourneyTrackEntity mJourneyTrackEntity;
	
	private PlaceEntity startPlaceEntity;
	private PlaceEntity endPlaceEntity;
	
	/**地图相关*/
	private MapView mapView;
	private Marker mCurrentMarker,mStartPointMarker,mEndPointMarker,mCheMarker, mQiPointMarker;
	private InfoWindow mCheInfoWindow;

	private List<Marker> mCarMarkersList;
	private List<CarEntity> mCarEntityList;//车辆信息
	
	private LatLng mCurrentLatLng;
	private BitmapDescriptor mCurrentBitmapDescriptor;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BaiduMap mBaiduMap;
	private LocationClient mClient;
	
	private View viewInfo; 
	private TextView textInfo; 
	
	/**
	 * Stays 0 while waiting. It becomes TAXI_TICKE_STATUS_PREPARE once a driver is assigned and
	 * TAXI_TICKE_STATUS_PROCEED once the trip starts. trackChange and the route callback branch on
	 * it, and messages that arrive in state 0 are ignored.
	 */
	private int currentStatus = 0;
	/**
	 * The handler is bound to the looper of the thread that creates the activity, so posted
	 * runnables run on that thread and can touch views.
	 */
	private Handler mHandler = new Handler(Looper.myLooper());
	/**
	 * Time in milliseconds that the wait clock counts from. initData sets it, and the
	 * over-98-seconds branch resets it.
	 */
	private long startWaitTime;
	
	/**
	 * Each tick works out whole seconds waited and redraws the info window above the pickup point.
	 * For example, a start 12,500 ms ago gives 12.
	 */
	private Runnable mWaitRunnable = new Runnable() {
		
		@Override
		public void run() {
			int second = (int) ((System.currentTimeMillis()-startWaitTime)/1000);
			textInfo.setText(Html.fromHtml(String.format("司机抢单中,已等待<font color='#cc4d6c'>%d</font>秒",second)));
			showWindowInfo(startPlaceEntity.getLatLng());
			// Past 98 seconds the wait clock stops and the user chooses between waiting on (the
			// clock restarts from zero) and cancelling the order.
			if (second>98) {
				startWaitTime = System.currentTimeMillis();
				// With no further posts, the clock stays frozen while the dialog is open.
				mHandler.removeCallbacks(mWaitRunnable);
				DialogUtils.showNotice(mContext, "亲，继续等车么？", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Waiting on restarts the count at 0 and resumes the ticks right away.
						startWaitTime = System.currentTimeMillis();
						mHandler.post(mWaitRunnable);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the cancel request over the socket, then goes back to
						// DacheActivity and closes this screen.
						cancelOrder();
						mBaiduMap.hideInfoWindow();
						mHandler.removeCallbacks(mWaitRunnable);
						Intent intent = new Intent(mContext, DacheActivity.class);
						startActivity(intent);
						finish();
					}
				});
				return;
			}
			// Reschedules itself, so the clock runs until a branch above or a removeCallbacks call
			// stops it.
			mHandler.postDelayed(this, 1000);
		}
	};
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_dache_wait;
	}

	@Override
	protected void initView() {
		mContext = this;
		mDacheinfoLinearLayout = findView(R.id.dacheinfoLinearLayout);
		mStartPointTextView = findView(R.id.startPointTextView);
		mEndPointTextView = findView(R.id.endPointTextView);
		
		mDriverInfoView = findView(R.id.viewDriver);
		mapView = findView(R.id.mapView);
		mapView.showZoomControls(false);
		mDriverInfoView.setVisibility(View.GONE);
		// A single inflated view backs every InfoWindow on this screen. Changing textInfo and then
		// calling showWindowInfo or showInfoWindow shows the new text.
		viewInfo = getLayoutInflater().inflate(R.layout.view_dache_wait_windowinfo, null); 
		textInfo = findView(viewInfo, R.id.textContent);
		ScreenUtil.initScale(viewInfo);
		initDriverInfoView();
		initMap();
	}
	
	/**
	 * 初始化司机信息View布局
	 */
	private void initDriverInfoView() {
		mPhoneIconImageView = findView(R.id.phoneIconImageView);//电话标识
		mDriverIconImageView = findView(R.id.driverIconImageView);//司机头像
		mDriverNameTextView = findView(R.id.driverNameTextView);//司机姓名
		mCarNumberTextView = findView(R.id.carNumberTextView);//车号
		mCarBrandTextView = findView(R.id.carBrandTextView);//车辆品牌
		mDriverStartNumberTextView = findView(R.id.driverStartNumberTextView);//司机得星数
		
		mViewStatusLinearLayout = findView(R.id.viewStatusLinearLayout);//状态显示View
		mJourneyStatusTextView = findView(R.id.journeyStatusTextView);//行程状态
		mJourneyInfoTextView = findView(R.id.journeyInfoTextView);//信息描述
	}
	
	/**
	 * Only ticket status 1 or 2 fills the panel, and only when mCalledCarEntity has been set. Any
	 * other status leaves the panel as it was.
	 */
	private void setDriverInfo(int ticketStatus) {
		if (ticketStatus==1 || ticketStatus==2) {
			mViewStatusLinearLayout.setVisibility(View.VISIBLE);
			if (mCalledCarEntity!=null) {
				ImageLoader.getInstance().displayImage(mCalledCarEntity.getDriver_avatar(), mDriverIconImageView, BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
				mDriverNameTextView.setText(mCalledCarEntity.getDriver_name());//司机姓名
				mCarNumberTextView.setText(mCalledCarEntity.getPlate());//车号
				mCarBrandTextView.setText(mCalledCarEntity.getModel());//车辆品牌
				mDriverStartNumberTextView.setText(mCalledCarEntity.getDriver_score());//司机得星数
				mJourneyStatusTextView.setText(Util.getTicketStatus(ticketStatus));//行程状态
				mJourneyInfoTextView.setText(Util.getTicketStatusMSG(ticketStatus));//信息描述
			}
		}
	}

	@Override
	protected void initListener() {
		// The returned button is kept so showGrabOrder can hide it during the wait.
		mLeftButton = getLeftTitleBtn(R.drawable.title_btn_back, this);
		mRightTextView = setRightText("取消行程");
		addListener(mRightTextView);
		addListener(mPhoneIconImageView);
	}
	
	
	@Override
	protected void initData() {
		tip = PreferencesUtil.getTipsMoney(this);

		mCarMarkersList = new ArrayList<Marker>();
		// The launching intent must carry a Bundle under "bundle"; every value below is read from
		// it.
		Bundle bundle = getIntent().getBundleExtra("bundle");

		startPlaceEntity = (PlaceEntity) bundle.getSerializable("PlaceEntity_start");
		endPlaceEntity = (PlaceEntity) bundle.getSerializable("PlaceEntity_end");
		// Both places are needed for markers and labels. If either is missing, a toast is shown
		// and the screen closes.
		if(startPlaceEntity!= null && endPlaceEntity!=null){
			mCarEntityList = (List<CarEntity>) bundle.getSerializable("carEntityList");
			tip = bundle.getString("tip");
			take_message = bundle.getString("message","");
			passenger_total = bundle.getString("num","");
			
			// Only the three ride types below set a title. Any other type keeps the default title.
			type = bundle.getInt("type",Constants.TAXI);
			switch (type) {
			case Constants.TAXI://出租车
				setTitle("出租车");
				break;
			case Constants.KUAICHE://快车
				setTitle("快车");
				break;
			case Constants.ZHUANCHE://专车
				setTitle("专车");
				break;
			default:
				break;
			}
			
			order_id = bundle.getString("order_id","");
			
			isReload = bundle.getBoolean("isReload",false);
			mDriverEntity = (DriverEntity) bundle.getSerializable("driver");
			plate = bundle.getString("plate","");
			model = bundle.getString("model","");
			cost = bundle.getString("cost","");
			order_price = bundle.getFloat("order_price",0);
			status = bundle.getInt("status",1);
			
			startWaitTime = System.currentTimeMillis();
			LatLng ll = startPlaceEntity.getLatLng();
			mStartPointTextView.setText(startPlaceEntity.getName());
			mEndPointTextView.setText(endPlaceEntity.getName());
			// A reload skips the wait stage and restores the screen from the order status instead
			// of starting the clock.
			if (isReload) {
				setAnimateMapStatus(ll);
				// 按订单状态模拟长连接消息来恢复现场
				switch (status) {
				case 1:
					System.out.println("------>  司机接单后,未开始行程(即在接客的途中)的情况恢复现场  order_id="+order_id);
					// Builds a user_assign_driver message in the shape the socket delivers, so
					// callCarSuccess sees data status "1" and the driver fields.
					CalledCarEntityMethod calledCarEntityMethod = new CalledCarEntityMethod();
					calledCarEntityMethod.setMethod("user_assign_driver");
					calledCarEntityMethod.setStatus("1");
					calledCarEntityMethod.setCode("1");
					calledCarEntityMethod.setMsg("msg");
					
					CalledCarEntityMethod.Data data = new CalledCarEntityMethod.Data();
					data.setId(order_id);
					data.setType(""+type);
					data.setStatus(""+status);

					// Without a driver entity, the avatar, name, score and position stay unset and
					// only the plate and model are filled in.
					if(null != mDriverEntity){
						data.setDriver_avatar(mDriverEntity.getAvatar());
						data.setDriver_mobile(mDriverEntity.getMobile());
						data.setDriver_name(mDriverEntity.getName());
						data.setDriver_score(""+mDriverEntity.getPoint());
						data.setDriver_lat(mDriverEntity.getLocation().getLat());
						data.setDriver_lon(mDriverEntity.getLocation().getLon());
					}
					data.setPlate(plate);
					data.setModel(model);
					calledCarEntityMethod.setData(data);
					
					// The message is serialized to JSON and handled exactly like a server message.
					onSocketResponse(JSON.toJSONString(calledCarEntityMethod));
					break;
				case 2:
					System.out.println("------>  开始行程后恢复现场");
					// Status 2 is restored as a user_start_ticket message. Its cost is the float
					// price as text; for example, 23.5f becomes "23.5".
					JourneyStartEntityMethod journeyStartEntityMethod = new JourneyStartEntityMethod();
					journeyStartEntityMethod.setMethod("user_start_ticket");
					journeyStartEntityMethod.setStatus("1");
					journeyStartEntityMethod.setCode("1");
					journeyStartEntityMethod.setMsg("msg");
					JourneyStartEntityMethod.Data d = new JourneyStartEntityMethod.Data();
					d.setId(order_id);
					d.setType(""+type);
					d.setStatus(""+status);
					d.setDriver_id(""+mDriverEntity.getId());
					d.setLat(Util.string2Double(mDriverEntity.getLocation().getLat()));
					d.setLon(Util.string2Double(mDriverEntity.getLocation().getLon()));
					d.setCost(""+order_price);
					
					// No assign message comes before this path, so the called-car entity is built
					// here for setDriverInfo, the phone button and the cancel screen.
					mCalledCarEntity = new CalledCarEntity();
					mCalledCarEntity.setDriver_name(mDriverEntity.getName());
					mCalledCarEntity.setDriver_avatar(mDriverEntity.getAvatar());
					mCalledCarEntity.setPlate(plate);
					mCalledCarEntity.setModel(model);
					mCalledCarEntity.setDriver_score(""+mDriverEntity.getPoint());
					mCalledCarEntity.setDriver_mobile(mDriverEntity.getMobile());
					mCalledCarEntity.setId(order_id);
					
					mDriverInfoView.setVisibility(View.VISIBLE);
					// The car marker has to exist before the message is handled, because showPrice
					// anchors its window at mCheMarker's position.
					showCarMarker(new LatLng(Util.string2Double(mDriverEntity.getLocation().getLat()), Util.string2Double(mDriverEntity.getLocation().getLon())),type);
					
					journeyStartEntityMethod.setData(d);
					
					onSocketResponse(JSON.toJSONString(journeyStartEntityMethod));

					break;
				}
				
			} else {
				// A fresh order centers on the pickup point, marks the user, draws nearby cars,
				// shows the window and starts the wait clock.
				setAnimateMapStatus(ll);
				addCurrentLocationMarsk(ll);
				addCarMarkers(type);
				showWindowInfo(ll);
				showGrabOrder();
			}        
		}else{
			ToastUtil.showToast(mContext, "请填写正确的地址");
			finish();
		}
	}
	

	
	/** 显示司机车辆Marker 在地图上面 */
	private void addCarMarkers(int type) {
		
		// Each nearby car gets a z index one higher than the last, starting at 10, so later cars
		// draw on top. The markers are kept in the list so they can be removed once a driver is
		// assigned.
		if (mCarEntityList!=null) {
			MarkerOptions mMarkerOptions;
			int index = 10;//z轴
			
			for(CarEntity carEntity : mCarEntityList){
				mMarkerOptions = new MarkerOptions();
				mMarkerOptions.icon(Util.getCheBitmapDescriptor(type));
				mMarkerOptions.zIndex(index);
				mMarkerOptions.draggable(false);
				mMarkerOptions.position(new LatLng(carEntity.getLat(),carEntity.getLon()));
				mCarMarkersList.add((Marker) mBaiduMap.addOverlay(mMarkerOptions));
				index++;
			}
		}
	}
	
	/** 添加默认的起点marker */
	private void showShangLocation(){
		mBaiduMap.hideInfoWindow();
		removeCarMarkers();
		LatLng latLng = startPlaceEntity.getLatLng();
		showShangMarker(latLng);
	}
	
	/**
	 * Swaps the pickup marker for the "qi" marker at the same start place.
	 */
	private void showQiLocation() {
		mBaiduMap.hideInfoWindow();
		removeStartMark();
		LatLng latLng = startPlaceEntity.getLatLng();
		showQiMarker(latLng);
	}
	
	/** 汽车所在的位置的Marker */
	private void showCalledCarMarker() {
		removeCarMarkers();
		if (mCalledCarEntity!=null) {
			LatLng ll = new LatLng(Util.string2Double(mCalledCarEntity.getDriver_lat()), Util.string2Double(mCalledCarEntity.getDriver_lon()));
			showCarMarker(ll,type);
		}
	}
	
	/**
	 * Keeps a single marker for the called or ridden car, removing the previous one before adding
	 * the new one. Its icon depends on the ride type.
	 */
	private void showCarMarker(LatLng latLng,int type) {
		System.out.println("-----> 显示所叫或者所乘坐车辆的Marker");
		if (mCheMarker!=null) {
			mCheMarker.remove();
		}
		MarkerOptions mMarkerOptions;
		int index = 10;//z轴
		mMarkerOptions = new MarkerOptions();
		mMarkerOptions.icon(Util.getCheBitmapDescriptor(type));
		mMarkerOptions.zIndex(index);
		mMarkerOptions.draggable(false);
		mMarkerOptions.position(latLng);
		mCheMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
	}
	
	
	/**
	 * Also removes the current-location marker. The z index of 13 is above the nearby cars'
	 * starting index of 10.
	 */
	private void showShangMarker(LatLng latLng) {
		removeCurrentLocationMarsk();
		if (mStartPointMarker!=null) {
			mStartPointMarker.remove();
		}
		MarkerOptions mMarkerOptions;
		int index = 13;//z轴
		mMarkerOptions = new MarkerOptions();
		mMarkerOptions.icon(Constants.shangBitmapDescriptor);
		mMarkerOptions.zIndex(index);
		mMarkerOptions.draggable(false);
		mMarkerOptions.position(latLng);
		mStartPointMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
	}
	
	private void showQiMarker(LatLng latLng) {
		removeStartMark();
		if (mQiPointMarker!=null) {
			mQiPointMarker.remove();
		}
		MarkerOptions mMarkerOptions;
		int index = 13;//z轴
		mMarkerOptions = new MarkerOptions();
		mMarkerOptions.icon(Constants.qiBitmapDescriptor);
		mMarkerOptions.zIndex(index);
		mMarkerOptions.draggable(false);
		mMarkerOptions.position(latLng);
		mQiPointMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
	}
	

	private void showEndMarker(LatLng latLng) {
		if (mEndPointMarker!=null) {
			mEndPointMarker.remove();
		}
		MarkerOptions mMarkerOptions;
		int index = 13;//z轴
		mMarkerOptions = new MarkerOptions();
		mMarkerOptions.icon(Constants.endtBitmapDescriptor);
		mMarkerOptions.zIndex(index);
		mMarkerOptions.draggable(false);
		mMarkerOptions.position(latLng);
		mEndPointMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
	}
	
	
	/** 删除司机车辆Marker */
	private void removeCarMarkers() {
		if (mCarMarkersList!=null && mCarMarkersList.size()>0) {
			for(Marker carMarker : mCarMarkersList){
				carMarker.remove();
			}
		}
	}
		
	
	/*************************** 初始化地图视图 *******************************/
	private void initMap() {
		
		mBaiduMap = mapView.getMap();
		mCurrentBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_myself_static);
		//设置地图缩放级别
		MapStatus mMapStatus = new MapStatus.Builder().zoom(16).build();  
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);  
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		/* 路径规划 */
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
				
		/* 初始化定位系统 */
		BaiduLoc baiduLoc = new BaiduLoc(this);
		mClient = baiduLoc.getLocationClient();
		/* 配置Mpa图的Location */
		LocationClientOption option = new LocationClientOption();
		// Requests a fix every 1000 ms, with GPS on, in bd09ll coordinates to match the map's
		// LatLng values.
		option.setScanSpan(1000);
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		mClient.setLocOption(option);
		// 配置地图的Location
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		
		// The listener only records the latest position, which callCarSuccess uses when placing
		// the user's marker. It does not move any marker itself.
		mClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(final BDLocation location) {
				mCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				System.out.println("----------> 获取到当前位置,等待接客 ");
			}
		});
	}
	
	/** 动画改变地图的状态到latlng */
	private void setAnimateMapStatus(LatLng latlng) {
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latlng);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}
	
	/** 添加当前位置的标签 */
	private void addCurrentLocationMarsk(LatLng latlng) {
		MarkerOptions mMarkerOptions;
		// Index 9527 places the user's marker above the other markers on this screen, whose
		// indexes start at 10 or 13.
		int index = 9527;
		mMarkerOptions = new MarkerOptions();
		mMarkerOptions.position(latlng).icon(mCurrentBitmapDescriptor);
		mMarkerOptions.zIndex(index);
		
		if(mCurrentMarker != null)
			mCurrentMarker.remove();
		mCurrentMarker = (Marker) mBaiduMap.addOverlay(mMarkerOptions);
		// The saved position is the fallback callCarSuccess uses when no location fix has arrived
		// yet.
		PreferencesUtil.saveWaitPerson(this,latlng.latitude, latlng.longitude);
		
	}
	
	private void removeCurrentLocationMarsk() {
		if (mCurrentMarker!=null) {
			mCurrentMarker.remove();
		}
	}
	
	private void removeStartMark() {
		if (mStartPointMarker!=null) {
			mStartPointMarker.remove();
		}
	}
	
	private void removeEndMark() {
		if (mEndPointMarker!=null) {
			mEndPointMarker.remove();
		}
	}
	
	/**
	 * Hides the current window, then shows viewInfo at the point, shifted on the y axis by minus
	 * the scaled 98 px.
	 */
	private void showWindowInfo(LatLng latLng) {
		mBaiduMap.hideInfoWindow();
		InfoWindow mInfoWindow = new InfoWindow(viewInfo, latLng, -ScreenUtil.getScalePxValue(98)); 
		mBaiduMap.showInfoWindow(mInfoWindow); 
	}
	
	/**显示等待抢单过程*/
	private void showGrabOrder() {
		mLeftButton.setVisibility(View.INVISIBLE);
		mHandler.post(mWaitRunnable);
		
	}
	
	/** 显示司机信息*/
	private void showDriverInfo() {
		mDriverInfoView.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mWaitRunnable);
		textInfo.setText(Html.fromHtml(String.format("我在<font color='#cc4d6c'>%s</font>上车",startPlaceEntity.getName())));
		showWindowInfo(startPlaceEntity.getLatLng());
	}
	
	/** 隐藏司机信息*/
	private void hideDriverInfo() {
		mDriverInfoView.setVisibility(View.GONE);
	}
	
	/**
	 * Draws only in the PROCEED state. For a taxi, the tip is added to the fare; for example,
	 * price "20" and tip "5" show 25.0. Other types show distance and price. Non-numeric text
	 * makes Double.valueOf throw, which onSocketResponse catches when the call comes from there.
	 */
	private void showPrice(int type,double lat,double lon,String distance,String price) {
		removeCurrentLocationMarsk();
		showWindowInfo(new LatLng(lat, lon));
		if (currentStatus==Constants.TAXI_TICKE_STATUS_PROCEED) {
			if (type == Constants.TAXI) {
				double prices = Double.valueOf(price) ;
				if (!TextUtils.isEmpty(tip)) {
					prices = Double.valueOf(price) + Double.valueOf(tip);
				}
				textInfo.setText(Html.fromHtml(String.format("费用：<font color='#cc4d6c'>%s</font>元",String.valueOf(prices))));
			} else {
				textInfo.setText(Html.fromHtml(String.format("路程：<font color='#cc4d6c'>%s</font>km 费用：<font color='#cc4d6c'>%s</font>元",distance,price)));
			}
			
			// This second window, anchored at the car marker, replaces the one just shown at lat
			// and lon.
			mCheInfoWindow = new InfoWindow(viewInfo, mCheMarker.getPosition(), -ScreenUtil.getScalePxValue(98));
			mBaiduMap.showInfoWindow(mCheInfoWindow);
		}
	}
	
	@Override
	public void onBackPressed() {
		if(mDriverInfoView.getVisibility() == View.VISIBLE){
			finish();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mapView != null)
			mapView.onResume();
		// Location updates run only while the screen is in the foreground; onPause stops them.
		if (mClient != null) 
			mClient.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mapView != null)
			mapView.onPause();
		if (mClient != null) 
			mClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Removing pending ticks keeps the wait clock from running against a destroyed screen.
		mHandler.removeCallbacks(mWaitRunnable);
	}
	
	
	/**
	 * Confirming cancels over the socket, saves the tip and returns to DacheActivity.
	 */
	private void showCancelOrderDialog() {
		 DialogUtils.showCommonNotice(mContext,"", "确认取消行程？", "确认","取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelOrder();
					
					Intent intent = new Intent(mContext, DacheActivity.class);
					PreferencesUtil.saveTipsMoney(mContext, tip);
					startActivity(intent);
					finish();
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_left:
			// During the wait this goes to onBackPressed, which does nothing then. After
			// assignment it returns to DacheActivity, unless the intent's "direct_back" extra is
			// true, and then closes.
			if (mDriverInfoView.getVisibility()!= View.VISIBLE) {
				onBackPressed();
			} else {
				if (!getIntent().getBooleanExtra("direct_back", false)) {
					Intent intent = new Intent(mContext, DacheActivity.class);
					startActivity(intent);
				}
				finish();
			}
			break;
		case R.id.phoneIconImageView://司机电话
			Util.call(mContext, mCalledCarEntity.getDriver_mobile());
			break;
		case R.id.text_right:
			// Once a driver is assigned, cancelling opens JourneyCancelActivity with the car
			// entity. Before that, a confirm dialog is shown instead.
			if (mDriverInfoView.getVisibility()== View.VISIBLE) {
				//跳转到取消订单
				Intent i = new Intent(this,JourneyCancelActivity.class);
				i.putExtra("carEntity", mCalledCarEntity);
				startActivity(i);
			} else {
				showCancelOrderDialog();
			}
			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 通过Socket发送取消订单的请求
	 */
	private void cancelOrder() {
		System.out.println("----> 取消订单 order_id="+order_id+",type="+type);
		// The request carries the order id and the ride type as text.
		socketClient.send(WWSocketUtil.cancelCar(mContext, order_id, ""+type), this, true);
	
	}
	
	/*********************** 前往上下车的处理 **********************************/
	private void callCarSuccess(ResponseEntity responseBean) {
		
		// 1 请求叫车,并设置信息布局
		currentStatus = Constants.TAXI_TICKE_STATUS_PREPARE;//状态改变
		setTitle("行程详情");
		mDacheinfoLinearLayout.setVisibility(View.GONE);//信息布局隐藏
		showDriverInfo();	//显示司机信息布局
		
		//获取CalledCarEntity数据，在后面的行程中需要使用
		mCalledCarEntity = JSON.parseObject(responseBean.getData().toString(), CalledCarEntity.class);
		System.out.println("-----> 分配司机成功,长连接返回方法:user_assign_driver ,mCalledCarEntity="+mCalledCarEntity);

		
		showCalledCarMarker();
		
		// 2 设置司机信息
		setDriverInfo(Util.string2Int(responseBean.getData().getString("status")));

		// 3当前位置的marker, 显示起点的位置
		showShangLocation();
		
		// Without a location fix, it falls back to the latitude and longitude that
		// addCurrentLocationMarsk saved to preferences.
		if (mCurrentLatLng!=null) {
			System.out.println("-------> 显示当前位置");
			addCurrentLocationMarsk(mCurrentLatLng);
		} else {
			LatLng latLng = new LatLng(PreferencesUtil.getWaitPerson(this)[0], PreferencesUtil.getWaitPerson(this)[1]);
			addCurrentLocationMarsk(latLng);
		}

	}
	
	/** 开始行程*/
	private void startJourney(ResponseEntity responseBean) {
		Debug.logDebug("开始形成:"+responseBean.toString());
		currentStatus = Constants.TAXI_TICKE_STATUS_PROCEED;
		mRightTextView.setVisibility(View.INVISIBLE);
		mDacheinfoLinearLayout.setVisibility(View.GONE);//信息布局隐藏
		setTitle("行程详情");

		removeCurrentLocationMarsk();
		//在地图上显示起点的浮标
		showQiMarker(startPlaceEntity.getLatLng());
		showEndMarker(endPlaceEntity.getLatLng());
		
		
		mJourneyStartEntity = JSON.parseObject(responseBean.getData().toString(), JourneyStartEntity.class);
		System.out.println("-----> 开始行程,长连接返回方法:user_start_ticket ,mJourneyStartEntity="+mJourneyStartEntity);
		
		// The type is compared as an int. Chartered (BAOCHE) trips reopen the socket and send a
		// user connect; every other type shows the starting fare at the start coordinates with
		// distance "0".
		if(Util.string2Int(mJourneyStartEntity.getType()) == Constants.BAOCHE){
			socketClient.open();
			socketClient.send(WWSocketUtil.userConnect(mContext), this, true);
		}
		if(Util.string2Int(mJourneyStartEntity.getType()) != Constants.BAOCHE){
			
			showPrice(Util.string2Int(mJourneyStartEntity.getType()),mJourneyStartEntity.getLat() , mJourneyStartEntity.getLon(), "0", mJourneyStartEntity.getCost());
		}
		
		// 3 设置司机信息
		setDriverInfo(Util.string2Int(responseBean.getData().getString("status")));
	}
	
	/** 费用和坐标不断变化 */
	private void trackChange(ResponseEntity responseBean) {
		mJourneyTrackEntity = JSON.parseObject(responseBean.getData().toString(), JourneyTrackEntity.class);
		Util.string2Int(mJourneyTrackEntity.getStatus());
		System.out.println("-----> 费用和坐标不断变化,长连接返回方法:user_receive_track,responseBean="+responseBean);
		
		if (currentStatus==Constants.TAXI_TICKE_STATUS_PREPARE) {
			System.out.println("---------> currentStatus==Constants.TAXI_TICKE_STATUS_PREPARE");
			String driver_lat = mJourneyTrackEntity.getDriver_lat();
			String driver_lon = mJourneyTrackEntity.getDriver_lon();
			
			LatLng latLng = new LatLng(Util.string2Double(driver_lat), Util.string2Double(driver_lon));
			
			DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
			drivingRoutePlanOption.from(PlanNode.withLocation(latLng));
			drivingRoutePlanOption.to(PlanNode.withLocation(new LatLng(startPlaceEntity.getLoc_lat(), startPlaceEntity.getLoc_lon())));
			mSearch.drivingSearch(drivingRoutePlanOption);
			
		} else if(currentStatus == Constants.TAXI_TICKE_STATUS_PROCEED) {
			System.out.println("---------> currentStatus==Constants.TAXI_TICKE_STATUS_PROCEED");
			String driver_lat = mJourneyTrackEntity.getDriver_lat();
			String driver_lon = mJourneyTrackEntity.getDriver_lon();
			String price;
			// A taxi keeps showing the cost from the start message; other types use the running
			// price from each track message.
			if (Constants.TAXI == type) {
				price = mJourneyStartEntity.getCost();
			} else {
				price = mJourneyTrackEntity.getPrice();
			}
			String distance = mJourneyTrackEntity.getDistance();
			
			LatLng latLng = new LatLng(Util.string2Double(driver_lat), Util.string2Double(driver_lon));
			//地图上显示司机的车辆位置
			showCarMarker(latLng,type);
			
			//地图上显示费用
			if(Util.string2Int(mJourneyStartEntity.getType()) != Constants.BAOCHE)
				showPrice(Util.string2Int(mJourneyStartEntity.getType()), Util.string2Double(driver_lat), Util.string2Double(driver_lon),  distance, price);
			else{
				// Chartered trips show no fare, so the extra markers are cleared and only the car
				// marker stays.
				System.out.println("---------> 清除多余的Mark");
				removeCurrentLocationMarsk();
				removeStartMark();
				removeEndMark();
			}
		}
		
		
	}
	
	/** 结束行程*/
	private void finishJourney(ResponseEntity responseBean) {
		mJourneyEndEntity = JSON.parseObject(responseBean.getData().toString(), JourneyEndEntity.class);
		System.out.println("-----> 结束行程,长连接返回方法:user_end_ticket ,mJourneyEndEntity="+mJourneyEndEntity);
		PreferencesUtil.saveTipsMoney(mContext, tip);
		
		if(Constants.TAXI == type){
			Intent intent = new Intent(mContext, TaxiJourneyEndActivity.class);
			intent.putExtra("journey_end_info", mJourneyEndEntity);
			intent.putExtra("name_start", startPlaceEntity.getName());
			intent.putExtra("name_end", endPlaceEntity.getName());
			startActivity(intent);
		}
		if(Constants.KUAICHE == type || Constants.ZHUANCHE == type){
			Intent intent = new Intent(mContext, ZhuancheJourneyEndActivity.class);
			intent.putExtra("journey_end_info", mJourneyEndEntity);
			intent.putExtra("name_start", startPlaceEntity.getName());
			intent.putExtra("name_end", endPlaceEntity.getName());
			startActivity(intent);
		}
		if(Constants.BAOCHE == type){
			Intent intent = new Intent(mContext, CharteredBusEndActivity.class);
			intent.putExtra("id", mJourneyEndEntity.getId());
			intent.putExtra("isShowRating", true);
			startActivity(intent);
		}
		

		finish();
	}
	
	
	
	/** 付款行程*/
	private void payJourney(ResponseEntity responseBean) {
		System.out.println("-----> 用户支付,长连接返回方法:user_pay_ticket");
		mJourneyPayEntity = JSON.parseObject(responseBean.getData().toString(), JourneyPayEntity.class);
	}
	/** 司机取消了此订单*/
	private void cancleJourney(ResponseEntity responseBean){
		System.out.println("-----> 司机取消了订单:user_cancel_ticket");
		PreferencesUtil.saveTipsMoney(mContext, tip);
		ToastUtil.showToast(mContext, "司机取消了订单,请您重新叫车");
		finish();
	}
	
	/** 显示当前所叫出租车到乘客所在位置的预计时间*/
	private void showCalledDriverInfo(int distance,int duration){
		// 如果当前状态是司机接单后,尚未开始行程,则需要显示订单到刚到达起点的路程时间
		if(currentStatus == Constants.TAXI_TICKE_STATUS_PREPARE && null != mJourneyTrackEntity){
			System.out.println("-----> 司机前往接客的途中,距离乘客上车地点的距离distance="+distance+",时间duration="+duration+" ,driver_lat="+mJourneyTrackEntity.getDriver_lat() +",driver_lon="+mJourneyTrackEntity.getDriver_lon());
			LatLng latLng = new LatLng(Util.string2Double(mJourneyTrackEntity.getDriver_lat()), Util.string2Double(mJourneyTrackEntity.getDriver_lon()));
			//显示小车的位置到地图上面去
			showCarMarker(latLng,type);
			//显示窗口的信息
			showWindowInfo(latLng);
			float di = distance / 1000f;
			String du = Util.secondToHour(duration);
			if(duration < 60 ){
				textInfo.setText("即将到达");
			}else{
				textInfo.setText(String.format("  距离%1$s公里\n预计%2$s到达",di,du));
			}
			// The window is re-anchored at the car marker that showCarMarker just placed.
			mCheInfoWindow = new InfoWindow(viewInfo, mCheMarker.getPosition(), -ScreenUtil.getScalePxValue(98));
			mBaiduMap.showInfoWindow(mCheInfoWindow);
		}else{
			System.out.println("--------------> mJourneyTrackEntity 为 null 或者状态错误");
		}
	}
		

	@Override
	public void onSocketResponse(String txt) {
		super.onSocketResponse(txt);
		try{
			ResponseEntity responseBean = null;
			JSONObject jsonObject = new org.json.JSONObject(txt);
			responseBean = ResponseEntity.parseObj(jsonObject);
			System.out.println("-----> 长连接的返回:responseBean="+responseBean);
			
			mMethod = responseBean.getMethod();
			
			if("user_assign_driver".endsWith(mMethod)){
				//司机接单了
				callCarSuccess(responseBean);
				
			}else if("user_start_ticket".endsWith(mMethod)){
				//开始行程并且修改当前状态为行程中
				startJourney(responseBean);
				
			}else if("user_receive_track".endsWith(mMethod)){
				//车辆行驶定位变化中
				trackChange(responseBean);
				
			}else if("user_end_ticket".endsWith(mMethod)){
				finishJourney(responseBean);
				
			}else if("user_pay_ticket".endsWith(mMethod)){
				//已经支付
				payJourney(responseBean);
				
			}else if("user_cancel_ticket".endsWith(mMethod)){
				//司机取消订单
				cancleJourney(responseBean);
			}
		
		}catch(Exception e){
			System.out.println("-------> 长连接的返回异常 Exception="+e.toString());
		}
	}
	
	/*********************** 路径规划 **********************************/
	RoutePlanSearch mSearch = null;
	
	Button mBtnPre = null;
	Button mBtnNext = null;
	int nodeIndex = -1;
	
	/**
	 * First route line of the latest driving result.
	 */
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	
	boolean useDefaultIcon = false;

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		
		// A null result or any error code shows a toast and stops, so only NO_ERROR results go on.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtil.showToast(mContext, "抱歉，未找到结果");
			return;
		}
		
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			return;
		}

		if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			nodeIndex = -1;

			// Only the first route line is used. Its distance in metres and duration in seconds go
			// to showCalledDriverInfo, and only in the PREPARE state.
			route = result.getRouteLines().get(0);
			
			if(currentStatus == Constants.TAXI_TICKE_STATUS_PREPARE){
				showCalledDriverInfo(route.getDistance(),route.getDuration());
			}
			
			if (currentStatus == Constants.TAXI_TICKE_STATUS_PROCEED) {
			}
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		
	}

	@Override
	public void onMapClick(LatLng latLng) {
		
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	
}
