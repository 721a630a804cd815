/*
 * Signs a user in with phone number and password. Clicks go to login, a password-visibility
 * toggle, the reset screen, or registration, which is started for a result. login checks the
 * inputs, then calls UserApi.login. On success it stores the number and id_agent through
 * PreferencesUtil, flags the application to set up OSS again, opens MainActivity and closes. A
 * RESULT_OK from registration also closes this screen.
 */
package com.talvetro.acty.user.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.http.TokenCallback;
import com.ww.http.UserApi;
import com.ww.util.PreferencesUtil;
import com.ww.view.ClearEditText;

public class LoginActivity extends BaseActivity{

    /**
     * Indexed by the toggle's tag before it flips. Going from hidden (1) to visible uses index 1,
     * the open eye. Going back from 0 uses the closed eye.
     */
    private final int[] imageInt = new int[]{R.drawable.btn_eye_off, R.drawable.btn_eye_on};

    private TextView regist;

    private ClearEditText mobile;
    private ClearEditText password;
    private ImageView pass;
    private FrameLayout showPass;
    private Button commit;
    private TextView forget_pass;
    private String mobileStr;
    private String passwordStr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        setTitle("登录");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        regist = findView(R.id.text_right);
        regist.setText("注册");
        mobile =findView(R.id.mobile);
        password = findView(R.id.password);
        pass = findView(R.id.pass);
        showPass = findView(R.id.show_pass);
        commit = findView(R.id.commit);
        forget_pass = findView(R.id.forget_pass);
    }

    @Override
    protected void initListener() {
        addListener(showPass);
        addListener(commit);
        addListener(forget_pass);
        addListener(regist);
        // Tag 1 marks the password as hidden at start. changeShowStyle unboxes this Integer on
        // every click, so the tag must be set before the first click.
        showPass.setTag(1);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.commit:
                login();
                break;
            case R.id.show_pass:
                changeShowStyle(v);
                break;
            case R.id.forget_pass:
                startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.text_right:
                Intent in = new Intent(this, RegisterActivity.class);
                // Request code 1 pairs with onActivityResult, so a successful registration closes
                // login too.
                startActivityForResult(in, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }

    private void changeShowStyle(View view) {
        int state = (int) view.getTag();
        // Tag 0 means the password is shown now, so this branch hides it again and sets the tag
        // back to 1.
        if (state == 0) {
            showPass.setTag(1);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            showPass.setTag(0);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        // Puts the cursor at the end of the text after the input type changes.
        password.setSelection(password.getText().toString().length());

        pass.setImageResource(imageInt[state]);

    }

    /**
     * 登录
     */
    private void login() {
        mobileStr = mobile.getText().toString().trim();
        passwordStr = password.getText().toString().trim();
        // Only lengths are checked: exactly 11 characters for the number, and at least 6 for the
        // trimmed password.
        if (mobileStr.length() != 11) {
            showToast("请正确输入手机号!");
        } else if (passwordStr.length() < 6) {
            showToast("密码至少6位");
        } else {
            UserApi.login(mobileStr, passwordStr, new TokenCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    super.resultSuccess(response);
                    // Uses the mobileStr field set at the start of login, which holds the number
                    // just sent.
                    PreferencesUtil.saveUsername(LoginActivity.this, mobileStr);
                    String agent = response.getData().getString("id_agent");
                    // Stores id_agent per phone number, the same way RegisterActivity does after
                    // sign-up.
                    PreferencesUtil.saveUserType(LoginActivity.this, mobileStr, agent);
                    showToast(response.getMessage());
                    startActivity(MainActivity.class);
                    // RegisterActivity sets the same flag after a successful sign-up.
                    BaseApplication.getInstance().setNeedInitOss(true);
                    finish();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish here, including the one after a successful login, uses this exit animation.
        overridePendingTransition(0,R.drawable.animation_activity_end);
    }
}
