/*
 * Airport charter-bus booking form in which one end of the trip is the configured airport default
 * and the other is picked by the user, together with a departure time and a car type with seat
 * count. currentState records which end is fixed, so it decides which row responds to taps and
 * which picker result is accepted, and the exchange button flips it while moving the places
 * across. The place and time pickers are separate activities whose answers come back through
 * onActivityResult, matched by request code. Car types are loaded into the popup, whose selection
 * sets typesBean and the estimated cost, and a successful submit opens the order detail screen and
 * resets the form.
 */
package com.talvetro.fragment.charter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.BaseFragment;
import com.talvetro.acty.bookticket.SelectDateActivity;
import com.talvetro.acty.charteredbus.CharteredOrderDetailActivity;
import com.talvetro.acty.charteredbus.SelectStartOrDestinationActivity;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.ConfigEntity;
import com.talvetro.entity.charter.CarTypeEntity;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.talvetro.popup.SelectCarTypeAndNumberPopup;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.http.CommonApi;
import com.ww.http.ConfigCallback;
import com.ww.network.HttpCallback;
import com.ww.util.ScreenUtil;

public class ChartedBusAirFragment extends BaseFragment {
    /**
     * The request codes need only differ from one another, and the two states from each other,
     * since onActivityResult compares each kind only against its own kind.
     */
    private static final int REQUEST_CHOOSE_DESTINATION = 277, STATE_START_FIXED = 596,
            STATE_DESTINATION_FIXED = 945, REQUEST_CHOOSE_START = 398, REQUEST_PICK_TIME = 148;
    private TextView start, destination, time, carTypeAndSeatNumber, estimatedCost;
    private FrameLayout exchange;
    private Button submit;
    private LinearLayout selectStart, selectDestination, selectTime, selectCarTypeAndSeatNumber;
    private CityEntity startCity, destinationCity;
    /**
     * Starts with the destination fixed, matching initAddress, which makes the airport the
     * destination and leaves the start for the user.
     */
    private int currentState = STATE_DESTINATION_FIXED;

    /**
     * Created in initView and filled by getChartedBusTypeAndCost; selectCarTypeAndSeatNumber asks
     * canShow before showing it.
     */
    private SelectCarTypeAndNumberPopup selectPop;
    /**
     * The chosen seat option; null means nothing has been picked, which blocks commit, and
     * clearData sets it back to null.
     */
    private CarTypeEntity.TypesBean typesBean;

    //地址的个数
    private int addressCount = 0;


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_charted_bus_main;
    }

    @Override
    protected void initView() {
        exchange = findView(R.id.exchange);
        selectStart = findView(R.id.select_start);
        selectDestination = findView(R.id.select_destination);
        selectTime = findView(R.id.select_time);
        selectCarTypeAndSeatNumber = findView(R.id.select_car_type_and_seat_number);
        time = findView(R.id.text_time);
        start = findView(R.id.text_start);
        destination = findView(R.id.text_destination);
        carTypeAndSeatNumber = findView(R.id.car_type_and_seat_number);
        estimatedCost = findView(R.id.estimatedCost);
        submit = findView(R.id.commit);

        // The popup is given a BaseActivity, so this fragment must be hosted by one or the cast
        // throws.
        selectPop = new SelectCarTypeAndNumberPopup((BaseActivity) getContext());
    }

    @Override
    protected void initListener() {
        addListener(exchange);
        addListener(selectStart);
        addListener(selectTime);
        addListener(selectDestination);
        addListener(selectCarTypeAndSeatNumber);
        addListener(submit);

        // Each pick stores the option, shows its price as the estimated cost, and labels the row
        // with the brand and the seat count followed by 座.
        selectPop.setListener(new SelectCarTypeAndNumberPopup.SelectCarListener() {
            @Override
            public void select(CarTypeEntity entity, CarTypeEntity.TypesBean bean) {
                typesBean = bean;
                setEstimatedCost(bean.getPrice());
                carTypeAndSeatNumber.setText(entity.getBrand_name() + " " + bean.getSites() + "座");
            }
        });
    }

    @Override
    protected void initData() {
        ConfigEntity config = BaseApplication.getInstance().getConfig();
        if (null != config) {
            initAddress(config);
        } else {
            CommonApi.commonConfig(new ConfigCallback(getActivity(), true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    super.resultSuccess(response);
                    ConfigEntity config = BaseApplication.getInstance().getConfig();
                    initAddress(config);
                }
            });
        }

        // Car types are requested whether or not the config was cached, independently of the
        // address setup.
        getChartedBusTypeAndCost();

    }

    /**
     * Restores the default layout: the destination comes from the config's airport default
     * arrival, the start is empty, and the destination is fixed. clearData also calls this after a
     * submit.
     */
    private void initAddress(ConfigEntity config) {
        destinationCity = new CityEntity();
        destinationCity.setId(config.getAirport_default_arrive().getString("key"));
        destinationCity.setName(config.getAirport_default_arrive().getString("name"));
        destinationCity.setName(destinationCity.getName());
        startCity = null;
        currentState = STATE_DESTINATION_FIXED;

        setCity();
    }

    /**
     * Shows each place as its name followed by its shuttle address; a null place has its text
     * cleared so the hint shows instead.
     */
    private void setCity() {
        if (startCity == null) {
            start.setHint("请输入出发地");
            start.setText("");
        } else {
            start.setText(startCity.getName() + startCity.getShuttle_address());
        }
        if (destinationCity != null) {
            destination.setText(destinationCity.getName() + destinationCity.getShuttle_address());
        } else {
            destination.setHint("请输入目的地");
            destination.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                commit();
                break;
            case R.id.select_start:
                // Only the open end can be picked: the start row works only while the destination
                // is fixed, and the destination row only while the start is fixed. Other taps are
                // ignored.
                if (currentState == STATE_DESTINATION_FIXED) {
                    chooseStart();
                }
                break;
            case R.id.select_destination:
                if (currentState == STATE_START_FIXED) {
                    chooseDestination();
                }
                break;
            case R.id.select_time:
                selectTime();
                break;
            case R.id.exchange:
                switchStartAndDestination();
                break;
            case R.id.select_car_type_and_seat_number:
                selectCarTypeAndSeatNumber();
                break;
            default:
                break;
        }

    }

    /**
     * 选择车型或者座位数
     */
    private void selectCarTypeAndSeatNumber() {
        // The popup is anchored to the start row.
        if (selectPop.canShow()) {
            selectPop.show(selectStart);
        } else {
            showToast("暂无可用车辆!");
        }
    }

    /**
     * 提交包车申请
     */
    private void commit() {
        // Checks run in order (start, destination, time, car type), and only the first missing
        // field is reported.
        if (startCity == null) {
            showToast("请选择出发地");
        } else if (destinationCity == null) {
            showToast("请选择目的地");
        } else if (TextUtils.isEmpty(time.getText().toString().trim())) {
            showToast("请选择出发时间");
        } else if (typesBean == null) {
            showToast(getString(R.string.charted_bus_car_type_seat_number));
        } else {
            commitChartBusRequest();
        }
    }

    /**
     * 提交包车请求
     */
    private void commitChartBusRequest() {
        // Each address is sent as name plus shuttle address, the same text setCity shows; "1" is
        // passed through unchanged.
        CharterApi.orderSave(startCity.getName() + startCity.getShuttle_address(),
                destinationCity.getName() + destinationCity.getShuttle_address(),
                time.getText().toString(), typesBean.getId_type(), "1", new HttpCallback(getContext(), true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                        // The order for the detail screen is built from the on-screen texts and
                        // typesBean, so these reads must stay before clearData, which wipes them.
                        CharterOrderEntity entity = new CharterOrderEntity();
                        entity.setDt_start(time.getText().toString());
                        entity.setCharter_type_name(carTypeAndSeatNumber.getText().toString());
                        entity.setId(response.getData().getString("id"));
                        entity.setName_arrive(destination.getText().toString());
                        entity.setName_start(start.getText().toString());
                        entity.setPrice(typesBean.getPrice());

                        Intent intent = new Intent(getContext(), CharteredOrderDetailActivity.class);
                        intent.putExtra("CharterOrderEntity", entity);
                        // direct_back is set to true here, as the order list also does when it
                        // opens an unpaid order.
                        intent.putExtra("direct_back", true);
                        clearData();
                        startActivity(intent);
                    }
                });
    }

    /**
     * 清除之前填写的数据
     */
    private void clearData() {
        // Reuses initAddress, so the start is cleared and the destination fixed again, whatever
        // the exchange state was before.
        initAddress(BaseApplication.getInstance().getConfig());
        setEstimatedCost("");
        time.setHint(R.string.select_start_time);
        time.setText("");
        carTypeAndSeatNumber.setHint(R.string.charted_bus_car_type_seat_number);
        carTypeAndSeatNumber.setText("");
        typesBean = null;
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        Intent timeIntent = new Intent(getContext(), SelectDateActivity.class);
        // The picker gets the current time text with slashes changed to dashes, the reverse of the
        // change made in onActivityResult.
        timeIntent.putExtra("maxOffset", 365);
        timeIntent.putExtra("selected", time.getText().toString().replace("/", "-"));
        startActivityForResult(timeIntent, REQUEST_PICK_TIME);
    }

    /**
     * 选择目的地
     */
    private void chooseDestination() {
        chooseCity(REQUEST_CHOOSE_DESTINATION, "请选择目的地", "请选择目的地区域", destinationCity);
    }

    /**
     * 选择出发地
     */
    private void chooseStart() {
        chooseCity(REQUEST_CHOOSE_START, "请选择出发地", "请选择出发地区域", startCity);
    }

    private void setEstimatedCost(String mCost) {
        if (!TextUtils.isEmpty(mCost)) {
            int costLength = mCost.length();

            // Example: cost "120" gives "120元". Indices 0 to 3 get the orange colour at scaled
            // size 72, and index 3 to 4 (元) gets the dark colour at scaled size 48. An empty or
            // null cost clears the field.
            SpannableString spannableString = new SpannableString(mCost + "元");
            spannableString.setSpan(new ForegroundColorSpan(0xffff8f2b), 0, costLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.getScalePxValue(72)), 0, costLength,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(0xff2d2d2d), costLength, costLength + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.getScalePxValue(48)), costLength, costLength + 1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            estimatedCost.setText(spannableString);
        } else {
            estimatedCost.setText("");
        }
    }

    /**
     * The current choice for that end, which may be null, is passed as "city" along with the title
     * and hint texts.
     */
    private void chooseCity(int requestCode, String title, String hint, CityEntity cityEntity) {
        Intent chooseCity = new Intent(getContext(), SelectStartOrDestinationActivity.class);
        chooseCity.putExtra("title", title);
        chooseCity.putExtra("hint", hint);
        chooseCity.putExtra("city", cityEntity);
        startActivityForResult(chooseCity, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A place result is kept only if its end is still the open one; if exchange flipped
        // currentState while the picker was open, the result is dropped.
        if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
            if (requestCode == REQUEST_CHOOSE_DESTINATION && currentState == STATE_START_FIXED) {
                destinationCity = (CityEntity) data.getSerializableExtra("city");
                setCity();
            } else if (requestCode == REQUEST_CHOOSE_START && currentState == STATE_DESTINATION_FIXED) {
                startCity = (CityEntity) data.getSerializableExtra("city");
                setCity();
            }
        } else if (requestCode == REQUEST_PICK_TIME && resultCode == 3 && data.getExtras() != null) {
            Bundle result = data.getExtras();
            time.setText(result.getString("date").replace("-", "/") + " " + result.getString("time"));
            time.setHint("");
        }
    }

    /**
     * 切换出发地和目的地
     */
    private void switchStartAndDestination() {
        // With neither place set, as before the config is applied, there is nothing to move.
        if (startCity == null && destinationCity == null) {
            return; // 目的地还没取到，无可交换
        }
        if (currentState == STATE_DESTINATION_FIXED) {
            currentState = STATE_START_FIXED;
        } else {
            currentState = STATE_DESTINATION_FIXED;
        }
        // When one end is empty, the other moves across as a new entity whose name already
        // includes the old shuttle address, and the new entity's own shuttle address is not set.
        if (startCity == null) {
            //目的地改到出发地
            startCity = new CityEntity();
            startCity.setId(destinationCity.getId());
            startCity.setName(destinationCity.getName() + destinationCity.getShuttle_address());
            destinationCity = null;
        } else if (destinationCity == null) {
            //出发地改到目的地
            destinationCity = new CityEntity();
            destinationCity.setId(startCity.getId());
            destinationCity.setName(startCity.getName() + startCity.getShuttle_address());
            startCity = null;
        } else {
            // With both places set, the field values are copied through temp, so each existing
            // object is updated in place rather than the references being swapped.
            CityEntity temp = new CityEntity();
            temp.setName(startCity.getName());
            temp.setShuttle_address(startCity.getShuttle_address());
            temp.setId(startCity.getId());

            startCity.setName(destinationCity.getName());
            startCity.setId(destinationCity.getId());
            startCity.setShuttle_address(destinationCity.getShuttle_address());

            destinationCity.setName(temp.getName());
            destinationCity.setId(temp.getId());
            destinationCity.setShuttle_address(temp.getShuttle_address());
        }
        setCity();
    }

    /**
     * 获取包车类型和费用
     */
    public void getChartedBusTypeAndCost() {
        // Fetches the charter type list and gives the parsed "type_list" array to the popup;
        // errors go only to the base handler.
        CharterApi.charterType(new HttpCallback(getContext(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                selectPop.setTypes(JSON.parseArray(response.getData().getString("type_list"), CarTypeEntity.class));
            }

            @Override
            protected void onResultError(int status, String url, String msg) {
                super.onResultError(status, url, msg);

            }
        });
    }
}
