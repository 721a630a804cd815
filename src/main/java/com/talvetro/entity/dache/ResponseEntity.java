/*
 * Converts one received org.json message into a method name, an int status, a msg and a fastjson
 * data object; parseObj is the only thing that fills it.
 */
package com.talvetro.entity.dache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ww.util.Util;

import org.json.JSONException;

/**
 * 长连接收到的一条消息：{"method","status","code","msg","data":{...}}，status 可以是 1 或 "1"
 */
public class ResponseEntity {
    private String method;
    private int status;
    private String msg;
    private JSONObject data;

    public static ResponseEntity parseObj(org.json.JSONObject json) throws JSONException {
        ResponseEntity entity = new ResponseEntity();
        entity.method = json.optString("method", "");
        // optString turns a number 1 and a string "1" alike into "1" before Util.string2Int
        // converts it; a missing status falls back to "0".
        entity.status = Util.string2Int(json.optString("status", "0"));
        entity.msg = json.optString("msg", "");
        org.json.JSONObject data = json.optJSONObject("data");
        // A missing or non-object data becomes an empty JSONObject, so getData never returns null;
        // otherwise the org.json object is written to text and parsed again by fastjson.
        entity.data = data == null ? new JSONObject() : JSON.parseObject(data.toString());
        return entity;
    }

    public String getMethod() {
        return method;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResponseEntity{method=" + method + ", status=" + status + ", msg=" + msg + ", data=" + data + "}";
    }
}
