/*
 * Edits pickup addresses for the passengers chosen on an earlier screen. It reads the passengers,
 * route, state and (for some user types) fare from the intent, and loads a province/city tree from
 * a bundled JSON asset. It then fetches each passenger's saved address and merges it into that
 * passenger's InfoModel before handing everything to PassengerInfoView. On submit it counts the
 * selected passengers that are saved and unsaved, asks for confirmation, and posts the shuttle
 * order, which opens OrderDetailActivity. The title's right button opens UniformTransferActivity,
 * and its result rebuilds the view.
 */
package com.talvetro.acty.bookticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.talvetro.model.AreaModel;
import com.talvetro.model.CityModel;
import com.talvetro.model.InfoModel;
import com.talvetro.model.PassengerAddressModel;
import com.talvetro.model.ProvinceModel;
import com.talvetro.model.TownModel;
import com.talvetro.view.PassengerInfoView;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.IDialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.WWDialogListener;

import java.io.Serializable;
import java.util.List;

public class EditorPickUpInfoActivity extends BaseActivity {
    private List<PassengerEntity> passengerEntities;
    private String fare;
    private PassengerInfoView mInfoView;
    private Button request_commit;
    private List<PassengerAddressModel> addressModels;
    private RouteEntity route;
    /**
     * Both counters are recomputed from zero on each submit tap.
     */
    private int already, unFinished;
    private String state;
    private List<ProvinceModel> provinceModels;
    private TextView all_pick_up;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_editor_pick_info;
    }

    @Override
    protected void initView() {
        setTitle("编辑地址");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        all_pick_up = setRightText("统一接送");
        request_commit = findView(R.id.request_commit);
        mInfoView = findView(R.id.info_view);
    }

    @Override
    protected void initListener() {
        addListener(request_commit);
        addListener(all_pick_up);
    }

    @Override
    protected void initData() {
        passengerEntities = (List<PassengerEntity>) getIntent().getSerializableExtra("selectedPassengers");
        route = (RouteEntity) getIntent().getSerializableExtra("route");
        state = getIntent().getStringExtra("state");
        // fare comes from the intent only when the user type is not "0". Otherwise it stays null
        // until the right title button copies it from the view.
        if (!PreferencesUtil.getUserType(this).equals("0")) {
            fare = getIntent().getStringExtra("fare");
        }
        // The select flags are cleared so no passenger starts out marked for pickup.
        for (PassengerEntity entity : passengerEntities) {
            entity.setSelect(false);
        }
        // When the asset is empty, provinceModels is left unset. getPassengerAddress uses the
        // first city of its first province as the view's default city.
        String result = readAssetFile("luzhouCity.json");
        if (!TextUtils.isEmpty(result)) {
            provinceModels = JSON.parseArray(result, ProvinceModel.class);
        }
        getPassengerAddress(passengerEntities, fare);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.request_commit:
                already = 0;
                unFinished = 0;
                List<PassengerEntity> list = mInfoView.getList();
                Debug.logError("提交前的:" + list.toString());
                // Only selected passengers are counted. For example, three selected with two saved
                // gives unFinished 1, so the blocking dialog shows and nothing is submitted. Only
                // when no selected passenger is unsaved and at least one is saved does the confirm
                // dialog appear.
                for (int i = 0; i < list.size(); i++) {
                    PassengerEntity p = list.get(i);
                    if (p.isSelect()) {
                        if (p.getInfo().isSave()) {
                            already++;
                        } else {
                            unFinished++;
                        }
                    }
                }
                if (unFinished > 0) {
                    IDialogUtils.showOneBtnToastDialog(this, "有" + unFinished + "名乘客未保存接送信息\n请返回保存!", null);
                } else if (already > 0) {
                    IDialogUtils.showTwoBtnToastDialog(this, false, "返回检查", "正确并提交", "已有" + already + "名乘客选择免费接送服务\n提交后将无法修改,是否确认信\n息填写正确，并提交?", new WWDialogListener() {
                        @Override
                        public void onSubmit() {
                            // 0 is passed as is_send_express.
                            submitOrder(0);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    IDialogUtils.showOneBtnToastDialog(this, "请选择需要接送服务的乘客,并确保信息完整!", null);
                }
                break;
            case R.id.text_right:
                //统一接送入口
                fare = mInfoView.getFare();
                Intent intent = new Intent(this, UniformTransferActivity.class);

                intent.putExtra("selectedPassengers", (Serializable) passengerEntities);
                Debug.logError("统一接送前的集合:" + passengerEntities.toString());
                intent.putExtra("route", route);
                // Request code 1 is matched in onActivityResult together with RESULT_OK.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void submitOrder(int is_send_express) {
        Debug.logError("=-=-=-00===:" + mInfoView.getFare());
        // Fare and passenger list are read from the view at submit time, not from this activity's
        // fields.
        RouteApi.orderSaveShuttle(mInfoView.getFare(), is_send_express, route.getId(), mInfoView.getList(), new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean responseBean) {

                Bundle data = new Bundle();
                // The new order id is read as an Integer and turned into a String. state is passed
                // through unchanged from the intent.
                data.putString("id", responseBean.getData().getInteger("id") + "");
                data.putString("state", state);
                startActivity(OrderDetailActivity.class, data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The returned passenger list and route replace the current ones. The returned city,
            // area and town are handed to the view as its starting selection.
            passengerEntities = (List<PassengerEntity>) data.getSerializableExtra("selectedPassengers");
            route = (RouteEntity) data.getSerializableExtra("route");
            CityModel cityModel = (CityModel) data.getSerializableExtra("city");
            AreaModel areaModel = (AreaModel) data.getSerializableExtra("area");
            TownModel townModel = (TownModel) data.getSerializableExtra("town");
            mInfoView.initDatas(fare, true, EditorPickUpInfoActivity.this, passengerEntities, route, provinceModels, cityModel, areaModel, townModel);
        }
    }

    private void getPassengerAddress(List<PassengerEntity> passengerList, final String fare) {
        RouteApi.getPassengerAddress(passengerList, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean responseBean) {
                // Each returned address goes to the first passenger with the same id, and the
                // break stops the search there. Passengers without a returned address keep their
                // existing info. The cities text joins city and county names, so "X" and "Y" give
                // "XY". cityCode holds the county id, and the area fields hold the street name and
                // id.
                addressModels = JSONArray.parseArray(responseBean.getData().getString("passenger_list"), PassengerAddressModel.class);
                if (addressModels != null) {
                    Debug.logError("接送地址地址:" + addressModels.toString());
                    for (PassengerAddressModel p : addressModels) {
                        String id_passenger = p.getId_passenger();
                        for (int i = 0; i < passengerEntities.size(); i++) {
                            PassengerEntity passengerEntity = passengerEntities.get(i);
                            if (id_passenger.equals(passengerEntity.getId())) {
                                InfoModel model = passengerEntity.getInfo();
                                String city_name = p.getCity_name();
                                String area_name = p.getCounty_name();
                                String areaId = p.getCounty();
                                String town_name = p.getId_street_name();
                                String townID = p.getId_street();
                                String street = p.getAddress();
                                model.setCities(city_name + area_name);
                                model.setCityCode(areaId);
                                model.setAreas(town_name);
                                model.setAreaCode(townID);
                                model.setStreets(street);
                                Debug.logError("赋值之后的:" + passengerEntities.toString() + "\n");
                                break;
                            }

                        }
                    }
                }
                Debug.logError("有接送地址的集合:" + passengerEntities.toString());
                // This runs even when the address list is null. The view then starts with the
                // first city of the first province and no area or town.
                mInfoView.initDatas(fare, false, EditorPickUpInfoActivity.this, passengerEntities, route, provinceModels, provinceModels.get(0).getSub().get(0), null, null);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, if isClickEt returns true for the focused view and this event, the
        // keyboard is hidden and the view's edit text loses its cursor and focus. Otherwise its
        // cursor is shown. The event then follows the normal activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isClickEt(v, ev)) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mInfoView.getEditText().setCursorVisible(false);
                    mInfoView.getEditText().clearFocus();
                }
            } else {
                mInfoView.getEditText().setCursorVisible(true);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Events other than ACTION_DOWN skip the activity's own dispatchTouchEvent: they go
        // straight to the window, and fall back to onTouchEvent only when the window does not
        // consume them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


}
