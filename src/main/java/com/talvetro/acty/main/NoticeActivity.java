/*
 * Runs the message center, a paged notice list with pull to refresh. Tapping an unread notice asks
 * the server to mark it read; the adapter updates from the id in the reply. If the notice has a
 * link, it also opens in WebViewActivity. "Read all" asks for confirmation, calls the server, then
 * reloads page one with append turned off so the list is replaced. All fetches share the current
 * page field and one PagerCallback.
 */
package com.talvetro.acty.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.WebViewActivity;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.NoticeAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.index.NoticeEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.PagerCallback;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.ToastUtil;

/**
 * 通知
 */

public class NoticeActivity extends BaseActivity {
    private PullToRefreshListView noticeList;
    private NoticeAdapter noticeAdapter;
    private TextView read_all;
    private HttpCallback callback;
    private String current = "1";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        setTitle("消息中心");
        read_all = setRightText("全部已读");
        noticeList = findView(R.id.notice_list);
    }

    @Override
    protected void initListener() {
        addListener(read_all);
        // The adapter is created here because the PagerCallback built in initData takes it, so
        // initListener must run before initData.
        noticeAdapter = new NoticeAdapter(this);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int i = position - noticeList.getRefreshableView().getHeaderViewsCount();
                // A negative index means a header row was tapped, which is ignored.
                if (i >= 0) {
                    NoticeEntity noticeEntity = noticeAdapter.getItem(i);
                    // Only notices whose read flag is "0" trigger the server call.
                    if (noticeEntity.getIs_read().equals("0")) {
                        UserApi.noticeRead(noticeAdapter.getItem(i).getId(), new HttpCallback(NoticeActivity.this, false) {
                            @Override
                            public void resultSuccess(ResponseBean response) {
                                // The adapter is updated with the id returned by the server rather
                                // than the tapped position, so the row changes only after a
                                // successful reply.
                                String id = response.getData().getString("id");
                                Debug.logError("id:" + id);
                                noticeAdapter.readId(id);
                            }
                        });
                    }
                    // Navigation does not wait for the read request, and notices without a link
                    // open nothing.
                    if (!TextUtils.isEmpty(noticeEntity.getDetail_link())) {
                        Intent intent = new Intent(NoticeActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "消息详情");
                        intent.putExtra("url", noticeEntity.getDetail_link());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Same paging scheme as the news list, reading entries under "notice_list".
        callback = new PagerCallback<NoticeEntity>(this, true, noticeList, noticeAdapter, "notice_list", NoticeEntity.class) {
            @Override
            public void onRefresh() {
                current = "1";
                getData();
            }

            @Override
            public void onMore(JSONObject paging) {
                current = paging.getString("next");
                getData();
            }
        };
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_right:
                readAll();
                break;
        }
    }

    private void readAll() {
        // Uses the unread count held by BaseApplication; at zero no request is sent.
        if (BaseApplication.getInstance().getUnreadNoticeCount() == 0) {
            showToast("没有未读消息");
        } else {
            DialogUtils.showNotice(this, "全部消息设为已读?", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserApi.noticeReadAll(new HttpCallback(NoticeActivity.this, true) {
                        @Override
                        public void resultSuccess(ResponseBean response) {
                            ToastUtil.showToast(NoticeActivity.this, response.getMsg());
                            current = "1";
                            ((PagerCallback) callback).setAppend(false);
                            getData();
                        }
                    });
                }
            }, "取消", null);
        }
    }

    private void getData() {
        UserApi.noticeList(current, callback);
    }
}
