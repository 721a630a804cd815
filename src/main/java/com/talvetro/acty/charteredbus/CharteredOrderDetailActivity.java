/*
 * Shows a chartered order that is waiting for payment and carries out the payment. initData opens
 * the socket, registers the user, shows the order passed in the intent and then replaces it with
 * the server's detail, which is the only source of orderEntity. The pay-method popup sets
 * submitPayMethod, and submit and onPay confirm the amount and method in a dialog before routing
 * to Alipay, WeChat or balance payment. A balance payment, or the server's user_pay_order push for
 * any method other than WeChat, ends in payFinish, which opens CharteredOrderOKActivity with the
 * order. The page also closes on a broadcast with action "cc.cc" or after a successful cancel.
 */
package com.talvetro.acty.charteredbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.alipay.WWAlipay;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.talvetro.popup.SelectPayMethodListener;
import com.talvetro.popup.SelectPayMethodPopup;
import com.ww.bean.PayInfoBean;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.http.RouteApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.DialogUtils;
import com.ww.util.PayUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ToastUtil;

import org.json.JSONObject;

/**
 * 包车确认的界面
 */
public class CharteredOrderDetailActivity extends BaseActivity {

    private Context mContext;

    private View viewSubmit;

    // 取消行程
    private TextView cancel;
    // 汇总金额
    private TextView textTotalMoney;
    // 路程
    private TextView textArrive;
    private TextView textStart;
    // 车型
    private TextView textModel;
    // 出发时间
    private TextView textTime;
    // 确认订单
    private Button commit;
    // 支付方式
    private TextView payMethod;
    // 选择支付方式
    private LinearLayout selectPayMethod;
    // 提交的支付方式
    private SelectPayMethodListener.Method submitPayMethod = SelectPayMethodListener.Method.ZHIFUBAO;
    // 选择支付的弹窗
    private SelectPayMethodPopup payMethodPopup;

    // 关闭此页面的BroadcastReceiver
    private BroadcastReceiverFinishActivity mBroadcastReceiver;

    /**
     * Order id set by initUis. The cancel, Alipay and WeChat requests use it, and cancelling is
     * offered only once it is non-empty.
     */
    private String id;//订单id
    /**
     * Server copy of the order, null until orderDetail succeeds. onPay does nothing while it is
     * null, and payWithYue and payFinish read it.
     */
    private CharterOrderEntity orderEntity;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chartered_confirm_order;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, this);
        cancel = setRightText("取消行程");
        setTitle("订单详情");

        viewSubmit = findView(R.id.viewSubmit);
        payMethodPopup = new SelectPayMethodPopup(this);
        textArrive = findView(R.id.textArrive);
        textStart = findView(R.id.textStart);
        textModel = findView(R.id.textModel);
        textTime = findView(R.id.textTime);
        textTotalMoney = findView(R.id.textTotalMoney);
        commit = findView(R.id.commit);
        payMethod = findView(R.id.method);
        selectPayMethod = findView(R.id.linear_pay);
    }

    @Override
    protected void initListener() {
        registerAReceiver();
        addListener(viewSubmit);
        addListener(cancel);
        addListener(commit);
        addListener(selectPayMethod);

        payMethodPopup.setListener(new SelectPayMethodListener() {
            @Override
            public void pay(Method method) {
                if (method == Method.CANCEL) {
                    return; // 取消：保留之前选的支付方式
                }
                submitPayMethod = method;

                // The label set here is the text that onPay later shows in its confirmation
                // dialog.
                switch (submitPayMethod) {
                    case ZHIFUBAO:
                        payMethod.setText("支付宝支付");
                        break;
                    case WEIXIN:
                        payMethod.setText("微信支付");
                        break;
                    case REST:
                        payMethod.setText("余额支付");
                        break;
                }

            }
        });
    }

    /**
     * 1支付宝 2微信 9余额
     */
    private int payType = 1 ;// 选择支付方式
    /**
     * Maps the chosen method to payType and to a label stored on the order, then asks for
     * confirmation. The dialog's positive button switches on payType, so the value set here picks
     * the payment call; for example WEIXIN sets payType to 2, and confirming calls payWithWeixin.
     * Because payType is a field, the same value also steers onSocketResponse afterwards.
     */
    private void onPay(SelectPayMethodListener.Method method) {
        if (orderEntity != null) {
            String payMethodStr = "";
            switch (method) {
                case ZHIFUBAO:
                    payMethodStr = "支付宝支付";
                    payType = 1;
                    break;
                case WEIXIN:
                    payMethodStr = "微信支付";
                    payType = 2;
                    break;
                case REST:
                    payMethodStr = "余额支付";
                    payType = 9;
                    break;
            }
            orderEntity.setPayTypeStr(payMethodStr);
            // The dialog text combines the on-screen label chosen in the popup with the order
            // price; a price of 50 reads "支付金额:50元".
            DialogUtils.showNotice(this,
                    "支付方式:"
                            + payMethod.getText().toString() +
                            "\n支付金额:"
                            + orderEntity.getPrice() + "元"
                    , "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (payType){
                                case 1:
                                    payWithAlipay();
                                    break;
                                case 2:
                                    payWithWeixin();
                                    break;
                                case 9:
                                    payWithYue();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }, "取消", null);
        }
    }

    @Override
    protected void initData() {
        mContext = this;
        // The socket is opened and the user registered before the order loads, so the server's
        // payment push can reach onSocketResponse.
        socketClient.open();
        socketClient.send(WWSocketUtil.userConnect(mContext), this,true);
        final CharterOrderEntity tempOrder = (CharterOrderEntity)getIntent().getSerializableExtra("CharterOrderEntity");
        if (tempOrder != null) {
            // The intent copy is shown at once, and the detail request then refreshes the views
            // and sets orderEntity. Without the intent entity nothing loads and paying does
            // nothing.
            initUis(tempOrder);
            CharterApi.orderDetail(tempOrder.getId(), new HttpCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    orderEntity = JSON.parseObject(response.getData().toString(), CharterOrderEntity.class);
                    if(orderEntity != null){
                        // The start time is copied from the intent copy onto the server copy
                        // before the server copy is displayed.
                        orderEntity.setDt_start(tempOrder.getDt_start());
                        initUis(orderEntity);
                    }
                }
            });
        }
    }

    /**
     * 初始化数据
     * @param orderEntity
     */
    private void initUis(CharterOrderEntity orderEntity) {
        // Called twice, first with the intent copy and then with the server copy. Each call resets
        // id and every view, including the price given to the pay popup.
        id = orderEntity.getId();
        textArrive.setText(orderEntity.getName_arrive());
        textStart.setText(orderEntity.getName_start());
        textTotalMoney.setText(String.format("%s元", orderEntity.getPrice()));
        textModel.setText(orderEntity.getCharter_type_name());
        textTime.setText(orderEntity.getDt_start());
        payMethodPopup.setSpendMoney(orderEntity.getPrice());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
            case R.id.viewSubmit:
                submit();
                break;
            case R.id.linear_pay:
                payMethodPopup.show(v);
                break;
            case R.id.btn_title_left:
                // Unless the caller set direct_back to true, the chartered bus page is opened
                // before this one finishes.
                if (!getIntent().getBooleanExtra("direct_back",false)) {
                    startActivity(ChartedBusActivityV2.class);
                }
                finish();
                break;
            case R.id.text_right:
                // Cancelling always goes through the confirmation in onCancelOrder.
                onCancelOrder(v);
                break;
        }
    }

    /**
     * Requests WeChat payment parameters for the order id. A parsed PayInfoBean starts the WeChat
     * payment and writes the order to shared preferences, and a null result shows an error toast.
     * This page does not finish after a WeChat payment, because onSocketResponse skips payType 2.
     */
    private void payWithWeixin() {
        // PAY_FOR_BAOCHE here and PAY_FOR_BAOCHE_INT below go together, so change them as a pair.
        RouteApi.payWithWeixin(id, Constants.PAY_FOR_BAOCHE, "", new HttpCallback(mContext, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                PayInfoBean payInfoBean;
                payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);

                if (payInfoBean != null) {
                    PayUtils.setPayTypeFor(Constants.PAY_FOR_BAOCHE_INT);
                    PayUtils.weixinPay(mContext, payInfoBean);
                    PreferencesUtil.saveCharteredOrderToSharedPreferences(mContext, orderEntity);
                } else {
                    ToastUtil.showToast(mContext, "订单信息出错");
                }

            }

            @Override
            protected void onResultError(int status, String url, String msg) {
                System.out.println("------------> 支付失败 22 msg=" + msg);
                super.onResultError(status, url, msg);
            }
        });
    }

    private void payWithYue() {
        // Balance payment sends type 9 and, on success, goes straight to payFinish without waiting
        // for the socket push.
        CharterApi.orderPay(orderEntity.getId(), 9 + "", new HttpCallback(mContext, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                payFinish();
            }
        });
    }

    /**
     * 调用阿里支付宝支付
     */
    private void payWithAlipay() {
        System.out.println("------------> 开始调用支付宝支付 ");
        // Fetches Alipay order parameters for the order id and stores it_b_pay in
        // RouteApi.time_limit before the Alipay SDK is called. The payment result reaches this
        // page later through onSocketResponse.
        RouteApi.payWithAlipay(id, Constants.PAY_FOR_BAOCHE, "", new HttpCallback(mContext, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                System.out.println("------------> 调用小王支付成功 " + response);
                PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);
                if (payInfoBean != null) {
                    RouteApi.time_limit = payInfoBean.getIt_b_pay();
                    WWAlipay.cretateAlipay(CharteredOrderDetailActivity.this, new WWAlipay.AlipayListener() {

                        @Override
                        public void onPaySuccess(String info) {
                            System.out.println("------------> 调用支付宝SDK支付成功 " + info);
                            // 无需操作
                            // 支付成功后，服务器会推送消息给app，不在此处进行逻辑操作
                        }

                        @Override
                        public void onPayFail(String status, String errInfo) {
                            System.out.println("------------> 调用支付宝SDK支付失败 " + errInfo);
                            // 无需操作
                            // 支付成功后，服务器会推送消息给app，不在此处进行逻辑操作
                        }
                    }).pay(payInfoBean.getOrder_no(), "智慧出行_包车", "--------------", payInfoBean.getAmount(), payInfoBean.getNotify_url());

                } else {
                    ToastUtil.showToast(mContext, "订单信息出错");
                }
            }

            @Override
            protected void onResultError(int status, String url, String msg) {
                System.out.println("------------> 支付失败 22 msg=" + msg);
                super.onResultError(status, url, msg);
            }
        });
    }

    /**
     * 注册BroadcastReceiver
     * */
    private void registerAReceiver() {
        // Registered from initListener and unregistered in onDestroy. Any broadcast with action
        // "cc.cc" finishes this page.
        mBroadcastReceiver = new BroadcastReceiverFinishActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cc.cc");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        /**
         * 销毁广播
         * */
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * 收到广播关闭此页面
     * */
    private class BroadcastReceiverFinishActivity extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("-----> 收到广播");
            finish();
        }
    }

    @Override
    public void onSocketResponse(String txt) {
        super.onSocketResponse(txt);
        try {
            // Any parse failure is caught and only logged, so a malformed message leaves the page
            // unchanged.
            JSONObject jsonObject = new JSONObject(txt);
            ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);

            String method = responseBean.getMethod();
            System.out.println("-----> CharteredOrderDetailActivity txt==" + txt +" ,responseBean=" + responseBean);
            // A status of 1 for user_pay_order finishes the order for Alipay and balance. WeChat
            // (payType 2) is excluded from this path.
            if ("user_pay_order".equals(method)) {
                if (1 == responseBean.getStatus()) {
                    // 微信支付不在此处处理
                    if (payType != 2) {
                        System.out.println("-----> CharteredOrderDetailActivity 111111");
                        payFinish();
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("-----> CharteredOrderDetailActivity Exception==" + e.toString());
        }

    }

    private void payFinish(){
        // RESULT_OK is set before finish, so a caller that started this page for a result sees
        // success. The order then goes to CharteredOrderOKActivity under the same
        // "CharterOrderEntity" key this page reads.
        setResult(RESULT_OK);
        finish();
        Intent intent = new Intent(CharteredOrderDetailActivity.this, CharteredOrderOKActivity.class);
        intent.putExtra("CharterOrderEntity", orderEntity);
        startActivity(intent);
    }

    /**
     * 提交确认订单
     */
    private void submit() {
        if (submitPayMethod == null) {
            showToast("请选择支付方式");
            return;
        }

        onPay(submitPayMethod);
    }

    /**
     * Offered only once initUis has set id. After confirmation the order is cancelled on the
     * server, and on success the server message is shown and the page closes.
     */
    private void onCancelOrder(View v) {
        if(!TextUtils.isEmpty(id)){
            DialogUtils.showNotice(this, "是否取消行程?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    CharterApi.orderCancel(id, new HttpCallback(CharteredOrderDetailActivity.this, true) {
                        @Override
                        public void resultSuccess(ResponseBean response) {
                            showToast(response.getMessage());
                            finish();
                        }
                    });
                }
            }, "取消", null);

        }
    }

}
