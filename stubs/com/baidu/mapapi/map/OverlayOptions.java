// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.OverlayOptions: how to draw an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
