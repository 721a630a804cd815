/*
 * A serializable message-center entry whose id, title, type name, read flag, detail link and
 * creation time are all strings. The read flag is never turned into a boolean here, so checks
 * compare it as text.
 */
package com.talvetro.entity.index;

import java.io.Serializable;

/**
 * 消息中心的一条消息，is_read 为 "0" 未读、"1" 已读
 */
public class NoticeEntity implements Serializable {

    private String id;
    private String title;
    private String type_name;
    /**
     * Null when never set, which matches neither "0" nor "1"; a comparison that puts the literal
     * first avoids a NullPointerException.
     */
    private String is_read;
    private String detail_link;
    private String dt_create;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getDetail_link() {
        return detail_link;
    }

    public void setDetail_link(String detail_link) {
        this.detail_link = detail_link;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }
}
