/*
 * A serializable pick-list item holding an id, a name to show and a selected flag that the holder
 * toggles as the user chooses.
 */
package com.talvetro.entity;

import java.io.Serializable;

/**
 * 配置里的一条留言或取消原因（config 的 taxi.message、taxi.cancel_type）
 */
public class TipEntity implements Serializable {
    private String id;
    private String name;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean selected;//是否选中

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
