/*
 * The serializable top level of the region tree; its only data is the child CityModel list, which
 * stays null until set.
 */
package com.talvetro.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省(luzhouCity.json 的第一级)
 */
public class ProvinceModel implements Serializable {
    private List<CityModel> sub;

    public List<CityModel> getSub() {
        return sub;
    }

    public void setSub(List<CityModel> sub) {
        this.sub = sub;
    }
}
