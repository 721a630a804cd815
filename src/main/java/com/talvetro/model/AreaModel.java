/*
 * Holds one area level of a place hierarchy: an area's code, name, level and id, plus the towns
 * under it in sub. A CityModel lists its areas in its own sub, so the objects nest from city to
 * area to town.
 */
package com.talvetro.model;

import java.io.Serializable;
import java.util.List;

public class AreaModel implements Serializable{
    /**
     * code has no getter or setter; it is set only through the five-argument constructor and is
     * read only by toString.
     */
    private String code, name, level, id;
    private List<TownModel> sub;

    public AreaModel(String code, String name, String level, String id, List<TownModel> sub) {
        this.code = code;
        this.name = name;
        this.level = level;
        this.id = id;
        this.sub = sub;
    }

    public AreaModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<TownModel> getSub() {
        return sub;
    }

    public void setSub(List<TownModel> sub) {
        this.sub = sub;
    }

    @Override
    public String toString() {
        // Appends sub through the list's own toString, so each contained TownModel is printed as
        // well.
        return "AreaModel{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", level='" + level + '\'' +
                ", id='" + id + '\'' +
                ", sub=" + sub +
                '}';
    }
}
