/*
 * A serializable banner bean with an id, a title, a thumbnail, a link and a news flag; isNews
 * turns the flag string into a boolean.
 */
package com.talvetro.entity.index;

import java.io.Serializable;

/**
 * 首页轮播图：图片、标题、详情链接，is_news 为 "1" 时是新闻
 */
public class BannerEntity implements Serializable {

    private String id;
    private String title;
    private String file_thumb;
    private String detail_link;
    private String is_news;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setIs_news(String is_news) {
        this.is_news = is_news;
    }

    /**
     * The literal comes first, so a null flag gives false instead of throwing; any value other
     * than exactly "1", such as "0" or " 1", also gives false.
     */
    public boolean isNews() {
        return "1".equals(is_news);
    }
}
