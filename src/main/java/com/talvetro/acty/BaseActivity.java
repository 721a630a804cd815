/*
 * Common base for screens. onCreate registers the screen with BaseApplication, takes the shared
 * SocketClient, inflates the subclass layout, scales it and binds the title bar. Only then does it
 * call initView, initListener and initData, in that order, so subclasses can use findView, the
 * title helpers and socketClient from initView onwards. Lifecycle flags answer the HTTP layer's
 * isPause and isCancel, and onClick and onSocketResponse are no-ops to override. A popup dimming
 * effect is driven by mHandler and undone by onDismissListener.
 */
package com.talvetro.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.base.TitleBar;
import com.ww.bean.UserBean;
import com.ww.http.ISocketResponse;
import com.ww.http.SocketClient;
import com.ww.network.IHttpCancelListener;
import com.ww.util.ScreenUtil;
import com.ww.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 界面基类：onCreate 里设好布局和标题栏，再依次调 initView、initListener、initData
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        IHttpCancelListener, ISocketResponse {

    /** 弹窗打开时窗口逐步变暗的最低亮度 */
    private static final float MIN_LIGHT = 0.5f;

    /**
     * Shared singleton, fetched once in onCreate before anything else uses it.
     */
    protected BaseApplication baseApp;
    protected LayoutInflater inflater;
    protected SocketClient socketClient;
    /**
     * Bound in onCreate before initView runs; all title helpers delegate to it.
     */
    private TitleBar titleBar;
    /**
     * isPause follows onResume and onPause; isCancel turns true only in onDestroy and never
     * resets.
     */
    private boolean isPause;
    private boolean isCancel;

    /**
     * what=1、obj=每步降低的亮度：每 10 毫秒暗一步，到 MIN_LIGHT 为止
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each step subtracts the step size from the current alpha; e.g. a step of 0.1
                // from 1 gives 0.9, 0.8 and so on down to about 0.5, and the next value fails the
                // check, which ends the fade.
                float light = getWindow().getAttributes().alpha - (Float) msg.obj;
                if (light >= MIN_LIGHT) {
                    turnWindowLight(light);
                    // Re-posts itself with the same step 10 ms later, so one initial message
                    // drives the whole fade.
                    sendMessageDelayed(obtainMessage(1, msg.obj), 10);
                }
            }
        }
    };

    /** 弹窗关闭时恢复亮度 */
    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Queued fade steps are removed first, or one could darken the window again after it
            // is reset to 1.
            mHandler.removeMessages(1);
            turnWindowLight(1f);
        }
    };

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseApp = BaseApplication.getInstance();
        // Registered before the layout is built, so getCurrentActivity already returns this screen
        // during init.
        baseApp.addActivity(this);
        inflater = LayoutInflater.from(this);
        socketClient = SocketClient.getInstance(this);
        setContentView(getLayoutResId());
        // Scaling runs on the inflated content before the title bar and subclasses look up views.
        ScreenUtil.initScale(findViewById(android.R.id.content));
        titleBar = TitleBar.factory(this).init(findViewById(R.id.title_bar));
        initView();
        initListener();
        // initData comes last, so it can rely on the views and listeners set by the first two.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so callbacks that check isCancel see this screen as gone.
        isCancel = true;
        // A null token removes every callback and message, including a pending fade step.
        mHandler.removeCallbacksAndMessages(null);
        baseApp.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean isPause() {
        return isPause;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSocketResponse(String content) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Returns this so calls can be chained, as InvoicingActivity does.
     */
    public BaseActivity addListener(View view) {
        view.setOnClickListener(this);
        return this;
    }

    public void addListeners(View... views) {
        for (View view : views) {
            addListener(view);
        }
    }

    public Button getLeftTitleBtn(int drawableId, View.OnClickListener listener) {
        return titleBar.getLeftTitleBtn(drawableId, listener);
    }

    public Button getRightTitleBtn(int drawableId, View.OnClickListener listener) {
        return titleBar.getRightTitleBtn(drawableId, listener);
    }

    public TextView setTitle(String title) {
        return titleBar.setTitle(title);
    }

    /**
     * 标题栏右边的文字按钮，点击按 R.id.text_right 进 onClick
     */
    public TextView setRightText(String text) {
        // The text view is made visible and routed to this class's onClick, where subclasses match
        // it by id.
        TextView right = titleBar.setRightText(text);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
        return right;
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<?> clazz, Bundle data) {
        Intent intent = new Intent(this, clazz);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
    }

    public boolean isLogin() {
        // Login state is only a non-empty token; the user object is not checked.
        return !TextUtils.isEmpty(baseApp.getToken());
    }

    public UserBean getUserBean() {
        return baseApp.getUserBean();
    }

    /**
     * null 即退出登录
     */
    public void setUser(UserBean user) {
        baseApp.saveUser(user);
    }

    public void hideSoftKeyBord(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 点在当前输入框外面时为 true（该收起键盘了）
     */
    public boolean isClickEt(View focused, MotionEvent event) {
        // Any focus that is not an EditText returns false, so the keyboard is left alone.
        if (focused instanceof EditText) {
            int[] location = {0, 0};
            focused.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // The comparisons are strict, so a touch exactly on an edge counts as outside; e.g. a
            // field at x 100 with width 200 gives true for a touch at x 300.
            return !(event.getX() > left && event.getX() < left + focused.getWidth()
                    && event.getY() > top && event.getY() < top + focused.getHeight());
        }
        return false;
    }

    /**
     * 读 assets 里的文本文件，读不到为 ""
     */
    public String readAssetFile(String name) {
        try {
            InputStream in = getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KB chunks until end of stream and decodes the whole buffer once as UTF-8, so
            // multi-byte characters split across chunks stay intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, including a missing asset, yields an empty string.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 11 位、1 开头的手机号
     */
    public boolean isPhoneNumber(String mobile) {
        // matches has to cover the whole string: "12345678901" passes, while a leading "+" or a
        // tenth-digit-only number fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * 窗口亮度，1 为正常
     */
    public void turnWindowLight(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fade floor is 0.5, and onDismissListener restores 1.
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
}
