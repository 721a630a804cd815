/*
 * Callback receiving the chosen ID type, or CANCEL when none was picked.
 */
package com.talvetro.popup;

/**
 * 选择证件类型监听
 */
public interface SelectIdTypeListener {
    void selectType(IdType idType);

    public enum IdType {
        PASSPORT, IDCARD, MILITARY, CANCEL;
    }
}
