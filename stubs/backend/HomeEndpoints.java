package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): the home screen's calls, index/index,
 * common/config and common/sts (the OSS credentials).
 */
class HomeEndpoints {

    private final BackendServer server;

    HomeEndpoints(BackendServer server) {
        this.server = server;
        server.http("index/index", this::index);
        server.http("common/config", r -> r.ok(server.object("config")));
        server.http("common/sts", this::sts);
    }

    // 首页：轮播图、新闻（前两条）、用户的行程（最近三条）、公告
    private JSONObject index(Req r) {
        JSONObject user = r.user();
        JSONArray tickets = new JSONArray();
        if (user != null) {
            List<JSONObject> trips = server.where("trips", "user_id", user.getString("id"));
            for (int i = trips.size() - 1; i >= 0 && tickets.size() < 3; i--) {
                tickets.add(trips.get(i));
            }
        }
        JSONArray news = new JSONArray();
        news.addAll(server.table("news").subList(0, Math.min(2, server.table("news").size())));
        JSONObject data = new JSONObject(true);
        data.put("banners", server.table("banners"));
        data.put("news", news);
        data.put("tickets", tickets);
        data.put("notices", server.table("notices"));
        return r.ok(data);
    }

    // 临时的 OSS 凭证，一小时有效
    private JSONObject sts(Req r) {
        // The credentials are fixed text and Expiration is a number of seconds. Alibaba Cloud STS
        // (AssumeRole) instead issues working temporary keys and gives Expiration as a UTC time
        // string.
        JSONObject role = new JSONObject(true);
        role.put("AssumedRoleId", "stand-in-role");
        role.put("Arn", "acs:ram::stand-in:role/app");
        JSONObject credentials = new JSONObject(true);
        credentials.put("AccessKeyId", "STS.standin");
        credentials.put("AccessKeySecret", "standin-secret");
        credentials.put("SecurityToken", "standin-token-" + System.currentTimeMillis());
        credentials.put("Expiration", (int) server.microtime() + 3600);
        JSONObject data = new JSONObject(true);
        data.put("RequestId", java.util.UUID.randomUUID().toString());
        data.put("AssumedRoleUser", role);
        data.put("Credentials", credentials);
        return r.ok(data);
    }
}
