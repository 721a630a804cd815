/*
 * A serializable bean for a payment notice, with order id, car type and payment status all kept as
 * strings written through setters.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 已支付（长连接 user_pay_ticket）的数据
 */
public class JourneyPayEntity implements Serializable {
    private String id;//订单号
    private String type;//车辆类型
    private String status;//支付状态

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
