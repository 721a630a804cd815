/*
 * Scales sizes to the current screen width against fixed design widths. getScalePxValue converts
 * design-sheet pixels directly, while getViewScale gives the dp-layout ratio used by
 * scaleBoundsDrawable and initScale. initScale walks a view tree and multiplies sizes, margins,
 * padding and text size once per view. A weak map remembers scaled views, so repeated calls leave
 * them unchanged and entries go away with the views.
 */
package com.ww.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按屏幕宽度缩放：代码里的像素值按 1080px 宽的设计稿给出，布局按 360dp 宽写成
 */
public class ScreenUtil {

    private static final float DESIGN_WIDTH_PX = 1080f;
    private static final float DESIGN_WIDTH_DP = 360f;

    /** 已缩放过的 View，避免重复缩放 */
    private static final Map<View, Boolean> scaled = new WeakHashMap<View, Boolean>();

    private static DisplayMetrics metrics() {
        // Metrics come from system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics();
    }

    /** 布局（dp）的缩放比 */
    private static float getViewScale() {
        DisplayMetrics dm = metrics();
        // Ratio of the screen width in dp to 360: 1080px at density 3 is 360dp, giving 1, while
        // 1440px at density 3 gives 1440/1080, about 1.33.
        return dm.widthPixels / (DESIGN_WIDTH_DP * dm.density);
    }

    /**
     * 设计稿上的像素值换算成本机的像素值
     */
    public static int getScalePxValue(int px) {
        // The int product is divided as a float, so 30 on a 720px screen is round(30*720/1080)=20.
        return Math.round(px * metrics().widthPixels / DESIGN_WIDTH_PX);
    }

    /**
     * 按缩放比设置 drawable 的 bounds（setCompoundDrawables 需要）
     */
    public static Drawable scaleBoundsDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        float scale = getViewScale();
        drawable.setBounds(0, 0, Math.round(drawable.getIntrinsicWidth() * scale),
                Math.round(drawable.getIntrinsicHeight() * scale));
        return drawable;
    }

    /**
     * 缩放 view 及其子 view 的宽高、边距、内边距和字号
     */
    public static void initScale(View view) {
        if (view == null) {
            return;
        }
        float scale = getViewScale();
        // A ratio of exactly 1 would change nothing, so the walk is skipped and the views are not
        // recorded either.
        if (scale == 1f) {
            return;
        }
        scaleView(view, scale);
    }

    private static void scaleView(View view, float scale) {
        // This guard keeps a second initScale on the same view from multiplying its sizes again.
        if (scaled.containsKey(view)) {
            return;
        }
        scaled.put(view, Boolean.TRUE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes scale; MATCH_PARENT and WRAP_CONTENT are negative constants and
            // stay unchanged.
            if (lp.width > 0) lp.width = Math.round(lp.width * scale);
            if (lp.height > 0) lp.height = Math.round(lp.height * scale);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins(Math.round(mlp.leftMargin * scale), Math.round(mlp.topMargin * scale),
                        Math.round(mlp.rightMargin * scale), Math.round(mlp.bottomMargin * scale));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // getTextSize is already in pixels, so the new size is set in px to avoid a second
            // density conversion.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i), scale);
            }
        }
    }
}
