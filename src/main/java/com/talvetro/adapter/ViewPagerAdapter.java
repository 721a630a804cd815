/*
 * Supplies the guide pager with one full-bleed image per drawable in PAGES. Pages are built on
 * demand in instantiateItem and removed in destroyItem, and the ImageView itself serves as the
 * page key.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetro.R;

/**
 * 引导页：每页一张图
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Array order is page order, and getCount follows its length, so adding a drawable adds a
     * page.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private final Context mContext;

    public ViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        // CENTER_CROP fills the page and crops the overflow rather than leaving bars.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(PAGES[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
