/*
 * Flat record of a chosen location and time, kept as plain strings plus a save flag. Unlike
 * CityModel and AreaModel it holds no nested lists, only display text and codes.
 */
package com.talvetro.model;

import java.io.Serializable;

public class InfoModel implements Serializable {
    /**
     * Display text for the city; its code is kept separately in cityCode.
     */
    private String cities;
    private String cityCode;
    /**
     * Display text for the area; its code is kept separately in areaCode.
     */
    private String areas;
    private String areaCode;
    /**
     * streets and times carry text only, with no matching code field.
     */
    private String streets;
    private String times;
    /**
     * Read through isSave() and written through setSave(), following the bean naming for boolean
     * properties.
     */
    private boolean isSave;

    public InfoModel() {
    }

    /**
     * Arguments are positional strings of the same type, so swapping a name and a code compiles
     * without error; keep the order cities, cityCode, areas, areaCode, streets, times, isSave.
     */
    public InfoModel(String cities, String cityCode, String areas, String areaCode, String streets, String times, boolean isSave) {
        this.cities = cities;
        this.cityCode = cityCode;
        this.areas = areas;
        this.areaCode = areaCode;
        this.streets = streets;
        this.times = times;
        this.isSave = isSave;
    }

    public String getCities() {
        return cities;
    }

    public void setCities(String cities) {
        this.cities = cities;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getStreets() {
        return streets;
    }

    public void setStreets(String streets) {
        this.streets = streets;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    @Override
    public String toString() {
        return "InfoModel{" +
                "cities='" + cities + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", areas='" + areas + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", streets='" + streets + '\'' +
                ", times='" + times + '\'' +
                ", isSave=" + isSave +
                '}';
    }
}
