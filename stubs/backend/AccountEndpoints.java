/*
 * Serves the account calls from in-memory state, in a fixed order. imgCaptcha stores an arithmetic
 * answer per mobile. verifyCode removes that answer on its one check and stores a six-digit code
 * with its type. register or resetPassword then use up that code through checkSmsCode, so a client
 * must run captcha, then code, then the action. The captcha PNG is built by hand from 3x5 glyphs
 * and deflated into one IDAT chunk with CRC32 checksums.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the backend stand-in (see BackendServer): the account's other calls. The image captcha
 * (common/imgCaptcha: a PNG of a sum such as "7+5=?", answer kept per mobile, good for one try), the
 * SMS code (common/verificode type 1 register / 5 reset: no SMS is sent, the code is kept per mobile
 * and read with smsCode(mobile) or the command "smscode MOBILE"; "captcha MOBILE" tells the answer),
 * user/regist, user/resetPasswd, user/profileSave (name, sex, avatar, is_push), the common addresses
 * (user/addressList, addressSave, addressDelete) and common/feedbackSave (table "feedback").
 */
public class AccountEndpoints {

    private final BackendServer server;
    private final Random random = new Random();
    /** mobile → answer of the last image captcha. */
    private final Map<String, String> captchas = new HashMap<>();
    /** mobile → {type, code} of the last SMS code. */
    private final Map<String, String[]> smsCodes = new HashMap<>();

    AccountEndpoints(BackendServer server) {
        this.server = server;
        server.http("common/imgCaptcha", this::imgCaptcha);
        server.http("common/verificode", this::verifyCode);
        server.http("user/regist", this::register);
        server.http("user/resetPasswd", this::resetPassword);
        server.http("user/profileSave", this::profileSave);
        server.http("user/addressList", this::addressList);
        server.http("user/addressSave", this::addressSave);
        server.http("user/addressDelete", this::addressDelete);
        server.http("common/feedbackSave", this::feedbackSave);
        server.command("captcha", args -> String.valueOf(captchaAnswer(args[0])));
        server.command("smscode", args -> String.valueOf(smsCode(args[0])));
    }

    /** The answer of the last image captcha made for this mobile, or null. */
    public synchronized String captchaAnswer(String mobile) {
        return captchas.get(mobile);
    }

    /** The last SMS code sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        String[] sms = smsCodes.get(mobile);
        return sms == null ? null : sms[1];
    }

    // ---- captcha and SMS code -------------------------------------------------------------------

    // 图片验证码：一道加减法，回 img_data（PNG 的 Base64）
    private JSONObject imgCaptcha(Req r) throws IOException {
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        boolean plus = random.nextBoolean() || a < b;
        String question = a + (plus ? "+" : "-") + b + "=?";
        synchronized (this) {
            captchas.put(r.param("mobile"), String.valueOf(plus ? a + b : a - b));
        }
        JSONObject data = new JSONObject();
        data.put("img_data", Base64.getEncoder().encodeToString(png(question)));
        return r.ok(data);
    }

    // 短信验证码：先核对图片验证码（只能用一次），type 1 注册、5 找回密码
    private JSONObject verifyCode(Req r) {
        String mobile = r.param("mobile");
        String type = r.param("type");
        String answer;
        synchronized (this) {
            answer = captchas.remove(mobile);
        }
        if (answer == null || !answer.equals(String.valueOf(r.param("img_captcha")).trim())) {
            throw new Fail("图片验证码错误");
        }
        JSONObject user = server.userByMobile(mobile);
        if ("1".equals(type) && user != null) {
            throw new Fail("该手机号已注册");
        }
        if ("5".equals(type) && user == null) {
            throw new Fail("该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        synchronized (this) {
            smsCodes.put(mobile, new String[]{type, code});
        }
        return r.ok(new JSONObject(), "验证码已发送");
    }

    /** Checks and uses up the SMS code of this type for this mobile. */
    private synchronized void checkSmsCode(String mobile, String type, String code) {
        String[] sms = smsCodes.get(mobile);
        if (sms == null || !sms[0].equals(type) || !sms[1].equals(code)) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(mobile);
    }

    // ---- register and reset -----------------------------------------------------------------------

    // 注册：{mobile, passwd(MD5), verificode}，回 token
    private JSONObject register(Req r) {
        String mobile = r.param("mobile");
        if (server.userByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        checkSmsCode(mobile, "1", r.param("verificode"));
        JSONObject user = new JSONObject(true);
        user.put("mobile", mobile);
        user.put("passwd", r.param("passwd"));
        user.put("name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        user.put("sex", "1");
        user.put("avatar", "");
        user.put("money", "0.00");
        user.put("is_push", "1");
        user.put("id_agent", "0");
        server.insert("users", user);
        JSONObject data = UserEndpoints.profile(user);
        data.put("token", server.issueToken(user));
        data.put("id_agent", user.getString("id_agent"));
        return r.ok(data, "注册成功");
    }

    // 找回密码：{mobile, passwd(MD5), verificode}，旧密码失效，回新 token
    private JSONObject resetPassword(Req r) {
        String mobile = r.param("mobile");
        JSONObject user = server.userByMobile(mobile);
        if (user == null) {
            throw new Fail("该手机号未注册");
        }
        checkSmsCode(mobile, "5", r.param("verificode"));
        user.put("passwd", r.param("passwd"));
        JSONObject data = new JSONObject();
        data.put("token", server.issueToken(user));
        return r.ok(data, "密码重置成功");
    }

    // ---- profile ---------------------------------------------------------------------------------------

    // 修改资料：只改请求里有的字段（name、sex、avatar、is_push）
    private JSONObject profileSave(Req r) {
        JSONObject user = r.login();
        if (r.body().containsKey("name") && r.param("name").trim().isEmpty()) {
            throw new Fail("请输入姓名");
        }
        for (String key : new String[]{"name", "sex", "is_push"}) {
            if (r.body().containsKey(key)) {
                user.put(key, r.param(key));
            }
        }
        if (r.body().containsKey("avatar")) {
            user.put("avatar", avatarUrl(r, r.param("avatar")));
        }
        return r.ok(UserEndpoints.profile(user), "保存成功");
    }

    /** The avatar's object key as the URL it is served at (an URL is kept as it is). */
    private static String avatarUrl(Req r, String key) {
        if (key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        return "http://" + r.header("Host") + "/" + key.replaceFirst("^/+", "");
    }

    // ---- common addresses --------------------------------------------------------------------------

    // 常用地址：type 1 家、2 公司、其他为普通地址
    private JSONObject addressList(Req r) {
        JSONObject user = r.login();
        JSONArray list = new JSONArray();
        for (JSONObject row : server.where("addresses", "user_id", user.getString("id"))) {
            list.add(address(row));
        }
        JSONObject data = new JSONObject();
        data.put("address_list", list);
        return r.ok(data);
    }

    private static JSONObject address(JSONObject row) {
        JSONObject a = new JSONObject(true);
        for (String key : new String[]{"id", "type", "name", "desc", "loc_lon", "loc_lat", "dt_create"}) {
            a.put(key, row.get(key));
        }
        return a;
    }

    // 保存地址：id 为 "0" 或空时新增；家和公司各只有一条
    private JSONObject addressSave(Req r) {
        JSONObject user = r.login();
        String id = r.param("id");
        String type = r.param("type");
        JSONObject row = null;
        if (id != null && !id.isEmpty() && !"0".equals(id)) {
            row = mine(user, id);
        } else if ("1".equals(type) || "2".equals(type)) {
            for (JSONObject a : server.where("addresses", "user_id", user.getString("id"))) {
                if (type.equals(a.getString("type"))) {
                    row = a;
                }
            }
        }
        if (row == null) {
            row = new JSONObject(true);
            row.put("user_id", user.getString("id"));
            row.put("dt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.insert("addresses", row);
        }
        row.put("type", type);
        row.put("name", r.param("name"));
        row.put("desc", r.param("desc"));
        row.put("loc_lon", r.param("loc_lon"));
        row.put("loc_lat", r.param("loc_lat"));
        JSONObject data = new JSONObject();
        data.put("id", row.getString("id"));
        return r.ok(data, "保存成功");
    }

    private JSONObject addressDelete(Req r) {
        JSONObject row = mine(r.login(), r.param("id"));
        server.table("addresses").remove(row);
        return r.ok(new JSONObject(), "删除成功");
    }

    /** The user's own address with this id; otherwise a Fail. */
    private JSONObject mine(JSONObject user, String id) {
        JSONObject row = server.find("addresses", "id", id);
        if (row == null || !user.getString("id").equals(row.getString("user_id"))) {
            throw new Fail("地址不存在");
        }
        return row;
    }

    // ---- feedback ------------------------------------------------------------------------------------

    private JSONObject feedbackSave(Req r) {
        String content = r.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new Fail("请输入您的建议");
        }
        JSONObject user = r.user();
        JSONObject row = new JSONObject(true);
        row.put("user_id", user == null ? null : user.getString("id"));
        row.put("content", content);
        row.put("dt_create", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.insert("feedback", row);
        return r.ok(new JSONObject(), "感谢您的建议");
    }

    // ---- the captcha image ------------------------------------------------------------------------

    /** 3x5 glyphs, one string a row, '#' = ink. */
    private static final Map<Character, String[]> GLYPHS = new HashMap<>();

    static {
        String chars = "0123456789+-=?";
        String[] rows = {
                "### .#. ### ### #.# ### ### ### ### ### ... ... ... ###",
                "#.# ##. ..# ..# #.# #.. #.. ..# #.# #.# .#. ... ### ..#",
                "#.# .#. ### ### ### ### ### ..# ### ### ### ### ... .##",
                "#.# .#. #.. ..# ..# ..# #.# ..# #.# ..# .#. ... ### ...",
                "### ### ### ### ..# ### ### ..# ### ### ... ... ... .#.",
        };
        for (int c = 0; c < chars.length(); c++) {
            String[] g = new String[5];
            for (int y = 0; y < 5; y++) {
                g[y] = rows[y].split(" ")[c];
            }
            GLYPHS.put(chars.charAt(c), g);
        }
    }

    /** The text drawn (scale 6, dark ink, a few noise dots) as an RGB PNG. */
    private byte[] png(String text) throws IOException {
        int scale = 6;
        int w = (text.length() * 4 + 1) * scale;
        int h = 7 * scale;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            int rowStart = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                boolean ink = false;
                int gx = x / scale - 1;
                int gy = y / scale - 1;
                if (gx >= 0 && gy >= 0 && gy < 5 && gx % 4 < 3 && gx / 4 < text.length()) {
                    ink = GLYPHS.get(text.charAt(gx / 4))[gy].charAt(gx % 4) == '#';
                }
                boolean noise = random.nextInt(40) == 0;
                int v = ink ? 0x30 : (noise ? 0xb0 : 0xf4);
                raw[rowStart + 1 + x * 3] = (byte) v;
                raw[rowStart + 2 + x * 3] = (byte) (ink ? 0x50 : v);
                raw[rowStart + 3 + x * 3] = (byte) (ink ? 0x90 : v);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 8;
        ihdr[9] = 2;
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c);
    }
}
