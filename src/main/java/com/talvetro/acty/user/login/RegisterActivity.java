/*
 * Signs up a new user with phone number, SMS code and password. ForgetPasswordActivity extends it
 * and reuses its protected fields. The code button checks the number and opens ImageCatchDialog
 * for an image captcha. On the dialog's OK result, the number and captcha go to
 * CommonApi.registerVerifyCode; success locks the button for 60 seconds, and the
 * wrong-image-captcha error reopens the dialog. Submitting calls UserApi.register; on success it
 * stores the number and id_agent as login does, flags OSS setup, returns RESULT_OK and closes.
 */
package com.talvetro.acty.user.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.TokenCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.Util;
import com.ww.view.ClearEditText;

public class RegisterActivity extends BaseActivity{

    /**
     * Protected so a subclass can relabel or hide these views after this initView assigns them.
     */
    protected TextView rule;

    protected ClearEditText mobile;
    protected ClearEditText password;
    protected ClearEditText verify_code;
    protected Button register;
    protected Button get_code;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        setTitle("新用户注册");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        rule = findView(R.id.rule);
        mobile = findView(R.id.mobile);
        verify_code = findView(R.id.verify_code);
        password = findView(R.id.password);
        register = findView(R.id.commit);
        get_code = findView(R.id.get_code);
    }

    @Override
    protected void initListener() {
        // Subclasses call this through super and then add listeners of their own.
        addListener(get_code);
        addListener(rule);
        addListener(register);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.commit:
                register();
                break;
            case R.id.get_code:
                onImageCaptcha();
                break;
            case R.id.rule:
                Util.startUserProtocolActivity(this);
                break;
        }
    }

    private void onImageCaptcha() {
        hideSoftKeyBord(mobile);
        String mo = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mo)) {
            showToast("请输入手机号");
        } else if (!isPhoneNumber(mo)) {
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

    private void onVerifyCode(String number, String imgCaptcha) {
        CommonApi.registerVerifyCode(number, imgCaptcha, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                (new TimeCount(60000, 1000)).start();
            }

            @Override
            protected void onResultError(int status, String url, final String msg) {
                DialogUtils.showNotice(RegisterActivity.this, "提示", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message is compared exactly; any other text only closes the notice.
                        if (msg.equals("图片验证码错误")) {
                            dialog.dismiss();
                            // Reopening goes through onImageCaptcha, so the number in the field is
                            // checked again before a new captcha dialog opens.
                            onImageCaptcha();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    private void register() {
        String mo = mobile.getText().toString().trim();
        String pwd = password.getText().toString().trim();
        String code = verify_code.getText().toString().trim();

        // Checks run in order, and the first failing one shows its toast and stops; no request is
        // sent until all pass.
        if (TextUtils.isEmpty(mo)) {
            showToast("请输入手机号");
        } else if (!isPhoneNumber(mo)) {
            showToast("请输入正确的手机号");
        } else if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
        } else {
            UserApi.register(mo, pwd, code, new TokenCallback(this, true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    super.resultSuccess(response);
                    // 与登录一样：记下手机号和用户类型，回首页时取 OSS 凭证
                    PreferencesUtil.saveUsername(RegisterActivity.this, mo);
                    PreferencesUtil.saveUserType(RegisterActivity.this, mo, response.getData().getString("id_agent"));
                    // The application flag is set before this screen closes.
                    BaseApplication.getInstance().setNeedInitOss(true);
                    showToast(response.getMessage());
                    // LoginActivity starts this screen with request code 1 and finishes itself on
                    // this RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    /**
     * 自定义一个计时器类
     */
    private final class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Locks the button as soon as the timer is created, so it cannot be pressed again
            // before start() runs.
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
            // After 60 seconds, restores the button's colour, label, background and clickability.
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
            // Integer division: 30,999 ms left shows "(30s)" followed by the resend text.
            get_code.setText("(" + millisUntilFinished / 1000 + "s)重发");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the dialog's OK button returns 10001, and a result without extras is ignored.
        if (requestCode == 1001 && resultCode == 10001) {
            if (data.getExtras() != null) {
                onVerifyCode(data.getStringExtra("number"), data.getStringExtra("result"));
            }
        }
    }
}
