/*
 * Shows the chosen route, collects passengers and places the ticket order. initView reads "route"
 * and "state" from the intent, fills the route labels, and closes when no route was passed.
 * Passengers come back from SelectPassengerActivity (request 1) into the adapter, and refreshData
 * recomputes ticket count and total. Submitting calls submitOrder, which on success opens
 * OrderDetailActivity. For routes with air_or_city 2 a pick-up dialog comes first, and it may lead
 * to EditorPickUpInfoActivity instead. The optional fare field accepts one decimal digit and is
 * shown only for some user types.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.PassengerAdapterDeletable;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PassengerEntity;
import com.talvetro.entity.RouteEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.IDialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;
import com.ww.util.WWDialogListener;
import com.ww.util.WWTwoBtnDialog;
import com.ww.view.ClearEditText;
import com.ww.view.NoScrollListView;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderActivity extends BaseActivity {
    private LinearLayout submit, addPassenger, money_layout;
    private TextView date, time, city_arrive, city_start, discount, price, ticket_count, total_money, remainTicketCount, arrive_time;
    /**
     * Last computed order total in yuan, set by refreshData.
     */
    Double total = 0d;
    private Button commit;
    private NoScrollListView mListView;
    private ClearEditText money;
    private PassengerAdapterDeletable mAdapter;
    private RouteEntity route;
    private String state;
    /**
     * Digits allowed after the decimal point in the fare field.
     */
    private static final int DECIMAL_DIGITS = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_submit_orders;
    }

    @Override
    protected void initView() {
        if (getIntent().getExtras() != null) {
            state = getIntent().getStringExtra("state");
            route = (RouteEntity) getIntent().getSerializableExtra("route");
        }
        setTitle("提交订单");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        submit = findView(R.id.submit);
        addPassenger = (LinearLayout) findViewById(R.id.add_passenger);
        mListView = findView(R.id.listview);
        money = findView(R.id.money);
        money_layout = findView(R.id.money_layout);
        //线路信息
        time = findView(R.id.time);
        arrive_time = findView(R.id.route);
        city_start = findView(R.id.start);
        city_arrive = findView(R.id.destination);
        discount = findView(R.id.discount);
        price = findView(R.id.price);
        ticket_count = findView(R.id.ticket_count);
        total_money = findView(R.id.total_money);
        commit = findView(R.id.commit);
        date = findView(R.id.date);
        remainTicketCount = findView(R.id.remainTicketCount);
        if (route != null) {
            String str_time;
            // Type "1" is a fixed departure with a remaining-ticket count; other types are rolling
            // departures shown as a time window.
            if (route.getType().equals("1")) {
                str_time = route.getDt_start();
                arrive_time.setText(StringUtils.getShowTime(route.getDt_start(), route.getDt_arrive()));
                String text = "余票" + "<font color=\"#0b86ee\">" + route.getQuantity() + "</font>" + "张";
                Debug.logError(text);
                remainTicketCount.setText(Html.fromHtml(text));
            } else {
                // Builds "yyyy/MM/dd HH:mm~HH:mm" from the start date-time and the arrival's
                // HH:mm, with both read as "yyyy-MM-dd HH:mm:ss" strings.
                str_time = route.getDt_start().substring(0, 16).replace("-", "/") + "~" + route.getDt_arrive().substring(11, 16).replace("-", "/");
                arrive_time.setText("路程约" + route.getDistance_hour() + "小时");
                remainTicketCount.setText("滚动发车");
            }
            // state must be an integer string; it is stored as air_or_city, which later decides
            // whether the pick-up dialog is offered.
            route.setAir_or_city(Integer.parseInt(state));
            Debug.logError("^^^^^" + route.toString());
            // The first ten characters are the date part in either time format.
            date.setText(str_time.substring(0, 10));
            // The rolling form contains "~", so the label becomes the whole window, e.g.
            // "HH:mm~HH:mm发车".
            time.setText(TimeStringUtil.getShowTime(str_time, route.isNightFlight(), route.getDay_night_type(), route.getAir_or_city()));
            city_start.setText(route.getStation_start());
            city_arrive.setText(route.getStation_arrive());
            // A discount of 0 or 10 (10折 is full price) hides the label; INVISIBLE keeps its space
            // in the layout.
            if (Util.string2Float(route.getDiscard()) != 0 && Util.string2Float(route.getDiscard()) != 10) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(route.getDiscard() + "折");
            } else {
                discount.setVisibility(View.INVISIBLE);
            }
            price.setText(route.getPrice());
        } else {
            // Without a route nothing can be shown or ordered, so the screen closes and the
            // adapter is never created.
            finish();
            return;
        }


        mAdapter = new PassengerAdapterDeletable(this, route.getPrice());

    }

    @Override
    protected void initListener() {
        addListener(submit);
        addListener(addPassenger);
        addListener(commit);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts to DECIMAL_DIGITS after the point, e.g. "12.34": the point is at 2, 5 − 1 −
                // 2 = 2 > 1, so the text becomes "12.3" with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
                        money.setText(s);
                        money.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    money.setText(s);
                    money.setSelection(2);
                }
                // A leading zero may only be followed by a point, so "05" is cut back to "0". Each
                // setText here re-enters this method, but the rewritten text passes every check,
                // so it stops after one round.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        money.setText(s.subSequence(0, 1));
                        money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        mListView.setAdapter(mAdapter);
        String type = PreferencesUtil.getUserType(this);
        // The fare field is shown only for a non-empty user type other than "0".
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("0")) {
                money_layout.setVisibility(View.GONE);
            } else {
                money_layout.setVisibility(View.VISIBLE);
            }
        } else {
            money_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_passenger:
                addPassenger();
                break;
            case R.id.submit://提交
            case R.id.commit://提交
                // Both buttons submit, and at least one passenger is required.
                if (mAdapter.getCount() == 0) {
                    showToast("请添加乘客!");
                    return;
                }
                Debug.logError(route.toString());
                // Routes with air_or_city 2 offer free pick-up before ordering; all others order
                // directly.
                if (route.getAir_or_city() == 2) {//需要弹出对话框
                    WWTwoBtnDialog dialog = new WWTwoBtnDialog(this);
                    dialog.show();
                    dialog.showTitle(false);
                    dialog.setCancelText("下次尝试");
                    dialog.setSubmitText("是");
                    dialog.setShowMessage("我们为您提供了免费接送服务\n是否享受免费接送服务?(仅限城区内)\n");
                    dialog.setSecondMsgText("温馨提示:免费接送服务需提前2小时预约\n接送司机将于发车前1小时左右接送!");
                    dialog.setDialogListener(new WWDialogListener() {
                        @Override
                        public void onSubmit() {
                            String timeStr;
                            // The two-hour limit is measured from dt_start for fixed departures
                            // and from dt_arrive, the end of the window, for rolling ones.
                            if (route.getType().equals("1")) {
                                timeStr = route.getDt_start();
                            } else {
                                timeStr = route.getDt_arrive();
                            }
                            // Accepting pick-up with more than two hours to go opens the pick-up
                            // editor; otherwise a dialog says it is too late, and its button
                            // orders without pick-up.
                            if (timePassedAdd(timeStr)) {
                                editorInfo();
                            } else {
                                IDialogUtils.showOneBtnToastDialog(SubmitOrderActivity.this, "下次尝试",
                                        "免费接送服务需提前两小时预约!", new WWDialogListener() {
                                            @Override
                                            public void onSubmit() {
                                                submitOrder(2);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onCancel() {
                            // Declining pick-up places the order at once.
                            submitOrder(2);
                        }
                    });
                } else {
                    submitOrder(2);
                }
                break;
        }
    }

    /**
     * 编辑接送信息
     */
    private void editorInfo() {
        Intent intent = new Intent(SubmitOrderActivity.this, EditorPickUpInfoActivity.class);
        // Passengers, route and state are forwarded so the next screen can place the order with
        // pick-up details.
        intent.putExtra("selectedPassengers", (Serializable) mAdapter.getList());
        intent.putExtra("route", route);
        intent.putExtra("state", state);
        // The fare is sent only for the same user types that see the fare field.
        if (!PreferencesUtil.getUserType(this).equals("0"))
            intent.putExtra("fare", money.getText().toString());
        startActivity(intent);
    }

    private void addPassenger() {
        Intent intent = new Intent(this, SelectPassengerActivity.class);
        intent.putExtra("selectedPassengers", (Serializable) mAdapter.getList());//已选择乘客
        startActivityForResult(intent, 1);
    }

    private void submitOrder(int batch) {
        // Sends the typed fare, batch number (2 in every call here), route id and passengers; on
        // success it opens the order detail with the returned order id and state, and this screen
        // stays open.
        RouteApi.orderSaveShuttle(money.getText().toString(), batch, route.getId(), mAdapter.getList(),
                new HttpCallback(this, true) {
                    @Override
                    public void resultSuccess(ResponseBean responseBean) {
                        //订单号/state
                        Bundle data = new Bundle();
                        data.putString("id", responseBean.getData().getInteger("id") + "");
                        data.putString("state", state);
                        startActivity(OrderDetailActivity.class, data);

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the passenger picker started by addPassenger; results without extras are
        // ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data.getExtras() == null) return;
            // Passengers come back as a serializable list under "passengers" and go into the
            // adapter before the totals are redone.
            List<PassengerEntity> list = (List<PassengerEntity>) data.getExtras().getSerializable("passengers");
            mAdapter.addList(list);
            refreshData();
        }
    }

    public void refreshData() {
        // One ticket per passenger; the count label is hidden when there are none.
        if (mAdapter.getCount() == 0) {
            ticket_count.setVisibility(View.INVISIBLE);
        } else {
            ticket_count.setText("(" + mAdapter.getCount() + "张)");
            ticket_count.setVisibility(View.VISIBLE);
        }
        List<PassengerEntity> list = mAdapter.getList();
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            PassengerEntity passengerEntity = list.get(i);
            // Passengers with is_adult "1" pay full price, and all others pay half.
            if (passengerEntity.getIs_adult().equals("1")) {
                count++;
            }
        }
        /**
         * 总价
         */
        total = Double.parseDouble(route.getPrice()) * count + (Double.parseDouble(route.getPrice()) / 2) * (mAdapter.getCount() - count);
        total_money.setText(total + "元");
    }


    /**
     * check time > server time + 2 Hours
     *
     * @return 小于提前2个小时--不能预约
     */
    private boolean timePassedAdd(String timeStr) {
        // The route time is turned from milliseconds into seconds and must be strictly later than
        // server time plus 7200 seconds (two hours), so the code treats getServerTime as seconds.
        if ((StringUtils.getTime(timeStr, 0) / 1000) > (BaseApplication.getInstance().getServerTime() + 7200)) {//2个小时
            return true;
        }
        return false;
    }

}
