/*
 * Settings screen with a push-notification switch for the user passed in the "user" extra;
 * toggling the switch saves the new value to the server profile.
 */
package com.talvetro.acty.user;

import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;

public class SettingActivity extends BaseActivity {

    private SwitchCompat push;
    private UserBean user;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle("设置");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        push = findView(R.id.push);
        user = (UserBean) getIntent().getSerializableExtra("user");
        if (user == null) {
            showToast("系统错误");
            finish();
        }
    }

    @Override
    protected void initListener() {
        if (user == null) return; // initView already finishes without a user
        // The initial state is set before the listener is attached, so showing the stored value
        // sends no save. The switch is on only when is_push is "1".
        push.setChecked(user.getIs_push().equals("1"));
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the fourth argument carries data, "1" for on and "0" for off; the success
                // callback does nothing.
                UserApi.profileSave(null, null, null, isChecked ? "1" : "0", new HttpCallback(SettingActivity.this, true) {
                    @Override
                    public void resultSuccess(ResponseBean response) {
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {

    }

}
