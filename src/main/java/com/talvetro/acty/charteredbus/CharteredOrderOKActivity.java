/*
 * Shows a paid chartered order and lets the user share it. initData takes the order from the
 * "CharterOrderEntity" extra and fetches its detail by id. getOrderDetail passes the parsed result
 * to initUis, which fills the views and builds the share text. The share button in the title bar
 * posts that text, which stays empty until the detail has loaded.
 */
package com.talvetro.acty.charteredbus;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.charter.CharterOrderDetailEntity;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.network.HttpCallback;
import com.ww.util.ShareUtil;

/**
 * 包车确认成功的界面
 */
public class CharteredOrderOKActivity extends BaseActivity {
    private Context mContext;

    // 汇总金额
    private TextView textTotalMoney;
    // 路程
    private TextView textArrive;
    private TextView textStart;
    // 车型
    private TextView textModel;
    // 出发时间
    private TextView textTime;
    // 支付方式
    private TextView textPayType;

    //提示
    private View llayPrompt;
    //支付方式
    private View llayPay;

    /**
     * Share text built by initUis. It is only ever appended to, so each call of initUis adds
     * another copy.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chartered_confirm_ok;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        setTitle("订单详情");
        getRightTitleBtn(R.drawable.ic_share_xh, this);

        textArrive = findView(R.id.textArrive);
        textStart = findView(R.id.textStart);
        textModel = findView(R.id.textModel);
        textTime = findView(R.id.textTime);
        textTotalMoney = findView(R.id.textTotalMoney);
        textPayType = findView(R.id.textPayType);
        llayPay = findView(R.id.llayPay);
        llayPrompt = findView(R.id.llayPrompt);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        mContext = this;
        CharterOrderEntity tempOrder = (CharterOrderEntity)getIntent().getSerializableExtra("CharterOrderEntity");
        // Without the extra nothing is requested, and the views and the share text stay empty.
        if (tempOrder != null)
            getOrderDetail(tempOrder.getId());
    }


    /**
     * 初始化界面
     * @param orderEntity
     */
    private void initUis(CharterOrderDetailEntity orderEntity) {
        textArrive.setText(orderEntity.getName_arrive());
        textStart.setText(orderEntity.getName_start());
        textModel.setText(orderEntity.getCharter_type_name());
        System.out.println("--------> dt_start=" + orderEntity.getDt_start().replace("-", "/"));
        // Every '-' in the start time becomes '/' before it is shown.
        textTime.setText(orderEntity.getDt_start().replace("-", "/"));
        textTotalMoney.setText(String.format("%s元", orderEntity.getPrice()));
        textPayType.setText(orderEntity.getPay_type_name());

        stringBuilder.append("我在智慧出行上包车啦，从")
                .append(orderEntity.getName_start())
                .append("到")
                .append(orderEntity.getName_arrive())
                .append("，只需先支付付定金，即可预约车辆，大家快来下载这款APP吧。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The right title button was registered in initView with this activity as its
            // listener.
            case R.id.btn_title_right:
                ShareUtil.showSharePopup(CharteredOrderOKActivity.this, v, stringBuilder.toString(), null);
                break;
        }
    }

    private void getOrderDetail(String id) {
        CharterApi.orderDetail(id, new HttpCallback(mContext, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // The data object is turned back into JSON and parsed as CharterOrderDetailEntity
                // before initUis fills the views.
                CharterOrderDetailEntity charterOrderDetailEntity = JSON.parseObject(response.getData().toJSONString(), CharterOrderDetailEntity.class);
                System.out.println("--------> charterOrderDetailEntity=" + charterOrderDetailEntity);
                initUis(charterOrderDetailEntity);
            }

            @Override
            protected void onResultError(int status, String url, String msg) {
                super.onResultError(status, url, msg);
            }
        });
    }
}
