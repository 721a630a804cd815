/*
 * Shows a map centred on the user, turns the centre into a place name shown in the text view, and
 * asks the inherited socket client for nearby cars, drawing one marker per car returned. Location
 * fixes and map drags feed the same path: a centre more than 20 metres from mLastLatlng is stored,
 * the map animates there, the pin label is refreshed by reverse geocoding, and searchCar sends a
 * request whose reply arrives in onSocketResponse. The redirect flag decides whether location
 * fixes may move the map; dragging clears it and the re-position button sets it again. While
 * resumed, a handler repeats the car search every five seconds, and the lifecycle callbacks start
 * and stop the location client and the map view.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.dache.CarEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.mylhyl.superdialog.SuperDialog;
import com.ww.baidu.BaiduLoc;
import com.ww.http.WWSocketUtil;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.ToastUtil;
import com.ww.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * description：代驾
 * <p/>
 ***/
public class DesignatedActivity extends BaseActivity {

    private Context mContext;

    //发单的按钮
    private Button callCarForMe;

    private Button callCarForOther;
    //定到我的位置
    private ImageView rePosition;
    //展示位置信息的textView
    private TextView textInfoDesc;
    private MapView mMapView;

    private MyLocationConfiguration.LocationMode mCurrentMode;

    private BaiduMap mBaiduMap;

    private BaiduLoc mBaiduLoc;
    private LocationClient mLocationClient;
    //控制是否回到当前位置的一个变量
    private boolean redirect = true;
    //大头针的标题信息的layout
    private LinearLayout mUserLocationLinearLayout;

    /**
     * Replaced as a whole by each "user_get_cars" reply.
     */
    private List<CarEntity> mCarEntityList;

    /**
     * Request code for the system location-settings screen; onActivityResult matches it to rerun
     * the map setup once GPS is on.
     */
    private static final int REQUEST_GPS = 9527;

    /**
     * Created in initMapView; results of showLocationDetail arrive asynchronously in the
     * reverse-geocode listener set there.
     */
    private GeoCoder mGeoCoder;
    /**
     * Created on the first successful reverse geocode and reused after that, holding the name and
     * coordinates of the current centre.
     */
    private PlaceEntity mPlaceEntity;

    /**
     * Set to false once a location fix has been accepted as the new centre.
     */
    private boolean isFirstLocation = true;

    //记录上一次定位位置的经纬度
    private LatLng mLastLatlng;

    //最大缩放比例
    private static final int ZOOM_LEVEL_START = 17;
    //搜索代驾的时候的最大缩放比例
    private static final int ZOOM_DAIJIA = 17;
    //搜索快车的时候的最大缩放比例
    private static final int ZOOM_TAXI = 17;
    //搜索快车的时候的最大缩放比例
    private static final int ZOOM_KUAICHE = 17;

    //最大缩放比例
    private static final int ZOOM_MAX_KUAICHE = 15;
    //最大缩放比例
    private static final int ZOOM_MAX_TAXI = 17;

    /**
     * Holds the markers added by addCarMask; clearCarMask removes each one from the map.
     */
    private List<Marker> carMarkersList;

    /**
     * Bound to the looper of the thread that builds the activity, so posted runnables touch the
     * map on that thread.
     */
    private Handler mChangeZoomHandler = new Handler(Looper.myLooper());

    /**
     * Moves the zoom toward the other side of ZOOM_LEVEL_START (17). At zoom 15 it sets 16 and
     * then applies one more zoomIn step; at 17 or above it sets zoom minus one and then applies a
     * zoomOut step.
     */
    private Runnable mChangeZoomRunnable = new Runnable() {
        @Override
        public void run() {
            if (mBaiduMap != null) {
                MapStatus ms = mBaiduMap.getMapStatus();
                if (ms != null) {
                    float zoom = ms.zoom;

                    if (zoom < ZOOM_LEVEL_START) {
                        MapStatus zoomUp = new MapStatus.Builder().zoom(zoom + 1).build();
                        MapStatusUpdate zoomUpUpdate = MapStatusUpdateFactory.newMapStatus(zoomUp);
                        mBaiduMap.setMapStatus(zoomUpUpdate);

                        MapStatusUpdate zoomIn = MapStatusUpdateFactory.zoomIn();
                        mBaiduMap.setMapStatus(zoomIn);
                    } else {
                        MapStatus zoomDown = new MapStatus.Builder().zoom(zoom - 1).build();
                        MapStatusUpdate zoomDownUpdate = MapStatusUpdateFactory.newMapStatus(zoomDown);
                        mBaiduMap.setMapStatus(zoomDownUpdate);

                        MapStatusUpdate zoomOut = MapStatusUpdateFactory.zoomOut();
                        mBaiduMap.setMapStatus(zoomOut);
                    }
                }
            }
        }
    };

    /**
     * Kept apart from the zoom handler, so removeCallbacks in stopRefreshCar only cancels the
     * refresh loop.
     */
    private Handler mRefreshHandler = new Handler(Looper.myLooper());

    /**
     * Posts itself again after each search, so it repeats every 5 s until stopRefreshCar removes
     * it. It always searches around mLastLatlng, the last accepted centre, and passes false so the
     * zoom stays as it is.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            searchCar(Constants.ZHUANCHE, mLastLatlng, false);
            //每隔5s刷新一次车的位置
            mRefreshHandler.postDelayed(mRefreshRunnable, 5 * 1000);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designated_car;
    }

    @Override
    protected void initView() {
        // Kept for the dialogs and utility calls made from anonymous listeners, where this would
        // not be the activity.
        mContext = this;

        setTitle("代驾");
        getLeftTitleBtn(R.drawable.title_btn_back, this);

        callCarForMe = findView(R.id.callCarButtonForMe);
        callCarForOther = findView(R.id.callCarButtonForOther);
        rePosition = findView(R.id.rePosition);
        mMapView = findView(R.id.mapView);
        mUserLocationLinearLayout = findView(R.id.marker);
        textInfoDesc = findView(R.id.textDesc);

        //隐藏缩放控件
        mMapView.showZoomControls(false);
        //隐藏比例尺
        mMapView.showScaleControl(false);
        //隐藏百度地图 LOGO
        View child = mMapView.getChildAt(1);
        // The map view's second child is hidden only when it is an ImageView or ZoomControls; a
        // child of any other type is left visible.
        if (child != null
                && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mBaiduMap = mMapView.getMap();

        initMapView();

        // With GPS off, the user may open the location settings; the return is handled in
        // onActivityResult under REQUEST_GPS. Cancel leaves the screen unchanged.
        boolean isOPenGPS = Util.isOPenGPS(mContext);
        if (!isOPenGPS) {
            DialogUtils.showNotice(mContext, "打开GPS，更加准确地定位？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_GPS);
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * Sets up the geocoder, the location client, the zoom range and the location, status and touch
     * listeners. It runs from initView and again from onActivityResult, and each run creates a new
     * GeoCoder and BaiduLoc and registers its listeners again.
     */
    private void initMapView() {
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only successful results change anything; on failure the previous label and
                // mPlaceEntity stay as they were.
                if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    String address = reverseGeoCodeResult.getAddress();

                    Debug.logError("反地理address:" + address);

                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();

                    if (mPlaceEntity == null) {
                        mPlaceEntity = new PlaceEntity();
                    }

                    // The first point of interest's name takes the place of the full address, so a
                    // nearby building name is shown instead of the street address.
                    if (poiList != null && !poiList.isEmpty()) {
                        PoiInfo poiInfo = poiList.get(0);
                        address = poiInfo.name;
                    }

                    mPlaceEntity.setName(address);
                    mPlaceEntity.setLoc_lat(reverseGeoCodeResult.getLocation().latitude);
                    mPlaceEntity.setLoc_lon(reverseGeoCodeResult.getLocation().longitude);

                    // Html.fromHtml renders the place name inside the coloured span after the
                    // fixed prefix text.
                    textInfoDesc.setText(Html.fromHtml(String.format("我在<font color='#cc4d6c'>%s</font>", address)));
                }
            }
        });

        mBaiduLoc = new BaiduLoc(this);

        mLocationClient = mBaiduLoc.getLocationClient();

        //缩放的范围
        mBaiduMap.setMaxAndMinZoomLevel(12, 19);

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //设置一进来的缩放地图的大小
        setMapInitZoomLevel(Constants.DAIJIA);

        LocationClientOption option = new LocationClientOption();
        // Asks for a fix every 1000 ms, in bd09ll latitude/longitude, with GPS allowed.
        option.setScanSpan(1000);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        // FOLLOWING keeps the location layer on the user until a drag switches it to NORMAL.
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;

        //设置定位模式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

        //注册定位监听
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Fixes are ignored while redirect is false, that is after a drag. The 20 m test
                // stops the one-second fixes from re-running geocoding and car search on small
                // jitter. When mLastLatlng still holds the (0,0) set in initData, the first real
                // fix lies thousands of kilometres away and passes.
                if (redirect) {
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    double distance = DistanceUtil.getDistance(mLastLatlng, latLng);

                    if (distance > 20) {
                        mLastLatlng = latLng;
                        setAnimateMapStatus(mLastLatlng);
                        setUserMarkeInfo(mLastLatlng);

                        searchCar(Constants.ZHUANCHE, mLastLatlng, false);

                        isFirstLocation = false;
                    }
                }
            }
        });

        //地图状态的监听
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Hold the map centre at the start and at the end of each status change, kept per
            // listener.
            LatLng startLng;
            LatLng finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                startLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                finishLng = mapStatus.target;

                if (startLng != null && finishLng != null) {
                    // The exact comparison skips changes that did not move the centre, such as a
                    // pure zoom. The animation started by setAnimateMapStatus also ends here, but
                    // its target is already mLastLatlng, so its distance is about 0 and it does
                    // not trigger again.
                    if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                        double distance = DistanceUtil.getDistance(mLastLatlng, finishLng);

                        if (distance > 20) {
                            mLastLatlng = finishLng;
                            setAnimateMapStatus(finishLng);
                            setUserMarkeInfo(finishLng);
                            searchCar(Constants.ZHUANCHE, finishLng, false);
                        }

                    }
                }
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Only ACTION_MOVE is handled. The first move while following clears redirect and
                // switches to NORMAL; later moves already see NORMAL and do nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        //拖动时改变mCurrentMode
                        if (mCurrentMode != MyLocationConfiguration.LocationMode.NORMAL) {
                            redirect = false;
                            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 按照新的Latlng移动地图
     *
     * @param latLng
     */
    private void setAnimateMapStatus(LatLng latLng) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * DAIJIA picks ZOOM_TAXI and any other type picks ZOOM_DAIJIA; both are 17, so the result is
     * 17 either way.
     */
    private void setMapInitZoomLevel(int carSearchType) {
        int zoom = ZOOM_DAIJIA;

        if (carSearchType == Constants.DAIJIA) {
            zoom = ZOOM_TAXI;
        }

        MapStatus mapStatus = new MapStatus.Builder().zoom(zoom).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * 设置大头针信息
     *
     * @param lng
     */
    private void setUserMarkeInfo(LatLng lng) {
        // The pin's title layout is revealed the first time a position is shown, then the label is
        // filled by reverse geocoding.
        if (mUserLocationLinearLayout.getVisibility() == View.INVISIBLE) {
            mUserLocationLinearLayout.setVisibility(View.VISIBLE);
        }

        showLocationDetail(lng);
    }

    /**
     * 根据经纬度信息显示具体位置
     *
     * @param lng
     */
    private void showLocationDetail(LatLng lng) {
        // Asynchronous; the result is handled by the listener registered in initMapView.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(lng));
    }

    /**
     * Each position gets the icon chosen for carType and a zIndex that rises from 10, so three
     * cars get 10, 11 and 12 and later cars draw above earlier ones. Each marker is added to
     * carMarkersList for clearCarMask.
     */
    private void addCarMask(List<LatLng> lngs, int carType) {
        Debug.logError("mCarEntityList:" + carType);

        int zIndex = 10;
        for (LatLng latLng : lngs) {
            MarkerOptions markerOptions = new MarkerOptions();

            markerOptions.icon(Util.getCheBitmapDescriptor(carType));

            markerOptions.zIndex(zIndex);
            markerOptions.draggable(false);
            markerOptions.position(latLng);

            zIndex++;

            Marker carMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

            carMarkersList.add(carMarker);
        }
    }

    /**
     * 找车
     *
     * @param carSearchType
     * @param latLng
     */
    private void searchCar(int carSearchType, LatLng latLng, Boolean zoomAdjust) {
        // Removes the current car markers before sending, so none are shown until the reply draws
        // new ones. The type is sent as a string and the reply comes back through
        // onSocketResponse.
        clearCarMask();

        if (zoomAdjust) {
            changeZoomLevel();
        }

        Debug.logError("开始找车，开始找车");

        socketClient.send(WWSocketUtil.getCars(mContext, latLng, carSearchType + ""), this, false);
    }

    /**
     * Dispatches on the reply's method field; replies with other methods are ignored, and a
     * JSONException is printed and dropped.
     */
    @Override
    public void onSocketResponse(String resultMessage) {
        super.onSocketResponse(resultMessage);
        try {
            JSONObject jsonObject = new JSONObject(resultMessage);

            ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);

            String method = responseBean.getMethod();

            Debug.logError("method:" + method);

            if ("user_connect".equals(method)) {
                Debug.logError("method:连接成功");

                com.alibaba.fastjson.JSONObject data = responseBean.getData();

                // A non-empty data object on connect leads to a prompt about an unfinished order.
                if (data != null && !data.isEmpty()) {
                    DialogUtils.showNotice(this, "进入未完成订单", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Debug.logError("未完成订单");
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            } else if ("user_get_cars".equals(method)) {
                Debug.logError("method:找到车了");

                // The car_list string becomes CarEntity objects, and each one's latitude and
                // longitude becomes a marker drawn with the DAIJIA icon. A null or empty list
                // draws nothing, and because searchCar already removed the old markers, the map
                // then shows no cars.
                mCarEntityList = JSON.parseArray(responseBean.getData().getString("car_list"), CarEntity.class);

                Debug.logError("mCarEntityList:" + mCarEntityList);

                List<LatLng> carsLatLngList = new ArrayList<>();

                if (mCarEntityList != null && !mCarEntityList.isEmpty()) {
                    for (CarEntity carEntity : mCarEntityList) {
                        LatLng latLng = new LatLng(carEntity.getLat(), carEntity.getLon());
                        carsLatLngList.add(latLng);
                    }

                    //展示司机的位置
                    addCarMask(carsLatLngList, Constants.DAIJIA);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置缩放级别
     */
    private void changeZoomLevel() {
        // Posted rather than run directly, so the zoom change happens after the current callback
        // returns.
        mChangeZoomHandler.post(mChangeZoomRunnable);
    }

    /**
     * 清除车Marker
     */
    private void clearCarMask() {
        // Removes each marker in the list from the map.
        if (carMarkersList != null && carMarkersList.size() > 0) {
            for (Marker carMaker : carMarkersList) {
                carMaker.remove();
            }
        }
    }

    @Override
    protected void initListener() {
        addListener(callCarForMe);
        addListener(callCarForOther);
        addListener(rePosition);
    }

    @Override
    protected void initData() {
        // Starting at (0,0) makes the first location fix pass the 20 m test. The list must exist
        // before addCarMask adds to it, and the socket opened here is the one used by searchCar
        // and onResume.
        mLastLatlng = new LatLng(0, 0);
        carMarkersList = new ArrayList<>();
        socketClient.open();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rePosition:
                // Returns the map to following the user's location.
                setRedirect();
                break;
            case R.id.callCarButtonForOther:
                ToastUtil.showToast(this, "为别人叫");
                break;
            case R.id.callCarButtonForMe:
                new SuperDialog.Builder(this)
                        .setMessage("需要免费接送服务吗")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new SuperDialog.OnClickPositiveListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .build();

                break;
            case R.id.btn_title_left:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPS is checked again after returning from settings, and the map setup reruns only if it
        // is now on.
        if (requestCode == REQUEST_GPS) {
            if (Util.isOPenGPS(mContext)) {
                initMapView();
            }
        }
    }

    /**
     * 回到定位点
     */
    private void setRedirect() {
        // Restores redirect and FOLLOWING so that location fixes may move the map again.
        // requestLocation asks for a fix now instead of waiting for the next one-second update,
        // but the listener still needs it to be more than 20 m from the last accepted centre.
        redirect = true;

        mBaiduMap.setMyLocationEnabled(true);

        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        //设置定位模式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

        mLocationClient.requestLocation();
    }

    /**
     * 周期性刷新当前的车辆位置
     */
    private void refreshCar() {
        // Removing any pending run first means repeated onResume calls never start two loops; the
        // first search runs 5 s later.
        stopRefreshCar();
        mRefreshHandler.postDelayed(mRefreshRunnable, 5 * 1000);
    }

    /**
     * 结束车位置的刷新
     */
    private void stopRefreshCar() {
        mRefreshHandler.removeCallbacks(mRefreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the refresh loop, the map view and the location client, then sends the connect
        // message whose reply is handled as "user_connect".
        refreshCar();

        if (mMapView != null) {
            mMapView.onResume();
        }

        if (mLocationClient != null) {
            mLocationClient.start();
        }

        if (socketClient != null) {
            socketClient.send(WWSocketUtil.userConnect(mContext), this, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the refresh loop and the location client, so no searches or fixes happen while the
        // screen is hidden; the client is stopped only if it was started.
        stopRefreshCar();

        if (mMapView != null) {
            mMapView.onPause();
        }

        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view along with the activity.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
