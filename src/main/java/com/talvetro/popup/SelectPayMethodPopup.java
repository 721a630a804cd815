/*
 * Pop-up offering weixin, zhifubao and rest payment options plus cancel. A tap is passed to the
 * SelectPayMethodListener as a Method, the tapped row is highlighted, and the pop-up closes.
 * setMode and setSpendMoney can hide the rest row. setSpendMoney fetches the user profile through
 * UserApi and, once the call succeeds, switches to MODE_NO_REST when the stored balance is below
 * the amount to spend. setSelected(Method) lets a caller highlight a row in advance.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.util.ToastUtil;

public class SelectPayMethodPopup extends BasePopupWindow implements View.OnClickListener{
    /**
     * Only MODE_NO_REST changes the layout, in setVisibility.
     */
    public static int MODE_NO_WEIXIN = 1;
    public static int MODE_NO_ZHIFUBAO = 2;
    public static int MODE_NO_REST = 3;

    private TextView weixin;
    private TextView zhifubao;
    private TextView rest;
    private TextView cancel;
    private View     rest_divider;

    /**
     * 0 matches none of the MODE_ constants and stays 0 unless setMode or the mode constructor
     * sets it.
     */
    private int mode = 0;

    private SelectPayMethodListener listener;
    public SelectPayMethodPopup(BaseActivity context) {
        super(context);
    }
    /**
     * Applies the mode right after base construction; setVisibility uses rest_divider and rest, so
     * those views must already be found by then.
     */
    public SelectPayMethodPopup(BaseActivity context,int mode) {
        this(context);
        setMode(mode);
    }
    public SelectPayMethodPopup(BaseActivity context, SelectPayMethodListener listener) {
        this(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_pay_method;
    }

    @Override
    protected void initViews() {
        weixin = findView(R.id.weixin);
        zhifubao = findView(R.id.zhifubao);
        rest= findView(R.id.rest);
        cancel = findView(R.id.cancel);
        rest_divider=findView(R.id.rest_divider);

        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);
        rest.setOnClickListener(this);
        cancel.setOnClickListener(this);

        setAnimationStyle(R.style.PopAnimation);
        update();
    }
    public void setListener(SelectPayMethodListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin:
                if (listener != null) {
                    listener.pay(SelectPayMethodListener.Method.WEIXIN);
                    setSelected(0);
                }
                break;
            case R.id.zhifubao:
                if(listener!=null){
                    listener.pay(SelectPayMethodListener.Method.ZHIFUBAO);
                    setSelected(1);
                }
                break;
            case R.id.cancel:
                if (listener != null)
                    listener.pay(SelectPayMethodListener.Method.CANCEL);
                break;
            case R.id.rest:
                if(listener!=null){
                    listener.pay(SelectPayMethodListener.Method.REST);
                    setSelected(2);
                }
                break;
        }
        dismiss();
    }
    private void showToast(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    /**
     * 0, 1 and 2 map to weixin, zhifubao and rest, each leaving exactly one row selected; other
     * values change nothing.
     */
    private void setSelected(int position) {
        switch (position) {
            case 0:
                weixin.setSelected(true);
                zhifubao.setSelected(false);
                rest.setSelected(false);
                break;
            case 1:
                weixin.setSelected(false);
                zhifubao.setSelected(true);
                rest.setSelected(false);
                break;
            case 2:
                weixin.setSelected(false);
                zhifubao.setSelected(false);
                rest.setSelected(true);
                break;
        }
    }

    public void setSelected(SelectPayMethodListener.Method method){
        // CANCEL has no row, so it leaves the highlight as it is.
        switch (method){
            case WEIXIN:
                setSelected(0);
                break;
            case ZHIFUBAO:
                setSelected(1);
                break;
            case REST:
                setSelected(2);
                break;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;

        setVisibility();
    }

    /**
     * Only hides rows; switching to another mode later does not bring the rest row back.
     */
    private void setVisibility(){

        if(mode==MODE_NO_REST){
            rest_divider.setVisibility(View.GONE);
            rest.setVisibility(View.GONE);
        }
    }

    private void setSpendMoney(final double spend){
        // The balance check runs only in the success callback, after the base handler has
        // processed the response. It reads the balance as a string from the activity's user bean.
        UserApi.profile(new UserCallback(getContext(),true){
            @Override
            public void resultSuccess(ResponseBean response) {
                super.resultSuccess(response);
                double money=Double.parseDouble(((BaseActivity)getContext()).getUserBean().getMoney());
                // Example: a balance of "20.5" with spend 30.0 hides the rest row; a balance of
                // exactly 30.0 keeps it.
                if(money<spend){
                    SelectPayMethodPopup.this.setMode(MODE_NO_REST);
                }
            }
        });
    }

    public void setSpendMoney(String spend) {
        // A null amount counts as 0.0, so the row is hidden only for a negative balance. Otherwise
        // the string is trimmed and parsed, and a non-numeric value throws NumberFormatException
        // before any request is made.
        if(spend==null)
            setSpendMoney(0.0);
        else
            setSpendMoney(Double.parseDouble(spend.trim()));
    }

    /**
     * Adds nothing to the base show.
     */
    @Override
    public void show(View v) {
        super.show(v);
    }
}
