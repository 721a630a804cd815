/*
 * Groups one brand name with the list of seat and price variants offered under it, each variant
 * being a nested TypesBean with id, seat count and price as strings. Both classes also have a
 * one-argument constructor that fills only the label field, which gives rows with no id or price.
 */
package com.talvetro.entity.charter;

import java.util.ArrayList;
import java.util.List;

/**
 * 包车车型: one brand with its seat options (charter/type, "type_list").
 */
public class CarTypeEntity {
    private String brand_name;
    /**
     * Starts as an empty list, so getTypes is never null unless setTypes is given null; the
     * brand-only constructor relies on this for its empty seat list.
     */
    private List<TypesBean> types = new ArrayList<>();

    public CarTypeEntity() {
    }

    /**
     * A blank row of the picker: only a brand name, no seats.
     */
    public CarTypeEntity(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public List<TypesBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypesBean> types) {
        this.types = types;
    }

    /**
     * 座位数和价格
     */
    public static class TypesBean {
        private String id_type;
        private String sites;
        private String price;

        public TypesBean() {
        }

        public TypesBean(String sites) {
            this.sites = sites;
        }

        public String getId_type() {
            return id_type;
        }

        public void setId_type(String id_type) {
            this.id_type = id_type;
        }

        public String getSites() {
            return sites;
        }

        public void setSites(String sites) {
            this.sites = sites;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
