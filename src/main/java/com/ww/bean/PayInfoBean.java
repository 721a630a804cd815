/*
 * Plain holder for payment parameters returned by the server, with one group of fields for Alipay
 * and one for WeChat Pay. Every value, including the amount and the timestamp, is kept as a string
 * exactly as received and only moved through getters and setters. The accessors keep the
 * snake_case field names, so renaming a field also changes its property name.
 */
package com.ww.bean;

/**
 * 支付接口返回的支付参数（支付宝与微信）
 */
public class PayInfoBean {

    // 支付宝
    private String order_no;
    /**
     * The amount is kept as text; nothing here parses or formats it.
     */
    private String amount;
    private String notify_url;
    private String it_b_pay;
    private String time_expire;
    // 微信
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    /**
     * The WeChat timestamp is also kept as a string, with no numeric conversion here.
     */
    private String timestamp;
    private String sign;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public void setIt_b_pay(String it_b_pay) {
        this.it_b_pay = it_b_pay;
    }

    public String getTime_expire() {
        return time_expire;
    }

    public void setTime_expire(String time_expire) {
        this.time_expire = time_expire;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
