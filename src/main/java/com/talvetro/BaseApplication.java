/*
 * Holds process-wide state that every screen reaches through getInstance(). That state is the
 * login token mirrored to preferences, the current user, the config, the unread count, the last
 * server time, OSS credentials, a flag saying whether they still have to be fetched, holiday
 * months and a list of open activities. onCreate sets the singleton first, so getInstance() is
 * usable from any activity's onCreate. BaseActivity adds itself to the activity list in onCreate
 * and removes itself in onDestroy, and getCurrentActivity and finishOtherActivityExceptMain depend
 * on that. Only the token is restored on start; every other field starts empty until something
 * loads it.
 */
package com.talvetro;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvetro.acty.dache.NetWorkChangeBroadcastReceiver;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.entity.ConfigEntity;
import com.talvetro.entity.calendar.CalendarDay;
import com.talvetro.entity.calendar.CalendarMonth;
import com.ww.bean.STS;
import com.ww.bean.UserBean;
import com.ww.util.EncodeQRTask;
import com.ww.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：登录 token（存在偏好里）、用户、配置、未读消息数、服务器时间、OSS 凭证、节假日，
 * 以及打开着的界面（finishOtherActivityExceptMain 用）
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate and null before that.
     */
    private static BaseApplication instance;

    private String token;
    private UserBean user;
    private ConfigEntity config;
    private int unreadNoticeCount;
    /** 服务器时间，秒 */
    private double serverTime;
    private boolean needInitOss;
    private STS ossBean;
    private String downloadUrl;
    private ArrayList<CalendarMonth> calendarMonths;
    /**
     * Kept in creation order: BaseActivity adds in onCreate and removes in onDestroy, so the last
     * element is the most recently opened screen still alive.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Restores the saved token so the user stays logged in across restarts.
        token = PreferencesUtil.getAccessToken(this);
        // 已登录的用户冷启动时也要取一次 OSS 凭证
        needInitOss = !TextUtils.isEmpty(token);
        // Universal Image Loader has to be initialised before any screen displays an image, so it
        // is done once here for the whole process.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 目标 SDK 24 起清单里的网络变化广播收不到，在这里注册
        registerReceiver(new NetWorkChangeBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getToken() {
        return token;
    }

    /**
     * null 或 "" 即退出登录
     */
    public void setToken(String token) {
        // Null is stored as "", so after any set getToken never returns null, and the emptiness
        // check in BaseActivity.isLogin covers both logout forms.
        this.token = token == null ? "" : token;
        PreferencesUtil.saveAccessToken(this, this.token);
    }

    public UserBean getUserBean() {
        return user;
    }

    public void saveUser(UserBean user) {
        this.user = user;
    }

    public ConfigEntity getConfig() {
        return config;
    }

    public void setConfig(ConfigEntity config) {
        this.config = config;
    }

    public int getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public void setUnreadNoticeCount(int unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }

    /**
     * 最近一次接口返回的服务器时间（秒）；还没有时用本机时间
     */
    public double getServerTime() {
        // Zero or below means no response has set it yet, and local time in seconds is used
        // instead; e.g. 12345678 ms gives 12345.678.
        return serverTime > 0 ? serverTime : System.currentTimeMillis() / 1000.0;
    }

    public void setServerTime(ServerTime time) {
        this.serverTime = time.getServerTime();
    }

    public boolean needInitOss() {
        return needInitOss;
    }

    public void setNeedInitOss(boolean needInitOss) {
        this.needInitOss = needInitOss;
    }

    public STS getOssBean() {
        return ossBean;
    }

    /**
     * 拿到凭证后不用再取
     */
    public void setOssBean(STS ossBean) {
        this.ossBean = ossBean;
        needInitOss = false;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean hasHolidays() {
        // False both when nothing was set and when the server returned no months.
        return calendarMonths != null && !calendarMonths.isEmpty();
    }

    public void setCalendarMonths(ArrayList<CalendarMonth> calendarMonths) {
        this.calendarMonths = calendarMonths;
    }

    /**
     * 各月的日子连成一个列表
     */
    public List<CalendarDay> getHolidays() {
        // Always returns a new list, empty when nothing is loaded, so callers need no null check;
        // months whose day list is null are skipped.
        List<CalendarDay> days = new ArrayList<>();
        if (calendarMonths != null) {
            for (CalendarMonth month : calendarMonths) {
                if (month.getMonthData() != null) {
                    days.addAll(month.getMonthData());
                }
            }
        }
        return days;
    }

    /**
     * 二维码的内容：票码、是否已退票、边长（像素），交给 EncodeQRTask
     */
    public ContentValues getShareCodeContent(String code, boolean isRefund, int size) {
        ContentValues values = new ContentValues();
        // The refund flag goes under a literal key, while content and size use the EncodeQRTask
        // constants.
        values.put(EncodeQRTask.KEY_CONTENT, code);
        values.put("isRefund", isRefund);
        values.put(EncodeQRTask.KEY_SIZE, size);
        return values;
    }

    public static DisplayImageOptions getDisplayImageOptions(int placeholder) {
        return getDisplayImageOptions(placeholder, true);
    }

    /**
     * @param cache 头像这类会换的图传 false
     */
    public static DisplayImageOptions getDisplayImageOptions(int placeholder, boolean cache) {
        // One placeholder covers loading, empty URI and failure, and the cache flag switches
        // memory and disk caching together.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(cache)
                .cacheOnDisc(cache)
                .considerExifParams(true)
                .build();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 最前面的界面（最后打开、还没关的），SocketClient 把没人等的消息交给它；没有时为 null
     */
    public Activity getCurrentActivity() {
        // The last element is the most recently added activity that has not yet been removed.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关掉除首页外所有打开的界面
     */
    public void finishOtherActivityExceptMain() {
        // Iterates over a copy because finishing can lead to removeActivity changing the list
        // during the loop; every screen that is not a MainActivity is finished.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
