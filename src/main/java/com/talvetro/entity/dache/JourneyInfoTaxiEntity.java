/*
 * A serializable holder that pairs the trip's start and end text with its JourneyEndEntity.
 * Because the nested JourneyEndEntity is Serializable too, the whole trip can be stored or passed
 * as one object.
 */
package com.talvetro.entity.dache;

import java.io.Serializable;

/**
 * 微信支付前存下的行程，支付完成后用来打开评价页
 */
public class JourneyInfoTaxiEntity implements Serializable {
    private String start;//起点
    private String end;//终点
    private JourneyEndEntity journeyEndEntity;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public JourneyEndEntity getJourneyEndEntity() {
        return journeyEndEntity;
    }

    public void setJourneyEndEntity(JourneyEndEntity journeyEndEntity) {
        this.journeyEndEntity = journeyEndEntity;
    }

}
