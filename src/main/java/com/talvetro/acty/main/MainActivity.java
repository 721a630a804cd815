/*
 * Serves as the home screen. It sets up title-bar buttons for the user center, the message center
 * and the notice dialog, starts the push service, and on the first launch only hands off to the
 * guide screen. On each onResume it fetches index data (banners, news, tickets, notices) and
 * refreshes the notice icon. It also loads the common config and STS credentials when
 * BaseApplication lacks them. Most entry tiles go through afterLogin, which substitutes
 * LoginActivity when the user is not logged in. The static pubShowed flag lets the notice dialog
 * pop up on its own only once, until onNewIntent clears it.
 */
package com.talvetro.acty.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.WebViewActivity;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.GuideActivity;
import com.talvetro.acty.bookticket.BookingTicketActivity;
import com.talvetro.acty.charteredbus.ChartedBusActivityV2;
import com.talvetro.acty.dache.DacheActivity;
import com.talvetro.acty.dache.DesignatedActivity;
import com.talvetro.acty.user.UserCenterActivity;
import com.talvetro.acty.user.login.LoginActivity;
import com.talvetro.acty.user.trip.MyTripActivity;
import com.talvetro.adapter.MainNewsAdapter;
import com.talvetro.adapter.user.TripAdapter;
import com.talvetro.alioss.AliOss;
import com.talvetro.entity.TripEntity;
import com.talvetro.entity.index.BannerEntity;
import com.talvetro.entity.index.IndexEntity;
import com.talvetro.entity.index.NewsEntity;
import com.talvetro.fragment.trip.DealTripStatusHelper;
import com.talvetro.popup.MainDialog;
import com.talvetro.service.VersionCallback;
import com.talvetro.view.BannerCycle.BannerView;
import com.ww.bean.ResponseBean;
import com.ww.bean.STS;
import com.ww.http.CommonApi;
import com.ww.http.ConfigCallback;
import com.ww.http.IndexApi;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.PreferencesUtil;
import com.ww.util.ScreenUtil;
import com.ww.util.Util;
import com.ww.view.NoScrollListView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private MainNewsAdapter newsAdapter;
    private NoScrollListView newsList;
    private NoScrollListView tripList;
    private LinearLayout getCar;

    private LinearLayout rentCar;
    private LinearLayout replaceDriverCar;
    private TripAdapter tripAdapter;
    private ImageView service;
    private LinearLayout bookTicket;
    private LinearLayout mMainNewsLinearLayout;
    private TextView mMainNewsMoreTextView;
    private TextView  no_trip;
    private TextView more_trip;
    private BannerView mBannerView;
    private MainDialog mDialog;
    private DealTripStatusHelper helper;
    /**
     * Static, so it is shared by every instance and outlives this one. It is set after the notice
     * dialog auto-shows, so the repeated onResume refreshes do not pop it up again.
     */
    private static boolean pubShowed = false;
    /**
     * Parallel lists rebuilt in setData: entry i of each list belongs to banner i of the latest
     * index response.
     */
    final ArrayList<String> mDetailUrl = new ArrayList<>();
    final ArrayList<Boolean> mIsNews = new ArrayList<>();
    private Button right_button;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        setTitle("智慧出行");
        getLeftTitleBtn(R.drawable.ic_user, this);
        // Kept because setNoticeButton later swaps this button's icon to match the unread count.
        right_button = getRightTitleBtn(R.drawable.p_ic_thenewsn, this);
        getRightSecondBtn(R.drawable.speaker, this);
        mDialog = new MainDialog(this);

        newsList = findView(R.id.newsList);
        tripList = findView(R.id.tripList);
        bookTicket = findView(R.id.book);
        getCar = findView(R.id.get);
        rentCar = findView(R.id.rent);
        mMainNewsLinearLayout = findView(R.id.mainNewsLinearLayout);
        mMainNewsMoreTextView = findView(R.id.mainNewsMoreTextView);
        no_trip = findView(R.id.no_trip);
        more_trip = findView(R.id.more_trip);
        mBannerView = findView(R.id.banner_view);
        replaceDriverCar = findView(R.id.replace_driver);
        service = findView(R.id.service);
        helper = new DealTripStatusHelper(this);
        // The get tile is hidden at startup, although initListener still registers it and onClick
        // still routes it.
        findViewById(R.id.get).setVisibility(View.GONE);
    }


    @Override
    protected void initListener() {
        addListener(bookTicket);
        addListener(replaceDriverCar);
        addListener(getCar);
        addListener(rentCar);
        addListener(more_trip);
        addListener(service);
        // The news header and its "more" text both open NewsActivity through the same onClick
        // branch.
        addListeners(mMainNewsLinearLayout,mMainNewsMoreTextView);
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsEntity newsEntity = newsAdapter.getItem(position);
                showWeb("新闻详情",newsEntity.getDetail_link());
            }
        });

        tripList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Debug.logError("on click");
                // Positive or zero positions map straight to the adapter index, since no header
                // offset is applied here.
                if (position>=0){
                    TripEntity entity = tripAdapter.getItem(position);
                    // DealTripStatusHelper decides from the trip entity what to do on the tap.
                    helper.dealTrip(entity);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The push service is registered with the api_key meta-data value each time initData runs.
        PushManager.startWork(this,
                0,
                Util.getMetaValue(MainActivity.this, "api_key"));

        newsAdapter = new MainNewsAdapter(this);
        tripAdapter = new TripAdapter(this);
        newsList.setAdapter(newsAdapter);
        tripList.setAdapter(tripAdapter);
        // 第一次打开先看引导页，引导页滑过最后一页再回到首页
        if (PreferencesUtil.getAppFirstFlag(this).isEmpty()) {
            PreferencesUtil.saveAppFirstFlag(this, "1");
            startActivity(GuideActivity.class);
            finish();
            return;
        }
        // 检查新版本，有则提示下载
        UserApi.updateVersion(new VersionCallback(this));



    }

    //获取首页数据
    private void getData() {
        // getData is driven by onResume, so the index is fetched again every time this screen
        // returns to the foreground.
        IndexApi.index(new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean response) {
                Debug.logError(response.getContent());
                // The response's data object is re-serialised to text and parsed into an
                // IndexEntity before being handed to setData.
                IndexEntity indexEntity = JSON.parseObject(response.getData().toString(), IndexEntity.class);
                setData(indexEntity);
                // Both this callback and the config callback refresh the icon from
                // BaseApplication's unread count, so the icon reflects whichever reply arrives
                // last.
                setNoticeButton();
            }
        });
        //如果没有加载配置
        if (BaseApplication.getInstance().getConfig() == null) {
            CommonApi.commonConfig(new ConfigCallback(this, false) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    super.resultSuccess(response);
                    setNoticeButton();
                }
            });
        }

        // Credentials are requested only while needInitOss reports true. AliOss.init runs after
        // setOssBean, so it sees the new STS values. A null data object leaves both untouched.
        if (BaseApplication.getInstance().needInitOss()) {
            CommonApi.commonSts( new HttpCallback(getApplicationContext(), false) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    if (response.getData() != null) {
                        BaseApplication.getInstance().setOssBean(JSON.parseObject(response.getData().toJSONString(), STS.class));
                        AliOss.init();
                    }
                }
            });
        }
    }

    private void setData(IndexEntity indexEntity) {

        // The lists are cleared first, so repeated refreshes do not keep entries from earlier
        // responses.
        mDetailUrl.clear();
        mIsNews.clear();
        //banner 更新数据
        for (BannerEntity bannerEntity : indexEntity.getBanners()) {
            mDetailUrl.add(bannerEntity.getDetail_link());
            mIsNews.add(bannerEntity.isNews());
        }

        // The banner view is filled only while it is still empty and the response has banners.
        // Later refreshes leave its images unchanged even though the URL lists are rebuilt.
        if (mBannerView.getCount() <= 0 && !indexEntity.getBanners().isEmpty()) {
            mBannerView.setDatas(indexEntity.getBanners());
        }



        //加载新闻数据并判断是否显示
        newsAdapter.addList(indexEntity.getNews());
        // The whole news block is hidden when the adapter holds no items after the update.
        if (newsAdapter.getCount() == 0) {
            mMainNewsLinearLayout.setVisibility(View.GONE);
        } else {
            mMainNewsLinearLayout.setVisibility(View.VISIBLE);
        }
        //订票 加载车票信息
        tripAdapter.addList(indexEntity.getTickets());
        // The no_trip placeholder shows only when the ticket adapter is empty.
        if (tripAdapter.getCount() > 0) {
            no_trip.setVisibility(View.GONE);
        } else {
            no_trip.setVisibility(View.VISIBLE);
        }

        //设置公告
        mDialog.setmData(indexEntity.getNotices());
        // The dialog data is replaced on every refresh. It auto-shows only if there is at least
        // one notice and pubShowed is still false.
        if (mDialog.getNoticeCount() > 0 && !pubShowed) {
            mDialog.show();
            pubShowed = true;
        }
    }

    private void setNoticeButton() {
        Debug.logError("count:" + BaseApplication.getInstance().getUnreadNoticeCount());
        Drawable right ;
        // When the unread count is above zero the new-message icon is used; otherwise the plain
        // icon from initView is restored.
        if (BaseApplication.getInstance().getUnreadNoticeCount()>0){
            right = ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(R.drawable.ic_message_new));
        }else {
            right = ScreenUtil.scaleBoundsDrawable(getResources().getDrawable(R.drawable.p_ic_thenewsn));
        }
        right_button.setCompoundDrawables(null, null, right, null);
    }

    /**
     * This manual path ignores pubShowed, so the speaker button opens the dialog whenever notices
     * exist and shows a toast when there are none.
     */
    private void showNotices() {
        if (mDialog.getNoticeCount() > 0)
            mDialog.show();
        else
            showToast("暂无公告");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // The left title button leads to the user center, which also requires login.
            case R.id.btn_title_left:
                onUserCenter();
                break;
            case R.id.btn_title_second_right:
                showNotices();
                break;
            case R.id.btn_title_right: {
                afterLogin(NoticeActivity.class);
                break;
            }
            case R.id.book:
                afterLogin(BookingTicketActivity.class);
                break;

            case R.id.replace_driver:
                afterLogin(DesignatedActivity.class);
                break;

            case R.id.rent:
                afterLogin(ChartedBusActivityV2.class);
                break;

            case R.id.get:
                afterLogin(DacheActivity.class);
                break;
            case R.id.mainNewsLinearLayout:
            case R.id.mainNewsMoreTextView:
                startActivity(NewsActivity.class);
                break;

            case R.id.more_trip:
                afterLogin(MyTripActivity.class);
                break;

            // Opens the hotline dialog; its call action depends on the CALL_PHONE permission.
            case R.id.service:
                ContactService.contact(this);
                break;
        }
    }

    /**
     * When not logged in, the login screen opens instead; nothing here reopens the requested
     * screen after login.
     */
    private void afterLogin(Class<?> clazz) {
        if (isLogin()) {
            startActivity(clazz);
        } else {
            startActivity(LoginActivity.class);
        }
    }

    private void onUserCenter() {
        afterLogin(UserCenterActivity.class);
    }

    private void showWeb(String title, String url) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("url", url);
        startActivity(WebViewActivity.class, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clearing the flag lets the next setData call auto-show the notice dialog again.
        pubShowed = false;
    }

    private Button getRightSecondBtn(int resID, View.OnClickListener listener) {
        Button button = this.findView(R.id.btn_title_second_right);
        // A non-positive resID skips the icon, and the button only gets the listener and becomes
        // visible.
        if (resID > 0) {
            Drawable right = null;
            right = getResources().getDrawable(resID);
            right = ScreenUtil.scaleBoundsDrawable(right);
            button.setCompoundDrawables(null, null, right, null);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
        return button;
    }
}
