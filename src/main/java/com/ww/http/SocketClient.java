/*
 * Singleton client for a persistent TCP connection. open() takes BaseApi.IP and PORT and connects
 * on a single-thread executor. send() registers a one-shot listener under the message's method and
 * either writes the JSON line or queues it. A daemon thread reads newline-separated replies and
 * posts each one to the main thread. Socket, writer, flags and pending are guarded by the instance
 * monitor, and the listener map by its own lock. Changing the BaseApi address makes isOpen false,
 * so the next open reconnects.
 */
package com.ww.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.ww.util.Debug;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与打车服务器（BaseApi.IP:BaseApi.PORT）的长连接，收发都是一行一个 JSON 对象。
 * 收到的消息在主线程交给发同名 method 请求时给的监听（用一次），没有时交给最前面的界面。
 */
public class SocketClient {

    /**
     * Connect timeout in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * Created lazily by getInstance under the class lock, so concurrent callers share one
     * instance.
     */
    private static SocketClient instance;

    /**
     * Replies are posted through this handler so listeners always run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 连接和发送都在这一个线程里做 */
    private final ExecutorService io = Executors.newSingleThreadExecutor();
    /** method -> 等回复的监听 */
    private final Map<String, ISocketResponse> listeners = new HashMap<String, ISocketResponse>();
    /** 连上之前要发的消息 */
    private final List<String> pending = new ArrayList<String>();

    /**
     * socket, writer and the flags below change only while holding this instance's monitor.
     */
    private Socket socket;
    private Writer writer;
    /** 当前连接的地址 */
    private String host;
    private int port;
    /**
     * connected becomes true only after a successful connect; connecting stops a second open while
     * an attempt is running.
     */
    private boolean connected;
    private boolean connecting;

    private SocketClient() {
    }

    public static synchronized SocketClient getInstance(Context context) {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    /**
     * 没连上时去连接；已连上（BaseApi.IP、PORT 没变）或正在连时什么也不做
     */
    public synchronized void open() {
        if (isOpen()) {
            return;
        }
        if (connecting) {
            return;
        }
        // Drops any old socket, for example one connected to an earlier address, before the new
        // attempt starts.
        close();
        connecting = true;
        host = BaseApi.IP;
        port = BaseApi.PORT;
        // Copies of the address go into the task, so it connects to exactly the address recorded
        // here.
        final String h = host;
        final int p = port;
        io.execute(new Runnable() {
            @Override
            public void run() {
                connect(h, p);
            }
        });
    }

    /**
     * @param listener 收这条请求回复的监听，为 null 时回复交给最前面的界面
     * @param retry    true：没连上时先存着，连上后再发；false：没连上就不发
     */
    public void send(final String json, ISocketResponse listener, boolean retry) {
        if (listener != null) {
            // The listener is registered before sending, so a fast reply finds it; JSON without a
            // method field registers nothing, and its reply goes to the front Activity.
            String method = getMethod(json);
            if (method != null) {
                synchronized (listeners) {
                    // One listener per method: a second send with the same method before the reply
                    // replaces the first listener.
                    listeners.put(method, listener);
                }
            }
        }
        synchronized (this) {
            if (isOpen()) {
                // write only schedules the write on the io thread, which checks connected again
                // before writing.
                write(json, retry);
                return;
            }
            // Messages with retry false are dropped while offline.
            if (retry) {
                pending.add(json);
            }
        }
        // Starts a connect even when the message was dropped; it returns at once if a connect is
        // already running or the connection is open.
        open();
    }

    /** 已连上 BaseApi 现在的地址 */
    private synchronized boolean isOpen() {
        return connected && BaseApi.IP.equals(host) && BaseApi.PORT == port;
    }

    private void connect(String host, int port) {
        final Socket s = new Socket();
        try {
            // Runs on the io thread and blocks it for up to five seconds, so later writes wait
            // behind the attempt.
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            synchronized (this) {
                socket = s;
                writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
                connected = true;
                connecting = false;
                for (String json : pending) {
                    // This runs on the io thread itself, so these writes are queued and run after
                    // connect returns, in pending order.
                    write(json, true);
                }
                // Clearing is allowed here because each scheduled write already holds its own
                // string.
                pending.clear();
            }
            Thread readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(s, reader);
                }
            }, "SocketClient-read");
            // One daemon reader per connection, so it never keeps the process alive.
            readThread.setDaemon(true);
            readThread.start();
        } catch (Exception e) {
            Debug.logError("socket connect failed: " + e);
            try {
                s.close();
            } catch (Exception ignored) {
            }
            synchronized (this) {
                // Resetting connecting lets the next open() retry; queued messages stay in pending
                // for a later successful connect.
                connecting = false;
            }
        }
    }

    private void write(final String json, final boolean retry) {
        io.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SocketClient.this) {
                    // The connection may have dropped after this write was scheduled; retry
                    // messages go back to pending.
                    if (!connected) {
                        if (retry) {
                            pending.add(json);
                        }
                        return;
                    }
                    try {
                        writer.write(json);
                        // Messages are framed by newline, so a JSON string that itself contains a
                        // newline would arrive as two messages.
                        writer.write("\n");
                        writer.flush();
                        Debug.logDebug("socket send: " + json);
                    } catch (Exception e) {
                        Debug.logError("socket send failed: " + e);
                        if (retry) {
                            pending.add(json);
                        }
                        // A failed write closes the connection; the next open() reconnects, and
                        // queued retry messages go out on that connection.
                        close();
                    }
                }
            }
        });
    }

    private void read(Socket s, BufferedReader reader) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped.
                if (line.trim().length() == 0) {
                    continue;
                }
                final String content = line;
                Debug.logDebug("socket receive: " + content);
                // Each line is posted separately; the handler keeps arrival order.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(content);
                    }
                });
            }
        } catch (Exception e) {
            Debug.logError("socket read: " + e);
        }
        synchronized (this) {
            // 已换了新连接时不动它
            if (socket == s) {
                close();
            }
        }
    }

    /** 断开，下次 open() 时重连 */
    private void close() {
        // Every caller holds the monitor when calling this; connecting is left unchanged.
        connected = false;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }
        socket = null;
        writer = null;
    }

    private void deliver(String content) {
        ISocketResponse listener;
        synchronized (listeners) {
            // Listeners are one-shot: the first reply with a method removes them. A reply without
            // a method gives a null key, which never has an entry, so it falls through to the
            // front Activity.
            listener = listeners.remove(getMethod(content));
        }
        // A listener Activity that is finishing or destroyed is skipped, and the reply goes to the
        // current front Activity only if that Activity implements ISocketResponse.
        if (listener == null || !isAlive(listener)) {
            BaseApplication app = BaseApplication.getInstance();
            Activity front = app == null ? null : app.getCurrentActivity();
            listener = front instanceof ISocketResponse ? (ISocketResponse) front : null;
        }
        if (listener != null) {
            listener.onSocketResponse(content);
        }
    }

    private static boolean isAlive(ISocketResponse listener) {
        if (listener instanceof Activity) {
            Activity a = (Activity) listener;
            return !a.isFinishing() && !a.isDestroyed();
        }
        // Listeners that are not Activities are always treated as alive.
        return true;
    }

    private static String getMethod(String json) {
        try {
            // Any parse failure, or JSON without a method field, yields null.
            return JSON.parseObject(json).getString("method");
        } catch (Exception e) {
            return null;
        }
    }
}
