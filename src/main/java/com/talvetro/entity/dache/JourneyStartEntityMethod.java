/*
 * Puts a JourneyStartEntity payload inside the method, status, code and msg envelope, the same way
 * CalledCarEntityMethod does, so a started ride can be expressed in the shape of a received
 * message. Status and code are kept as strings.
 */
package com.talvetro.entity.dache;

/**
 * 恢复订单时拼出的 user_start_ticket 长连接消息
 */
public class JourneyStartEntityMethod {
    private String method;
    private String status;
    private String code;
    private String msg;
    /**
     * Declared as the nested Data subclass, which adds no fields to JourneyStartEntity.
     */
    private Data data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * 消息的 data
     */
    public static class Data extends JourneyStartEntity {
    }
}
