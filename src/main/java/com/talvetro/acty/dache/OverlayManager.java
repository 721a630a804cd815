package com.talvetro.acty.dache;

/**
 * 路线覆盖物（画在地图上的规划路线）；等车和表单叫车界面留有字段，但还没有画路线
 */
public class OverlayManager {
}
