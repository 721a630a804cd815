/*
 * A serializable news item: id, title, summary, thumbnail and detail link, plus a creation-time
 * string, all kept as plain text exactly as set.
 */
package com.talvetro.entity.index;

import java.io.Serializable;

/**
 * 新闻：标题、摘要、缩略图、详情链接
 */
public class NewsEntity implements Serializable {

    private String id;
    private String title;
    private String summary;
    /**
     * Image location as text; this class does not load it.
     */
    private String file_thumb;
    private String detail_link;
    /**
     * Creation time stays a string; no date parsing or time zone handling happens here.
     */
    private String dt_create;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFile_thumb() {
        return file_thumb;
    }

    public void setFile_thumb(String file_thumb) {
        this.file_thumb = file_thumb;
    }

    public String getDetail_link() {
        return detail_link;
    }

    public void setDetail_link(String detail_link) {
        this.detail_link = detail_link;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }
}
