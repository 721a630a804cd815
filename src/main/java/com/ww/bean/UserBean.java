/*
 * Serializable user profile holder with string fields only. getSexText turns the sex code into a
 * display label, and toString prints every field except avatar.
 */
package com.ww.bean;

import java.io.Serializable;

/**
 * 用户资料（user/profile 的 data）
 */
public class UserBean implements Serializable {

    private String id;
    private String name;
    private String avatar;
    private String mobile;
    /** 1 男，0 女 */
    private String sex;
    /** 余额 */
    private String money;
    /** 是否接收推送，"1" 是 */
    private String is_push;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexText() {
        // "1" gives 男 and "0" gives 女; any other value, including null, gives an empty string.
        // Calling equals on the literal avoids a null check.
        if ("1".equals(sex)) {
            return "男";
        } else if ("0".equals(sex)) {
            return "女";
        }
        return "";
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    @Override
    public String toString() {
        // avatar is left out of this text.
        return "UserBean{id=" + id + ", name=" + name + ", mobile=" + mobile + ", sex=" + sex
                + ", money=" + money + ", is_push=" + is_push + "}";
    }
}
