/*
 * Builds a ResponseBean from a response object whose "body" entry is a JSON string. parseObj
 * parses that body, then reads msg, code, status, data, unread_notice_count and microtime, each in
 * its own try block. This way one missing or malformed key falls back to a default without
 * stopping the rest. Status 0 with the parse-error message marks a failed parse, and the body text
 * is kept in content.
 */
package com.ww.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.BaseApplication;
import com.ww.util.Debug;

import java.util.Date;

import org.json.JSONException;

public class ResponseBean {
    private int status;
    private String msg;
    private String code;
    private JSONObject data;
    private String content;
    /**
     * parseObj does not fill headers; callers set it separately.
     */
    private org.json.JSONObject headers;
    private int unread_notice_count = 0;
    private double serverTime;

    public double getServerTime() {
        return serverTime;
    }

    public void setServerTime(double serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Returns the same field as getMessage.
     */
    public String getMsg() {
        return msg;
    }

    public org.json.JSONObject getHeaders() {
        return headers;
    }

    public void setHeaders(org.json.JSONObject headers) {
        this.headers = headers;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static ResponseBean parseObj(org.json.JSONObject jsonObject) {
        org.json.JSONObject obj = null;
        ResponseBean bean = new ResponseBean();
        try {
            Debug.logError("jsonobject:" + jsonObject.toString());
            // The body arrives as a string and is parsed a second time; on failure obj stays null
            // and every later block takes its fallback.
            obj = new org.json.JSONObject(jsonObject.getString("body"));
            Debug.logError("body:" + obj);
        } catch (JSONException e) {
            e.printStackTrace();
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }

        try {
            if (obj == null) {
                throw new Exception();
            }
            bean.setMessage(obj.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
            // An absent msg or an unparsed body replaces any message set earlier with an empty
            // one; the status block below may set the error message again.
            bean.setMessage("");

        }
        try {
            if (obj == null) {
                throw new Exception();
            }
            bean.setCode(obj.getString("code"));
        } catch (Exception e) {
            // -1001 is the code given when code is absent or the body did not parse.
            bean.setCode("-1001");

        }
        try {
            if (obj == null) {
                throw new Exception();
            }
            bean.setStatus(obj.getInt("status"));
        } catch (Exception e) {
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }
        try {
            if (obj == null) {
                throw new Exception();
            }
            // org.json's getString throws when data is missing, so a body without a data key is
            // marked as a parse error; an empty data string leaves data null without an error.
            String data = obj.getString("data");
            if (!TextUtils.isEmpty(data)) {
                bean.setData(JSONObject.parseObject(data));
            }
        } catch (Exception e) {
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }
        try {
            if (obj != null) {
                bean.setUnread_notice_count(obj.getInt("unread_notice_count"));
            } else {
                bean.setUnread_notice_count(0);
            }
        } catch (Exception e) {
            // On failure the bean keeps its default count of 0, and the application-wide unread
            // count is reset to 0 instead.
            BaseApplication.getInstance().setUnreadNoticeCount(0);
        }
        try {
            if (obj != null) {
                bean.setServerTime(obj.getDouble("microtime"));
            } else {
                bean.setServerTime(new Date().getTime());
            }
        } catch (Exception e) {
            // A missing or non-numeric microtime falls back to the device clock in seconds, e.g.
            // 12345 ms gives 12.345.
            bean.setServerTime(new Date().getTime() / 1000.0);
        }
        try {
            // With obj null this call throws, and the catch marks the whole response as a parse
            // error.
            bean.setContent(obj.toString());
        } catch (Exception e) {
            bean.setStatus(0);
            bean.setMessage("数据解析错误!");
        }
        return bean;
    }

    public int getUnread_notice_count() {
        return unread_notice_count;
    }

    public void setUnread_notice_count(int unread_notice_count) {
        this.unread_notice_count = unread_notice_count;
    }

    public int getStatus() {

        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return msg;
    }

    public void setMessage(String message) {
        this.msg = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Clears data to null.
     */
    public void setData() {
        this.data = null;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * headers, unread_notice_count and serverTime are left out of this text.
     */
    @Override
    public String toString() {
        return "ResponseBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + data +
                ", content='" + content + '\'' +
                '}';
    }
}
