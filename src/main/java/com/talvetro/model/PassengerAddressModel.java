/*
 * Holds one passenger's pick-up address as plain strings: several places stored as a code field
 * paired with a matching name field, plus a free-text address and dt_shuttle. It has only a
 * no-argument constructor, an all-fields constructor, getters, setters and toString, so it carries
 * data without checking or deriving anything.
 */
package com.talvetro.model;

import java.io.Serializable;

public class PassengerAddressModel implements Serializable{
    /**
     * Field names use underscores, and the getters and setters keep them, so accessors read
     * getId_passenger, getCity_name and so on.
     */
    private String id_passenger;
    /**
     * city is paired with city_name, id_street with id_street_name, id_line with id_line_name and
     * county with county_name; the first of each pair is the code and the second the display text.
     */
    private String city;
    private String city_name;
    private String id_street;
    private String id_street_name;
    private String id_line_name;
    private String id_line;
    /**
     * address and dt_shuttle stand alone, with no paired code or name field.
     */
    private String address;
    private String dt_shuttle;
    private String county;
    private String county_name;

    /**
     * All eleven parameters are Strings, so order matters: note that id_line_name comes before
     * id_line, unlike the other pairs, and that county and county_name come last, after
     * dt_shuttle.
     */
    public PassengerAddressModel(String id_passenger, String city, String city_name, String id_street, String id_street_name, String id_line_name, String id_line, String address, String dt_shuttle, String county, String county_name) {
        this.id_passenger = id_passenger;
        this.city = city;
        this.city_name = city_name;
        this.id_street = id_street;
        this.id_street_name = id_street_name;
        this.id_line_name = id_line_name;
        this.id_line = id_line;
        this.address = address;
        this.dt_shuttle = dt_shuttle;
        this.county = county;
        this.county_name = county_name;
    }

    public PassengerAddressModel() {
    }

    @Override
    public String toString() {
        // Lists all eleven fields in declaration order, which is handy when checking that a
        // positional constructor call put each value in the right field.
        return "PassengerAddressModel{" +
                "id_passenger='" + id_passenger + '\'' +
                ", city='" + city + '\'' +
                ", city_name='" + city_name + '\'' +
                ", id_street='" + id_street + '\'' +
                ", id_street_name='" + id_street_name + '\'' +
                ", id_line_name='" + id_line_name + '\'' +
                ", id_line='" + id_line + '\'' +
                ", address='" + address + '\'' +
                ", dt_shuttle='" + dt_shuttle + '\'' +
                ", county='" + county + '\'' +
                ", county_name='" + county_name + '\'' +
                '}';
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCounty_name() {
        return county_name;
    }

    public void setCounty_name(String county_name) {
        this.county_name = county_name;
    }

    public String getId_passenger() {
        return id_passenger;
    }

    public void setId_passenger(String id_passenger) {
        this.id_passenger = id_passenger;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getId_street() {
        return id_street;
    }

    public void setId_street(String id_street) {
        this.id_street = id_street;
    }

    public String getId_street_name() {
        return id_street_name;
    }

    public void setId_street_name(String id_street_name) {
        this.id_street_name = id_street_name;
    }

    public String getId_line_name() {
        return id_line_name;
    }

    public void setId_line_name(String id_line_name) {
        this.id_line_name = id_line_name;
    }

    public String getId_line() {
        return id_line;
    }

    public void setId_line(String id_line) {
        this.id_line = id_line;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDt_shuttle() {
        return dt_shuttle;
    }

    public void setDt_shuttle(String dt_shuttle) {
        this.dt_shuttle = dt_shuttle;
    }
}
