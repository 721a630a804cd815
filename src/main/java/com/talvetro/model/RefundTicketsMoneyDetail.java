/*
 * Carries the result of a refund request as three strings, filled only through setters since there
 * is no constructor besides the default.
 */
package com.talvetro.model;

import java.io.Serializable;

/**
 * 进行退票操作 返回的json
 */
public class RefundTicketsMoneyDetail implements Serializable {
    /**
     * Kept as text exactly as received; callers must parse it themselves if they need a code to
     * compare.
     */
    private String status;
    /**
     * Held as a String, so any arithmetic on the amount needs the caller to parse it first.
     */
    private String ticket_money;
    /**
     * Held as a String as well, even though it is a count.
     */
    private String ticket_num;

    @Override
    public String toString() {
        return "RefundTicketsMoneyDetail{" +
                "status='" + status + '\'' +
                ", ticket_money='" + ticket_money + '\'' +
                ", ticket_num='" + ticket_num + '\'' +
                '}';
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicket_money(String ticket_money) {
        this.ticket_money = ticket_money;
    }

    public void setTicket_num(String ticket_num) {
        this.ticket_num = ticket_num;
    }

    public String getStatus() {
        return status;
    }

    public String getTicket_money() {
        return ticket_money;
    }

    public String getTicket_num() {
        return ticket_num;
    }
}
