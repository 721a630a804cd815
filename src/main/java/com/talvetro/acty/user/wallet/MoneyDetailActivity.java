/*
 * Shows the user's transaction history as a paged pull-to-refresh list. A PagerCallback holds the
 * adapter and list view, and its refresh and load-more hooks set the page string current and call
 * getData. getData asks UserApi.moneyLog for that page, with the same callback handling the reply,
 * and initData loads the first page.
 */
package com.talvetro.acty.user.wallet;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.user.MoneyDetailAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.MoneyDetailEntity;
import com.ww.http.PagerCallback;
import com.ww.http.UserApi;

/**
 * 交易明细页面
 *
 */
public class MoneyDetailActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView;

    private TextView noResult;

    private MoneyDetailAdapter adapter;
    /**
     * Page number sent to the server as a string; it starts at "1" and goes back to it on every
     * refresh.
     */
    private String current = "1";

    private PagerCallback callback;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_money_detail;
    }

    @Override
    protected void initView() {
        setTitle("交易明细");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        mPullToRefreshListView = findView(R.id.pulltorefreshlistview);
        // BOTH enables pull-down to refresh and pull-up to load more, which drive onRefresh and
        // onMore below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        noResult = findView(R.id.empty);

    }

    @Override
    protected void initListener() {
        adapter = new MoneyDetailAdapter(this);
        // Built from the list view and empty view found in initView, so initView has to run before
        // this method.
        callback = new PagerCallback<MoneyDetailEntity>(this, true, mPullToRefreshListView,
                adapter, "change_list", MoneyDetailEntity.class) {
            @Override
            public void onRefresh() {
                current = "1";
                getData();
            }

            @Override
            public void onMore(JSONObject paging) {
                current = "" + paging.getInteger("next");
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
        UserApi.moneyLog(current, callback);
    }

}
