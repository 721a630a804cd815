/*
 * A chartering screen that hosts two fragments in a ViewPager, an airport page at position 0 and
 * an other-trips page at position 1. Each tab has a gradient icon and label whose alpha is
 * crossfaded while the user swipes and set to 1 when a page is selected. Tapping a tab header
 * first sets every indicator to alpha 0 and then selects that page. The indicator lists must be
 * filled in tab order in initView before initListener attaches the pager, because list index is
 * used as the page position.
 */
package com.talvetro.acty.charteredbus;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.david.gradientuilibrary.GradientIconView;
import com.david.gradientuilibrary.GradientTextView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.BaseFragment;
import com.talvetro.click.BackClick;
import com.talvetro.fragment.charter.ChartedBusAirFragment;
import com.talvetro.fragment.charter.ChartedBusOtherFragment;
import com.ww.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ChartedBusActivityV2 extends BaseActivity {

    private TextView help;
    private GradientTextView air_text, bus_text;
    private GradientIconView air_image, bus_image;

    private RelativeLayout chartedBusAir;
    private RelativeLayout chartedBusOthers;

    private ViewPager chartedBus;
    /**
     * The index in each list is the pager position: air at 0, other at 1, in the order initView
     * adds them.
     */
    private List<GradientTextView> mTabTextIndicator = new ArrayList<GradientTextView>();
    private List<GradientIconView> mTabIconIndicator = new ArrayList<GradientIconView>();

    /**
     * Page positions shared by the page listener, the click handler, setTabSelected and the pager
     * adapter.
     */
    private static final int AIR_PAGER_ITEM = 0;
    private static final int OTHER_PAGER_ITEM = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_charted_bus_v2_new;
    }

    @Override
    protected void initView() {
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        setTitle("包车");

        help = setRightText("帮助");
        air_text = findView(R.id.single_text);
        bus_text = findView(R.id.full_text);
        air_image= findView(R.id.single_bottom);
        bus_image= findView(R.id.full_bottom);

        mTabIconIndicator.add(air_image);
        mTabIconIndicator.add(bus_image);

        mTabTextIndicator.add(air_text);
        mTabTextIndicator.add(bus_text);

        chartedBusAir = findView(R.id.chartedBusAir);
        chartedBusOthers = findView(R.id.chartedBusOther);
        chartedBus = findView(R.id.chartedBus);


    }

    @Override
    protected void initListener() {
        addListener(help);
        addListener(chartedBusAir);
        addListener(chartedBusOthers);

        // The pager gets its adapter here, after initView has found it, and the listener below
        // keeps the tab indicators in step with swipes.
        chartedBus.setAdapter(new ChartedBusPagerAdapter(getSupportFragmentManager()));
        chartedBus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager is resting on page position. The guard also keeps
                // get(position + 1) from running past the last tab. At an offset of 0.3, the left
                // tab shows at 0.7 and the right at 0.3.
                if (positionOffset > 0) {
                    GradientIconView left = mTabIconIndicator.get(position);
                    GradientIconView right = mTabIconIndicator.get(position + 1);
                    GradientTextView textLeft = mTabTextIndicator.get(position);
                    GradientTextView textRight = mTabTextIndicator.get(position + 1);
                    left.setIconAlpha(1 - positionOffset);
                    textLeft.setTextViewAlpha(1 - positionOffset);
                    right.setIconAlpha(positionOffset);
                    textRight.setTextViewAlpha(positionOffset);
                }

            }

            @Override
            public void onPageSelected(int i) {
                switch (i) {
                    case AIR_PAGER_ITEM:
                    case OTHER_PAGER_ITEM:
                        setTabSelected(i);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    /**
     * 重置所有的颜色
     */
    private void resetOtherTabs() {
        resetOtherTabIcons();
        resetOtherTabText();
    }

    /**
     * Sets every label to alpha 0, so after resetOtherTabs only the tab raised by setTabSelected
     * stays visible.
     */
    private void resetOtherTabText() {
        for (int i = 0; i < mTabTextIndicator.size(); i++) {
            mTabTextIndicator.get(i).setTextViewAlpha(0);
        }
    }

    private void resetOtherTabIcons() {
        for (int i = 0; i < mTabIconIndicator.size(); i++) {
            mTabIconIndicator.get(i).setIconAlpha(0);
        }
    }


    @Override
    protected void initData() {
        // Shows the airport tab and page when the screen opens.
        setTabSelected(0);
    }

    /**
     * 设置颜色渐变
     */
    private void setTabSelected(int position) {
        // Positions other than the two tab constants are ignored. setCurrentItem with false jumps
        // straight to the page without a scroll animation.
        switch (position) {
            case AIR_PAGER_ITEM:
                mTabIconIndicator.get(position).setIconAlpha(1.0f);
                mTabTextIndicator.get(position).setTextViewAlpha(1.0f);
                chartedBus.setCurrentItem(position,false);
                break;
            case OTHER_PAGER_ITEM:
                mTabIconIndicator.get(position).setIconAlpha(1.0f);
                mTabTextIndicator.get(position).setTextViewAlpha(1.0f);
                chartedBus.setCurrentItem(position,false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chartedBusAir:
                resetOtherTabs();
                setTabSelected(AIR_PAGER_ITEM);
                break;
            case R.id.chartedBusOther:
                resetOtherTabs();
                setTabSelected(OTHER_PAGER_ITEM);
                break;
            case R.id.text_right:
                Util.startFAQActivity(this);
                break;
            default:
                break;
        }
    }


    /**
     * 添加对应的fragment
     */
    private class ChartedBusPagerAdapter extends FragmentStatePagerAdapter {

        public ChartedBusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            BaseFragment fragment = null;
            switch (i) {
                case AIR_PAGER_ITEM:
                    fragment = new ChartedBusAirFragment();
                    break;
                case OTHER_PAGER_ITEM:
                    fragment = new ChartedBusOtherFragment();
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
