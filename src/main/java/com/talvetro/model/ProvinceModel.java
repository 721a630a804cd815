package com.talvetro.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省(luzhouCity.json 的第一级)
 */
public class ProvinceModel implements Serializable {
    private String code, name, level, id;
    private List<CityModel> sub;

    public ProvinceModel() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<CityModel> getSub() {
        return sub;
    }

    public void setSub(List<CityModel> sub) {
        this.sub = sub;
    }

    @Override
    public String toString() {
        return "ProvinceModel{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", sub=" + sub +
                '}';
    }
}
