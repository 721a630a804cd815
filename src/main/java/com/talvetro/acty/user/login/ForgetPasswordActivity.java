/*
 * Reuses the registration screen to reset a password. It inherits the phone, code and password
 * fields and the code button from RegisterActivity, relabels them, hides the rule link and adds a
 * right-title link to registration. Getting a code has three steps: the number is checked,
 * ImageCatchDialog collects an image captcha, and onActivityResult sends both to
 * CommonApi.findVerifyCode. Success on that call starts a 60-second lock on the button. Submitting
 * calls UserApi.resetPassword and returns RESULT_OK on success.
 */
package com.talvetro.acty.user.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.TokenCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;

public class ForgetPasswordActivity extends RegisterActivity {

    private TextView goRegister;

    @Override
    protected void initView() {
        // super.initView must run first, because it assigns the inherited views that the lines
        // below relabel or hide.
        super.initView();

        setTitle("找回密码");
        rule.setVisibility(View.INVISIBLE);
        goRegister = findView(R.id.text_right);
        goRegister.setText("注册");
        register.setText("确定");
        mobile.setHint("请输入注册手机号");
        password.setHint("设置密码");
    }

    @Override
    protected void initListener() {
        // Keeps the parent's listeners on the code button, rule link and commit button, then adds
        // the register link.
        super.initListener();
        addListener(goRegister);
    }

    @Override
    public void onClick(View v) {
        // This dispatch replaces RegisterActivity's, so these clicks reach this class's own
        // private onImageCaptcha and findPassword.
        switch (v.getId()) {

            case R.id.commit:
                findPassword();
                break;
            case R.id.get_code:
                onImageCaptcha();
                break;
            case R.id.text_right:
                startActivity(RegisterActivity.class);
                break;
        }
    }

    private void onImageCaptcha() {
        hideSoftKeyBord(mobile);
        String mo = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mo)) {
            showToast("请输入手机号");
        } else if (mo.length() != 11) {
            showToast("请输入正确的手机号");
        } else {
            Intent intent = new Intent(this, ImageCatchDialog.class);
            intent.putExtra("number", mo);
            // Request code 1001 is matched in onActivityResult together with the dialog's OK
            // result code 10001.
            startActivityForResult(intent, 1001);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 找回密码
     */
    private void findPassword() {
        String mo = mobile.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        String code = verify_code.getText().toString().trim();

        // Checks run in order, and the first failing one shows its toast and stops; no request is
        // sent until all pass.
        if (TextUtils.isEmpty(mo)) {
            showToast("请输入手机号");
        } else if (mo.length() != 11) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else {
            UserApi.resetPassword(mo, pwd, code, new TokenCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    // Runs TokenCallback's own handling of the response before the toast, the
                    // result and the close.
                    super.resultSuccess(response);
                    showToast(response.getMessage());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialog's OK button sets 10001; cancel or back finish with no result, so no code
        // request is sent.
        if (requestCode == 1001 && resultCode == 10001) {
            if (data.getExtras() != null) {
                // The dialog returns its launching intent, so "number" is the phone sent from here
                // and "result" is the typed captcha.
                onVerifyCode(data.getStringExtra("number"), data.getStringExtra("result"));
            }
        }
    }

    private void onVerifyCode(String number, String imgCaptcha) {
        CommonApi.findVerifyCode(number, imgCaptcha, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                (new TimeCount(60000, 1000)).start();
            }
        });
    }

    /**
     * 自定义一个计时器类
     */
    private final class TimeCount extends CountDownTimer {
        /**
         * The button is locked when the timer is created, before start() runs, and onFinish
         * restores it.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            //两个参数的意思：总共需要执行60秒一个是间隔时间都是1秒；
            get_code.setClickable(false);
            get_code.setBackgroundResource(R.drawable.fillet_e5e5e5_ffffff);
            get_code.setTextColor(Color.parseColor("#a7a7a7"));
        }

        /**
         * 计时完毕的时候调用
         */
        @Override
        public void onFinish() {
            get_code.setTextColor(Color.parseColor("#6fa8f2"));
            get_code.setText("获取验证码");
            get_code.setClickable(true);
            get_code.setBackgroundResource(R.drawable.fillet_6fa8f2_ffffff);
        }

        /**
         * 计时过程中需要执行的代码
         */
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: with 59,400 ms left, the button reads "(59s)" followed by the
            // resend text, updated every 1000 ms over 60000 ms.
            get_code.setText("(" + millisUntilFinished / 1000 + "s)重发");
        }
    }
}
