/*
 * Shows the fare and driver details of a finished ride, lets the user choose a payment method and
 * pay, then opens the evaluation screen. initData reads the trip entity and the start and end
 * names from the launching intent and fills the views looked up in initView. The popup listener
 * stores the chosen method in submitPayMethod and payType. The pay views go through submit and
 * onPay to an Alipay or WeChat HTTP request, or to a balance payment sent over the socket. Only
 * onSocketResponse calls evaluateJourney, and it does so for a ticket payment reply or a
 * successful balance payment reply.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.alipay.WWAlipay;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.talvetro.entity.dache.JourneyInfoTaxiEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.talvetro.popup.SelectPayMethodListener;
import com.talvetro.popup.SelectPayMethodPopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.PayInfoBean;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;
import com.ww.util.PayUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ToastUtil;
import com.ww.util.Util;

import org.json.JSONObject;

public class ZhuancheJourneyEndActivity extends BaseActivity {
    /**
     * Assigned in initData; the dialogs, HTTP callbacks, intents and the phone call all use it as
     * their context.
     */
    private Context mContext;

    /** 司机信息开始 */
    private ImageView mDriverIconImageView;
    private ImageView mPhoneIconImageView;
    private TextView mDriverNameTextView;
    private TextView mCarNumberTextView;
    private TextView mCarBrandTextView;
    private TextView mDriverStartNumberTextView;
    private LinearLayout mViewStatusLinearLayout;

    private TextView mJourneyStatusTextView;
    private TextView mJourneyInfoTextView;
    /** 司机信息结束 */

    private TextView mNumDescTextView;
    private TextView mMoneyTextView;
    private TextView mJourneyTextView;
    private TextView mTimeTextView;
    private LinearLayout mPayLinearLayout;
    private TextView mPayTextView;
    private TextView mPayMethodTextView;
    private TextView mPayMoneyNumberTextView;
    private LinearLayout selectPayMethod;
    private String nameStart;
    private String nameEnd;

    /** 费用信息开始 */
    private String costFormat = "%s元";
    /** 费用信息结束  */

    private SelectPayMethodPopup payMethodPopup;
    /**
     * Starts as Alipay, so paying without opening the popup uses Alipay; the popup listener
     * replaces it with any choice except CANCEL.
     */
    private SelectPayMethodListener.Method submitPayMethod = SelectPayMethodListener.Method.ZHIFUBAO;

    /**
     * Set once in initData; every payment path reads its id, type and cost_total, and it is handed
     * on to the evaluation screen.
     */
    private JourneyEndEntity mJourneyEndEntity;
    Button mCallCarButton;
    private View content;

    /**
     * 支付类型 1:支付宝 2:微信 9:账户余额
     */
    private int payType = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_zhuanche_journey_end;
    }

    @Override
    protected void initView() {
        mPhoneIconImageView = findView(R.id.phoneIconImageView);

        mNumDescTextView = findView(R.id.textNumDesc);
        mMoneyTextView = findView(R.id.moneyTextView);
        mJourneyTextView = findView(R.id.journeyTextView);
        mTimeTextView = findView(R.id.timeTextView);
        mPayLinearLayout = findView(R.id.payLinearLayout);
        mPayTextView = findView(R.id.payTextView);
        selectPayMethod = findView(R.id.linear7);
        mPayMethodTextView = findView(R.id.method);
        mPayMoneyNumberTextView = findView(R.id.moneyNumberTextView);
        // The popup must exist before initListener sets its listener and before initData passes it
        // the amount.
        payMethodPopup = new SelectPayMethodPopup(this);
        initDriverInfoView();
    }

    @Override
    protected void initListener() {
        setTitle("行程结束");
        // Passing this as the listener routes back-button taps to onClick under btn_title_left.
        getLeftTitleBtn(R.drawable.title_btn_back, this);

        addListener(mPhoneIconImageView);
        addListener(mPayTextView);
        addListener(mPayLinearLayout);
        addListener(selectPayMethod);
        payMethodPopup.setListener(new SelectPayMethodListener() {
            @Override
            public void pay(Method method) {
                // Returning before the assignment means submitPayMethod can never hold CANCEL.
                if (method == Method.CANCEL) {
                    return; // 取消：保留之前选的支付方式
                }
                // The switch keeps the label and payType in step with the method; for example,
                // choosing WEIXIN sets payType to 2 and shows the WeChat label.
                submitPayMethod = method;
                switch (method) {
                    case ZHIFUBAO:
                        payType = 1;
                        mPayMethodTextView.setText("支付宝");
                        break;
                    case WEIXIN:
                        payType = 2;
                        mPayMethodTextView.setText("微信");
                        break;
                    case REST:
                        payType = 9;
                        mPayMethodTextView.setText("余额支付");
                        break;
                }
            }
        });
    }

    private void initDriverInfoView() {
        mPhoneIconImageView = findView(R.id.phoneIconImageView);
        mDriverIconImageView = findView(R.id.driverIconImageView);
        mDriverNameTextView = findView(R.id.driverNameTextView);
        mCarNumberTextView = findView(R.id.carNumberTextView);
        mCarBrandTextView = findView(R.id.carBrandTextView);
        mDriverStartNumberTextView = findView(R.id.driverStartNumberTextView);

        mViewStatusLinearLayout = findView(R.id.viewStatusLinearLayout);
        // The status row stays hidden on this screen.
        mViewStatusLinearLayout.setVisibility(View.GONE);

        mJourneyStatusTextView = findView(R.id.journeyStatusTextView);
        mJourneyInfoTextView = findView(R.id.journeyInfoTextView);
    }

    private void setDriverInfo() {
        // With no entity the driver views keep their layout content.
        if (this.mJourneyEndEntity != null) {
            ImageLoader.getInstance().displayImage(mJourneyEndEntity.getDriver_avatar(), mDriverIconImageView,
                    BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
            mDriverNameTextView.setText(mJourneyEndEntity.getDriver_name());
            mCarNumberTextView.setText(mJourneyEndEntity.getPlate());
            mCarBrandTextView.setText(mJourneyEndEntity.getModel());
            mDriverStartNumberTextView.setText(mJourneyEndEntity.getDriver_score());
        }
    }

    private void evaluateJourney() {
        Intent intent = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
        // The entity and both names are passed on, so the evaluation screen gets the same trip
        // data this screen received.
        intent.putExtra("journey_end_info", this.mJourneyEndEntity);
        intent.putExtra("name_start", this.nameStart);
        intent.putExtra("name_end", this.nameEnd);
        startActivity(intent);
        // Finishing removes this screen, so going back from evaluation does not return to a trip
        // that has already been paid.
        finish();
    }

    @Override
    protected void initData() {
        mContext = this;
        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // defaults apply only when a key is absent.
        nameStart = getIntent().getExtras().getString("name_start", "起点");
        nameEnd = getIntent().getExtras().getString("name_end", "终点");
        // May be null. In that case the fare fields keep their layout text, no driver info is
        // filled in, and paying and calling the driver do nothing.
        mJourneyEndEntity = (JourneyEndEntity)getIntent().getSerializableExtra("journey_end_info");

        if (mJourneyEndEntity != null) {
            System.out.println("-------> mJourneyEndEntity=" + mJourneyEndEntity);
            // costFormat appends the currency suffix; a cost_total of "25.5" is shown as "25.5元".
            mNumDescTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost_total()));
            mMoneyTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost()));
            mJourneyTextView.setText(mJourneyEndEntity.getDistance());
            // The duration arrives as a string, is converted with Util.string2Int and then
            // formatted by Util.secondToHour.
            mTimeTextView.setText(Util.secondToHour(Util.string2Int(mJourneyEndEntity.getDuration())));
            mPayMoneyNumberTextView.setText(String.format("费用：%s 元", mJourneyEndEntity.getCost_total()));
            // The popup receives the total so it can show the amount due next to the choices.
            payMethodPopup.setSpendMoney(mJourneyEndEntity.getCost_total());
        }

        setDriverInfo();
    }

    private void payWithMoney() {
        // The entity is read without a check here, because submit only reaches this method when it
        // is non-null. Nothing is sent until the user confirms.
        DialogUtils.showNotice(this, "支付金额：" + mJourneyEndEntity.getCost_total() + "元", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mJourneyEndEntity != null) {
                    // Passing this as the callback means the reply arrives in onSocketResponse,
                    // which decides whether to move on to evaluation.
                    socketClient.send(WWSocketUtil.userPayWithMoney(mContext, mJourneyEndEntity.getId(), mJourneyEndEntity.getType(), mJourneyEndEntity.getCost_total()), ZhuancheJourneyEndActivity.this, true);
                }
            }
        }, "取消", null);
    }

    private void payWithWeixin() {
        DialogUtils.showNotice(this, "支付金额：" + mJourneyEndEntity.getCost_total() + "元", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Like the balance payment, the WeChat order is requested only after the user
                // confirms the amount; the third argument is passed as an empty string.
                RouteApi.payWithWeixin(mJourneyEndEntity.getId(), mJourneyEndEntity.getType(), "", new HttpCallback(mContext, true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                        // The response data is serialised back to a JSON string and parsed into
                        // the payment parameters for the WeChat call.
                        PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);
                        if (payInfoBean != null) {
                            int type = Util.string2Int(mJourneyEndEntity.getType());
                            // The trip type is registered with PayUtils before weixinPay starts
                            // the payment.
                            PayUtils.setPayTypeFor(type);
                            PayUtils.weixinPay(mContext, payInfoBean);

                            JourneyInfoTaxiEntity journeyInfoTaxiEntity = new JourneyInfoTaxiEntity();
                            journeyInfoTaxiEntity.setStart(nameStart);
                            journeyInfoTaxiEntity.setEnd(nameEnd);
                            journeyInfoTaxiEntity.setJourneyEndEntity(mJourneyEndEntity);
                            // The trip's start and end names and its entity are stored in shared
                            // preferences. This screen itself does not move on after a WeChat
                            // payment.
                            PreferencesUtil.saveJourneyInfoTaxiEntityToSharedPreferences(mContext, journeyInfoTaxiEntity);
                        } else {
                            ToastUtil.showToast(mContext, "订单信息出错");
                        }
                    }

                    @Override
                    protected void onResultError(int status, String url, String msg) {
                        // Errors are handled by the base callback.
                        super.onResultError(status, url, msg);
                    }
                });
            }
        }, "取消", null);
    }

    private void payWithAlipay() {
        System.out.println("------------> 开始调用支付宝支付 ");
        // Unlike the other two methods, Alipay asks for no confirmation and sends the order
        // request at once.
        RouteApi.payWithAlipay(mJourneyEndEntity.getId(), mJourneyEndEntity.getType(), "" , new HttpCallback(mContext, true){
            @Override
            public void resultSuccess(ResponseBean response) {
                System.out.println("------------> 调用赵liu支付成功 "+response);
                PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);
                if (payInfoBean != null) {
                    // The SDK callbacks only log the result; the screen stays open whether payment
                    // succeeds or fails.
                    WWAlipay.cretateAlipay(ZhuancheJourneyEndActivity.this, new WWAlipay.AlipayListener() {
                        @Override
                        public void onPaySuccess(String info) {
                            System.out.println("------------> 调用支付宝SDK支付成功 " + info);
                        }

                        @Override
                        public void onPayFail(String status, String errInfo) {
                            System.out.println("------------> 调用支付宝SDK支付失败 " + errInfo);
                        }
                    }).pay(payInfoBean.getOrder_no(), getString(R.string.app_name), "--------------", payInfoBean.getAmount(), payInfoBean.getNotify_url());
                } else {
                    ToastUtil.showToast(mContext, "订单信息出错");
                }
            }
            @Override
            protected void onResultError(int status, String url, String msg) {
                System.out.println("------------> 支付失败 22 msg="+msg);
                super.onResultError(status, url, msg);
            }
        });
    }

    @Override
    public void onSocketResponse(String txt) {
        // The base class sees every socket message first.
        super.onSocketResponse(txt);
        // Any exception, such as a reply that is not valid JSON, is swallowed and the screen stays
        // as it is.
        try {
            JSONObject jsonObject = new JSONObject(txt);
            ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);
            System.out.println("-----> ZhuancheJourneyEndActivity SocketResponse=" + txt+",msg="+responseBean.getMsg());
            // A user_pay_ticket reply moves on whatever its status; a user_pay_with_money reply
            // moves on only with status 1, so a balance reply with status 0 leaves the screen
            // open.
            if ("user_pay_ticket".equals(responseBean.getMethod()) ||
                ("user_pay_with_money".equals(responseBean.getMethod()) && 1 == responseBean.getStatus())) {
                evaluateJourney();
            }
        } catch (Exception e) {}
    }

    private void submit() {
        // With the Alipay default and the listener never storing CANCEL, this branch is reached
        // only if the field is set to null.
        if (submitPayMethod == null) {
            showToast("请选择支付方式");
        } else if (mJourneyEndEntity != null) {
            onPay(submitPayMethod);
        }
    }

    private void onPay(SelectPayMethodListener.Method method) {
        // Each case starts one payment path; the method comes from submitPayMethod, which the
        // listener keeps free of CANCEL.
        switch (method) {
            case ZHIFUBAO:
                payWithAlipay();
                break;
            case WEIXIN:
                payWithWeixin();
                break;
            case REST:
                payWithMoney();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the view id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_title_left: {
                // Unless the launcher asked for a direct back, the main ride screen is opened and
                // every other activity except the main one is closed before this one finishes.
                if (!getIntent().getBooleanExtra("direct_back", false)) {
                    Intent intent = new Intent(mContext, DacheActivity.class);
                    startActivity(intent);
                    BaseApplication.getInstance().finishOtherActivityExceptMain();
                }
                finish();
                break;
            }
            // Both the pay row and its text start the same payment.
            case R.id.payLinearLayout:
            case R.id.payTextView: {
                submit();
                break;
            }
            case R.id.linear7: {
                // The popup is anchored to the tapped row.
                payMethodPopup.show(v);
                break;
            }
            case R.id.phoneIconImageView:{
                // The call needs the driver's number from the entity, so it is skipped when none
                // was passed in.
                if (mJourneyEndEntity != null) {
                    Util.call(mContext, mJourneyEndEntity.getDriver_mobile());
                }
                break;
            }
        }
    }
}
