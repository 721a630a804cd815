/*
 * A deprecated charter booking screen that loads car models from CharterApi.index, shows one
 * selectable tile per model, and collects a start place, a destination and a departure time
 * through picker screens opened for a result. Picked places are kept as PlaceEntity tags on
 * textStart and textArrive, and the chosen model is kept in currModel. submitOrder reads this
 * shared state, checks that every field is set and that the time is far enough ahead, posts the
 * order with CharterApi.orderSave, and opens CharteredOrderDetailActivity with a locally built
 * CharterOrderEntity.
 */
package com.talvetro.acty.charteredbus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.bookticket.SelectDateActivity;
import com.talvetro.acty.main.ContactService;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.talvetro.acty.map.NoMapSelectedPlaceActivity;
import com.talvetro.adapter.RecommendedRouteAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.charter.CarModelsEntity;
import com.talvetro.entity.charter.CharterIndexEntity;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.talvetro.entity.charter.RecommendLinesEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;
import com.ww.util.ScreenUtil;
import com.ww.util.StringUtils;
import com.ww.util.Util;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class ChartedBusActivity extends BaseActivity {

    private RecommendedRouteAdapter adapter;

    private TextView textStart;
    private TextView textArrive;
    private TextView time;
    private TextView textOptions;
    private TextView textPriceDesc;
    private LinearLayout select_start;
    private LinearLayout select_destination;
    private LinearLayout select_time;
    private LinearLayout single;
    private LinearLayout full;
    private TextView help;
    private ImageView service;
    private LinearLayout llayModelContent;

    private View btnCommit;
    private ListView routeList;

    /**
     * Ride type sent with the order: "1" after chooseSingle and "2" after chooseFull; it starts as
     * "1".
     */
    private String seltctType = "1";

    private boolean refresh = true;

    /**
     * Request codes for the order detail screen and the two place pickers; the date picker uses
     * the literal request code 1 instead.
     */
    private final static int REQUEST_SUBMIT = 257;
    private final static int REQUEST_PLACE_START = 258;
    private final static int REQUEST_PLACE_ARRIVE = 259;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chartered_bus;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back,new BackClick(this));
        setTitle("包车");

        help=setRightText("帮助");
        routeList = findView(R.id.route_list);
        single = findView(R.id.single_layout);
        full = findView(R.id.full_layout);
        select_start = findView(R.id.select_start);
        textStart = findView(R.id.textStart);
        select_destination = findView(R.id.select_destination);
        textArrive = findView(R.id.textArrive);
        select_time = findView(R.id.select_time);
        time = findView(R.id.time);
        btnCommit = findView(R.id.viewCommit);
        textOptions = findView(R.id.textOptions);
        textPriceDesc = findView(R.id.textPriceDesc);
        textOptions.setText("");
        textPriceDesc.setText("");
        service=findView(R.id.service);
        llayModelContent=findView(R.id.llayModel);
    }

    @Override
    protected void initListener() {
        addListener(help);
        addListener(single);
        addListener(full);

        addListener(select_destination);
        addListener(select_start);
        addListener(select_time);
        addListener(btnCommit);
        addListener(service);

        // Sets the default type and tile highlight before any tap; single and full must already
        // have been found in initView.
        chooseSingle();


        adapter = new RecommendedRouteAdapter(this);
        routeList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The response data is parsed with fastjson into a CharterIndexEntity, and init rebuilds
        // the model tiles from it.
        CharterApi.index(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                CharterIndexEntity indexEntity=JSON.parseObject(response.getData().toString(),CharterIndexEntity.class);
                init(indexEntity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_layout:
                chooseSingle();
                break;
            case R.id.full_layout:
                chooseFull();
                break;
            case R.id.select_start:
                // The start picker shows a map; the destination picker below has no map and is
                // asked for places from the whole country.
                Intent intent = new Intent(this, MapSelectedPlaceActivity.class);
                intent.putExtra("hint", "请输入您的上车地点");
                startActivityForResult(intent, REQUEST_PLACE_START);
                break;
            case R.id.select_destination:
                Intent arriveIntent = new Intent(this, NoMapSelectedPlaceActivity.class);
                arriveIntent.putExtra("nationWide", true);
                startActivityForResult(arriveIntent, REQUEST_PLACE_ARRIVE);
                break;
            case R.id.select_time:
                Intent timeIntent = new Intent(this, SelectDateActivity.class);
                timeIntent.putExtra("maxOffset", 365);
                // The displayed time uses slashes, so they are turned back into dashes before the
                // current value is handed to the date picker.
                timeIntent.putExtra("selected", time.getText().toString().replace("/", "-"));
                startActivityForResult(timeIntent, 1);
                break;
            case R.id.viewCommit:
                submitOrder();
                break;
            case R.id.service:
                ContactService.contact(this);
                break;
            case R.id.text_right:
                Util.startFAQActivity(this);
                break;
            default:
                break;
        }
    }

    private void chooseSingle() {
        seltctType = "1";
        single.setSelected(true);
        full.setSelected(false);
    }

    private void chooseFull() {
        seltctType = "2";
        single.setSelected(false);
        full.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the order detail screen closes this screen as well.
        if (REQUEST_SUBMIT == requestCode && resultCode == RESULT_OK) {
            finish();
        } else if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PLACE_START:
                    PlaceEntity listPoint = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
                    if (listPoint != null) {
                        textStart.setTag(listPoint);
                        textStart.setText(listPoint.getName());
                    }
                    return;
                case REQUEST_PLACE_ARRIVE:
                    PlaceEntity listPointArrive = (PlaceEntity) data.getSerializableExtra("PlaceEntity");
                    if (listPointArrive != null) {
                        textArrive.setTag(listPointArrive);
                        textArrive.setText(listPointArrive.getName());
                    }
                    return;
            }
        }
        // The date picker signals success with result code 3, not RESULT_OK, so its result is
        // handled outside the RESULT_OK check above. The date's dashes become slashes, and the
        // time is appended after a space.
        if (requestCode == 1) {
            if (resultCode == 3 && data.getExtras() != null) {
                Bundle bl = data.getExtras();
                time.setText(bl.getString("date").replace("-", "/") + " " + bl.getString("time"));
            }
            return;
        }
    }

    private void submitOrder(){
        // currModel stays null until init has built at least one tile, so until then a tap on
        // commit does nothing.
        if (currModel != null) {
            final CarModelsEntity entity = (CarModelsEntity) currModel.getTag();
            if (entity != null) {
                final PlaceEntity peStart = (PlaceEntity) textStart.getTag();
                if (peStart == null) {
                    showToast("请完善信息");
                    return;
                }
                final PlaceEntity peArrive = (PlaceEntity) textArrive.getTag();
                if (peArrive == null) {
                    showToast("请完善信息");
                    return;
                }
                // Dashes are normalised to slashes so the same format is checked, sent and stored
                // in the order.
                String timeStr = time.getText().toString().trim().replace("-", "/");
                if (TextUtils.isEmpty(timeStr)) {
                    showToast("请完善信息");
                    return;
                }
                // ":00" adds seconds before parsing. The parsed value is divided by 1000 and
                // compared with the server time plus 1800, so a departure less than 1800 seconds
                // after the server time is rejected with a notice dialog.
                if (StringUtils.getTime(timeStr + ":00", 3) / 1000 < BaseApplication.getInstance().getServerTime() + 1800) {
                    DialogUtils.showCommonNotice(this, "", "请提前半小时预约", "确定", "", null);
                    return;
                }
                // This entity is filled with the same values that are posted, gets the server id
                // on success, and is passed to the detail screen. It is never sent itself.
                final CharterOrderEntity orderEntity = new CharterOrderEntity();
                orderEntity.setName_start(peStart.getName());
                orderEntity.setLoc_lat_start(peStart.getLoc_lat() + "");
                orderEntity.setLoc_lon_start(peStart.getLoc_lon() + "");

                orderEntity.setName_arrive(peArrive.getName()+"");
                orderEntity.setLoc_lat_arrive(peArrive.getLoc_lat() + "");
                orderEntity.setLoc_lon_arrive(peArrive.getLoc_lon() + "");

                orderEntity.setDt_start(timeStr);
                orderEntity.setModel(entity.getId());
                orderEntity.setModel_name(entity.getName());
                orderEntity.setType(seltctType);
                // orderSave takes longitude before latitude for each place, the reverse of the
                // setter order above.
                CharterApi.orderSave(peStart.getName(), peStart.getLoc_lon() + "", peStart.getLoc_lat() + "",
                        peArrive.getName(), peArrive.getLoc_lon() + "", peArrive.getLoc_lat() + "",
                        timeStr, entity.getId(), seltctType, new HttpCallback(this, true) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                showToast(response.getMessage());
                                orderEntity.setId(response.getData().getString("id"));
                                Intent intent = new Intent(ChartedBusActivity.this, CharteredOrderDetailActivity.class);
                                intent.putExtra("CharterOrderEntity", orderEntity);
                                startActivityForResult(intent, REQUEST_SUBMIT);
                                ChartedBusActivity.this.finish();
                            }
                        });
            }
        }
    }

    /**
     * Clears the old tiles and the selection before rebuilding, so a second load cannot leave
     * currModel pointing at a removed view. After scaling, the first tile is selected and its
     * price and options are shown.
     */
    private void init(CharterIndexEntity indexEntity){
        List<CarModelsEntity> modelsEntities=indexEntity.getCar_models();
        llayModelContent.removeAllViews();
        currModel=null;
        for (CarModelsEntity  entity: modelsEntities) {
            buildCharterModel(entity);
        }
        ScreenUtil.initScale(llayModelContent);
        if(llayModelContent.getChildCount()>0){
            currModel=llayModelContent.getChildAt(0);
            currModel.setSelected(true);
            updateDesc((CarModelsEntity)currModel.getTag());
        }

    }

    /**
     * Each tile is a fixed 360-pixel-wide child of llayModelContent, and its tag holds the
     * CarModelsEntity that selectOnClick, init and submitOrder read back.
     */
    private View buildCharterModel(CarModelsEntity carModels){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(360,LinearLayout.LayoutParams.MATCH_PARENT);
        View v=getLayoutInflater().inflate(R.layout.view_charter_model,null);
        v.setTag(carModels);
        ImageView carImage=findView(v,R.id.image_under_5);
        // other models, such as "5", keep the image from the layout
        switch (carModels.getId()) {
            case "7":
                carImage.setBackgroundResource(R.drawable.ic_car2);
                break;
            case "12":
                carImage.setBackgroundResource(R.drawable.ic_car3);
                break;
            default:
                break;
        }
        llayModelContent.addView(v,params);
        v.setOnClickListener(selectOnClick);
        TextView textUnder=findView(v,R.id.textUnder);
        textUnder.setText(carModels.getName());
        return v;
    }

    /**
     * The selected model tile; its tag supplies the model id and name for the order.
     */
    private View currModel=null;

    /**
     * Moves the selection to the tapped tile and clears it from the previous one, so only one tile
     * is selected at a time; a tile with no tag is ignored.
     */
    private View.OnClickListener selectOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CarModelsEntity cme=(CarModelsEntity)v.getTag();
            if(cme!=null){
                updateDesc(cme);
                if(currModel!=null){
                    currModel.setSelected(false);
                }
                currModel=v;
                currModel.setSelected(true);
            }
        }
    };

    /**
     * Shows the model's trimmed price description with its numbers enlarged, and its options text.
     */
    private void updateDesc(CarModelsEntity carModelsEntity) {
        if (carModelsEntity != null) {
            textPriceDesc.setText(getPriceDesc(carModelsEntity.getPrice_desc().trim()));
            textOptions.setText(carModelsEntity.getOptions());
        }
    }

    /**
     * Matches a number starting with 1 to 9 with an optional decimal part, or a zero-led decimal
     * ending in a nonzero digit. A bare "0" never matches, and in "0.50" only "0.5" matches.
     */
    private String digitPattern = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";
    private Pattern pattern = Pattern.compile(digitPattern);

    @SuppressWarnings("Since15")
    private SpannableString getPriceDesc(String origin) {
        int place[] = new int[6];
        int j = 0;
        Matcher matcher = pattern.matcher(origin);
        while (matcher.find()) {
            // place has room for three start/end pairs, so matching stops after the third number.
            if (j == 3) {
                break;
            }
            place[j * 2] = matcher.start();
            place[j * 2 + 1] = matcher.end();
            j++;
        }
        SpannableString spannableString = new SpannableString(origin);
        for (int i = 0; i < j; i++) {
            spannableString.setSpan(new AbsoluteSizeSpan(54), place[i * 2], place[i * 2 + 1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private boolean isStart(String string, char c, int i) {
        if (i == 0) {
            return true;
        }
        return isNumber(c) && !isNumber(string.charAt(i - 1)) && string.charAt(i - 1) != '+';
    }

    private boolean isEnd(String string, char c, int i) {
        if (i == string.length() - 1) {
            return true;
        }
        char t = string.charAt(i + 1);
        return isNumber(c) && !isNumber(t) && t != '.';
    }

    private boolean isNumber(char c) {
        return c >= '0' && c <= '9';
    }

    private void updateRecommendedLines(List<RecommendLinesEntity> recommendLines) {
        if (recommendLines != null) {
            adapter.addList(recommendLines);
        }
    }

}
