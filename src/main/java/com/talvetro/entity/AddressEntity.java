/*
 * Saved place with an id, a type and a creation time kept as text, ordered by that time so address
 * lists sort oldest first.
 */
package com.talvetro.entity;

import com.ww.util.StringUtils;

import java.util.Date;

public class AddressEntity extends PlaceEntity implements Comparable<AddressEntity> {
    private String id;
    private String type;
    private String dt_create;

    public AddressEntity() {
    }

    /**
     * Copies the place's name, description and coordinates, and sets the id to "0" rather than
     * leaving it null.
     */
    public AddressEntity(PlaceEntity entity) {
        super(entity);
        id = "0";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDt_create() {
        return dt_create;
    }

    public void setDt_create(String dt_create) {
        this.dt_create = dt_create;
    }

    public long getDateLong() {
        Date date = StringUtils.toDate(dt_create);
        return date.getTime();
    }

    @Override
    public int compareTo(AddressEntity another) {
        // Compares the parsed dt_create milliseconds of both sides: the earlier one sorts first
        // and equal times give 0.
        return getDateLong()>another.getDateLong()?1:(getDateLong()<another.getDateLong()?-1:0);
    }
}
