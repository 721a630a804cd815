/*
 * Shows a ticket change and refund notice. Confirming and pressing back both reopen
 * OrderDetailOkActivity with the launching intent's extras, refresh and isShow set to true, and
 * then finish. Only confirm sets isCanShow to true.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

public class RefundTicketActivity extends BaseActivity {
    private TextView commit;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refund_ticket;
    }

    @Override
    protected void initView() {
        setTitle("改票退票须知");
        commit = findView(R.id.commit);
    }

    @Override
    protected void initListener() {
        addListener(commit);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commit:
                // Reuses the launching intent so its extras carry over; setClass retargets it to
                // the order detail screen.
                Intent intent = getIntent();
                intent.setClass(this, OrderDetailOkActivity.class);
                intent.putExtra("isCanShow", true);
                intent.putExtra("refresh", true);
                intent.putExtra("isShow", true);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back performs the same hand-off as confirm, but with isCanShow set to false.
        super.onBackPressed();
        Intent intent = getIntent();
        intent.setClass(this, OrderDetailOkActivity.class);
        intent.putExtra("isCanShow", false);
        intent.putExtra("refresh", true);
        intent.putExtra("isShow", true);
        startActivity(intent);
        finish();
    }
}
