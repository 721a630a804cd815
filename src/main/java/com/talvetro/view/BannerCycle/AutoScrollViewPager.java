/*
 * ViewPager subclass that forwards every scroll offset change to one optional listener, so a
 * banner indicator can follow the pager while pages are dragged or flipped.
 */
package com.talvetro.view.BannerCycle;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图的 ViewPager：把滚动位置报给监听者（指示器跟着走）
 */
public class AutoScrollViewPager extends ViewPager {

    private OnScrollChangedListener mOnScrollChangedListener;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The pager's own scroll handling runs first, so the listener sees offsets that are
        // already applied; with no listener set the change is simply not reported.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollerChange(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollerChange(int l, int t, int oldl, int oldt);
    }
}
