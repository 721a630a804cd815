/*
 * Shows the wallet balance with coupon and point counts, and links to the coupon list, the
 * transaction history and recharge. getData asks UserApi for the wallet on every onResume. Its
 * success callback stores money and coupon_count in fields, and setData writes them into the
 * views. initData is empty, so all loading happens in onResume.
 */
package com.talvetro.acty.user.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.user.CouponActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    private LinearLayout check_coupons;
    private TextView check_detail;
    private TextView remains, coupon_count, integral;

    private Button recharge;

    private int count;
    private String remains_money;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        setTitle("我的钱包");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        check_coupons = findView(R.id.check_coupons);

        recharge = findView(R.id.recharge);
        remains = findView(R.id.remains);
        coupon_count = findView(R.id.coupon_count);
        integral = findView(R.id.integral);
    }

    @Override
    protected void initListener() {
        // The right title text from setRightText is registered here, and onClick matches it
        // through R.id.text_right to open the transaction history.
        addListeners(check_coupons, recharge, setRightText("交易明细"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in initData refreshes the balance each time the user comes
        // back, for example from RechargeActivity.
        getData();
    }

    @Override
    protected void initData() {

    }

    private void getData() {
        UserApi.wallet(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                remains_money = response.getData().getString("money");
                count = response.getData().getInteger("coupon_count");
                Debug.logError("余额:" + remains_money);
                setData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_coupons:
                Intent intent = new Intent();
                intent.setClass(this, CouponActivity.class);
                intent.putExtra("isNeedShow", false);
                startActivity(intent);
                break;
            case R.id.text_right:
                startActivity(MoneyDetailActivity.class);
                break;
            case R.id.recharge:
                startActivity(RechargeActivity.class);
                break;

            default:
                break;
        }
    }

    private void setData() {
        remains.setText(remains_money);
        // Each count text is filled by formatting its string resource with count, and both stay
        // hidden until the first successful response makes them visible.
        coupon_count.setText(String.format(getString(R.string.coupon_count), String.valueOf(count)));
        integral.setText(String.format(getString(R.string.integral_count), String.valueOf(count)));
        coupon_count.setVisibility(View.VISIBLE);
        integral.setVisibility(View.VISIBLE);
    }

}
