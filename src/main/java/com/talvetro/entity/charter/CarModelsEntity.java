/*
 * A plain bean for one car model row: an id, a name, a price description and an options string.
 * Each value is filled by its setter and read back unchanged by its getter, with no parsing or
 * checks.
 */
package com.talvetro.entity.charter;

/**
 * 包车车型 of the old charter screen (charter/index, "car_models").
 */
public class CarModelsEntity {
    private String id;
    private String name;
    private String price_desc;
    /**
     * Kept as a single string; any structure inside it is not parsed here.
     */
    private String options;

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

    public String getPrice_desc() {
        return price_desc;
    }

    public void setPrice_desc(String price_desc) {
        this.price_desc = price_desc;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
