/*
 * Drives the home screen's features end to end through Robolectric against the local backend
 * server that JobTestBase starts for each test. It covers news paging and detail, read marking in
 * the message centre, the notice popup, the hotline call, the update download, the socket
 * reconnect and the expired-session prompt, then narrower tests of the rules those flows depend
 * on. Each test seeds server tables, opens MainActivity with start(), and acts through click(),
 * pull() and clickRow(). It follows new screens with next(), which consumes started intents oldest
 * first. Tests that inspect the latest dialog close the notice popup first with
 * closeNoticePopup().
 */
package com.talvetro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.acty.main.NewsActivity;
import com.talvetro.acty.main.NoticeActivity;
import com.talvetro.acty.user.login.LoginActivity;
import com.talvetro.service.DownloadService;
import com.ww.bean.ResponseBean;
import com.ww.http.BaseApi;
import com.ww.network.HttpCallback;
import com.ww.network.IHttpRequest;
import com.ww.network.okhttp.AjaxParams;
import com.ww.network.okhttp.OkHttpRequest;
import com.ww.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.HomeAreaEndpoints;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home jobs H3-H9 (jobs.md), each run from the home screen against the backend stand-in, then
 * the rules they rest on.
 */
public class HomeJobsTest extends JobTestBase {

    @Before
    public void noticePopupNotShownYet() throws Exception {
        // the notice popup opens by itself once a process; each test is a fresh start
        Field shown = MainActivity.class.getDeclaredField("pubShowed");
        shown.setAccessible(true);
        // The field is static, so the instance argument is null. Without this reset, a popup
        // already shown earlier in the same process would keep MainActivity from opening it, and
        // noticePopup() would fail.
        shown.set(null, false);
    }

    // ---- H3 ---------------------------------------------------------------------------------------

    @Test
    public void h3_newsPagesThroughTheListAndOpensAnItem() {
        addNews(22); // 25 in all: a page of 20 and one of 5
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.mainNewsMoreTextView));
        NewsActivity news = (NewsActivity) next();
        PullToRefreshListView list = news.findViewById(R.id.newsListView);
        // The first load shows one page of 20. While a further page may exist, both pull
        // directions stay enabled.
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        // Pulling up at the end loads page two, which brings back only 5 rows. The expected switch
        // to PULL_FROM_START means no further page is offered once a page comes back short.
        pull(list, false);
        assertEquals(25, rows(list));
        assertEquals("泸州至重庆机场专线开通", row(list, 0).getString("title"));
        // The last row is the last of the 22 added: addNews titles each row by the table size plus
        // one, so they run up to 3 + 22 = 25.
        assertEquals("新闻 25", row(list, 24).getString("title"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

        // Pulling down reloads from page one. Page two's rows are dropped, leaving 20, and paging
        // up is enabled again.
        pull(list, true);
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

        // The row at index 2 is expected to open its detail link in a WebViewActivity titled for
        // news.
        clickRow(list, 2);
        Activity web = next();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(texts(web).contains("新闻详情"));
        WebView view = web.findViewById(R.id.webview);
        assertEquals("http://127.0.0.1/news/3", shadowOf(view).getLastLoadedUrl());
    }

    // ---- H4 ---------------------------------------------------------------------------------------

    @Test
    public void h4_messageCentreMarksOneAndAllReadAndOpensALink() {
        JSONObject user = login();
        addNotice(user, "订单已出票", "http://127.0.0.1/notice/2");
        addNotice(user, "优惠活动", "");
        MainActivity main = start(MainActivity.class);
        // The count of 3 means the seeded user already has one unread notice besides the two added
        // above. login() gave the app that user's token.
        assertEquals(3, app().getUnreadNoticeCount());
        // While anything is unread, the message button's right-hand drawable is the new-message
        // icon.
        assertEquals(R.drawable.ic_message_new, badge(main));

        click(main.findViewById(R.id.btn_title_right));
        NoticeActivity notices = (NoticeActivity) next();
        PullToRefreshListView list = notices.findViewById(R.id.notice_list);
        assertEquals(3, rows(list));
        // A row shows it is read through isSelected() on its content and time views: false while
        // unread, true once marked.
        assertFalse(rowView(list, 0).findViewById(R.id.content).isSelected());

        // an unread notice without a link: marked read, the row turns read
        clickRow(list, 0);
        // server.find reads the stored row, so this checks the server itself recorded the read
        // flag, not only the list.
        assertEquals("1", server.find("user_notices", "id", "1").getString("is_read"));
        assertTrue(rowView(list, 0).findViewById(R.id.content).isSelected());
        assertTrue(rowView(list, 0).findViewById(R.id.time).isSelected());
        // peek leaves the queue untouched. Null here proves that a notice without a link starts no
        // screen.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        // a notice with a link opens it
        clickRow(list, 1);
        // A notice with a link is also marked read on the server before its page opens.
        assertEquals("1", server.find("user_notices", "title", "订单已出票").getString("is_read"));
        Activity web = next();
        assertTrue(web instanceof WebViewActivity);
        assertTrue(texts(web).contains("消息详情"));
        assertEquals("http://127.0.0.1/notice/2", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        // all read: asked first, then the server and the list show none unread
        click(notices.findViewById(R.id.text_right));
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("全部消息设为已读?", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("全部消息已设为已读", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.find("user_notices", "title", "优惠活动").getString("is_read"));
        // Marking all read keeps the same three rows and redraws each one as read.
        assertEquals(3, rows(list));
        for (int i = 0; i < 3; i++) {
            assertTrue(rowView(list, i).findViewById(R.id.content).isSelected());
        }
        assertEquals(0, app().getUnreadNoticeCount());

        // back home: the badge shows none unread
        controller(notices).pause().stop().destroy();
        controller(main).pause().resume();
        settle();
        assertEquals(R.drawable.p_ic_thenewsn, badge(main));
    }

    // ---- H5 ---------------------------------------------------------------------------------------

    @Test
    public void h5_noticePopupOpensAfterIndexPagesWithArrowsAndReopensFromSpeaker() {
        // The server already holds one notice, whose title shows first in the popup. A second one
        // is added so the popup has two pages to move between.
        JSONObject second = new JSONObject();
        second.put("title", "春运公告");
        second.put("content", "<p>春运期间加开班次。</p>");
        server.insert("notices", second);
        MainActivity main = start(MainActivity.class);

        Dialog popup = noticePopup();
        assertEquals("系统公告", text(popup, R.id.mainNoticeTitle));
        // On the first page only the right arrow is visible. INVISIBLE keeps the hidden arrow's
        // space in the layout, unlike GONE.
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.image_left).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.image_right).getVisibility());
        assertTrue(texts(popup.getWindow().getDecorView()).contains("元旦期间班次照常运行。"));

        // Moving right reaches the last notice: the left arrow appears and the right one hides.
        click(popup.findViewById(R.id.image_right));
        assertEquals("春运公告", text(popup, R.id.mainNoticeTitle));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.image_left).getVisibility());
        assertEquals(View.INVISIBLE, popup.findViewById(R.id.image_right).getVisibility());
        click(popup.findViewById(R.id.image_left));
        assertEquals("系统公告", text(popup, R.id.mainNoticeTitle));

        click(popup.findViewById(R.id.exit));
        assertFalse(popup.isShowing());
        // coming back to the screen does not open it again by itself
        controller(main).pause().resume();
        settle();
        assertFalse(popup.isShowing());

        // The speaker button reopens the same dialog object, starting again at the first notice
        // rather than where it was left.
        click(main.findViewById(R.id.btn_title_second_right));
        assertTrue(popup.isShowing());
        assertEquals("系统公告", text(popup, R.id.mainNoticeTitle));
        click(popup.findViewById(R.id.exit));

        // no notices any more: the speaker says so
        server.table("notices").clear();
        controller(main).pause().resume();
        settle();
        click(main.findViewById(R.id.btn_title_second_right));
        assertFalse(popup.isShowing());
        assertEquals("暂无公告", ShadowToast.getTextOfLatestToast());
    }

    // ---- H6 ---------------------------------------------------------------------------------------

    @Test
    public void h6_hotlineAsksThenDials() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The notice popup is closed first, so the next dialog() returns the hotline prompt.
        closeNoticePopup();
        click(main.findViewById(R.id.service));
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("拨打客服热线:4001234567", shadowOf(ask).getMessage().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // the call permission not yet granted (asked at run time since Android 6): the dialer opens
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4001234567"), dial.getData());

        // Once CALL_PHONE is granted, the same prompt leads to a direct ACTION_CALL instead of the
        // dialer.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main.findViewById(R.id.service));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4001234567"), call.getData());
        // GET_PERMISSIONS reads the permissions the manifest requests. A runtime grant alone would
        // not prove that the app declares CALL_PHONE.
        String[] asked = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(asked).contains("android.permission.CALL_PHONE"));
    }

    // ---- H7 ---------------------------------------------------------------------------------------

    @Test
    public void h7_newerVersionIsOfferedAndDownloadedWithItsNotification() throws Exception {
        // The server's version code of 2 is taken as newer than the installed app. Left as seeded,
        // it gives no prompt, as sameVersionAsksNothing shows.
        server.object("version").put("version_code", 2);
        server.object("version").put("version_name", "1.1");
        // The download needs external storage reported as mounted. The unmounted case is covered
        // further down.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start(MainActivity.class);
        AlertDialog ask = updateDialog();
        assertEquals("发现新版本 1.1", shadowOf(ask).getTitle().toString());
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        // Accepting the update starts DownloadService and stores the download URL on the
        // application object, where the service reads it.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        assertEquals(BaseApi.BASE_URL + "download/TalveTro.apk", app().getDownloadUrl());
        // runService() calls create and onStartCommand by hand. The download completes later, so
        // waitFor polls the notification's text until it reads finished.
        DownloadService service = runService(intent);
        waitFor("the download", () -> "下载完成，点击安装".equals(notificationText()));

        File apk = new File(Parameters.DOWNLOADPATH, "TalveTro.apk");
        // The saved file must match the bytes the server serves for the APK.
        assertArrayEquals(HomeAreaEndpoints.apk(), Files.readAllBytes(apk.toPath()));
        // The notification's content intent is expected to install the saved file: ACTION_VIEW
        // with the APK MIME type and a file URI.
        Intent install = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());
        // The service stops itself once the download is done.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    // ---- H8 ---------------------------------------------------------------------------------------

    @Test
    public void h8_networkBackOpensTheSocketAndSendsUserConnect() {
        JSONObject user = login();
        start(MainActivity.class);
        closeNoticePopup();

        // With the network down, the socket must stay closed. The 300 ms real sleep gives any
        // background connect attempt time to appear before the assertion.
        network(false);
        settle();
        SystemClock.sleep(300);
        assertFalse(server.connected(user.getString("id")));

        // When the network comes back, the app is expected to reconnect the socket and send
        // user_connect for the logged-in user. The server then reports that user as connected.
        network(true);
        waitFor("user_connect on the socket", () -> server.connected(user.getString("id")));
    }

    // ---- H9 ---------------------------------------------------------------------------------------

    @Test
    public void h9_expiredSessionNoticeClearsTokenAndOpensLogin() {
        // A token the server never issued makes the message centre's request fail as an expired
        // session.
        app().setToken("a-token-the-server-does-not-know");
        MainActivity main = start(MainActivity.class);
        closeNoticePopup();
        click(main.findViewById(R.id.btn_title_right));
        next(); // the message centre asks with the old token
        AlertDialog notice = (AlertDialog) dialog();
        assertEquals("登录身份已过期，请重新登录", shadowOf(notice).getMessage().toString());
        click(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", app().getToken());
        assertEquals("", PreferencesUtil.getAccessToken(app()));
        // peek keeps the intent queued, so next() below can still open it. NEW_TASK and CLEAR_TOP
        // are both expected on it.
        Intent toLogin = shadowOf(app()).peekNextStartedActivity();
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The login screen must stay open rather than finish at once.
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertFalse(login.isFinishing());
    }

    // ---- rules the jobs rest on -------------------------------------------------------------------

    @Test
    public void readAllAfterPagingShowsPageOneOnce() {
        // The 21 added notices plus the seeded one make 22: a first page of 20 and a second page
        // of 2.
        JSONObject user = login();
        for (int i = 0; i < 21; i++) {
            addNotice(user, "消息 " + i, "");
        }
        MainActivity main = start(MainActivity.class);
        closeNoticePopup();
        click(main.findViewById(R.id.btn_title_right));
        NoticeActivity notices = (NoticeActivity) next();
        PullToRefreshListView list = notices.findViewById(R.id.notice_list);
        pull(list, false);
        assertEquals(22, rows(list));
        click(notices.findViewById(R.id.text_right));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Read-all reloads from page one, so 20 rows remain. A count of 42 would mean page one was
        // appended again; 22 would mean the paged rows were kept.
        assertEquals(20, rows(list));
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    @Test
    public void readAllWithNoneUnreadOnlySaysSo() {
        JSONObject user = login();
        // find marks a single row read. The seeded user has just one notice (see H4's count), so
        // nothing is left unread.
        server.find("user_notices", "user_id", user.getString("id")).put("is_read", "1");
        MainActivity main = start(MainActivity.class);
        closeNoticePopup();
        click(main.findViewById(R.id.btn_title_right));
        NoticeActivity notices = (NoticeActivity) next();
        click(notices.findViewById(R.id.text_right));
        assertEquals("没有未读消息", ShadowToast.getTextOfLatestToast());
        // With nothing unread, no confirmation dialog appears, only the toast.
        assertNull(dialog());
    }

    @Test
    public void sameVersionAsksNothing() {
        start(MainActivity.class);
        closeNoticePopup();
        // A server version equal to the app's shows no update prompt and starts no download
        // service.
        assertNull(dialog());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void failedDownloadOffersTheReload() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This path is not served, so the first attempt ends with the failure text in the
        // notification.
        app().setDownloadUrl(BaseApi.BASE_URL + "download/missing.apk");
        runService(new Intent(app(), DownloadService.class));
        waitFor("the failure", () -> "下载失败,请重新下载".equals(notificationText()));

        // the notification's reload button, once the file is there
        app().setDownloadUrl(BaseApi.BASE_URL + "download/TalveTro.apk");
        // notificationView() inflates the notification's current layout, and the reload button is
        // clicked there.
        notificationView().findViewById(R.id.reload).performClick();
        waitFor("the download", () -> "下载完成，点击安装".equals(notificationText()));
        assertArrayEquals(HomeAreaEndpoints.apk(), Files.readAllBytes(new File(Parameters.DOWNLOADPATH, "TalveTro.apk").toPath()));
    }

    @Test
    public void downloadWithoutStorageSaysItFailedAndARestartWithoutIntentDownloads() throws Exception {
        app().setDownloadUrl(BaseApi.BASE_URL + "download/TalveTro.apk");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        runService(new Intent(app(), DownloadService.class));
        waitFor("the failure", () -> "下载失败,请重新下载".equals(notificationText()));

        // storage back; the system restarts the killed sticky service with no intent
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A second service instance gets a null intent. The test expects the download to fall back
        // to the URL already stored on the application object.
        Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 1);
        waitFor("the download", () -> "下载完成，点击安装".equals(notificationText()));
    }

    @Test
    public void aCancelledRequestIsNotSentAgain() {
        // heard records every callback in order. The single expected entry proves that success
        // never fired and the error fired exactly once.
        List<String> heard = new ArrayList<>();
        OkHttpRequest request = new OkHttpRequest(BaseApi.getUrl("common/config"), new AjaxParams());
        request.setHttpRequestType(IHttpRequest.RequestTypeEnum.JSON);
        request.setHttpRequestComplateListener(new HttpCallback(app(), false) {
            @Override
            public void resultSuccess(ResponseBean response) {
                heard.add("answered");
            }

            @Override
            public void resultError(int code, String url, String msg) {
                heard.add("failed " + code);
            }
        });
        request.start();
        // The cancel comes right after start(), before the main looper has run any reply.
        request.requestCancel();
        settle();
        // The error carries the cancel code. No error dialog is expected for a cancelled request.
        assertEquals(Arrays.asList("failed " + OkHttpRequest.HTTPREQUEST_CANCEL), heard);
        assertNull(dialog());
    }

    // ---- helpers ----------------------------------------------------------------------------------

    private void addNews(int n) {
        // Titles and links are numbered from the table size before each insert. With 3 rows
        // already there, the first added row gets 4.
        for (int i = 0; i < n; i++) {
            JSONObject item = new JSONObject();
            item.put("title", "新闻 " + (server.table("news").size() + 1));
            item.put("summary", "摘要");
            item.put("file_thumb", "");
            item.put("detail_link", "http://127.0.0.1/news/" + (server.table("news").size() + 1));
            server.insert("news", item);
        }
    }

    /**
     * Each added notice is unread and belongs to the given user. An empty link means the message
     * centre has nothing to open for it.
     */
    private void addNotice(JSONObject user, String title, String link) {
        JSONObject n = new JSONObject();
        n.put("user_id", user.getString("id"));
        n.put("title", title);
        n.put("type_name", "系统消息");
        n.put("is_read", "0");
        n.put("detail_link", link);
        n.put("dt_create", "2026-12-12 09:00:00");
        server.insert("user_notices", n);
    }

    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // The adapter count includes the list's header and footer views, so they are subtracted to
        // leave data rows only.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static JSONObject row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Positions are shifted past the headers. JSON.toJSON turns the adapter's item into a
        // JSONObject, so fields can be read by name whatever the item's type.
        return (JSONObject) JSON.toJSON(lv.getAdapter().getItem(i + lv.getHeaderViewsCount()));
    }

    /** The row's view as the list shows it (made by the adapter for that position). */
    private static View rowView(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // A null convertView makes the adapter build a fresh view, which reflects the data as it
        // is now rather than any view drawn earlier.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private void clickRow(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        int position = i + lv.getHeaderViewsCount();
        // The adapter's own item id is passed as the click would pass it. settle() then waits for
        // any request the click starts.
        lv.performItemClick(rowView(list, i), position, lv.getAdapter().getItemId(position));
        settle();
    }

    /** A finger pulls the list: down at its top (reload) or up at its end (next page). */
    private void pull(PullToRefreshListView list, boolean down) {
        ListView lv = list.getRefreshableView();
        // A pull only starts at the list's edge, so the list is first scrolled half a screen at a
        // time until it cannot scroll further that way.
        while (lv.canScrollList(down ? -1 : 1)) {
            lv.scrollListBy(down ? -lv.getHeight() / 2 : lv.getHeight() / 2);
        }
        // The gesture starts 10 px inside the edge and travels 600 px. For a list 800 px high
        // pulled up, it goes from y 790 to 190.
        float x = list.getWidth() / 2f, from = down ? 10 : list.getHeight() - 10, to = down ? from + 600 : from - 600;
        long t = SystemClock.uptimeMillis();
        // Down, ten moves 10 ms apart, each covering a tenth of the way, and up at 120 ms. This
        // makes a drag long enough to release as a refresh or a load of the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
        settle();
    }

    private void closeNoticePopup() {
        // The popup's exit button is clicked, and click() checks that it is shown and handled.
        click(noticePopup().findViewById(R.id.exit));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private AlertDialog updateDialog() {
        // Other dialogs, such as the notice popup, can be showing at the same time. So the dialog
        // is found by its title prefix instead of taking the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle() != null
                    && shadowOf((AlertDialog) d).getTitle().toString().startsWith("发现新版本")) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no update dialog");
    }

    private static DownloadService runService(Intent intent) {
        ServiceController<DownloadService> c = Robolectric.buildService(DownloadService.class, intent);
        // Flags 0 and start id 1 are passed to onStartCommand, as a first start would have them.
        return c.create().startCommand(0, 1).get();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service posts under id 0. The result is null until it has posted anything.
        return shadowOf(nm).getNotification(0);
    }

    private View notificationView() {
        // The notification's RemoteViews are inflated into a throwaway parent, so their text and
        // buttons can be read and clicked.
        return notification().contentView.apply(app(), new FrameLayout(app()));
    }

    private String notificationText() {
        // Returns null while there is no notification yet, which keeps waitFor polling.
        return notification() == null ? null
                : ((TextView) notificationView().findViewById(R.id.notifition_pecent)).getText().toString();
    }

    /** All networks down, or the mobile one connected, then the system's broadcast. */
    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Only one network is left, and it is made the active one with the requested state.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info);
        shadowOf(cm).setActiveNetworkInfo(info);
        // The broadcast is what makes the app's receivers react to the change. Changing the shadow
        // state alone sends nothing.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
