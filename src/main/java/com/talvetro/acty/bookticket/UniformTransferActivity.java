/*
 * Collects one shared pickup location and time for a group of passengers and returns it to the
 * calling screen. initData reads the route and passenger list from the launching Intent, loads
 * city data from an asset into the city popup, and primes the time popup from the route's start.
 * The city, street and time popups then fill the text fields and the cityModel, areaModel and
 * townModel fields through their listeners. On confirm, onClick validates those fields, writes
 * them into the InfoModel of every selected passenger, and hands the list, route and chosen
 * regions back through setResult before finishing. One dismiss listener serves all three popups.
 */
package com.talvetro.acty.bookticket;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.talvetro.lisitener.SelectCityListener;
import com.talvetro.lisitener.SelectDateListener;
import com.talvetro.lisitener.SelectStreetListener;
import com.talvetro.model.AreaModel;
import com.talvetro.model.CityModel;
import com.talvetro.model.InfoModel;
import com.talvetro.model.ProvinceModel;
import com.talvetro.model.TownModel;
import com.talvetro.popup.SelectPickUpCityAndAreaPopup;
import com.talvetro.popup.SelectPickUpStreetPopup;
import com.talvetro.popup.SelectPickUpTimePopup;
import com.ww.util.Debug;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 统一接送
 *
 */
public class UniformTransferActivity extends BaseActivity {

    /**
     * Read from the "route" extra in initData; it drives the date and time labels and is put back
     * into the result on confirm.
     */
    private RouteEntity route;
    private TextView date;
    private TextView start_time;
    private TextView route_time;

    private Button request_commit;
    private TextView all_passenger_names;
    private RelativeLayout content;
    private LinearLayout select_city_layout;
    private TextView select_city_tv;
    private LinearLayout select_street_layout;
    private TextView select_street_tv;
    private LinearLayout select_address_layout;
    private EditText select_address_edit;
    private LinearLayout select_time_layout;
    private TextView select_time_tv;
    private ImageView img_delete;

    /**
     * Read from the "selectedPassengers" extra; initData may mark every entry selected, and
     * confirm writes pickup info into the selected ones before returning this same list.
     */
    private List<PassengerEntity> passengerEntities;

    /**
     * Number of passengers listed in all_passenger_names; it is reset at the start of initData and
     * again before the select-all fallback, so it matches the final selection.
     */
    private int already = 0;

    private SelectPickUpCityAndAreaPopup cityPopup;
    private SelectPickUpStreetPopup streetPopup;
    private SelectPickUpTimePopup timePopup;

    //行政区域
    private List<ProvinceModel> provinceModels;

    /**
     * Set by the city popup's listener (cityModel, areaModel) and the street popup's listener
     * (townModel); a null areaModel blocks both opening the street popup and confirming.
     */
    private CityModel cityModel;
    private AreaModel areaModel;
    private TownModel townModel;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_uniform_transfer;
    }

    @Override
    protected void initView() {

        setTitle("统一接送");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        date = findView(R.id.date);
        start_time = findView(R.id.start_time);
        route_time = findView(R.id.route_time);

        request_commit = findView(R.id.request_commit);
        all_passenger_names = findView(R.id.all_passenger_names);

        content = findView(R.id.content);
        select_city_layout = findView(R.id.select_city_layout);
        select_city_tv = findView(R.id.select_city_tv);
        select_street_layout = findView(R.id.select_street_layout);
        select_street_tv = findView(R.id.select_street_tv);
        select_address_layout = findView(R.id.select_address_layout);
        select_address_edit = findView(R.id.select_address_edit);
        select_time_layout = findView(R.id.select_time_layout);
        select_time_tv = findView(R.id.select_time_tv);
        img_delete = findView(R.id.img_delete);

        // The delete icon is visible only while the address field holds text; this watcher updates
        // it on each edit, and the focus listener below hides it whenever the field loses focus.
        select_address_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (TextUtils.isEmpty(select_address_edit.getText())) {
                    img_delete.setVisibility(View.GONE);
                } else {
                    img_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the Editable fires the watcher above, which then hides this icon.
                select_address_edit.getText().clear();
            }
        });

        select_address_edit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        select_address_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(select_address_edit.getText())) {
                        img_delete.setVisibility(View.GONE);
                    } else {
                        img_delete.setVisibility(View.VISIBLE);
                    }
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            }
        });

        // initListener and initData both call into these popups, so they must exist before either
        // runs.
        cityPopup = new SelectPickUpCityAndAreaPopup(this);
        streetPopup = new SelectPickUpStreetPopup(this);
        timePopup = new SelectPickUpTimePopup(this);
    }

    @Override
    protected void initListener() {
        addListener(request_commit);
        addListener(select_city_layout);
        addListener(select_city_tv);
        addListener(select_street_layout);
        addListener(select_street_tv);
        addListener(select_time_layout);
        addListener(select_time_tv);

        // One listener instance is shared by all three popups, so dismissing any of them runs the
        // same cleanup.
        OnPopupDismissListener popupDismissListener = new OnPopupDismissListener();
        cityPopup.setOnDismissListener(popupDismissListener);

        cityPopup.setSelectCityListener(new SelectCityListener() {
            @Override
            public void select(CityModel city, AreaModel area) {
                cityModel = city;
                areaModel = area;
                // Picking a new area blanks the street text and reloads the street popup with that
                // area's sub-list, so a street from the previous area cannot stay on screen and
                // the confirm check forces a new street choice.
                select_city_tv.setText(city.getName() + area.getName());
                select_street_tv.setText("");
                streetPopup.setStreets(area.getSub());
            }
        });

        streetPopup.setOnDismissListener(popupDismissListener);
        streetPopup.setSelectStreetListener(new SelectStreetListener() {
            @Override
            public void select(TownModel town) {
                townModel = town;
                select_street_tv.setText(town.getName());
            }
        });

        timePopup.setOnDismissListener(popupDismissListener);

        timePopup.setSelectDateListener(new SelectDateListener() {
            @Override
            public void select(String year, String md, String hour, String minute) {
                // md must hold the month in characters 0–1 and the day in characters 3–4, as in an
                // MM-dd layout; the resulting yyyy-MM-dd HH:mm text is 16 characters, which the
                // confirm step extends to seconds.
                String month = md.substring(0, 2);
                String day = md.substring(3, 5);
                select_time_tv.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute);
            }
        });
    }

    @Override
    protected void initData() {

        already = 0;

        //读取本地城市数据
        String cityStr = readAssetFile("luzhouCity.json");
        // Without the asset text the city popup gets no cities; otherwise only the sub-list of the
        // first province in the file is offered.
        if (!TextUtils.isEmpty(cityStr)) {
            provinceModels = JSON.parseArray(cityStr, ProvinceModel.class);
            cityPopup.setCities(provinceModels.get(0).getSub());
        }


        // Unchecked cast of the extra; this list object is later modified and put back into the
        // result Intent.
        passengerEntities = (List<PassengerEntity>) getIntent().getSerializableExtra("selectedPassengers");
        Debug.logError("统一接送后的集合:" + passengerEntities.toString());

        route = (RouteEntity) getIntent().getSerializableExtra("route");
        if (route != null) {
            String startTime;
            // Type "1" keeps the raw start timestamp and shows a duration from
            // StringUtils.getShowTime; any other type builds a range from the start's first 16
            // characters with dashes turned to slashes, plus "~" and characters 11–15 of the
            // arrival, so timestamps laid out as yyyy-MM-dd HH:mm:ss read yyyy/MM/dd HH:mm~HH:mm.
            if (route.getType().equals("1")) {
                startTime = route.getDt_start();
                route_time.setText(StringUtils.getShowTime(route.getDt_start(), route.getDt_arrive()));
            } else {
                startTime = route.getDt_start().substring(0, 16).replace("-", "/") + "~" +
                        route.getDt_arrive().substring(11, 16).replace("-", "/");
                route_time.setText("路程约" + route.getDistance_hour() + "小时");

            }
            // In both branches the first 10 characters of startTime are the calendar date, dashed
            // for type "1" and slashed otherwise.
            date.setText(startTime.substring(0, 10));
            start_time.setText(TimeStringUtil.getShowTime(startTime, route.isNightFlight(), route.getDay_night_type(), route.getAir_or_city()));

            // Month and day are cut from fixed positions 5–6 and 8–9 of both the current date and
            // startTime, so both need a yyyy?MM?dd prefix; a non-digit there makes
            // Integer.parseInt throw NumberFormatException.
            String currentDate = StringUtils.formatDate(0);
            //当前时间
            String currentMonth = currentDate.substring(5, 7);
            String routeMonth = startTime.substring(5, 7);
            String currentDay = currentDate.substring(8, 10);
            String routeDay = startTime.substring(8, 10);
            //初始化时间选择窗口的时间
            timePopup.initTimeData(Integer.parseInt(currentMonth), Integer.parseInt(routeMonth),
                    Integer.parseInt(currentDay), Integer.parseInt(routeDay), route);
        }

        // Names of selected passengers are joined with "、"; if none is selected, every passenger
        // is marked selected and listed. With passengers A and B, only A selected gives "A" and
        // already 1, while neither selected gives "A、B" and already 2; an empty list leaves the
        // label blank.
        StringBuffer nameSb = new StringBuffer();
        for (PassengerEntity passenger : passengerEntities) {
            if (passenger.isSelect()) {
                String name = passenger.getName();
                nameSb.append(name);
                nameSb.append("、");
                already++;
            }
        }
        if (nameSb.length() <= 0) {
            already = 0;
            for (PassengerEntity passenger : passengerEntities) {
                passenger.setSelect(true);
                String name = passenger.getName();
                nameSb.append(name);
                nameSb.append("、");
                already++;
            }
        }
        if (nameSb.length() > 0) {
            // Removes the trailing "、" appended after the last name.
            nameSb.deleteCharAt(nameSb.length() - 1);
        }
        all_passenger_names.setText(nameSb.toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.request_commit:
                //确定按钮：如果全部数据验证都合格，则返回数据
                if (areaModel == null) {
                    ToastUtil.showToast(this, "请选择所在区域");
                    return;
                }

                if (TextUtils.isEmpty(select_street_tv.getText().toString())) {
                    ToastUtil.showToast(this, "请选择所在街道");
                    return;
                }

                if (TextUtils.isEmpty(select_address_edit.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请填写详细地址");
                    return;
                }

                if (TextUtils.isEmpty(select_time_tv.getText().toString())) {
                    ToastUtil.showToast(this, "请填写接送时间");
                    return;
                }

                for (PassengerEntity passenger : passengerEntities) {
                    if (passenger.isSelect()) {
                        InfoModel info = passenger.getInfo();
                        info.setSave(true);
                        info.setCities(select_city_tv.getText().toString());
                        info.setAreas(select_street_tv.getText().toString());
                        info.setStreets(select_address_edit.getText().toString());
                        // The picker text is yyyy-MM-dd HH:mm (16 characters), so appending ":00"
                        // and keeping 19 characters gives a full yyyy-MM-dd HH:mm:ss timestamp.
                        info.setTimes((select_time_tv.getText().toString() + ":00").substring(0, 19));
                        if (areaModel != null) {
                            info.setCityCode(areaModel.getId());
                        }
                        if (townModel != null) {
                            info.setAreaCode(townModel.getId());
                        }
                    }
                }
                Debug.logError("传过来之前的:" + passengerEntities.toString());

                // The launching Intent is reused as the result, so its other extras travel back
                // alongside the overwritten passenger list, route and region models.
                Intent bookIntent = getIntent();
                bookIntent.putExtra("selectedPassengers", (Serializable) passengerEntities);
                bookIntent.putExtra("route", route);
                bookIntent.putExtra("city", cityModel);
                bookIntent.putExtra("area", areaModel);
                bookIntent.putExtra("town", townModel);
                setResult(RESULT_OK, bookIntent);
                finish();
                break;
            case R.id.select_city_layout:
            case R.id.select_city_tv:
                showCityPopup();
                break;
            case R.id.select_street_layout:
            case R.id.select_street_tv:
                // The street popup is filled from the chosen area's sub-list, so it cannot open
                // before an area is picked.
                if (areaModel == null) {
                    ToastUtil.showToast(this, "请先选择所在区域");
                    return;
                }
                showStreetPopup();
                break;
            case R.id.select_time_layout:
            case R.id.select_time_tv:
                showDatePopup();
                break;
        }
    }

    private void showCityPopup() {
        // Each show method posts a what=1 message carrying 0.01f to mHandler with a 10 ms delay
        // and then shows its popup over content; the shared dismiss listener later removes that
        // message if it is still pending.
        if (cityPopup.canShow()) {
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.obj = 0.01f;
            mHandler.sendMessageDelayed(message, 10);
            cityPopup.show(content);
        } else {
            showToast("暂无相关城市信息，请稍后!");
        }
    }

    private void showStreetPopup() {
        if (streetPopup.canShow()) {
            Message message = mHandler.obtainMessage();
            message.what = 1;
            message.obj = 0.01f;
            mHandler.sendMessageDelayed(message, 10);
            streetPopup.show(content);
        } else {
            showToast("暂无相关街道信息，请稍后!");
        }
    }

    /**
     * Unlike the other two, the time popup is shown without a canShow check.
     */
    private void showDatePopup() {
        Message message = mHandler.obtainMessage();
        message.what = 1;
        message.obj = 0.01f;
        mHandler.sendMessageDelayed(message, 10);
        timePopup.show(content);
    }

    private class OnPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Pending what=1 messages are removed before turnWindowLight(1.0f), so one still
            // queued from show cannot be handled after this reset.
            mHandler.removeMessages(1);
            turnWindowLight(1.0f);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, if isClickEt returns true for the focused view and this event, the soft
        // keyboard is hidden and the address field loses its cursor and focus; otherwise its
        // cursor is made visible again. The down event then goes through the normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    select_address_edit.setCursorVisible(false);
                    select_address_edit.clearFocus();
                }
            } else {
                select_address_edit.setCursorVisible(true);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Non-down events go straight to the window's view hierarchy through
        // superDispatchTouchEvent; only when no view consumes one does the activity's own
        // onTouchEvent handle it.
        return onTouchEvent(ev);
    }
}
