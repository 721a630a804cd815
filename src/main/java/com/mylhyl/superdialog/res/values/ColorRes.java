/*
 * Fixed ARGB color constants for the dialog's title, buttons, body text, background, dividers and
 * pressed state, read directly as static ints.
 */
package com.mylhyl.superdialog.res.values;

public class ColorRes {
    /**
     * 标题颜色
     */
    public static final int title = 0xff000000;
    /**
     * 按钮颜色
     */
    public static final int positiveButton = 0xff007aff;
    /**
     * 按钮颜色
     */
    public static final int negativeButton = 0x888f8f8f;
    /**
     * 内容文本颜色
     */
    public static final int content = 0xffa7a7a7;
    /**
     * Dialog的背景颜色
     */
    public static final int bgDialog = 0xfff8f8f8;
    /**
     * 分割线颜色
     */
    public static final int divider = 0xffd7d7db;
    /**
     * 按钮按下颜色
     */
    public static final int buttonPress = 0xffeaeaea;
}
