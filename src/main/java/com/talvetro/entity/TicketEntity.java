/*
 * One ticket within an order, pairing server fields with local state for selection, display,
 * shuttle booking and a linked passenger id. isShuttleAvailable ties shuttle booking to the
 * refundable status.
 */
package com.talvetro.entity;

import java.io.Serializable;

/**
 * 订单中的一张票(OrderEntity.ticket_list)
 */
public class TicketEntity implements Serializable {
    private String code;
    private String status;// 1 可退, 6 已退
    private String status_name;
    private String ticket_type;// 1 全票
    private String name;
    private String mobile;
    // 以下为本地状态
    private boolean selected;
    /**
     * The local fields start as false or null until screens set them.
     */
    private boolean canShow;
    private boolean hasShuttle;
    /**
     * Id of the PassengerEntity this ticket is linked to; null until one is assigned.
     */
    private String passengerId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getTicket_type() {
        return ticket_type;
    }

    public void setTicket_type(String ticket_type) {
        this.ticket_type = ticket_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public boolean isHasShuttle() {
        return hasShuttle;
    }

    public void setHasShuttle(boolean hasShuttle) {
        this.hasShuttle = hasShuttle;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    /**
     * 可退的票才能预约接送
     */
    public boolean isShuttleAvailable() {
        // Only "1" counts; "6", null or any other status returns false, and comparing from the
        // literal means a null status is accepted.
        return "1".equals(status);
    }

    @Override
    public String toString() {
        // Leaves out status_name, ticket_type and all local fields except selected.
        return "TicketEntity{" +
                "code='" + code + '\'' +
                ", status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", selected=" + selected +
                '}';
    }
}
