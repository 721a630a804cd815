/*
 * Three-field holder: order id and state as strings plus the direct_back flag. The boolean getter
 * is named getDirect_back rather than isDirect_back, and the flag reads false until it is set.
 */
package com.ww.bean;

/**
 * 微信支付前保存的订单信息，支付回来后据此跳转
 */
public class SaveOderBean {

    private String id;
    private String state;
    private boolean direct_back;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean getDirect_back() {
        return direct_back;
    }

    public void setDirect_back(boolean direct_back) {
        this.direct_back = direct_back;
    }
}
