/*
 * Collects and saves a ticket's pickup place and, for some shuttles, a pickup time. initView reads
 * a ShuttleEntity and county data from the launching intent and fills the form. Place and date are
 * picked in child activities whose results land in onActivityResult. submit checks the entries and
 * the two-hour lead rule through canPick, then saveInfo posts through RouteApi. On success the
 * same intent, carrying the updated shuttle, is forwarded to PickupInformationOkActivity. The
 * shuttle field is shared by every step and is edited in place before it is sent on.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.ShuttleEntity;
import com.talvetro.popup.SelectTimePopup;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.StringUtils;

import java.util.Date;

/**
 * 填写接送信息
 * 
 */
public class PickupInformationActivity extends BaseActivity {

    /**
     * Result code that SelectDateActivity is expected to return with a chosen date;
     * onActivityResult accepts only this one for request 0.
     */
    public static final int TO_DATE_ONE = 3;
    public static final int TO_DATE_TWO = 4;

    /**
     * Ticket and pickup data for the whole screen; it is set once in initView, and later steps
     * change its fields before it is sent on.
     */
    private ShuttleEntity shuttle;

    private TextView right_text;
    private TextView name;
    private TextView mobile;
    private TextView travel_time;
    private TextView pickup_time;
    private TextView pickup_place;
    private LinearLayout select_time;
    private LinearLayout select_place;
    private LinearLayout submit;
    private LinearLayout content;
    private Button commit;
    /**
     * Only written by submit, which keeps the last five characters (the hour:minute part) of the
     * pickup time text.
     */
    private String pickup_time_str;
    private String countyName;
    private String countyId;
    private int timeTag = 0;

    private SelectTimePopup timePopup;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pick_up_information;
    }

    @Override
    protected void initView() {

        setTitle("\u586b\u5199\u63a5\u9001\u4fe1\u606f");
        getLeftTitleBtn(R.drawable.title_btn_back, this);

        name = findView(R.id.name);
        mobile = findView(R.id.mobile);
        travel_time = findView(R.id.travel_time);
        pickup_time = findView(R.id.pickup_time);
        pickup_place = findView(R.id.pickup_place);
        select_time = findView(R.id.time);
        select_place = findView(R.id.place);
        submit = findView(R.id.bottom);
        right_text = findView(R.id.text_right);
        content = findView(R.id.content);
        commit = findView(R.id.commit);

        timePopup = new SelectTimePopup(this);

        // These first reads are replaced below whenever extras exist, and then a missing key
        // becomes an empty string rather than null.
        countyName = getIntent().getStringExtra("county");
        countyId = getIntent().getStringExtra("countyId");

        if (getIntent().getExtras() != null) {
            countyName = getIntent().getExtras().getString("county", "");
            countyId = getIntent().getExtras().getString("countyId", "");

            // Without a shuttle nothing else can be shown, so the screen closes at once.
            shuttle = (ShuttleEntity) getIntent().getSerializableExtra("shuttle");

            if (shuttle == null) {
                showToast("\u7cfb\u7edf\u9519\u8bef");
                finish();
                return;
            }
            if (shuttle != null && !TextUtils.isEmpty(shuttle.getCity_start_name())) {
                pickup_place.setText(shuttle.getProvince_name() + shuttle.getCity_start_name() + shuttle.getAddress());
            }

            if (shuttle != null) {
                // Only from_luzhou shuttles ask for a pickup time; for the others the time row is
                // hidden and submit skips every time check.
                if (shuttle.isFrom_luzhou()) select_time.setVisibility(View.VISIBLE);
                else select_time.setVisibility(View.GONE);
            }

            // The time row gets its click listener here only if a pickup time already exists;
            // otherwise it is attached once a place is chosen in onActivityResult.
            if (select_time.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(shuttle.getDt_start())) {
                addListener(select_time);
                // Cuts the stored value down to minutes, the same "date hour:minute" shape that
                // saveInfo later extends with ":00".
                pickup_time.setText(shuttle.getDt_start().substring(0, 16));
            }
        }
        else {
            showToast("\u7cfb\u7edf\u9519\u8bef");
            finish();
            return;
        }

        // Route type "1" shows only the departure time; other types show departure up to minutes,
        // then "~" and the arrival's hour:minute (characters 11 to 16).
        if (shuttle.getRoute_type().equals("1")) {
            travel_time.setText(shuttle.getRoute_dt_start().substring(0, 16).replace("-", "/"));
        }
        else {
            travel_time.setText(shuttle.getRoute_dt_start().substring(0, 16).replace("-", "/") + "~"
                    + shuttle.getRoute_dt_arrive().substring(11, 16));
        }

        name.setText(shuttle.getTicket_name());
        mobile.setText(shuttle.getTicket_mobile());
    }

    @Override
    protected void initListener() {

        addListeners(select_place, submit, right_text, commit);

        // A time picked in the popup goes straight into the text that submit and saveInfo read.
        timePopup.setListener(new SelectTimePopup.TimePickerListener() {

            @Override
            public void pick(String datetime) {
                pickup_time.setText(datetime);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The commit button and the bottom bar both run the same submit.
            case R.id.commit: // 提交
                submit();
                break;
            case R.id.bottom: // 提交
                submit();
                break;
            case R.id.time:
                selectTime();
                break;
            case R.id.btn_title_left: // 返回

                // The incoming intent is reused, so every extra it holds also reaches
                // OrderDetailOkActivity.
                Intent intent = getIntent();

                if (intent.getBooleanExtra("direct_back", false)) {
                    if (!intent.getBooleanExtra("from_trip", false)) {
                    }
                }

                // 点击编辑进入
                if (intent.getBooleanExtra("from_order_detail", false)) {
                    intent.setClass(PickupInformationActivity.this, OrderDetailOkActivity.class);
                    intent.putExtra("refresh", true);
                    intent.putExtra("isShow", true);
                    intent.putExtra("isCanShow", getIntent().getExtras().getBoolean("isCanShow", false));
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.place: // 选择接送地址
                // Request code 1 is the one onActivityResult treats as a chosen place.
                Intent placeIntent = new Intent(PickupInformationActivity.this, PickupInformationSelectPlaceActivity.class);
                placeIntent.putExtra("from_luzhou", shuttle.isFrom_luzhou());
                placeIntent.putExtra("countyName", countyName);
                placeIntent.putExtra("countyId", countyId);
                Debug.logDebug(countyName + countyId + "+_+");
                startActivityForResult(placeIntent, 1);
                break;
        }
    }

    private void submit() {

        // The place text is filled either from the shuttle in initView or from a picked city, so
        // an empty text means no place was set.
        if (TextUtils.isEmpty(pickup_place.getText().toString().trim())) {
            showToast("\u8bf7\u9009\u62e9\u63a5\u9001\u5730\u70b9");
            return;
        }
        if (shuttle.isFrom_luzhou()) {
            pickup_time_str = pickup_time.getText().toString().trim();

            if (TextUtils.isEmpty(pickup_time_str)) {
                showToast("\u8bf7\u9009\u62e9\u63a5\u9001\u65f6\u95f4");
                return;
            }
            Debug.logDebug("pickup_time_str---" + "===" + pickup_time_str);
            // For text ending in "08:30" this keeps "08:30".
            pickup_time_str = pickup_time_str.substring(pickup_time_str.length() - 5, pickup_time_str.length());
            Debug.logDebug("pickup_time_str---" + pickup_time_str);

            // Slashes become dashes and ":00" is added so the text has seconds. "current" is the
            // server time in seconds set by PickupInformationOkActivity. The local clock, also in
            // seconds, is used only when that extra is absent.
            if (StringUtils.getTime(pickup_time.getText().toString().trim().replace("/", "-") + ":00", 0) / 1000 < getIntent().getDoubleExtra("current", new Date().getTime() / 1000)) {
                DialogUtils.showCommonNotice(PickupInformationActivity.this, "", "无法选择过去的时间", "确定", "", null);
                return;
            }

            long minute_start = 0;
            long minute_pickup = 0;
            Debug.logDebug("getRoute_dt_arrive:---" + shuttle.getRoute_dt_arrive().substring(0, 16));
            Debug.logDebug("getRoute_dt_start:---" + shuttle.getRoute_dt_start().substring(0, 16));

            Debug.logDebug("shuttle.getRoute_type()---" + shuttle.getRoute_type());
            Debug.logDebug("pickup_time_str:---" + pickup_time.getText().toString().trim());
            // The reference moment is departure for route type "1" and arrival for other types,
            // the same choice selectTime makes.
            if (shuttle.getRoute_type().equals("1")) {
                minute_start = StringUtils.formatDiff(shuttle.getRoute_dt_start().substring(0, 16));
            }
            else {
                minute_start = StringUtils.formatDiff(shuttle.getRoute_dt_arrive().substring(0, 16));
            }
            minute_pickup = StringUtils.formatDiff(pickup_time.getText().toString().trim().replace("/", "-"));

            Debug.logDebug("minute_start:---" + minute_start);
            Debug.logDebug("minute_pickup:---" + minute_pickup);

            // Reference moment minus pickup moment; it is divided by 1000 below, and the long form
            // of canPick compares the result with seconds.
            long diff = minute_start - minute_pickup;

            Debug.logDebug("diff:---" + diff);
            // Both negative results show the same notice; only 1, meaning more than two hours of
            // lead, goes on to save.
            switch (canPick(diff / 1000)) {
                case -2: // 不可修改，2小时内
                    DialogUtils.showCommonNotice(PickupInformationActivity.this, "", "请在发车之前120分钟预约", "确定", "", null);
                    break;
                case -1: // 可修改，两小时内提交
                    DialogUtils.showCommonNotice(PickupInformationActivity.this, "", "请在发车之前120分钟预约", "确定", "", null);
                    break;
                case 1: // 可修改， 2小时前

                    saveInfo();
                    break;
            }
        }
        else {
            // Shuttles that are not from_luzhou have no pickup time to check, so they are saved at
            // once.
            saveInfo();
        }
    }

    private void saveInfo() {
        String id = shuttle.getId();

        // Writes the chosen time back into the shuttle as "yyyy-MM-dd HH:mm:00", the shape that
        // PickupInformationOkActivity parses in timePassedModify.
        String curDr_start = pickup_time.getText().toString().trim().replace("/", "-") + ":00";
        shuttle.setDt_start(curDr_start);
        // The pickup time is sent only for from_luzhou shuttles; the others send an empty string.
        RouteApi.shuttleSave(
                id,
                shuttle.isFrom_luzhou() ? shuttle.getDt_start() : "",
                shuttle.getCity_start(),
                shuttle.getAddress(),
                shuttle.getTicket_id(),
                new HttpCallback(PickupInformationActivity.this, true) {
                    @Override
                    public void resultSuccess(ResponseBean baseBean) {
                        // The server's id replaces the local one, so a later edit saves against
                        // the same record.
                        int shuttle_id = baseBean.getData().getInteger("id");

                        shuttle.setId(shuttle_id + "");

                        shuttle.setFrom_luzhou(shuttle.isFrom_luzhou());
                        Intent intent = getIntent();

                        intent.setClass(PickupInformationActivity.this, PickupInformationOkActivity.class);

                        Debug.logDebug("shuttle:" + shuttle.toString());

                        // 省份与城市名连在一起时，按“省”字重新拆分
                        if (shuttle.getProvince_name().length() > 4 && shuttle.getProvince_name().contains("省")) {
                            String str = shuttle.getProvince_name() + shuttle.getCity_start_name();
                            int index = str.indexOf("省");
                            shuttle.setProvince_name(str.substring(0, index + 1));
                            shuttle.setCity_start_name(str.substring(index + 1, str.length()));
                        }

                        // The forwarded intent keeps its other extras, such as county and the back
                        // flags, for the next screen.
                        intent.putExtra("shuttle", shuttle);

                        startActivity(intent);
                        finish();
                    }
                });
    }

    private void selectTime() {
        // Request code 0 is answered in onActivityResult when the result code is TO_DATE_ONE.
        Intent intent = new Intent(this, SelectDateActivity.class);

        intent.putExtra("model", 2);
        intent.putExtra("isFormPickUp", true);

        String endStr;
        // Uses the same reference moment as submit: departure for route type "1", arrival
        // otherwise.
        if (shuttle.getRoute_type().equals("1")) {
            endStr = shuttle.getRoute_dt_start();
        }
        else {
            endStr = shuttle.getRoute_dt_arrive();
        }

        String curDate = StringUtils.formatDate(0);

        // Both strings are expected to have the month at characters 5 to 7 and the day at 8 to 10,
        // so "05" is passed on as 5.
        String CM = curDate.substring(5, 7);
        String SM = endStr.substring(5, 7);
        String CD = curDate.substring(8, 10);
        String SD = endStr.substring(8, 10);
        Debug.logDebug("+++++++++CM=" + CM);
        Debug.logDebug("+++++++++SM=" + SM);
        Debug.logDebug("+++++++++CM=" + CD);
        Debug.logDebug("+++++++++CM=" + SD);

        intent.putExtra("curMonth", Integer.parseInt(CM));
        intent.putExtra("startMonth", Integer.parseInt(SM));
        intent.putExtra("curDay", Integer.parseInt(CD));
        intent.putExtra("startDay", Integer.parseInt(SD));

        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择上车地址
        if (requestCode == 1 && resultCode == RESULT_OK && data.getExtras() != null) {
            CityEntity city = (CityEntity) data.getSerializableExtra("city");
            Debug.logDebug("##########:" + city.toString());

            Debug.logDebug("shuttleshauulte1:" + shuttle.toString());
            pickup_place.setText(city.getUpLevel() + city.getName() + city.getShuttle_address());
            shuttle.setAddress(city.getShuttle_address());
            shuttle.setCity_start(city.getId());
            shuttle.setCity_start_name(city.getName());
            shuttle.setProvince_name(city.getUpLevel());
            shuttle.setProvince(city.getUpLevelNo());
            shuttle.setAddress(city.getShuttle_address());
            // Addresses can still be changed when the city has no list of shuttle addresses,
            // whether the list is null or empty.
            shuttle.setModify_address((city.getShuttle_addresses() == null || city.getShuttle_addresses().size() == 0) ? true : false);
            Debug.logDebug("shuttleshauulte2:" + shuttle.toString());

            // A place now exists, so tapping the time row becomes possible.
            addListener(select_time);
        }
        // 选择订单日期
        else if (requestCode == 0 && resultCode == TO_DATE_ONE && data != null) {

            String date = data.getExtras().getString("date");
            String time = data.getExtras().getString("time");
            // Date and time are joined with a space, the form that submit and saveInfo expect.
            pickup_time.setText(date + " " + time);
        }

    }

    /**
     * Turns "HH:mm" into minutes since midnight: "08:30" gives 8 * 60 + 30 = 510.
     */
    private int parseTime(String time) {
        String[] my = time.trim().split(":");
        int hour = Integer.parseInt(my[0]);
        int min = Integer.parseInt(my[1]);
        return hour * 60 + min;
    }

    /**
     * 可否选择接送时间
     * 
     * @param i
     *            相差时间 ，以分钟为单位
     */
    private int canPick(int i) {
        // Returns 1 when there are more than 120 minutes of lead. At 120 or fewer it returns -1 if
        // the address can still be changed and -2 if not.
        int back = 1;
        if (shuttle.canModify_address()) { // 可修改
            if (i <= 2 * 60) {
                back = -1;
            }
        } else { // 不可修改
            if (i <= 2 * 60) {
                back = -2;
            }
        }

        return back;
    }

    /**
     * Same rule in seconds: a diff of 7200 (two hours) or less gives -1 or -2, and 7201 gives 1.
     */
    private int canPick(long diff) {
        int back = 1;
        if (shuttle.canModify_address()) { // 可修改
            if (diff <= 2 * 60 * 60) {
                back = -1;
            }
        } else { // 不可修改
            if (diff <= 2 * 60 * 60) {
                back = -2;
            }
        }

        return back;
    }
}
