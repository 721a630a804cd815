package com.talvetro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.OkHttpClient;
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
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: a fresh backend stand-in on a free 127.0.0.1 port for each test, with
 * BaseApi pointed at it; helpers to log in a seeded user, start screens, click, and let the HTTP
 * replies and the main looper (paused) run until the app is quiet or a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    /** The seeded test user (stubs/backend/data.json): 13800138000 / 123456. */
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";

    private static final long TIMEOUT_MS = 10000;

    protected BackendServer server;
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer();
        String root = "http://127.0.0.1:" + server.start(0) + "/";
        BaseApi.BASE_URL = root;
        BaseApi.SOCKET_URL = root;
        BaseApi.CALENDAR_URL = root + "lunar/?year=2016";
        BaseApi.SHARE_URL = root + "share/";
        BaseApi.IP = "127.0.0.1";
        BaseApi.PORT = server.socketPort();
        // a fresh long connection for this test's server (the client is a process-wide singleton)
        Field client = SocketClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        client.set(null, null);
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

    protected JSONObject login(String mobile) {
        JSONObject user = server.userByMobile(mobile);
        app().setToken(server.issueToken(user));
        PreferencesUtil.saveUsername(app(), mobile);
        PreferencesUtil.saveUserType(app(), mobile, user.getString("id_agent"));
        app().setNeedInitOss(true);
        return user;
    }

    /** Opens a screen as the system does (create, start, resume), then waits until the app is quiet. */
    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // as on a device: a screen that finishes in onCreate is not started or resumed
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** The lifecycle of a screen started here, e.g. controller(a).pause().stop() to leave it. */
    protected ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    /** Opens the next screen the app asked for (startActivity, oldest first), as the system would. */
    protected Activity next() {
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

    /** Clicks a view as a user would and waits until the app is quiet. */
    protected void click(View view) {
        if (!view.isShown() || !view.isEnabled()) {
            throw new AssertionError("not clickable now: " + view);
        }
        view.performClick();
        settle();
    }

    /** Runs the main looper until no HTTP call is open and nothing is due to run. */
    protected void settle() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            boolean quiet = openCalls() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (quiet && openCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app is still busy after " + TIMEOUT_MS + " ms");
            }
            pause();
        }
    }

    /** Runs the main looper until the condition holds (e.g. a socket push has arrived). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** HTTP calls the app has running or queued (OkHttpRequest's one client). */
    private static int openCalls() {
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
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String s = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null && t.getHint().length() > 0 ? "[" + t.getHint() + "]" : "";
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
