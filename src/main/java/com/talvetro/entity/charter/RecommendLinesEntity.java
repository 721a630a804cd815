/*
 * A bean holding only the display name of one recommended route, set and read unchanged.
 */
package com.talvetro.entity.charter;

/**
 * 推荐路线 of the old charter screen (charter/index, "recommend_lines").
 */
public class RecommendLinesEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
