/*
 * Shows the user's invoice history as a paged pull-to-refresh list, with an empty-state view. A
 * PagerCallback ties the list, the adapter and that view together. Every load goes through
 * getData, which sends the page held in current. A refresh resets to page "1". Loading more takes
 * the next page from the paging object the callback hands back.
 */
package com.talvetro.acty.user.invoicing;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.user.InvoiceHistoryAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.InvoiceEntity;
import com.ww.http.PagerCallback;
import com.ww.http.UserApi;

public class InvoiceHistoryActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView;
    private InvoiceHistoryAdapter adapter;
    private TextView noResult;

    private PagerCallback callback;

    /**
     * Page number kept as a string for UserApi.invoiceList; "1" is the first page, which both the
     * first load and every refresh use.
     */
    private String current = "1";

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_pulltorefreshlistview;
    }

    @Override
    protected void initView() {
        mPullToRefreshListView = findView(R.id.pulltorefreshlistview);
        noResult = findView(R.id.empty);
    }

    @Override
    protected void initListener() {
        setTitle("开票历史");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        adapter = new InvoiceHistoryAdapter(this);
        // The callback is built here, before initData calls getData. It is given the
        // "invoice_list" key and InvoiceEntity.class along with the list and adapter.
        callback = new PagerCallback<InvoiceEntity>(this, true, mPullToRefreshListView, adapter, "invoice_list", InvoiceEntity.class) {
            @Override
            public void onRefresh() {
                current = "1";
                getData();
            }

            @Override
            public void onMore(JSONObject paging) {
                // For a paging object with next = 3, current becomes "3" and that page is
                // requested.
                current = paging.getInteger("next") + "";
                getData();
            }
        };
        callback.setNoResult(noResult);
    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        UserApi.invoiceList(current, callback);
    }
}
