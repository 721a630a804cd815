/*
 * Named place with a description and latitude/longitude. It can be built empty, copied from
 * another place, or made from a map SDK suggestion or POI result. Each of those constructors maps
 * the source's name-like and address-like fields onto name and desc and splits its point into
 * loc_lat and loc_lon. getLatLng turns the stored pair back into an SDK LatLng for map use. equals
 * and hashCode use all four fields, so two places are equal only when their class, name,
 * description and exact coordinates all match.
 */
package com.talvetro.entity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.io.Serializable;

public class PlaceEntity implements Serializable {
    protected String desc;
    protected String name;
    protected double loc_lon;
    protected double loc_lat;

    public PlaceEntity() {
    }

    /**
     * Field-by-field copy; AddressEntity calls it to turn a plain place into an address.
     */
    public PlaceEntity(PlaceEntity entity) {
        this.name=entity.getName();
        this.desc=entity.getDesc();
        this.loc_lat=entity.getLoc_lat();
        this.loc_lon=entity.getLoc_lon();
    }

    /**
     * The suggestion key becomes the name and its district the description; info.pt has to be
     * present to read the coordinates.
     */
    public PlaceEntity(SuggestionResult.SuggestionInfo info) {
        this.name = info.key;
        this.desc = info.district;
        this.loc_lat = info.pt.latitude;
        this.loc_lon = info.pt.longitude;
    }

    /**
     * The POI name and address fill name and desc, and the point comes from info.location.
     */
    public PlaceEntity(PoiInfo info) {
        this.name = info.name;
        this.desc = info.address;
        this.loc_lat = info.location.latitude;
        this.loc_lon = info.location.longitude;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLoc_lat() {
        return loc_lat;
    }

    public void setLoc_lat(double loc_lat) {
        this.loc_lat = loc_lat;
    }

    public double getLoc_lon() {
        return loc_lon;
    }

    public void setLoc_lon(double loc_lon) {
        this.loc_lon = loc_lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds a new LatLng on each call, latitude first.
     */
    public LatLng getLatLng() {
        return new LatLng(loc_lat, loc_lon);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a PlaceEntity and an AddressEntity are never
        // equal, whatever their data.
        if (o == null || getClass() != o.getClass()) return false;

        PlaceEntity that = (PlaceEntity) o;

        // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, which matches
        // doubleToLongBits in hashCode.
        if (Double.compare(that.loc_lon, loc_lon) != 0) return false;
        if (Double.compare(that.loc_lat, loc_lat) != 0) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(desc != null ? !desc.equals(that.desc) : that.desc != null);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = name != null ? name.hashCode() : 0;
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        temp = Double.doubleToLongBits(loc_lon);
        // Folds the 64-bit pattern into an int by xor-ing its high and low halves.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(loc_lat);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PlaceEntity{" +
                "desc='" + desc + '\'' +
                ", name='" + name + '\'' +
                ", loc_lon=" + loc_lon +
                ", loc_lat=" + loc_lat +
                '}';
    }
}
