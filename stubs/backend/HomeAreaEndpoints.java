package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * Part of the backend stand-in (see BackendServer): the home area's calls, the news list
 * (common/newsList), the message centre (user/noticeList, user/noticeRead, user/noticeReadAll) and
 * the version check (index/version), with the update file that the version check names.
 */
public class HomeAreaEndpoints {

    /** Where the update file is served; index/version names it. */
    static final String APK_PATH = "download/TalveTro.apk";

    private final BackendServer server;

    HomeAreaEndpoints(BackendServer server) {
        this.server = server;
        server.http("common/newsList", r -> r.ok(page(r, server.table("news"), "news_list")));
        server.http("user/noticeList", r -> r.ok(page(r, server.where("user_notices", "user_id", r.login().getString("id")), "notice_list")));
        server.http("user/noticeRead", this::noticeRead);
        server.http("user/noticeReadAll", this::noticeReadAll);
        server.http("index/version", this::version);
        server.file(APK_PATH, apk());
    }

    // 分页：body 为 {"paging":{"current","limit"}}，回 {list, paging:{current,total_pages,next}}
    private static JSONObject page(Req r, List<?> rows, String listKey) {
        JSONObject paging = r.body().getJSONObject("paging");
        int current = paging == null ? 1 : Math.max(1, paging.getIntValue("current"));
        int limit = paging == null || paging.getIntValue("limit") <= 0 ? 20 : paging.getIntValue("limit");
        int total = Math.max(1, (rows.size() + limit - 1) / limit);
        JSONArray list = new JSONArray();
        for (int i = (current - 1) * limit; i < Math.min(rows.size(), current * limit); i++) {
            list.add(rows.get(i));
        }
        JSONObject p = new JSONObject(true);
        p.put("current", current);
        p.put("total_pages", total);
        p.put("next", Math.min(current + 1, total));
        JSONObject data = new JSONObject(true);
        data.put(listKey, list);
        data.put("paging", p);
        return data;
    }

    // 标记一条消息已读，回它的 id
    private JSONObject noticeRead(Req r) {
        JSONObject user = r.login();
        String id = r.param("id");
        JSONObject notice = null;
        for (JSONObject n : server.where("user_notices", "user_id", user.getString("id"))) {
            if (n.getString("id").equals(id)) {
                notice = n;
            }
        }
        if (notice == null) {
            throw new Fail("消息不存在");
        }
        notice.put("is_read", "1");
        JSONObject data = new JSONObject();
        data.put("id", id);
        return r.ok(data);
    }

    // 全部已读
    private JSONObject noticeReadAll(Req r) {
        for (JSONObject n : server.where("user_notices", "user_id", r.login().getString("id"))) {
            n.put("is_read", "1");
        }
        return r.ok(null, "全部消息已设为已读");
    }

    // 最新版本：版本号、版本名、说明，下载地址指向本服务上的更新文件
    private JSONObject version(Req r) {
        JSONObject data = new JSONObject(true);
        data.putAll(server.object("version"));
        data.put("download_url", "http://" + r.header("Host") + "/" + APK_PATH);
        return r.ok(data);
    }

    // 更新文件：几十 KB 的固定内容，足够让下载进度分几次通知
    public static byte[] apk() {
        // These bytes are computed filler, not an Android package. The update downloads, but it
        // cannot be installed as an app.
        byte[] bytes = new byte[48 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + 7);
        }
        return bytes;
    }
}
