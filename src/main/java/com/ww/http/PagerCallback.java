/*
 * Binds a PullToRefreshListView and an ABaseAdapter to an HTTP callback so one object drives paged
 * loading. A pull down clears append and calls onRefresh, and a pull up sets append and calls
 * onMore with the stored paging object. Each success parses the array under listKey into clz
 * items, stores the new paging, allows pulling from the end only while pages remain, and then
 * replaces or appends the adapter data. The append flag and paging are state shared between the
 * pull handlers and resultSuccess.
 */
package com.ww.http;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ww.adapter.ABaseAdapter;
import com.ww.bean.ResponseBean;
import com.ww.network.HttpCallback;
import com.ww.util.AppUtils;
import com.ww.util.Debug;

import java.util.List;

/**
 * 支持分页刷新的 HttpCallback
 */
public abstract class PagerCallback<T> extends HttpCallback implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ABaseAdapter<T> mAdapter;
    private Class<T> clz;
    private String listKey;
    private TextView noResult;
    private boolean append = false;
    private PullToRefreshListView listView;
    /**
     * Last paging object from the server, null until the first success; hasMore reads it and
     * onPullUpToRefresh passes it to onMore.
     */
    private JSONObject paging;

    public PagerCallback(Context context, boolean showDialog, PullToRefreshListView listView, ABaseAdapter<T> adapter,
                         String list, Class<T> clz) {
        super(context, showDialog);
        this.mAdapter = adapter;
        this.listKey = list;
        this.clz = clz;
        this.listView = listView;
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);
        // Starts with only pull-down enabled, since no page has loaded yet to show whether more
        // exist.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public TextView getNoResult() {
        return noResult;
    }

    public void setNoResult(TextView noResult) {
        this.noResult = noResult;
    }

    @Override
    public void resultSuccess(ResponseBean result) {
        System.out.println("--------> resultSuccess="+result);
        JSONObject data = result.getData();
        this.paging = data.getJSONObject("paging");
        List<T> list = JSON.parseArray(data.getString(listKey), clz);
        if (hasMore()) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // append holds whatever the last pull set, so a pull-up result is appended and any other
        // result replaces the list.
        setDatas(append, list);
    }

    @Override
    public void onStart() {
        if (noResult != null) {
            noResult.setVisibility(View.GONE);
        }
        super.onStart();
    }

    @Override
    public void onEnd() {
        super.onEnd();
        // After the base end handling, the list's refresh indicator is stopped.
        onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setAppend(false);
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        setAppend(true);
        onMore(this.paging);
    }

    protected void setDatas(boolean append, List<T> list) {
        if (append) {
            mAdapter.appendList(list);
        } else {
            mAdapter.addList(list);
            // The empty-result label is toggled in a posted Runnable so it reads the adapter count
            // after this update; only replacements touch it, appends never do.
            listView.post(new Runnable() {

                @Override
                public void run() {
                    if (mAdapter.getCount() == 0 && noResult != null) {
                        noResult.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() > 0 && noResult != null) {
                        noResult.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * 启动自动下拉刷新
     */
    public void start() {
        AppUtils.autoPulltoRefresh(this.listView);
    }

    /**
     * 请求结束
     */
    public void onRefreshComplete() {
        Debug.logError("complete");
        listView.onRefreshComplete();
    }

    public abstract void onRefresh();

    public abstract void onMore(JSONObject paging);

    public boolean hasMore() {
        if (this.paging != null) {
            int current = paging.getInteger("current");
            int count = paging.getInteger("total_pages");
            // Example: current 2 and total_pages 3 give true, which enables pull-up; current 3 of
            // 3 gives false, as does a null paging.
            if (current < count) {
                return true;
            }
        }
        return false;
    }

}
