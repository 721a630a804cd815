/*
 * Sets up each Robolectric test with a new backend server on a free local port and points every
 * BaseApi address at it. It also resets the socket client singleton and the PayTask and
 * WXAPIFactory state, and marks the app as past its first run. Tests open screens with start() or
 * next(), which register each controller so controller() can drive its lifecycle later. They act
 * with click() or type(), then wait: settle() runs the main looper until no OkHttp call is running
 * or queued; waitFor() and until() poll a condition. The main looper's clock stands still unless
 * tick() or until() advance it.
 */
package com.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.OkHttpClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.http.BaseApi;
import com.ww.http.SocketClient;
import com.ww.network.okhttp.OkHttpRequest;
import com.ww.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in on a free 127.0.0.1 port for each test, with
 * BaseApi pointed at it, the payment stand-ins unpaid and the app past its first run; helpers to
 * log in a seeded user, start screens, click, and let the HTTP replies and the main looper (paused)
 * run until the app is quiet or a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** The seeded test user (stubs/backend/data.json): 13800138000 / 123456. */
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";

    /**
     * The wall-clock limit for settle(), waitFor() and until(). Past it they fail with an
     * AssertionError instead of hanging.
     */
    private static final long TIMEOUT_MS = 10000;

    protected BackendServer server;
    /**
     * Filled by start(). An activity not opened through start() has no entry, and controller()
     * returns null for it.
     */
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        // Port 0 lets the server pick a free port, and start() returns the one it bound.
        String root = "http://127.0.0.1:" + server.start(0) + "/";
        // These are static fields, so every test overwrites them before the app sends its first
        // request. The socket address uses the server's separate socket port.
        BaseApi.BASE_URL = root;
        BaseApi.SOCKET_URL = root;
        BaseApi.CALENDAR_URL = root + "lunar/?year=2016";
        BaseApi.SHARE_URL = root + "share/";
        BaseApi.IP = "127.0.0.1";
        BaseApi.PORT = server.socketPort();
        // a fresh long connection for this test's server (the client is a process-wide singleton)
        Field client = SocketClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        // The field is static, so the instance argument is null.
        client.set(null, null);
        PayTask.reset();
        WXAPIFactory.reset();
        // not the first run (no guide): firstRun() undoes it
        PreferencesUtil.saveAppFirstFlag(app(), "1");
    }

    /** The app as on its first run: nothing saved yet. */
    protected static void firstRun() {
        // commit() writes synchronously, so the cleared state holds at once. This also removes the
        // first-run flag that startBackend() saved.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().clear().commit();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected static BaseApplication app() {
        return BaseApplication.getInstance();
    }

    /** Logs the seeded user in, leaving the app as LoginActivity does; returns the server's row. */
    protected JSONObject login() {
        return login(MOBILE);
    }

    /**
     * Fetches the user by mobile and asks the server to issue a token for it. It then saves what
     * the app reads after a login: the token, the username and the user type keyed by mobile.
     */
    protected JSONObject login(String mobile) {
        JSONObject user = server.userByMobile(mobile);
        app().setToken(server.issueToken(user));
        PreferencesUtil.saveUsername(app(), mobile);
        PreferencesUtil.saveUserType(app(), mobile, user.getString("id_agent"));
        app().setNeedInitOss(true);
        return user;
    }

    /** The seeded user's row on the server. */
    protected JSONObject user() {
        return server.userByMobile(MOBILE);
    }

    /** Opens a screen as the system does (create, start, resume), then waits until the app is quiet. */
    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // Only create runs first, so a screen that finishes inside onCreate can be detected before
        // any later step.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // as on a device: a screen that finishes in onCreate is not started or resumed
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        // The controller is registered even for a screen that finished in onCreate.
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** A copy as it reaches the next screen on a device: extras are copied, not shared. */
    protected static Intent parcelled(Intent intent) {
        // Writes the intent into a parcel, rewinds it and reads a new intent back. The copy shares
        // no extras objects with the original.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Hands a finished screen's result to the one that started it for a result. */
    protected static void giveResult(Activity caller, Activity finished) {
        // A screen that has not finished has no result to give, so this fails fast.
        if (!finished.isFinishing()) {
            throw new AssertionError("still open: " + finished);
        }
        Intent result = shadowOf(finished).getResultIntent();
        // The finished screen's own intent stands for the request. Its result intent, if any, is
        // passed as a parcelled copy.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                result == null ? null : parcelled(result));
        idle();
    }

    /** The lifecycle of a screen started here, e.g. controller(a).pause().stop() to leave it. */
    protected ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** Opens the next screen the app asked for (startActivity, oldest first), as the system would. */
    protected Activity next() {
        // Consumes the oldest started intent. An implicit intent such as a dial has no component,
        // so it cannot be opened here.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no screen was started");
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app asked for (oldest first), not opened. */
    protected static Intent nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    /** Clicks a view as a user would (shown, enabled, clickable, and the click is handled) and waits until the app is quiet. */
    protected void click(View view) {
        // Mirrors what a user can reach: a hidden, disabled or non-clickable view fails the test
        // instead of being clicked.
        if (!view.isShown() || !view.isEnabled() || !view.isClickable()) {
            throw new AssertionError("not clickable now: " + view);
        }
        // performClick() returns false when no listener handles the click. Checkable views are
        // accepted anyway, since a click toggles them.
        if (!view.performClick() && !(view instanceof Checkable)) {
            throw new AssertionError("nothing handles a click on " + view);
        }
        settle();
    }

    /** Clicks a list's row (position after the headers) and lets the app and its clock run a little. */
    protected static void clickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        // The adjusted position doubles as the item id. tick() then advances the clock 50 ms
        // instead of waiting for calls to end.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        tick();
    }

    /** The list inside a pull-to-refresh list. */
    protected static ListView listOf(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list of the pager's current page (the order centre's and my trips' tabs). */
    protected static ListView visibleList(Activity activity) {
        // The current page's fragment must already have its view, or getView() is null.
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        android.support.v4.app.Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return ((PullToRefreshListView) page.getView().findViewById(R.id.pulltorefreshlistview)).getRefreshableView();
    }

    /** A list's row (position after the headers) as its adapter makes it. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build the row fresh from its current data.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static String text(View parent, int id) {
        return String.valueOf(((TextView) parent.findViewById(id)).getText());
    }

    /** Runs the main looper until no HTTP call is open and nothing is due to run. */
    protected void settle() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Open calls are sampled before and after running the looper. A task run by idle() may
            // start a new call, so quiet needs both samples at zero and an idle looper.
            boolean quiet = openCalls() == 0;
            idle();
            if (quiet && openCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app is still busy after " + TIMEOUT_MS + " ms");
            }
            // A short real sleep lets OkHttp's threads progress before the next check.
            pause();
        }
    }

    /** Runs the main looper until the condition holds (e.g. a socket push has arrived). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Only the condition is checked, not open calls, so a push arriving on a socket thread
            // can end the wait.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            pause();
        }
    }

    /** Runs the main looper and its clock until the condition holds (HTTP and socket replies come from other threads). */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // Each round sleeps 20 ms of real time, then moves the looper clock 50 ms. Delayed posts
        // therefore run, as well as replies posted from other threads.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            sleep(20);
            tick();
        }
    }

    /** Runs what is due on the main looper, its clock standing. */
    protected static void idle() {
        // Runs only what is due now. Posts delayed into the future wait for tick() or until().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and its clock run a little (50 ms). */
    protected static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    private static void pause() {
        sleep(5);
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** HTTP calls the app has running or queued (OkHttpRequest's one client). */
    private static int openCalls() {
        // Reads OkHttpRequest's static client through reflection. Running plus queued calls from
        // its dispatcher gives the total still open.
        try {
            Field f = OkHttpRequest.class.getDeclaredField("okHttpClient");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(null);
            return client.getDispatcher().getRunningCallCount() + client.getDispatcher().getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top, or null. */
    protected static Dialog dialog() {
        // Only the most recently created dialog is considered. Null means it has been closed, even
        // if an older dialog is still showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for an alert to show; a request's loading dialog is an AlertDialog too, so the one after it. */
    protected static AlertDialog waitForDialog() {
        // A loading ProgressDialog is also an AlertDialog, so it is skipped, and the wait lasts
        // until a real alert is on top.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        if (popup == null) {
            throw new AssertionError("no popup");
        }
        return popup;
    }

    /** The home screen's notice popup, showing. */
    protected static Dialog noticePopup() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The popup is recognised by containing the notice title view, among all dialogs shown
            // so far.
            if (d.isShowing() && d.findViewById(R.id.mainNoticeTitle) != null) {
                return d;
            }
        }
        throw new AssertionError("the notice popup is not showing");
    }

    /** The drawable the home screen's message button shows, by resource id. */
    protected static int badge(Activity main) {
        // Index 2 of the compound drawables is the right-hand one. getCreatedFromResId returns the
        // resource id it was loaded from.
        Drawable d = ((TextView) main.findViewById(R.id.btn_title_right)).getCompoundDrawables()[2];
        return shadowOf(d).getCreatedFromResId();
    }

    /** A request made straight to the backend stand-in, as the app makes it; the reply. */
    protected static JSONObject post(String path, String token, String body) {
        try {
            // Bypasses the app's own request code, sending a POST straight to the server with the
            // token in the APP_TOKEN header.
            HttpURLConnection c = (HttpURLConnection) new URL(BaseApi.BASE_URL + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("APP_TOKEN", token);
            c.getOutputStream().write(body.getBytes("UTF-8"));
            // With the \A delimiter, a single next() reads the whole body, which is then parsed as
            // JSON.
            return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees on the screen (a TextView's text, or its hint while empty). */
    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty field with a hint reads as the hint in brackets, e.g. a hint Name gives
            // [Name]. An empty field without a hint gives nothing.
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null && t.getHint().length() > 0 ? "[" + t.getHint() + "]" : "";
            // Text that is empty once trimmed is dropped, and kept entries are stored trimmed.
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
