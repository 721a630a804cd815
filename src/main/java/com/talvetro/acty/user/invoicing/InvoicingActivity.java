/*
 * Takes an invoice amount and title, checks that both are non-empty and posts them through
 * UserApi.invoiceSave. On success it shows the server message, opens the invoice history and
 * closes itself. The title bar's right text also opens the history. Both clicks arrive in onClick,
 * which tells them apart by view id.
 */
package com.talvetro.acty.user.invoicing;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;

/**
 * 开发票: 填写金额和抬头提交, 成功后进入开票历史
 */
public class InvoicingActivity extends BaseActivity {

    private EditText amount, title;
    private Button commit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoicing;
    }

    @Override
    protected void initView() {
        setTitle("开发票");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        amount = findView(R.id.amount);
        title = findView(R.id.title);
        commit = findView(R.id.commit);
    }

    @Override
    protected void initListener() {
        // Chaining works because addListener returns the activity; the right text view carries id
        // text_right, which onClick matches.
        addListener(commit).addListener(setRightText("开票历史"));
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base onClick does nothing, so this call has no effect on dispatch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_right:
                startActivity(InvoiceHistoryActivity.class);
                break;
            case R.id.commit:
                onCommit(v);
                break;
            default:
                break;
        }
    }

    private void onCommit(View v) {
        hideSoftKeyBord(v);
        // Trimmed, so input of only spaces counts as empty and triggers the prompt.
        String money = amount.getText().toString().trim();
        String name = title.getText().toString().trim();
        // The amount is checked only for presence; it is sent as the typed text.
        if (TextUtils.isEmpty(money)) {
            showToast("请输入开票金额");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showToast("请输入发票抬头");
            return;
        }
        UserApi.invoiceSave(money, name, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                showToast(response.getMessage());
                startActivity(InvoiceHistoryActivity.class);
                // Finishing after starting the history means Back from the history does not return
                // to this form.
                finish();
            }
        });
    }
}
