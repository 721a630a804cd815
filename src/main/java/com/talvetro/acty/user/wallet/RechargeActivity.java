/*
 * Lets the user type or pick a recharge amount, choose Alipay or WeChat Pay from a popup, confirm
 * and pay. The amount field is held to whole numbers up to 5000 with no leading zero, and the four
 * preset buttons stay highlighted in step with its text. Each payment path asks the server through
 * RouteApi for order data, then hands it to the matching payment wrapper. The page closes only
 * when the socket opened in initData delivers a user_pay_order message with status 1, not on the
 * payment SDK's own result.
 */
package com.talvetro.acty.user.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.alipay.WWAlipay;
import com.talvetro.click.BackClick;
import com.talvetro.entity.dache.ResponseEntity;
import com.talvetro.popup.SelectPayMethodListener;
import com.talvetro.popup.SelectPayMethodPopup;
import com.ww.bean.PayInfoBean;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.DialogUtils;
import com.ww.util.PayUtils;
import com.ww.util.ToastUtil;
import com.ww.view.ClearEditText;

import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
    private Context mContext;
    private ClearEditText money;
    private TextView one, two, three, four;
    private Button commit;
    private RelativeLayout content;

    private SelectPayMethodPopup methodPopup;
    /**
     * Payment code that getPayTypeString reads for the confirmation dialog: 1 for Alipay, 2 for
     * WeChat Pay. The popup listener sets it before each payment.
     */
    private int payType = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        mContext = this;
        setTitle("充值");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        commit = findView(R.id.commit);
        money = findView(R.id.recharge_money);
        one = findView(R.id.one);
        two = findView(R.id.two);
        three = findView(R.id.three);
        four = findView(R.id.four);

        content = findView(R.id.content);

        methodPopup = new SelectPayMethodPopup(this);
        methodPopup.setMode(SelectPayMethodPopup.MODE_NO_REST);
    }

    @Override
    protected void initListener() {
        addListeners(one, two, three, four, commit);
        money.addTextChangedListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stays 0 when the text is empty or not a whole number, so neither limit check
                // below fires for such input unless it starts with 0.
                int money_inner = 0;
                try {
                    money_inner = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Any text starting with 0 is cleared at once, so amounts like 0 or 050 can't be
                // entered.
                if (s.toString().startsWith("0")) {
                    showToast("输入金额1~5000");
                    money.setText("");
                } else if (money_inner > 5000) {
                    showToast("输入金额1~5000");
                    // Keeps only the first three characters. For example, typing 5001 parses to
                    // 5001, which is over 5000, and leaves 500.
                    money.setText(s.toString().substring(0, 3));
                }
                // With -1, setSelected leaves the text as it is, clears all preset highlights and
                // moves the cursor to the end. afterTextChanged then highlights a preset again if
                // the text exactly matches one of its amounts.
                setSelected(-1);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Maps an exact typed amount back to its preset index; for example, typing 300
                // highlights the third button, and any other amount leaves every button
                // unselected.
                switch (s.toString()) {
                    case "100":
                        setColor(0);
                        break;
                    case "200":
                        setColor(1);
                        break;
                    case "300":
                        setColor(2);
                        break;
                    case "400":
                        setColor(3);
                        break;

                    default:
                        break;
                }
            }
        });
        money.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public boolean onClear(ClearEditText v) {
                // Clearing the field also drops any preset highlight.
                setSelected(-1);
                return false;
            }
        });

        methodPopup.setListener(new SelectPayMethodListener() {
            @Override
            public void pay(Method method) {
                System.out.println("-----> method=" + method);
                // Only the two methods handled here start a payment, and payType is set first so
                // the dialog names the right method.
                switch (method) {
                    case WEIXIN:
                        payType = 2;
                        payWithWeixin();
                        break;
                    case ZHIFUBAO:
                        payType = 1;
                        payWithAlipay();
                        break;
                }
            }
        });

    }

    @Override
    protected void initData() {
        // Opens the inherited socket and sends the user-connect message with this activity as
        // receiver, so onSocketResponse gets the server's payment confirmation.
        socketClient.open();
        socketClient.send(WWSocketUtil.userConnect(mContext), this, true);
    }

    /**
     * Returns null for any code other than 1, 2 or 9, and the dialog text would then show "null".
     */
    private String getPayTypeString(int payType) {
        String s = null;
        switch (payType) {
            case 1:
                s = "支付宝";
                break;
            case 2:
                s = "微信";
                break;
            case 9:
                s = "余额";
                break;

            default:
                break;
        }
        return s;

    }

    private void payWithWeixin() {
        System.out.println("-----> money=" + money.getText().toString());
        // The dialog shows the method and the amount as typed. Nothing is requested until the user
        // confirms, and cancelling does nothing.
        DialogUtils.showNotice(this, "支付方式：" + getPayTypeString(payType) + "\n支付金额："
                + money.getText().toString() + "元", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "7" is the order type for a recharge
                        RouteApi.payWithWeixin("", Constants.PAY_FOR_CHONGZHI,
                                money.getText().toString(), new HttpCallback(
                                        mContext, true) {

                                    @Override
                                    public void resultSuccess(ResponseBean response) {
                                        // The response data is turned back into JSON text and
                                        // parsed into PayInfoBean; a null result shows an
                                        // order-error toast instead of paying.
                                        PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);
                                        if (payInfoBean != null) {
                                            // The pay purpose is recorded in PayUtils before
                                            // WeChat Pay is launched.
                                            PayUtils.setPayTypeFor(Constants.PAY_FOR_CHONGZHI_INT);
                                            PayUtils.weixinPay(mContext, payInfoBean);
                                        } else {
                                            ToastUtil.showToast(mContext,
                                                    "订单信息出错");
                                        }

                                    }

                                    @Override
                                    protected void onResultError(int status,
                                                                 String url, String msg) {
                                        // Errors are left to HttpCallback's default handling.
                                        super.onResultError(status, url, msg);
                                    }
                                });

                    }
                }, "取消", null);
    }

    private void payWithAlipay() {
        System.out.println("------------> 开始调用支付宝支付 ");
        // Same confirmation as payWithWeixin, followed by an Alipay order request with the
        // recharge type and the typed amount.
        DialogUtils.showNotice(this, "支付方式：" + getPayTypeString(payType) + "\n支付金额："
                + money.getText().toString() + "元", "确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "7" is the order type for a recharge
                        RouteApi.payWithAlipay("", Constants.PAY_FOR_CHONGZHI,
                                money.getText().toString(), new HttpCallback(
                                        mContext, true) {

                                    @Override
                                    public void resultSuccess(ResponseBean response) {
                                        System.out
                                                .println("------------> 调用Alex支付成功 " + response);
                                        // The response is parsed the same way as for WeChat Pay,
                                        // and a null bean shows the order-error toast.
                                        PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), PayInfoBean.class);
                                        if (payInfoBean != null) {
                                            // The Alipay call uses the server's order number,
                                            // amount and notify URL, with the app name as the
                                            // title.
                                            WWAlipay.cretateAlipay(RechargeActivity.this, new WWAlipay.AlipayListener() {

                                                @Override
                                                public void onPaySuccess(String info) {
                                                    // 支付结果通过socket消息由服务器确认
                                                    System.out
                                                            .println("------------> 调用支付宝SDK支付成功 "
                                                                    + info);
                                                }

                                                @Override
                                                public void onPayFail(
                                                        String status, String errInfo) {
                                                    // A failure is only logged, and the page stays open
                                                    // with the commit button still usable.
                                                    System.out.println("------------> 调用支付宝SDK支付失败 "
                                                            + errInfo);
                                                }
                                            }).pay(payInfoBean.getOrder_no(), getString(R.string.app_name),
                                                    "--------------", payInfoBean.getAmount(), payInfoBean.getNotify_url());
                                        } else {
                                            ToastUtil.showToast(mContext, "订单信息出错");
                                        }

                                    }

                                    @Override
                                    protected void onResultError(int status,
                                                                 String url, String msg) {
                                        System.out
                                                .println("------------> 支付失败 22 msg=" + msg);
                                        super.onResultError(status, url, msg);
                                    }
                                });

                    }
                }, "取消", null);
    }

    @Override
    public void onSocketResponse(String txt) {
        super.onSocketResponse(txt);
        try {
            // The text is parsed with org.json and turned into a ResponseEntity. Any parse or
            // field error is caught and logged, and the page stays as it is.
            JSONObject jsonObject = new JSONObject(txt);
            ResponseEntity responseBean = ResponseEntity.parseObj(jsonObject);
            String method = responseBean.getMethod();
            System.out.println("-----> RechargeActivity txt==" + txt
                    + " ,responseBean=" + responseBean);
            // Only a user_pay_order message with status 1 closes the page; other methods and
            // statuses are ignored.
            if ("user_pay_order".equals(method)) {
                int status = responseBean.getStatus();
                if (1 == status) {
                    payFinish();
                }
            }
        } catch (Exception e) {
            System.out.println("-----> RechargeActivity Exception==" + e.toString());
        }
    }

    private void payFinish() {
        // Called only from onSocketResponse after the server confirms payment.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one:
                setSelected(0);
                break;
            case R.id.two:
                setSelected(1);
                break;
            case R.id.three:
                setSelected(2);
                break;
            case R.id.four:
                setSelected(3);
                break;
            case R.id.commit:
                // Blank or whitespace-only input is refused with the 1~5000 hint. Otherwise the
                // method popup opens, anchored on the content layout.
                if (TextUtils.isEmpty(money.getText().toString().trim())) {
                    showToast("输入金额1~5000");
                } else {
                    methodPopup.show(content);
                }
                break;

            default:
                break;
        }
    }

    /**
     * For positions 0 to 3, fills the field with the preset amount (100, 200, 300 or 400). It then
     * syncs the highlights and puts the cursor after the text.
     */
    private void setSelected(int position) {
        switch (position) {
            case 0:
                money.setText("100");
                break;
            case 1:
                money.setText("200");
                break;
            case 2:
                money.setText("300");
                break;
            case 3:
                money.setText("400");
                break;
            default:

                break;
        }
        setColor(position);
        money.setSelection(money.getText().toString().trim().length());
    }

    private void setColor(int position) {
        // At most one preset is selected at a time, and any position outside 0 to 3 clears all
        // four.
        one.setSelected(position == 0 ? true : false);
        two.setSelected(position == 1 ? true : false);
        three.setSelected(position == 2 ? true : false);
        four.setSelected(position == 3 ? true : false);

    }
}
