/*
 * Member-center hub with one row per feature, each opening its own screen, and a header showing
 * the user's avatar and name. Every resume fetches the profile again and redraws the header from
 * the cached user bean, so edits made on other screens show on return. Opening the profile screen
 * first makes sure a user bean exists. The settings screen receives that bean as its "user" extra.
 */
package com.talvetro.acty.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.user.invoicing.InvoicingActivity;
import com.talvetro.acty.user.more.MoreActivity;
import com.talvetro.acty.user.trip.MyTripActivity;
import com.talvetro.acty.user.userinfo.UserInformationActivity;
import com.talvetro.acty.user.wallet.MyWalletActivity;
import com.talvetro.click.BackClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;

public class UserCenterActivity extends BaseActivity {

    /**
     * Clickable rows; initListener registers each with the activity, and onClick routes them by
     * view id.
     */
    private LinearLayout route, order_center, addresses, wallet, invoice, setting, more, user_info;
    private TextView rest_money, textName;
    private ImageView imgHead;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void initView() {
        setTitle("会员中心");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        route = findView(R.id.route);
        order_center = findView(R.id.order_center);
        addresses = findView(R.id.addresses);
        wallet = findView(R.id.wallet);
        invoice = findView(R.id.invoice);
        setting = findView(R.id.setting);
        more = findView(R.id.more);
        user_info = findView(R.id.user_info);
        rest_money = findView(R.id.rest_money);
        textName = findView(R.id.textName);
        imgHead = findView(R.id.imgHead);
    }

    @Override
    protected void initListener() {
        // Each row uses the activity as its click handler, so every tap lands in onClick below.
        addListener(route);
        addListener(order_center);
        addListener(addresses);
        addListener(wallet);
        addListener(invoice);
        addListener(setting);
        addListener(more);
        addListener(user_info);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second argument is true only when getUserBean() has nothing yet. The profile is
        // requested on every resume either way.
        boolean needLoad = getUserBean() == null;
        UserApi.profile(new UserCallback(this, needLoad) {
            @Override
            public void resultSuccess(ResponseBean response) {
                // This call comes before getUserBean() is read, so the response is handled by
                // UserCallback first.
                super.resultSuccess(response);
                updateUser(getUserBean());
            }
        });
    }

    private void updateUser(UserBean userBean) {
        // The avatar is loaded into imgHead through the shared image loader, with display options
        // built from user_default_avatar; userBean is dereferenced, so it must not be null.
        ImageLoader.getInstance().displayImage(userBean.getAvatar(), imgHead, BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar, false));
        textName.setText(userBean.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info://用户信息
                // With no cached user, the profile is fetched first and the info screen opens only
                // after that request succeeds; with a cached user it opens at once.
                if (getUserBean() == null) {
                    UserApi.profile(new UserCallback(UserCenterActivity.this, true) {
                        @Override
                        public void resultSuccess(ResponseBean response) {
                            super.resultSuccess(response);
                            updateUser(getUserBean());
                            startActivity(UserInformationActivity.class);
                        }
                    });
                } else {
                    startActivity(UserInformationActivity.class);
                }
                break;
            case R.id.route://我的出行
                startActivity(MyTripActivity.class);
                break;
            case R.id.order_center://订单中心
                startActivity(OrderCenterActivity.class);
                break;
            case R.id.addresses://地址管理
                startActivity(AddressActivity.class);
                break;
            case R.id.wallet://我的钱包
                startActivity(MyWalletActivity.class);
                break;
            case R.id.invoice://开票
                startActivity(InvoicingActivity.class);
                break;
            case R.id.setting://设置
                // The bean goes under the "user" key, the name SettingActivity reads.
                Bundle bundle = new Bundle();
                // getUserBean() may be null here. SettingActivity then shows an error toast and
                // finishes.
                bundle.putSerializable("user", getUserBean());
                startActivity(SettingActivity.class, bundle);
                break;
            case R.id.more://更多
                startActivity(MoreActivity.class);
                break;
        }
    }

}
