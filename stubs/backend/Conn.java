package backend;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Part of the backend stand-in (see BackendServer): one socket connection of the app, bound to a
 * user once a message carries a known app_token. Writes one JSON object a line.
 */
public class Conn {

    private final BackendServer server;
    private final Socket socket;
    private volatile String userId;

    Conn(BackendServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    Socket socket() {
        return socket;
    }

    void bind(String userId) {
        this.userId = userId;
    }

    /** The user bound to this connection, or null. */
    public String userId() {
        return userId;
    }

    /** The bound user's row, or a Fail with 1003 when none is. */
    public JSONObject login() {
        JSONObject user = userId == null ? null : server.find("users", "id", userId);
        if (user == null) {
            throw new Fail(1003, "登录身份已过期，请重新登录");
        }
        return user;
    }

    /** Answers with status 1. */
    public void reply(String method, Object data) {
        send(BackendServer.message(method, 1, "", data));
    }

    public synchronized void send(JSONObject message) {
        try {
            OutputStream out = socket.getOutputStream();
            out.write((message.toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
