/*
 * A serializable leaf of the region tree with code, name, level and id strings. The four-argument
 * constructor fills every field at once, while the empty one leaves them all null so setters can
 * fill them.
 */
package com.talvetro.model;

import java.io.Serializable;

/**
 * 街道(luzhouCity.json 的第四级)
 */
public class TownModel implements Serializable {
    private String code, name, level, id;

    public TownModel() {
    }

    public TownModel(String code, String name, String level, String id) {
        this.code = code;
        this.name = name;
        this.level = level;
        this.id = id;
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

    public void setLevel(String level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
