/*
 * Plain record for one invoice history entry. Every field is kept as the server's string, and it
 * is Serializable.
 */
package com.talvetro.entity;

import java.io.Serializable;

/**
 * 开票记录 (user/invoiceList 的 invoice_list 一项); status "0" 待领取
 */
public class InvoiceEntity implements Serializable {
    private String amount;
    private String title;
    /**
     * A string; compare with "0" for the pending state instead of parsing it.
     */
    private String status;
    private String dt_create;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }
}
