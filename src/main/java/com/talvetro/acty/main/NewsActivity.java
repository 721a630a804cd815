/*
 * Shows a paged news list that can be pulled from both ends. PagerCallback parses the "news_list"
 * entries into NewsEntity items and feeds the adapter. Its onRefresh resets the page to "1", and
 * onMore takes the server's paging "next" value. Every fetch goes through getNewsList, which sends
 * the current page.
 */
package com.talvetro.acty.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.WebViewActivity;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.NewsAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.index.NewsEntity;
import com.ww.http.CommonApi;
import com.ww.http.PagerCallback;
import com.ww.network.HttpCallback;

public class NewsActivity extends BaseActivity {
    private PullToRefreshListView mListView;
    private NewsAdapter mNewsAdapter;
    /**
     * Page identifier sent with each request, kept as text because it is copied from the paging
     * object's "next" field.
     */
    private String current = "1";
    private HttpCallback callback;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        mListView = findView(R.id.newsListView);
    }

    @Override
    protected void initListener() {
        setTitle("新闻");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The inner ListView counts header views in the position, so they are subtracted
                // to get the adapter index.
                int i = position - mListView.getRefreshableView().getHeaderViewsCount();
                Bundle bundle = new Bundle();
                bundle.putString("title", "新闻详情");
                bundle.putString("url", mNewsAdapter.getItem(i).getDetail_link());
                startActivity(WebViewActivity.class, bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // BOTH enables pull-down refresh as well as pull-up loading of more pages.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mNewsAdapter = new NewsAdapter(this);
        mListView.setAdapter(mNewsAdapter);

        callback = new PagerCallback<NewsEntity>(this, true, mListView, mNewsAdapter, "news_list", NewsEntity.class) {
            @Override
            public void onRefresh() {
                current = "1";
                getNewsList();
            }

            @Override
            public void onMore(JSONObject paging) {
                current = paging.getString("next") + "";
                getNewsList();
            }
        };
        // Loads the first page with current still "1".
        getNewsList();
    }

    private void getNewsList() {
        CommonApi.newsList(current, callback);
    }
}
