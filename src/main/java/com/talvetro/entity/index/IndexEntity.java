/*
 * A serializable bundle of the home screen's four lists: banners, news, the user's trips and
 * notices. The list fields start null and are filled only by the setters, so a list that is never
 * set stays null rather than empty. The nested NoticeEntity here is a separate class from
 * com.talvetro.entity.index.NoticeEntity, which has a read flag.
 */
package com.talvetro.entity.index;

import com.talvetro.entity.TripEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据（index/index）：轮播图、新闻、用户的行程、公告
 */
public class IndexEntity implements Serializable {

    private List<BannerEntity> banners;
    private List<NewsEntity> news;
    private List<TripEntity> tickets;
    private List<NoticeEntity> notices;

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }

    public List<NewsEntity> getNews() {
        return news;
    }

    public void setNews(List<NewsEntity> news) {
        this.news = news;
    }

    public List<TripEntity> getTickets() {
        return tickets;
    }

    public void setTickets(List<TripEntity> tickets) {
        this.tickets = tickets;
    }

    public List<NoticeEntity> getNotices() {
        return notices;
    }

    public void setNotices(List<NoticeEntity> notices) {
        this.notices = notices;
    }

    /**
     * 首页弹出的公告：标题和 HTML 内容
     */
    public static class NoticeEntity implements Serializable {
        private String id;
        private String title;
        /**
         * Stored exactly as set; nothing here strips or escapes markup.
         */
        private String content;

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
