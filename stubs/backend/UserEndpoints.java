package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Part of the backend stand-in (see BackendServer): the account's calls, user/login and
 * user/profile. Passwords are kept as the MD5 hex the app sends.
 */
class UserEndpoints {

    private final BackendServer server;

    UserEndpoints(BackendServer server) {
        this.server = server;
        server.http("user/login", this::login);
        server.http("user/profile", r -> r.ok(profile(r.login())));
    }

    // 登录：body 为 {"data":{"mobile","passwd"}}，回 token 与用户资料
    private JSONObject login(Req r) {
        JSONObject in = r.body().getJSONObject("data");
        if (in == null) {
            in = r.body();
        }
        JSONObject user = server.userByMobile(in.getString("mobile"));
        if (user == null || !user.getString("passwd").equalsIgnoreCase(String.valueOf(in.getString("passwd")))) {
            throw new Fail("手机号或密码错误");
        }
        JSONObject data = profile(user);
        data.put("token", server.issueToken(user));
        data.put("id_agent", user.getString("id_agent"));
        return r.ok(data, "登录成功");
    }

    // 用户资料（UserBean 读的字段），不含密码
    static JSONObject profile(JSONObject user) {
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"id", "name", "mobile", "sex", "avatar", "money", "is_push"}) {
            data.put(key, user.getString(key));
        }
        return data;
    }
}
