/*
 * One transaction row: a name, an amount as a double and a creation time as an unparsed string;
 * Serializable.
 */
package com.talvetro.entity;

import java.io.Serializable;

/**
 * 交易明细 (user/moneyLog 的 change_list 一项)
 */
public class MoneyDetailEntity implements Serializable {
    private String name;
    /**
     * A double, unlike InvoiceEntity's string amount, so callers format it themselves.
     */
    private double amount;
    private String dt_create;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }
}
