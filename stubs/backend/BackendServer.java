/*
 * Routes each HTTP request through serve. serve stores PUT bodies as files, returns stored files,
 * or finds the endpoint by its normalised path and runs it while holding the server's lock, so
 * handlers, socket messages and commands never overlap on the shared tables and tokens. Records
 * live only in the JSON loaded at construction and are never written back, and tokens live only in
 * a map, so every change and login is lost when the process ends.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: the HTTP API behind BaseApi.BASE_URL, SOCKET_URL and CALENDAR_URL
 * (all served from one root) and the long connection at BaseApi.IP:PORT. One in-memory server on
 * 127.0.0.1, seeded from stubs/backend/data.json (cities, routes, regions, car types, config, places,
 * news, notices and a user for tests: 13800138000 / 123456).
 *
 * HTTP: POST JSON as OkHttpRequest sends it (form and query params are merged into the same body).
 * A PUT stores its body as a file served at that path: the OSS stand-in's uploads (avatars).
 * Paths are matched as the app writes them: slashes collapsed, no leading/trailing slash, case
 * ignored ("//common/config" = "common/config", "Route/x" = "route/x"). Replies are the envelope
 * ResponseBean reads: {status, msg, code, data, unread_notice_count, microtime (seconds)}.
 *
 * Socket: one JSON object a line both ways. Client: {"method","header":{app_token,...},"data"}; a
 * message with a known app_token binds its connection to that user. Server: {"method","status",
 * "code","msg","data"} as ResponseEntity reads it, as a reply or pushed with push(userId, ...).
 *
 * Adding to it: each area writes one class (e.g. UserEndpoints) whose constructor takes the server
 * and registers its handlers, and adds one line to the list in the constructor below:
 *   server.http("user/login", r -> r.ok(data, "登录成功"));      // r: Req (body, token, login())
 *   server.socket("user_connect", (c, msg) -> c.reply("user_connect", data));
 *   server.command("assign", args -> ...);                       // for a try from the command line
 * A handler fails with `throw new Fail(msg)` (or Fail(1003, msg)). Records live in tables of the
 * data file (table, find, where, insert); tests reach them and an area's own methods (taxi
 * dispatch: assign, start, track, end) through area(TaxiEndpoints.class).
 *
 * Start: new BackendServer().start(0) returns the HTTP port (socketPort() the socket's); stop().
 * Command line: java backend.BackendServer [httpPort [socketPort]], then commands on stdin.
 */
public class BackendServer {

    /** An HTTP endpoint: returns the envelope, made with r.ok(...) (or throws Fail). */
    public interface Endpoint {
        JSONObject handle(Req r) throws Exception;
    }

    /** A socket message handler: answers with c.reply(...) or pushes. */
    public interface SocketEndpoint {
        void handle(Conn c, JSONObject msg) throws Exception;
    }

    /** A command typed on the command line (or called by a try): returns what to print. */
    public interface Command {
        String run(String[] args) throws Exception;
    }

    private final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, SocketEndpoint> socketEndpoints = new HashMap<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private HttpServer http;
    private ServerSocket socket;
    private ExecutorService pool;

    public BackendServer() {
        db = load();
        // Each area's endpoints: one class per area, registered here.
        area(new PayEndpoints(this)); // first: areas register their payable orders with it
        area(new HomeEndpoints(this));
        area(new UserEndpoints(this));
        area(new AccountEndpoints(this));
        area(new HomeAreaEndpoints(this));
        area(new WalletEndpoints(this));
        area(new CharterEndpoints(this));
        area(new TicketEndpoints(this));
        area(new TaxiEndpoints(this));
    }

    // ---- registration -------------------------------------------------------------------------

    public void http(String path, Endpoint e) {
        endpoints.put(normalise(path), e);
    }

    /** A file served as it is, e.g. the app update that index/version names. */
    public void file(String path, byte[] bytes) {
        files.put(normalise(path), bytes);
    }

    public void socket(String method, SocketEndpoint e) {
        socketEndpoints.put(method, e);
    }

    public void command(String name, Command c) {
        commands.put(name, c);
    }

    private void area(Object area) {
        areas.put(area.getClass(), area);
    }

    /** The registered area object of this class, for tests and tries (e.g. taxi dispatch). */
    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    /** "//Common/config/" becomes "common/config". */
    public static String normalise(String path) {
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/+")) {
            if (!part.isEmpty()) {
                sb.append(sb.length() > 0 ? "/" : "").append(part.toLowerCase());
            }
        }
        return sb.toString();
    }

    // ---- data -------------------------------------------------------------------------------

    private static JSONObject load() {
        String path = System.getProperty("backend.data", "stubs/backend/data.json");
        try {
            return JSON.parseObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + new File(path).getAbsolutePath()
                    + " (run from the project root or set -Dbackend.data)", e);
        }
    }

    /** A table of the data file (created empty when missing). */
    public synchronized JSONArray table(String name) {
        JSONArray t = db.getJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            db.put(name, t);
        }
        return t;
    }

    /** A top-level object of the data file, e.g. "config". */
    public synchronized JSONObject object(String name) {
        return db.getJSONObject(name);
    }

    /** First row whose key equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String key, Object value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Rows whose key equals value (compared as text). */
    public synchronized List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < table(table).size(); i++) {
            JSONObject row = table(table).getJSONObject(i);
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds a row, giving it the next numeric id (as text) unless it has one. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        if (row.get("id") == null) {
            long max = 0;
            for (int i = 0; i < table(table).size(); i++) {
                try {
                    max = Math.max(max, Long.parseLong(table(table).getJSONObject(i).getString("id")));
                } catch (NumberFormatException e) {
                    // ids that are not numbers don't count
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        table(table).add(row);
        return row;
    }

    // ---- users and tokens ---------------------------------------------------------------------

    /** A new login token for this user (as user/login hands out). */
    public synchronized String issueToken(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("id"));
        return token;
    }

    /** The user a token belongs to, or null for an empty or unknown one. */
    public synchronized JSONObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : find("users", "id", id);
    }

    public synchronized JSONObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    // ---- replies ------------------------------------------------------------------------------

    /** Server time in seconds, as microtime carries it. */
    public double microtime() {
        return System.currentTimeMillis() / 1000.0;
    }

    /** The HTTP reply envelope; unread_notice_count counts the user's unread user_notices. */
    public synchronized JSONObject envelope(int status, String code, String msg, Object data, JSONObject user) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("code", code);
        o.put("msg", msg == null ? "" : msg);
        o.put("data", data == null ? new JSONObject() : data);
        int unread = 0;
        if (user != null) {
            for (JSONObject n : where("user_notices", "user_id", user.getString("id"))) {
                if ("0".equals(n.getString("is_read"))) {
                    unread++;
                }
            }
        }
        o.put("unread_notice_count", unread);
        o.put("microtime", new BigDecimal(microtime()).setScale(3, RoundingMode.HALF_UP));
        return o;
    }

    /** A socket message as ResponseEntity reads it. */
    public static JSONObject message(String method, int status, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("method", method);
        o.put("status", status);
        o.put("code", String.valueOf(status));
        o.put("msg", msg == null ? "" : msg);
        o.put("data", data == null ? new JSONObject() : data);
        return o;
    }

    /** Pushes a message to every connection of this user; returns how many got it. */
    public int push(String userId, String method, Object data) {
        int n = 0;
        for (Conn c : conns) {
            if (userId != null && userId.equals(c.userId())) {
                c.send(message(method, 1, "", data));
                n++;
            }
        }
        return n;
    }

    /** Whether this user has a socket connection now. */
    public boolean connected(String userId) {
        for (Conn c : conns) {
            if (userId != null && userId.equals(c.userId())) {
                return true;
            }
        }
        return false;
    }

    // ---- start and stop -----------------------------------------------------------------------

    /** Starts both sides on 127.0.0.1 (port 0: a free one); returns the HTTP port. */
    public int start(int port) throws IOException {
        return start(port, 0);
    }

    public synchronized int start(int httpPort, int socketPort) throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        socket = new ServerSocket(socketPort, 50, lo);
        pool.execute(this::accept);
        return http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getLocalPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        for (Conn c : conns) {
            c.close();
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    // ---- HTTP side ----------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            // the OSS stand-in's upload: the object is served at its key from now on
            file(ex.getRequestURI().toString(), ex.getRequestBody().readAllBytes());
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] file = files.get(normalise(ex.getRequestURI().toString()));
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        byte[] out;
        int code = 200;
        try {
            Req r = new Req(this, ex);
            Endpoint e = endpoints.get(r.path());
            if (e == null) {
                System.err.println("backend: no endpoint for " + ex.getRequestURI());
                code = 404;
                out = ("no endpoint " + r.path()).getBytes(StandardCharsets.UTF_8);
            } else {
                JSONObject reply;
                try {
                    synchronized (this) {
                        reply = e.handle(r);
                    }
                } catch (Fail f) {
                    reply = envelope(0, String.valueOf(f.code), f.getMessage(), null, null);
                }
                out = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            }
        } catch (Exception err) {
            err.printStackTrace();
            code = 500;
            out = String.valueOf(err).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // ---- socket side --------------------------------------------------------------------------

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Conn c = new Conn(this, socket.accept());
                conns.add(c);
                pool.execute(() -> read(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Conn c) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.socket().getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    onMessage(c, line.trim());
                }
            }
        } catch (IOException e) {
            // the app closed it
        } finally {
            conns.remove(c);
            c.close();
        }
    }

    private void onMessage(Conn c, String line) {
        JSONObject msg;
        try {
            msg = JSON.parseObject(line);
        } catch (Exception e) {
            System.err.println("backend: bad socket line " + line);
            return;
        }
        String method = msg.getString("method") != null ? msg.getString("method") : msg.getString("type");
        JSONObject header = msg.getJSONObject("header");
        synchronized (this) {
            JSONObject user = userByToken(header == null ? null : header.getString("app_token"));
            if (user != null) {
                c.bind(user.getString("id"));
            }
            SocketEndpoint e = socketEndpoints.get(method);
            try {
                if (e == null) {
                    System.err.println("backend: no socket method " + method);
                    c.send(message(method, 0, "未知的请求", null));
                } else {
                    e.handle(c, msg);
                }
            } catch (Fail f) {
                c.send(message(method, 0, f.getMessage(), null));
            } catch (Exception err) {
                err.printStackTrace();
                c.send(message(method, 0, String.valueOf(err), null));
            }
        }
    }

    /** Runs one command line, e.g. "assign 12"; returns what it prints. */
    public String runCommand(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        Command c = commands.get(words[0]);
        if (c == null) {
            return "commands: " + commands.keySet();
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        synchronized (this) {
            return c.run(args);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend: http://127.0.0.1:" + s.port() + "/  socket 127.0.0.1:" + s.socketPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.trim().isEmpty()) {
                try {
                    System.out.println(s.runCommand(line));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        // stdin closed (e.g. started in the background): keep serving
        Thread.currentThread().join();
    }
}
