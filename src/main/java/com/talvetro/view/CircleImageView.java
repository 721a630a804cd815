/*
 * Alias under this package for com.ww.view.CircleImageView, adding only the two-argument
 * constructor used when inflating from layouts.
 */
package com.talvetro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.ww.view.CircleImageView 是同一个圆形头像，这里只为布局和代码里用的这个包名
 */
public class CircleImageView extends com.ww.view.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
