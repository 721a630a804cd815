/*
 * Fetches the ticket-change notice from RouteApi once the screen starts. It shows the returned
 * text with a tips label, and puts the returned phone number in a tappable view. Tapping that view
 * hands the fetched number to ContactService.
 */
package com.talvetro.acty.bookticket;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.main.ContactService;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;

public class ChangeTicketAcrivity extends BaseActivity {
    private TextView titleTv;
    private TextView contentTV;
    private TextView tips;
    private TextView call_service;
    /**
     * Set only inside the success callback. Until a response arrives it keeps Java's default null,
     * and the click handler passes whatever it holds.
     */
    private String phoneNum;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_ticket_net;
    }

    @Override
    protected void initView() {
        setTitle("换票地址须知");
        tips = findView(R.id.change_tips);
        contentTV = findView(R.id.content);
        titleTv = findView(R.id.title_tv);
        call_service = findView(R.id.call_servic_tv);
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
    }

    @Override
    protected void initListener() {
        addListener(call_service);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        RouteApi.changeTicket(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean responseBean) {
                String content = responseBean.getData().getString("content");
                phoneNum = responseBean.getData().getString("mobile");
                Debug.logDebug(content);
                // Every space is removed, and each literal two-character backslash-n becomes a
                // real line break. For example, "a b\\nc" displays as "ab", then a new line, then
                // "c".
                contentTV.setText(content.replace(" ", "").replace("\\n", "\n"));
                // The tips label is shown only after content has loaded.
                tips.setVisibility(View.VISIBLE);
                call_service.setText(phoneNum);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.call_servic_tv:
                ContactService.contact(this, phoneNum);
                break;
        }
    }
}
