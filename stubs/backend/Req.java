package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the backend stand-in (see BackendServer): one HTTP request as the app sends it. The JSON
 * body, form fields and query params all land in body(); the user comes from the APP_TOKEN header.
 */
public class Req {

    private final BackendServer server;
    private final HttpExchange ex;
    private final String path;
    private final JSONObject body;

    Req(BackendServer server, HttpExchange ex) throws IOException {
        this.server = server;
        this.ex = ex;
        // the raw target: "//common/config" would parse as a host name
        this.path = BackendServer.normalise(ex.getRequestURI().toString());
        String text = read(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject b = null;
        if (text.trim().startsWith("{")) {
            b = JSON.parseObject(text);
        }
        if (b == null) {
            b = new JSONObject();
        }
        if (type.contains("x-www-form-urlencoded")) {
            addPairs(b, text);
        }
        addPairs(b, ex.getRequestURI().getRawQuery());
        this.body = b;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void addPairs(JSONObject b, String pairs) throws UnsupportedEncodingException {
        if (pairs == null || pairs.isEmpty()) {
            return;
        }
        for (String pair : pairs.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                b.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The normalised path, e.g. "common/config". */
    public String path() {
        return path;
    }

    public JSONObject body() {
        return body;
    }

    public String param(String key) {
        return body.getString(key);
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    public String token() {
        return header("APP_TOKEN");
    }

    /** The logged-in user, or null (no token or an unknown one). */
    public JSONObject user() {
        return server.userByToken(token());
    }

    /** The logged-in user where a login is needed; otherwise a Fail with code 1003. */
    public JSONObject login() {
        JSONObject user = user();
        if (user == null) {
            throw new Fail(1003, "登录身份已过期，请重新登录");
        }
        return user;
    }

    public JSONObject ok(Object data) {
        return ok(data, "");
    }

    public JSONObject ok(Object data, String msg) {
        return server.envelope(1, "0", msg, data, user());
    }
}
