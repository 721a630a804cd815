/*
 * Hosts two booking pages in a ViewPager and keeps the two gradient tabs above it in step with the
 * page: the tab alphas cross-fade while the user swipes and snap to one lit tab when a page is
 * selected or a tab is tapped. The pages are two BookingFragment instances that call back through
 * BookingFragment.Callback. Those calls open the place and date pickers for a result, or open the
 * query screen. Picker results come back through onActivityResult, which sends each value to the
 * matching fragment. The tab lists and the fragments list must keep one order, with index 0 for
 * air and index 1 for bus, because every handler indexes them by page position.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.david.gradientuilibrary.GradientIconView;
import com.david.gradientuilibrary.GradientTextView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.main.ContactService;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.calendar.CalendarMonth;
import com.talvetro.fragment.BookingFragment;

import java.util.ArrayList;
import java.util.List;

public class BookingTicketActivity extends BaseActivity implements BookingFragment.Callback {

    /**
     * These four values serve as request codes here and are also compared as result codes in
     * onActivityResult.
     */
    public static final int TO_CHUFADI = 1;
    public static final int TO_MUDIDI = 2;
    public static final int TO_DATE_ONE = 3;
    public static final int TO_DATE_TWO = 4;
    private GradientTextView bus_text, air_text;
    /**
     * Index 0 is the air tab and index 1 is the bus tab, matching the page order in fragments.
     */
    private List<GradientTextView> mTabTextIndicator = new ArrayList<>();

    private GradientIconView bus_image, air_image;
    private List<GradientIconView> mTabIconIndicator = new ArrayList<>();

    private RelativeLayout bus_route, air_route;
    private ArrayList<CalendarMonth> calendarMonths;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private BookingFragment bookingAirFragment;
    private BookingFragment bookingBusFragment;
    private ImageView service;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_booking_new;
    }

    @Override
    protected void initView() {
        setTitle("订票");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        bus_text = findView(R.id.bus_text);
        bus_image = findView(R.id.bus_image);
        air_image = findView(R.id.air_image);
        air_text = findView(R.id.air_text);
        viewPager = findView(R.id.viewpager);
        bus_route = findView(R.id.busRoute);
        air_route = findView(R.id.airRoute);
        service = findView(R.id.service);
        // Air is added before bus in all three lists so that a page position works as the index
        // into each of them.
        mTabTextIndicator.add(air_text);
        mTabTextIndicator.add(bus_text);
        mTabIconIndicator.add(air_image);
        mTabIconIndicator.add(bus_image);
        fragments = new ArrayList<>();
        Bundle busData = new Bundle();
        Bundle airData = new Bundle();
        // The "state" argument tells each fragment which page it is: 1 for bus and 2 for air, the
        // same values toSelectPlace and toSelectDate test.
        busData.putInt("state", 1);
        airData.putInt("state", 2);
        bookingBusFragment = new BookingFragment();
        bookingAirFragment = new BookingFragment();
        bookingBusFragment.setArguments(busData);
        bookingAirFragment.setArguments(airData);
        fragments.add(bookingAirFragment);
        fragments.add(bookingBusFragment);
    }

    @Override
    protected void initListener() {
        addListener(bus_route);
        addListener(air_route);
        addListener(service);
        // The adapter serves the fragments built in initView, so the pages count is
        // fragments.size() and page order is list order.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A positive offset means the pager sits between position and position + 1. With
                // two pages, position is 0 during a swipe. At offset 0.3 the air tab gets alpha
                // 0.7 and the bus tab 0.3. The guard keeps get(position + 1) from running at rest
                // on the last page, where the offset is 0.
                if (positionOffset > 0F) {
                    GradientIconView left = mTabIconIndicator.get(position);
                    GradientIconView right = mTabIconIndicator.get(position + 1);
                    GradientTextView left_text = mTabTextIndicator.get(position);
                    GradientTextView right_text = mTabTextIndicator.get(position + 1);
                    left.setIconAlpha(1F - positionOffset);
                    left_text.setTextViewAlpha(1F - positionOffset);
                    right.setIconAlpha(positionOffset);
                    right_text.setTextViewAlpha(positionOffset);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // All tabs are dimmed to 0 first, then only the tab for the new page is lit to
                // full alpha.
                resetOtherTabs();
                if (position == 0) {
                    transByAir();
                } else {
                    transByBus();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void resetOtherTabs() {
        resetOtherTabIcons();

        resetOtherTabText();
    }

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
        // The screen opens on the air page with its tab fully lit.
        transByAir();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tab tap switches pages without smooth scrolling because the trans methods pass
            // false to setCurrentItem. The swipe cross-fade is skipped, so the tabs are reset here
            // instead.
            case R.id.airRoute:
                resetOtherTabs();
                transByAir();
                break;
            case R.id.busRoute:
                resetOtherTabs();
                transByBus();
                break;
            case R.id.service:
                ContactService.contact(this);
                break;
        }
    }

    private void transByBus() {
        // Index 1 in the tab lists and the pager is the bus page.
        mTabIconIndicator.get(1).setIconAlpha(1.0f);
        mTabTextIndicator.get(1).setTextViewAlpha(1.0f);
        viewPager.setCurrentItem(1, false);
    }

    private void transByAir() {
        // Index 0 in the tab lists and the pager is the air page.
        mTabIconIndicator.get(0).setIconAlpha(1.0f);
        mTabTextIndicator.get(0).setTextViewAlpha(1.0f);
        viewPager.setCurrentItem(0, false);
    }


    @Override
    public void toSelectPlace(int state, Boolean isStart) {
        // isStart true picks the start place (request code 1, TO_CHUFADI) and false picks the
        // destination (2, TO_MUDIDI). Only the bus page (state 1) asks for cities.
        startActivity(isStart ? "选择出发地" : "选择目的地", isStart ? TO_CHUFADI : TO_MUDIDI, state == 1);
    }

    private void startActivity(String title, int requestCode, boolean is_city) {
        // The request code is also sent as "type", so the picker knows which field it fills.
        // route_type becomes "1" when cities are asked for and "2" otherwise.
        Intent intent = new Intent(this, SelectPlaceActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", requestCode);
        intent.putExtra("is_city", is_city);
        intent.putExtra("route_type", is_city ? "1" : "2");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void toSelectDate(final int state, String selected) {
        Intent intent = new Intent(this, SelectDateActivity.class);
        intent.putExtra("model", 1);
        intent.putExtra("selected", selected);
        // The bus page (state 1) uses TO_DATE_ONE and any other state uses TO_DATE_TWO, so the
        // result can be sent back to the right fragment.
        if (state == 1) {
            startActivityForResult(intent, TO_DATE_ONE);
        } else {
            startActivityForResult(intent, TO_DATE_TWO);
        }
    }

    @Override
    public void toQuery(CityEntity start, CityEntity arrive, String day, int route_type) {
        Bundle data = new Bundle();
        data.putSerializable("city_start", start);
        data.putSerializable("city_arrive", arrive);
        data.putString("day", day);
        // The route type travels on under the key "state" in the Bundle given to
        // QueryResultActivity.
        data.putInt("state", route_type);
        startActivity(QueryResultActivity.class, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks start versus destination, and the result code picks the fragment.
        // A TO_CHUFADI result goes to the bus fragment and a TO_MUDIDI result goes to the air
        // fragment. Both date branches expect result TO_DATE_ONE: request TO_DATE_ONE fills bus
        // and TO_DATE_TWO fills air. Any other pair, such as a cancelled picker, matches no
        // branch, and data is then never read.
        if (requestCode == TO_CHUFADI && resultCode == TO_CHUFADI) {
            bookingBusFragment.setStart((CityEntity) data.getExtras().getSerializable("city"));
        } else if (requestCode == TO_MUDIDI && resultCode == TO_CHUFADI) {
            bookingBusFragment.setDestination((CityEntity) data.getExtras().getSerializable("city"));
        } else if (requestCode == TO_CHUFADI && resultCode == TO_MUDIDI) {
            bookingAirFragment.setStart((CityEntity) data.getExtras().getSerializable("city"));
        } else if (requestCode == TO_MUDIDI && resultCode == TO_MUDIDI) {
            bookingAirFragment.setDestination((CityEntity) data.getExtras().getSerializable("city"));
        } else if (requestCode == TO_DATE_ONE && resultCode == TO_DATE_ONE) {
            bookingBusFragment.setDate(data.getExtras().getString("date"));
        } else if (requestCode == TO_DATE_TWO && resultCode == TO_DATE_ONE) {
            bookingAirFragment.setDate(data.getExtras().getString("date"));
        }
    }
}
