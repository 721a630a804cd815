/*
 * Runs the car-booking map screen. Location fixes and map pans pick a pickup point: the map is
 * recentred, the point is reverse-geocoded into mPlaceEntity and nearby cars are requested over
 * the socket. Other activities return the destination, tip and message; the passenger count comes
 * from an in-screen picker. Once both places are known, a driving route search feeds
 * getEstimatedCost, whose success shows the fare and enables the call button. Socket replies reach
 * onSocketResponse: "user_get_cars" draws car markers, "user_connect" offers to resume an
 * unfinished order and "user_call_car" opens the waiting screen. The location listener adds to
 * carMarkersList, which initData creates, so fixes must not arrive before initData has run.
 */
package com.talvetro.acty.dache;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.map.IMap;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.talvetro.acty.map.NoMapSelectedPlaceActivity;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.dache.CarEntity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.ww.baidu.BaiduLoc;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.JourneyApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 打车界面
 */
public class DacheActivity extends BaseActivity implements IMap, OnGetRoutePlanResultListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must
     * stay distinct from each other and from REQUEST_GPS, or a returned result would run the wrong
     * branch.
     */
    private static final int REQUEST_ARRIVE = 0x77;
    private static final int REQUEST_START = 0x70;

    private static final int REQUEST_TAXI = 101;

    /**
     * The screen opened with this code returns a "price" extra, stored as tip.
     */
    private static final int REQUEST_XIAOFEI = 110;
    /**
     * The screen opened with this code returns a "tip" extra, but it is stored as take_message,
     * the passenger's message, not as the tip.
     */
    private static final int REQUEST_TIP = 120;
    /**
     * 加小费
     */
    private static final String TIP_LABEL = "加小费";
    /**
     * Used to reopen the map after the location settings screen; onActivityResult judges success
     * by checking GPS again, not by resultCode.
     */
    private static final int REQUEST_GPS = 9527;
    /**
     * Arguments to clickGroupItem: ITEM_ARROW toggles the extra-options panel, ITEM_TITLE detaches
     * it when the car type changes.
     */
    private static final int ITEM_ARROW = 1;
    private static final int ITEM_TITLE = 2;
    /**
     * Values of mCurrentState; only the first arrow tap after a detach reads STATE_CLOSED, and
     * later taps toggle through the end field instead.
     */
    private static final int STATE_CLOSED = 1;
    private static final int STATE_OPEN = 2;
    /**
     * Threshold in mChangeZoomRunnable: below it the taxi view zooms in, at or above it the view
     * zooms out.
     */
    private static final int ZOOM_MAX_TAXI = 17;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private TextView mTaxiTextView;
    private TextView mKuaicheTextView;
    private TextView mZhuancheTextView;

    /**
     * Index i holds the tab for type code i + 2, which is the offset setBannerView relies on.
     */
    private TextView[] mTextViewsArray;
    Button mCallCarButton;
    private LinearLayout mUserLocationLinearLayout;
    /**
     * The centre used for the last car search. initData sets it to (0, 0), so the first real fix
     * is far more than 20 m away and always passes the distance check.
     */
    private LatLng mLastLatLng;
    private BitmapDescriptor mCurrentMarkerBd;
    private MyLocationConfiguration.LocationMode mCurrentMode;

    /**
     * Holds the first-fix user marker and every car marker from addCarMask; clearCarMask calls
     * remove on each entry but leaves the entries in the list.
     */
    private List<Marker> carMarkersList;
    private InfoWindow mCurrInfoWindow;
    /**
     * Makes only the first location-driven car search pass isZoom true, so the automatic zoom
     * change runs once for GPS fixes.
     */
    private boolean isFirstLocation = true;
    private LocationClient mClient;
    private BaiduLoc baiduLoc;
    private GeoCoder mGeoCoder;
    private Marker mCurrentMarker;
    private TextView textInfoDesc;
    /**
     * Index 0 is the grey used for unselected tabs, index 1 the colour of the selected tab.
     */
    private int[] mColorsArray;

    private LinearLayout other_tips_layout;
    private LinearLayout money_tips_layout;
    private LinearLayout start_layout;
    private LinearLayout end_layout;
    private LinearLayout estimate_money_layout;
    private LinearLayout people_num_layout;
    private LinearLayout talking_tips_layout;
    private LinearLayout peopel_money_layout;
    private FrameLayout arrow_layout;
    private LinearLayout outer_layout;

    private TextView start_tv;
    private TextView end_tv;
    private TextView yue;
    private TextView yuan;
    private TextView talking_tips_tv;
    private TextView people_num_tv;
    private TextView money_num;
    private TextView money_tips_tv;

    private ProgressBar pb;

    private ImageView arrow_img;
    private ImageView talking_tips_img;
    private ImageView rePosition;

    private View vertical_view;
    private View view;

    private OptionsPickerView pickerView;

    // 车辆类型：2 出租车，3 快车，4 专车
    private int type = Constants.TAXI;

    /**
     * While true, location fixes may move the map and search for cars; a drag on the map sets it
     * false and rePosition sets it back to true.
     */
    private boolean redirect = true;

    private Context mContext;

    private RoutePlanSearch mSearch = null;
    private RouteLine route = null;
    /**
     * Destination, set only by the destination picker; it stays null until one is chosen, and
     * every route and estimate call checks it first.
     */
    private PlaceEntity mDesPlaceEntity;
    /**
     * Pickup place, created by the first successful reverse geocode or replaced by the pickup
     * picker; onCallCar refuses to call while it is null.
     */
    private PlaceEntity mPlaceEntity;

    private HttpCallback mCallback = null;
    /**
     * Route figures sent with the call request; they are copied only when an estimate succeeds, so
     * they hold 0 until then and may be -1 after a failed route search.
     */
    private int distance;
    private int duration;

    /**
     * Kept as a string because it is sent and passed on as an extra; the picker limits it to "1"
     * through "4".
     */
    private String passenger_total = "1";
    private String tip = "";
    private String take_message = "";

    /**
     * True only for the taxi type; it decides whether vertical_view is shown again when the panel
     * opens or the map is dragged.
     */
    private boolean isExpandle = true;
    /**
     * Ensures the user marker is added on the first redirected fix only.
     */
    private boolean isFirst = true;

    private ArrayList<String> peopleData = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dache;
    }

    @Override
    protected void initView() {
        mContext = this;
        this.mMapView = (MapView) findViewById(R.id.mapView);
        mMapView.showZoomControls(false);
        this.mBaiduMap = this.mMapView.getMap();
        rePosition = findView(R.id.rePosition);
        mTaxiTextView = findView(R.id.taxiTextView);
        mKuaicheTextView = findView(R.id.kuaicheTextView);
        mZhuancheTextView = findView(R.id.zhuancheTextView);

        outer_layout = findView(R.id.outer_layout);

        // Only the two non-default tabs are greyed here because type starts as TAXI; setBannerView
        // later sets colours and backgrounds for all three tabs.
        this.mTextViewsArray = new TextView[]{mTaxiTextView, mKuaicheTextView, mZhuancheTextView};
        this.mColorsArray = new int[]{Color.rgb(0xaf, 0xaf, 0xaf), Color.rgb(0x86, 0xa6, 0x97)};
        this.mTextViewsArray[1].setTextColor(mColorsArray[0]);
        this.mTextViewsArray[2].setTextColor(mColorsArray[0]);

        this.mCallCarButton = findView(R.id.callCarButton);
        this.mUserLocationLinearLayout = findView(R.id.marker);
        this.textInfoDesc = findView(R.id.textDesc);

        // The panel is inflated detached from the window, so its children must be found through it
        // and not through findView; clickGroupItem inserts it into outer_layout and removes it
        // again.
        other_tips_layout = (LinearLayout) inflater.inflate(R.layout.view_map_other_tips_layout, null);

        ScreenUtil.initScale(other_tips_layout);
        start_layout = findView(R.id.start_layout);
        start_tv = findView(R.id.start_tv);
        end_layout = findView(R.id.end_layout);
        end_tv = findView(R.id.end_tv);

        talking_tips_layout = (LinearLayout) other_tips_layout.findViewById(R.id.talking_tips_layout);
        talking_tips_tv = (TextView) other_tips_layout.findViewById(R.id.talking_tips_tv);

        estimate_money_layout = findView(R.id.estimate_money_layout);

        people_num_layout = (LinearLayout) other_tips_layout.findViewById(R.id.people_num_layout);

        money_tips_tv = (TextView) other_tips_layout.findViewById(R.id.money_tips_tv);
        people_num_tv = (TextView) other_tips_layout.findViewById(R.id.people_num_tv);
        money_tips_layout = (LinearLayout) other_tips_layout.findViewById(R.id.money_tips_layout);
        money_tips_tv = (TextView) other_tips_layout.findViewById(R.id.money_tips_tv);

        yue = findView(R.id.yue);
        yuan = findView(R.id.yuan);
        money_num = findView(R.id.money_num);

        arrow_layout = findView(R.id.arrow_layout);
        arrow_img = findView(R.id.arrow_img);
        talking_tips_img = (ImageView) other_tips_layout.findViewById(R.id.talking_tips_img);

        pb = findView(R.id.pb);
        peopel_money_layout = (LinearLayout) other_tips_layout.findViewById(R.id.peopel_money_layout);
        vertical_view = findViewById(R.id.vertical_view);

        view = other_tips_layout.findViewById(R.id.view);

        // Shows one passenger to match the default passenger_total of "1".
        people_num_tv.setText(String.format(getResources().getString(R.string.pick_people_num), String.valueOf(1)));

        //初始化PickerView
        initPickerView();

        // Also called again from onActivityResult after the GPS settings screen returns with GPS
        // on.
        initMapView();

        // If GPS is off, a dialog offers the location settings screen; cancelling leaves the map
        // running with whatever fixes the client can get.
        if (!Util.isOPenGPS(mContext)) {

            DialogUtils.showNotice(mContext, "打开GPS，更加准确地定位？", "确定"
                    , new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent inten = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(inten, REQUEST_GPS);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

        }

    }

    /**
     * Fixes the passenger choices at 1 to 4; default index 0 matches passenger_total "1", so the
     * label and the value agree before any pick.
     */
    private void initPickerView() {
        pickerView = new OptionsPickerView<>(this);
        peopleData = new ArrayList<>();
        peopleData.add("1");
        peopleData.add("2");
        peopleData.add("3");
        peopleData.add("4");
        //选项选择器
        pickerView.setPicker(peopleData);
        //是否循环滚动
        pickerView.setCyclic(false);
        //设置默认选中项
        pickerView.setSelectOptions(0);
        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                people_num_tv.setText(String.format(getString(R.string.pick_people_num), peopleData.get(options1)));
                // options1 indexes peopleData; the other two levels are unused because only one
                // list is set.
                passenger_total = peopleData.get(options1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        {
            boolean isNeedCompute = false;
            // initMapView builds a new GeoCoder and LocationClient and registers its listeners
            // again.
            if (requestCode == REQUEST_GPS && Util.isOPenGPS(mContext)) {
                System.out.println("----------> 打开GPS成功");
                initMapView();
            } else
                //带着返回参数
                if (resultCode == Activity.RESULT_OK && data != null) {

                    switch (requestCode) {
                        case REQUEST_ARRIVE: { //目的地


                            if (mDesPlaceEntity == null) {
                                mDesPlaceEntity = new PlaceEntity();
                            }
                            // The picked place replaces mDesPlaceEntity; the entity is also kept
                            // as the tag of end_tv.
                            mDesPlaceEntity = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
                            end_tv.setText(mDesPlaceEntity.getName());
                            end_tv.setTag(mDesPlaceEntity);
                            //计算预估费


                            isNeedCompute = true;

                        }
                        break;
                        case REQUEST_XIAOFEI: {
                            // The tip string returned by the tip screen; showTaxiUi updates the
                            // label and re-adds it to the shown fare.
                            tip = data.getStringExtra("price");

                            showTaxiUi();
                        }
                        break;
                        case REQUEST_START: { //上车地点
                            // A manually picked pickup replaces the reverse-geocoded one, and the
                            // map is recentred on it at zoom 17.
                            mPlaceEntity = (PlaceEntity) data.getSerializableExtra("PlaceEntity");

                            start_tv.setText(mPlaceEntity.getName());
                            start_tv.setTag(mPlaceEntity);
                            textInfoDesc.setText(Html.fromHtml(String.format("我从<font color='#cc4d6c'>%s</font>上车", mPlaceEntity.getName())));

                            setMapInitZoomLevel(type, new LatLng(mPlaceEntity.getLoc_lat(), mPlaceEntity.getLoc_lon()));

                            isNeedCompute = true;

                        }
                        break;

                        case REQUEST_TIP: {
                            take_message = data.getStringExtra("tip");
                            onTakeMessage();
                        }
                        break;
                        default:
                            break;

                    }
                    //计算预估费
                    if (isNeedCompute && mPlaceEntity != null && mDesPlaceEntity != null) {
                        estimateMoneyHide();
                        getDrivingRoute();
                    }
                } else {

                    System.out.println("----------> 打开GPS失败");

                }

        }
    }

    /**
     * An empty tip shows the plain label; otherwise the text is built from the tip, so tip "5"
     * gives "小费" + "5" + "元".
     */
    private void showTaxiUi() {
        if (TextUtils.isEmpty(tip)) {
            money_tips_tv.setText(TIP_LABEL);
        } else {
            money_tips_tv.setText(TIP_LABEL);
            money_tips_tv.setText("小费" + tip + "元");
        }

        // The fare is redrawn only after a destination exists, because estimateMoneyShow adds the
        // new tip to the last estimated_cost for taxis.
        if (mDesPlaceEntity != null) {
            estimateMoneyShow();
        }

    }

    /**
     * An empty message shows the empty icon and the placeholder text; any other message is shown
     * as it stands.
     */
    private void onTakeMessage() {
        if (TextUtils.isEmpty(take_message)) {
            talking_tips_img.setImageResource(R.drawable.ic_message_empty);
            talking_tips_tv.setText("捎句话");
        } else {
            talking_tips_img.setImageResource(R.drawable.ic_message);
            talking_tips_tv.setText(take_message);
        }
    }

    @Override
    protected void initListener() {

        setTitle("打车");
        getLeftTitleBtn(R.drawable.title_btn_back, this);
        addListener(mTaxiTextView);
        addListener(mKuaicheTextView);
        addListener(mZhuancheTextView);
        addListener(rePosition);
        addListener(start_layout);
        addListener(end_layout);
        addListener(arrow_layout);
        addListener(talking_tips_layout);
        addListener(money_tips_layout);
        addListener(people_num_layout);

        MyCallTixListener listener = new MyCallTixListener();
        mCallCarButton.setOnClickListener(listener);

    }

    @Override
    protected void initData() {

        // A non-null start point lets the first fix measure a distance, and the far-away (0, 0)
        // guarantees that fix triggers a search.
        this.mLastLatLng = new LatLng(0d, 0d);

        // searchCars and callCar send on this socket, and its replies arrive in onSocketResponse.
        socketClient.open();
        carMarkersList = new ArrayList<Marker>();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.taxiTextView: {
                this.type = Constants.TAXI;
                // Switching to taxi resets tip to "0", passenger count to 1 and the message; the
                // label is set directly here, not through showTaxiUi.
                tip = "0";
                money_tips_tv.setText(TIP_LABEL);
                passenger_total = "1";
                people_num_tv.setText(String.format(getResources().getString(R.string.pick_people_num), String.valueOf(1)));
                take_message = "";
                onTakeMessage();
                // A null target keeps the current map centre and only sets the zoom.
                setMapInitZoomLevel(type, null);
                this.searchCars(type, mLastLatLng, true);
                mCallCarButton.setEnabled(false);

                peopel_money_layout.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                isExpandle = true;
                // Detaches the options panel, so the next arrow tap opens it from the closed
                // state.
                clickGroupItem(ITEM_TITLE);

                if (mDesPlaceEntity != null && mPlaceEntity != null) {
                    estimateMoneyHide();
                    getDrivingRoute();
                }

            }
            break;
            case R.id.kuaicheTextView: {
                // The zoom is reset only when leaving the taxi type; tip and passenger_total are
                // left as they were, and their row is hidden.
                if (type == Constants.TAXI) {
                    setMapInitZoomLevel(Constants.KUAICHE, null);
                }
                take_message = "";
                onTakeMessage();
                this.type = Constants.KUAICHE;
                this.searchCars(type, mLastLatLng, true);

                peopel_money_layout.setVisibility(View.GONE);
                vertical_view.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                isExpandle = false;
                clickGroupItem(ITEM_TITLE);
                mCallCarButton.setEnabled(false);

                if (mDesPlaceEntity != null && mPlaceEntity != null) {
                    estimateMoneyHide();
                    getDrivingRoute();
                }

            }
            break;
            case R.id.zhuancheTextView: {
                if (type == Constants.TAXI) {
                    setMapInitZoomLevel(Constants.ZHUANCHE, null);
                }
                take_message = "";
                onTakeMessage();
                this.type = Constants.ZHUANCHE;
                peopel_money_layout.setVisibility(View.GONE);
                vertical_view.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                isExpandle = false;
                this.searchCars(type, mLastLatLng, true);
                mCallCarButton.setEnabled(false);
                clickGroupItem(ITEM_TITLE);

                if (mDesPlaceEntity != null && mPlaceEntity != null) {
                    estimateMoneyHide();
                    getDrivingRoute();
                }

            }
            break;

            case R.id.rePosition:
                rePosition();
                break;
            case R.id.btn_title_left:
                onBackPressed();
                break;
            case R.id.talking_tips_layout:
                // The message screen gets the current message as "old" only when one exists.
                Intent intent = new Intent(mContext, TipActivity.class);
                if (!TextUtils.isEmpty(take_message)) {
                    intent.putExtra("old", take_message);
                }
                startActivityForResult(intent, REQUEST_TIP);
                break;

            case R.id.money_tips_layout:
                // The tip screen receives the current place texts, passenger count and tip; it
                // answers with REQUEST_XIAOFEI.
                Intent intentMoney = new Intent(DacheActivity.this, DacheXiaoFeiActivity.class);
                String started = start_tv.getText().toString();
                String arrive = end_tv.getText().toString();
                intentMoney.putExtra("start", started);
                intentMoney.putExtra("arrive", arrive);
                intentMoney.putExtra("num", passenger_total);
                intentMoney.putExtra("tip", tip);
                startActivityForResult(intentMoney, REQUEST_XIAOFEI);
                break;

            case R.id.people_num_layout:
                pickerView.show();
                break;
            case R.id.start_layout:

                Intent start = new Intent(DacheActivity.this, MapSelectedPlaceActivity.class);
                start.putExtra("hint", "请输入您的上车地点");
                startActivityForResult(start, REQUEST_START);
                break;
            case R.id.arrow_layout:

                clickGroupItem(ITEM_ARROW);

                break;

            case R.id.end_layout:
                // The destination picker is asked to show common addresses; its result comes back
                // under REQUEST_ARRIVE.
                Intent end = new Intent(DacheActivity.this, NoMapSelectedPlaceActivity.class);
                end.putExtra("isShowCommonAddress", true);
                startActivityForResult(end, REQUEST_ARRIVE);
                break;
        }

    }

    private void resetSource() {
    }

    /**
     * Animates a detached panel in and out by its bottom margin. The first arrow tap attaches it
     * at index 2, measures it and slides it from -height to 0, and sets STATE_OPEN. Later taps
     * read end: 0 collapses to -mLayoutHeight, anything else expands to 0, and each starts from
     * the current animated value. mValueAnimator is non-null there because STATE_OPEN is only set
     * after startAnimator has run.
     */
    private void clickGroupItem(int index) {

        if (index == ITEM_ARROW) {
            isRemove = false;
            if (mCurrentState == STATE_CLOSED) {

                // The panel must be attached before setViewHeight, because only then are its
                // layout params the LinearLayout.LayoutParams that the cast expects.
                outer_layout.addView(other_tips_layout, 2);

                computeViewHeight();
                setViewHeight();

                startAnimator(-mLayoutHeight, 0);

                if (isExpandle) {
                    vertical_view.setVisibility(View.VISIBLE);
                }

                arrow_img.setImageResource(R.drawable.ic_hide);
                mCurrentState = STATE_OPEN;

            } else {

                if (end == 0) {
                    startAnimator((Integer) mValueAnimator.getAnimatedValue(), -mLayoutHeight);
                    arrow_img.setImageResource(R.drawable.ic_spread);
                } else {
                    startAnimator((Integer) mValueAnimator.getAnimatedValue(), 0);
                    arrow_img.setImageResource(R.drawable.ic_hide);
                    mCurrentState = STATE_OPEN;
                }

                // vertical_view is hidden at the start of either toggle; the end listener leaves
                // it hidden after a collapse.
                vertical_view.setVisibility(View.GONE);

            }
        } else if (index == ITEM_TITLE) {

            // isRemove keeps a second type switch from removing an already detached panel; the
            // arrow path resets it.
            if (!isRemove) {
                outer_layout.removeView(other_tips_layout);
                arrow_img.setImageResource(R.drawable.ic_spread);
                isRemove = true;
            }
            mCurrentState = STATE_CLOSED;
        }

    }

    private int mLayoutHeight;

    /**
     * measure(0, 0) passes an UNSPECIFIED spec of size 0 for both axes, so the measured height is
     * the panel's natural content height.
     */
    private void computeViewHeight() {
        other_tips_layout.measure(0, 0);
        mLayoutHeight = other_tips_layout.getMeasuredHeight();
    }

    /**
     * Changes the params object in place without calling setLayoutParams; the first animation
     * frame applies it through the update listener.
     */
    private void setViewHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) other_tips_layout.getLayoutParams();
        params.height = mLayoutHeight;
    }

    /**
     * One animator is created lazily and reused, so its listeners are added only once. end records
     * the target that clickGroupItem checks on the next tap.
     */
    private void startAnimator(int start, int end) {

        if (mValueAnimator == null) {

            mValueAnimator = ValueAnimator.ofInt(start, end);
            mValueAnimator.setDuration(300);
            mValueAnimator.addUpdateListener(animatorUpdateListener);
            mValueAnimator.addListener(animationListener);
        } else {
            mValueAnimator.setIntValues(start, end);
        }

        mValueAnimator.start();
        this.end = end;
    }

    /**
     * Turns following back on and asks for a fresh fix. The listener still recentres and searches
     * only if that fix is more than 20 m from mLastLatLng.
     */
    private void rePosition() {
        this.redirect = true;
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mClient.requestLocation();
    }

    /**
     * Every type currently gets zoom 17; with a null target only the zoom changes and the centre
     * stays.
     */
    private void setMapInitZoomLevel(int type, LatLng ll) {
        int zoomLevel = 17;
        if (type == Constants.ZHUANCHE || type == Constants.KUAICHE) {
            zoomLevel = 17;
        }
        if (ll != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(zoomLevel).build()));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoomLevel).build()));
        }

    }

    /**
     * Loops i over 2, 3 and 4 and maps it to tab index i - 2; for example, category 3 highlights
     * index 1 and resets the other two. This assumes the type codes are 2, 3 and 4 as the comment
     * on type states.
     */
    private void setBannerView(int category) {
        for (int i = 2; i < this.mTextViewsArray.length + 2; i++) {
            if (i == category) {
                this.mTextViewsArray[i - 2].setTextColor(mColorsArray[1]);
                mTextViewsArray[i - 2].setBackgroundResource(R.drawable.quan_xxh);
            } else {

                this.mTextViewsArray[i - 2].setTextColor(mColorsArray[0]);
                mTextViewsArray[i - 2].setBackgroundResource(R.drawable.dache_title);
            }
        }
    }

    /**
     * Looper.myLooper() runs while the activity is constructed, so the handler posts to that
     * thread, the one that owns the views.
     */
    private Handler mRefreshCarHandler = new Handler(Looper.myLooper());


    /**
     * Removing first keeps repeated onResume calls from stacking several refresh loops.
     */
    private void refreshCar() {
        stopRefreshCar();
        mRefreshCarHandler.postDelayed(mRefreshCarRunnable, 5 * 1000);
    }

    /**
     * Re-searches around mLastLatLng every 5 seconds without zooming and reposts itself; only
     * stopRefreshCar in onPause ends the loop.
     */
    private Runnable mRefreshCarRunnable = new Runnable() {
        @Override
        public void run() {
            searchCars(type, mLastLatLng, false);
            mRefreshCarHandler.postDelayed(mRefreshCarRunnable, 5 * 1000);
        }
    };

    private void stopRefreshCar() {
        mRefreshCarHandler.removeCallbacks(mRefreshCarRunnable);
    }

    private Handler mChangeZoomHandler = new Handler(Looper.myLooper());

    /**
     * Posting defers the zoom until after the current call, such as the tab click or location
     * callback that triggered the search.
     */
    private void changeZoomLevel() {
        this.mChangeZoomHandler.post(this.mChangeZoomRunnable);
    }

    private Runnable mChangeZoomRunnable = new Runnable() {
        @Override
        public void run() {
            // Acts only for the taxi type. Below ZOOM_MAX_TAXI it applies an absolute zoom one
            // level up and then a relative zoomIn; at or above it, the mirror steps out. The 12 to
            // 19 limit set in initMapView bounds the result, and any exception is swallowed so the
            // posted task cannot crash the screen.
            try {
                if (DacheActivity.this.mBaiduMap != null) {
                    MapStatus ms = DacheActivity.this.mBaiduMap.getMapStatus();
                    if (ms != null) {
                        final float zoom = ms.zoom;
                        System.out.println("------------------> zoom=" + zoom);
                        if (DacheActivity.this.type == Constants.TAXI) {
                            if (zoom < ZOOM_MAX_TAXI) {
                                MapStatus mapStatus = new MapStatus.Builder().zoom(zoom + 1).build();
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                                DacheActivity.this.mBaiduMap.setMapStatus(mapStatusUpdate);

                                MapStatusUpdate update = MapStatusUpdateFactory.zoomIn();
                                DacheActivity.this.mBaiduMap.setMapStatus(update);
                            } else {

                                MapStatus mapStatus = new MapStatus.Builder().zoom(zoom - 1).build();
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                                DacheActivity.this.mBaiduMap.setMapStatus(mapStatusUpdate);

                                MapStatusUpdate update = MapStatusUpdateFactory.zoomOut();
                                DacheActivity.this.mBaiduMap.setMapStatus(update);

                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    private void initMapView() {
        //创建地理编码对象
        mGeoCoder = GeoCoder.newInstance();
        // Reverse-geocode results from showLocationDetail arrive in GetGeoCoderResultListenerImpl,
        // which fills mPlaceEntity.
        mGeoCoder.setOnGetGeoCodeResultListener(new GetGeoCoderResultListenerImpl());
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduLoc = new BaiduLoc(this);
        mClient = baiduLoc.getLocationClient();
        // Keeps every later zoom change, including the automatic steps in mChangeZoomRunnable,
        // between levels 12 and 19.
        mBaiduMap.setMaxAndMinZoomLevel(12, 19);
        setMapInitZoomLevel(type, null);
        LocationClientOption option = new LocationClientOption();
        // Requests a fix every 1000 ms in bd09ll coordinates with GPS enabled; the listener's 20 m
        // check keeps most of these fixes from triggering a search.
        option.setScanSpan(1000);
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        mClient.setLocOption(option);
        this.mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        // set mark info
        mClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes are ignored while redirect is false. A fix moves the map, refreshes the
                // address and searches for cars only if it is more than 20 m from mLastLatLng; one
                // 15 m away does nothing.
                if (DacheActivity.this.redirect) {
                    LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
                    if (isFirst) {
                        // The user marker uses zIndex 25, above car markers, which start at 10.
                        MarkerOptions options = new MarkerOptions();
                        options.icon(Util.getCheBitmapDescriptor(Constants.ME));
                        options.zIndex(25);
                        options.draggable(false);
                        options.position(latlng);
                        carMarkersList.add((Marker) mBaiduMap.addOverlay(options));
                        mBaiduMap.addOverlay(options);

                        isFirst = false;
                    }

                    double distance = DistanceUtil.getDistance(DacheActivity.this.mLastLatLng, latlng);
                    System.out.println("----------> distance=" + distance + ",latlng=" + latlng.toString());
                    if (distance > 20) {
                        DacheActivity.this.mLastLatLng = latlng;
                        setAnimateMapStatus(latlng);
                        setUserMarkerInfo(latlng);
                        searchCars(type, latlng, isFirstLocation);
                        isFirstLocation = false;
                    }

                }
            }
        });

        mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            public void onMarkerDrag(Marker marker) {
            }

            // A dropped marker's position is reverse-geocoded into the pickup the same way a map
            // pan is.
            public void onMarkerDragEnd(Marker marker) {
                showLocationDetail(marker.getPosition());
            }

            public void onMarkerDragStart(Marker marker) {
                DacheActivity.this.mBaiduMap.hideInfoWindow();
            }
        });

        BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {

            LatLng startLng;
            LatLng finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // The target at the start of a gesture; the finish handler compares it to tell a
                // zoom-only change from a pan.
                startLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                finishLng = mapStatus.target;

                // An unchanged target, such as after a zoom only, still refreshes the address. A
                // real pan acts only if it moved more than 20 m from the last point; a shorter one
                // only refreshes the address, which the drag has cleared with the estimate.
                if (startLng.latitude == finishLng.latitude && startLng.longitude == finishLng.longitude) {
                    setUserMarkerInfo(finishLng);
                } else {
                    // A pan of more than 20 m makes the new centre the search point, so later GPS
                    // fixes are measured against it. For example, a 50 m pan searches again, while
                    // a 10 m pan only refreshes the address.
                    double distance = DistanceUtil.getDistance(DacheActivity.this.mLastLatLng, finishLng);

                    if (distance > 20) {
                        DacheActivity.this.mLastLatLng = finishLng;

                        setAnimateMapStatus(finishLng);
                        setUserMarkerInfo(finishLng);
                        searchCars(type, finishLng, false);
                    } else {
                        setUserMarkerInfo(finishLng);
                    }

                }

            }
        };

        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

                // On the first move out of follow mode, redirect becomes false so GPS fixes stop
                // moving the map and only rePosition restores them. Every move also clears the
                // pickup text, hides the estimate and disables calling until a new estimate
                // arrives.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:


                        start_tv.setText(getResources().getString(R.string.before_locate_start_success_tips));
                        mCallCarButton.setEnabled(false);
                        estimate_money_layout.setVisibility(View.GONE);

                        if (isExpandle) {
                            vertical_view.setVisibility(View.VISIBLE);
                        }

                        if (DacheActivity.this.mCurrentMode != MyLocationConfiguration.LocationMode.NORMAL) {
                            DacheActivity.this.redirect = false;
                            DacheActivity.this.mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                            DacheActivity.this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(DacheActivity.this.mCurrentMode, false, null));


                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setAnimateMapStatus(LatLng ll) {
        // Animates only the centre; the zoom stays as it is.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    private void setUserMarkerInfo(LatLng ll) {
        // Shows the centre pin and then starts an asynchronous reverse geocode whose result
        // updates the pickup.
        if (mUserLocationLinearLayout.getVisibility() == View.INVISIBLE) {
            mUserLocationLinearLayout.setVisibility(View.VISIBLE);
        }
        showLocationDetail(ll);
    }

    /**
     * Each car gets a rising zIndex from 10; for example, three cars get 10, 11 and 12, all below
     * the user marker's 25 while there are fewer than 15.
     */
    private void addCarMask(List<LatLng> lls, int type) {
        int index = 10;
        for (LatLng ll : lls) {
            MarkerOptions options = new MarkerOptions();
            options.icon(Util.getCheBitmapDescriptor(type));
            options.zIndex(index);
            options.draggable(false);
            options.position(ll);
            index++;
            carMarkersList.add((Marker) mBaiduMap.addOverlay(options));
        }
    }

    /**
     * Clears the drawn markers, highlights the tab and optionally zooms, then sends the request.
     * The reply arrives later as "user_get_cars" and is drawn with the type field at that time,
     * not with this argument.
     */
    private void searchCars(int type, LatLng latLng, boolean isZoom) {
        clearCarMask();

        this.setBannerView(type);
        if (isZoom) {
            this.changeZoomLevel();
        }
        System.out.println("---------> 开始找车 ,车辆类型 type=" + type);
        socketClient.send(WWSocketUtil.getCars(mContext, latLng, "" + type), DacheActivity.this, false);

    }

    private List<CarEntity> mCarEntityList;

    @Override
    public void onSocketResponse(String txt) {
        super.onSocketResponse(txt);

        try {
            JSONObject jsonObject = new JSONObject(txt);
            final ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);
            String method = responseBean.getMethod();

            System.out.println("-----> DacheActivity txt==" + txt + " ,responseBean=" + responseBean);


            if ("user_connect".equals(method)) {
                try {
                    com.alibaba.fastjson.JSONObject dataJSONObject = responseBean.getData();
                    // Non-empty data means an unfinished order. Confirming resumes it through
                    // dealWithUnfinishJourney, and declining or cancelling the dialog closes this
                    // screen.
                    if (!dataJSONObject.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("进入未完成订单");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dealWithUnfinishJourney(responseBean);
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DacheActivity.this.finish();
                            }
                        });

                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                DacheActivity.this.finish();
                            }

                        });

                        DialogUtils.show(builder);
                    } else {
                        System.out.println("-----> 不存在未完成订单");
                    }
                } catch (Exception e) {

                }
            }

            if ("user_get_cars".equals(method)) {
                // car_list is parsed into CarEntity objects, and the list is kept so it can be
                // passed to the waiting screen.
                mCarEntityList = JSON.parseArray(responseBean.getData().getString("car_list"), CarEntity.class);
                System.out.println("---------------->  周围车辆数量 =" + mCarEntityList.size());

                List<LatLng> carsLatLngList = new ArrayList<>();
                for (CarEntity carEntity : mCarEntityList) {

                    carsLatLngList.add(new LatLng(carEntity.getLat(), carEntity.getLon()));
                }

                addCarMask(carsLatLngList, type);
            }


            //正在呼叫司机
            if ("user_call_car".equals(responseBean.getMethod()) && 1 == responseBean.getStatus()) {

                Debug.logError("-----> DacheTaxiInfoActivity txt=-----> responseBean=" + responseBean.getData().getString("id"));

                Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("PlaceEntity_start", mPlaceEntity);
                bundle.putSerializable("PlaceEntity_end", mDesPlaceEntity);

                bundle.putString("message", take_message);
                bundle.putString("tip", tip);
                bundle.putString("num", passenger_total);
                bundle.putInt("type", type);
                bundle.putString("order_id", responseBean.getData().getString("id"));
                bundle.putSerializable("carEntityList", (Serializable) mCarEntityList);

                inten.putExtra("bundle", bundle);

                startActivity(inten);
                // Saves the places and the tip so that waitDriver can restore the places when an
                // unfinished order is resumed later.
                PreferencesUtil.saveObjectToSharedPreferences(mContext, "PlaceEntity_start", mPlaceEntity);
                PreferencesUtil.saveObjectToSharedPreferences(mContext, "PlaceEntity_end", mDesPlaceEntity);
                PreferencesUtil.saveTipsMoney(mContext, tip);

                finish();

            }
        } catch (Exception e) {
            System.out.println("----------------> Exception=" + e.toString());
        }

    }

    /*
     * 等待司机接单：留言、小费、人数取订单详情里的
     */
    private void waitDriver(final int type, final int order_id, int ticket_id){
        // Fetches the journey detail by ticket id through the API for the given type. The message,
        // tip and passenger count come from that detail, but the places come from preferences
        // saved when the call was made, so they hold whatever the last call on this device stored.
        HttpCallback callback = new HttpCallback(mContext, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                Bundle detail = Util.getJourenyEntity(response);
                Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PlaceEntity_start", PreferencesUtil.getObjectFromSharedPreferences(mContext, "PlaceEntity_start"));
                bundle.putSerializable("PlaceEntity_end", PreferencesUtil.getObjectFromSharedPreferences(mContext, "PlaceEntity_end"));

                bundle.putString("message", detail.getString("message"));
                bundle.putString("tip", detail.getString("tip"));
                bundle.putString("num", detail.getString("num"));
                bundle.putInt("type", type);
                bundle.putString("order_id", order_id+"");
                bundle.putSerializable("carEntityList", (Serializable) mCarEntityList);

                inten.putExtra("bundle", bundle);
                startActivity(inten);
            }
        };
        // Any type other than TAXI or KUAICHE uses the zhuanche detail API.
        if (type == Constants.TAXI) {
            JourneyApi.taxiJourneyDetail("" + ticket_id, callback);
        } else if (type == Constants.KUAICHE) {
            JourneyApi.kuaicheJourneyDetail("" + ticket_id, callback);
        } else {
            JourneyApi.zhuancheJourneyDetail("" + ticket_id, callback);
        }
    }

    private void dealWithUnfinishJourney(final ResponseEntity responseBean) {
        // Reads ids and statuses through Util.string2Int. The type picks the detail API, and
        // ticket_status picks the screen: 0 waits for a driver, 1 and 2 open the waiting screen
        // with the detail bundle, and 3 opens the end screen when order_status is 0, or the
        // evaluation screen otherwise. Other statuses and types do nothing.
        final int type = Util.string2Int(responseBean.getData().getString("type"));

        final int order_id = Util.string2Int(responseBean.getData().getString("order_id"));
        final int order_status = Util.string2Int(responseBean.getData().getString("order_status"));

        final int ticket_id = Util.string2Int(responseBean.getData().getString("ticket_id"));
        int ticket_status = Util.string2Int(responseBean.getData().getString("ticket_status"));

        System.out.println("-----> 存在未完成订单responseBean =" + responseBean + ",type=" + type + ",order_id=" + order_id + ",order_status=" + order_status + ",ticket_id=" + ticket_id + ",ticket_status=" + ticket_status);

        switch (type) {
            case Constants.TAXI: // 出租车

                switch (ticket_status) {
                    case 0:
                        waitDriver(type, order_id, ticket_id);

                        break;
                    case 1:
                    case 2:
                        JourneyApi.taxiJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {


                                Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
                                inten.putExtra("bundle", Util.getJourenyEntity(response));
                                startActivity(inten);

                            }
                        });
                        break;
                    case 3:
                        JourneyApi.taxiJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {

                                // The journey end info is taken from the detail response, and both
                                // target screens get it plus the start and arrive names from the
                                // same response.
                                JourneyEndEntity journeyEndEntity = ((JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info"));

                                Intent intent;

                                if (order_status == 0) {
                                    intent = new Intent(mContext, TaxiJourneyEndActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                } else {
                                    intent = new Intent(mContext, EvaluateTaxiJourneyActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                }

                                intent.putExtra("name_start", response.getData().getString("name_start"));
                                intent.putExtra("name_end", response.getData().getString("name_arrive"));
                                startActivity(intent);

                            }
                        });
                        break;
                    default:
                        break;
                }

                break;
            case Constants.KUAICHE: // 快车

                // Same flow as the taxi branch but through the kuaiche detail API; for status 3 it
                // opens the same Zhuanche end and evaluation screens as the zhuanche branch.
                switch (ticket_status) {
                    case 0:
                        waitDriver(type, order_id, ticket_id);
                        break;
                    case 1:
                    case 2:
                        JourneyApi.kuaicheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
                                inten.putExtra("bundle", Util.getJourenyEntity(response));
                                startActivity(inten);
                            }
                        });


                        break;
                    case 3:
                        JourneyApi.kuaicheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                JourneyEndEntity journeyEndEntity = ((JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info"));

                                Intent intent;

                                if (order_status == 0) {
                                    intent = new Intent(mContext, ZhuancheJourneyEndActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                } else {
                                    intent = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                }

                                intent.putExtra("name_start", response.getData().getString("name_start"));
                                intent.putExtra("name_end", response.getData().getString("name_arrive"));
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }

                break;
            case Constants.ZHUANCHE: // 专车
                switch (ticket_status) {
                    case 0:

                        waitDriver(type, order_id, ticket_id);


                        break;
                    case 1:
                    case 2:
                        JourneyApi.zhuancheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                Intent inten = new Intent(mContext, DacheWaitAcitivity.class);
                                inten.putExtra("bundle", Util.getJourenyEntity(response));
                                startActivity(inten);
                            }
                        });
                        break;
                    case 3:
                        JourneyApi.zhuancheJourneyDetail("" + ticket_id, new HttpCallback(mContext, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                JourneyEndEntity journeyEndEntity = ((JourneyEndEntity) Util.getJourneyEndEntity(response).getSerializable("journey_end_info"));

                                Intent intent;

                                if (order_status == 0) {
                                    intent = new Intent(mContext, ZhuancheJourneyEndActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                } else {
                                    intent = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
                                    intent.putExtra("journey_end_info", journeyEndEntity);
                                }

                                intent.putExtra("name_start", response.getData().getString("name_start"));
                                intent.putExtra("name_end", response.getData().getString("name_arrive"));
                                startActivity(intent);
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    /**
     * The null and size checks make this a no-op before initData has created the list.
     */
    private void clearCarMask() {
        if (carMarkersList != null && carMarkersList.size() > 0) {
            for (Marker carMarker : carMarkersList) {
                carMarker.remove();
            }
        }
    }

    private void addUserMarker(LatLng ll) {

        showLocationDetail(ll);

    }

    /**
     * Asynchronous: nothing here changes mPlaceEntity, since the result arrives in
     * onGetReverseGeoCodeResult.
     */
    private void showLocationDetail(LatLng ll) {
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));

    }

    private void clearMask() {
        // Clears every overlay on the map, including the user marker, not only the car markers.
        mBaiduMap.clear();
    }


    class GetGeoCoderResultListenerImpl implements OnGetGeoCoderResultListener {
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Failed lookups are ignored, which leaves the previous pickup unchanged. On success
            // the pickup is named after the first nearby POI if any, otherwise the full address,
            // and takes the result's coordinates.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                String address = result.getAddress();

                List<PoiInfo> infos = result.getPoiList();
                // Created lazily, so after the first successful lookup onCallCar no longer refuses
                // for a missing pickup.
                if (mPlaceEntity == null) {
                    mPlaceEntity = new PlaceEntity();
                }

                if (infos != null && !infos.isEmpty()) {
                    PoiInfo info = infos.get(0);
                    address = info.name;
                }

                mPlaceEntity.setName(address);
                mPlaceEntity.setLoc_lat(result.getLocation().latitude);
                mPlaceEntity.setLoc_lon(result.getLocation().longitude);
                textInfoDesc.setText(Html.fromHtml(String.format("我从<font color='#cc4d6c'>%s</font>上车", address)));
                start_tv.setText(address);

                mUserLocationLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Every address refresh re-estimates the fare if a destination exists, which is
                // how the call button is enabled again after a map drag.
                if (mPlaceEntity != null && mDesPlaceEntity != null) {
                    estimateMoneyHide();
                    getDrivingRoute();
                }


            }
        }

    }

    /**
     * Only the pickup is checked here; the destination is not checked before the call is sent.
     */
    private void onCallCar() {

        if (mPlaceEntity == null) {
            showToast("获取位置信息中,请稍等...");
        } else {
            callCar(distance, duration);

        }
    }

    private void callCar(int distance, int duration) {

        // Sends the last route figures stored by getEstimatedCost; the reply arrives in
        // onSocketResponse as "user_call_car".
        socketClient.send(WWSocketUtil.callCars(mContext, mPlaceEntity, mDesPlaceEntity, tip, take_message, passenger_total, type, distance, duration), DacheActivity.this, true);

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }


    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    /**
     * Builds a new RoutePlanSearch on each call with this activity as listener, so the result
     * arrives in onGetDrivingRouteResult. Callers must ensure both places are non-null.
     */
    private void getDrivingRoute() {
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        drivingRoutePlanOption.from(PlanNode.withLocation(new LatLng(mPlaceEntity.getLoc_lat(), mPlaceEntity.getLoc_lon())));
        drivingRoutePlanOption.to(PlanNode.withLocation(new LatLng(mDesPlaceEntity.getLoc_lat(), mDesPlaceEntity.getLoc_lon())));

        mSearch.drivingSearch(drivingRoutePlanOption);

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
        }
        //起终点或途经点地址有岐义时不处理
        if (result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                route = result.getRouteLines().get(0);
                getEstimatedCost(route.getDistance(), route.getDuration());
            } else {
                getEstimatedCost(-1, -1);
            }
        }

    }

    /**
     * The estimate request uses the current type and both places. Only a status of 1 stores the
     * cost, keeps these route figures for callCar, shows the fare and enables calling. Any other
     * status or error keeps the spinner and leaves the button as it was.
     */
    private void getEstimatedCost(int distance, int duration) {
        System.out.println("--------------> 百度地图返回的: distance=" + distance + ",duration=" + duration);
        mCallback = new HttpCallback(mContext, false) {

            @Override
            public void resultSuccess(ResponseBean response) {
                Debug.logDebug("===##:" + response + "-----");

                int status = response.getStatus();
                if (1 == status) {
                    estimated_cost = response.getData().getString("estimated_cost");

                    DacheActivity.this.distance = distance;
                    DacheActivity.this.duration = duration;

                    estimateMoneyShow();
                    mCallCarButton.setEnabled(true);

                }

            }

            @Override
            protected void onResultError(int status, String url, String msg) {
                Debug.logDebug("status:" + status + "url:"
                        + url + "msg:" + msg);
            }
        };

        CommonApi.getEstimatedCost(mCallback, "" + type, mPlaceEntity, mDesPlaceEntity, distance, duration);

    }

    /**
     * The server's estimate as a string; it stays "" until the first successful estimate.
     */
    private String estimated_cost = "";

    /**
     * For taxis the tip is added to the estimate before formatting, so an estimate of "23.5" with
     * tip "5" shows 28.5; other types show the server string unchanged. The layout's own
     * visibility is not touched here and relies on estimateMoneyHide having made it visible.
     */
    private void estimateMoneyShow() {

        yue.setVisibility(View.VISIBLE);
        yuan.setVisibility(View.VISIBLE);

        if (type == Constants.TAXI) {
            money_num.setText(StringUtils.formatPrice(Util.string2Double(estimated_cost) + Util.string2Int(tip)));

        } else {
            money_num.setText(estimated_cost);
        }

        money_num.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
    }

    /**
     * The loading state: makes the estimate row visible, hides the amount and its labels, and
     * shows the progress bar.
     */
    private void estimateMoneyHide() {

        estimate_money_layout.setVisibility(View.VISIBLE);
        vertical_view.setVisibility(View.GONE);

        yue.setVisibility(View.GONE);
        yuan.setVisibility(View.GONE);
        money_num.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
    }

    private ValueAnimator mValueAnimator;
    /**
     * Target of the last animation; clickGroupItem reads it to decide whether the next arrow tap
     * collapses or expands the panel.
     */
    private int end;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Writes the animated value into bottomMargin; with a panel 120 px tall, the margin
            // runs between -120 when collapsed and 0 when fully shown.
            Integer value = (Integer) mValueAnimator.getAnimatedValue();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) other_tips_layout.getLayoutParams();
            params.bottomMargin = value;
            other_tips_layout.setLayoutParams(params);

        }
    };

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Disables the arrow while animating so that a second tap cannot start a toggle from a
            // half-finished state.
            arrow_layout.setEnabled(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            arrow_layout.setEnabled(true);

            // Only a finished collapse hides vertical_view; a finished expand leaves it as
            // clickGroupItem set it.
            if ((Integer) mValueAnimator.getAnimatedValue() == -mLayoutHeight) {

                vertical_view.setVisibility(View.GONE);

            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private int mCurrentState = STATE_CLOSED;
    private boolean isRemove = false;

    @Override
    protected void onResume() {
        // Restarts the 5-second car refresh, the map and location updates, and asks the server
        // again for unfinished orders on every return to this screen.
        super.onResume();
        this.refreshCar();
        if (mMapView != null) {
            mMapView.onResume();
        }

        if (mClient != null) {
            mClient.start();
        }

        if (socketClient != null) {
            socketClient.send(WWSocketUtil.userConnect(mContext), DacheActivity.this, true);
        }


    }

    @Override
    protected void onPause() {
        // Stops the refresh loop and location updates so that no searches or fixes run while the
        // screen is hidden.
        super.onPause();
        this.stopRefreshCar();
        if (mMapView != null) {
            mMapView.onPause();
        }

        if (mClient != null) {
            mClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    class MyCallTixListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Checks the search point before calling, then defers to onCallCar, which checks the
            // pickup.
            if (DacheActivity.this.mLastLatLng == null) {
                showToast("请选择上车位置");
            } else {
                onCallCar();
            }
        }

    }

}
