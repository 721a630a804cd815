/*
 * Hosts three trip-list fragments in a ViewPager with three tab views above it. Each tab carries
 * its page index as a tag, and clicking a tab moves the pager. The inner adapter, also registered
 * as the page listener, highlights the tab whose tag matches the selected page and asks IOrderLoad
 * fragments to load. onResume reloads whichever fragment is current.
 */
package com.talvetro.acty.user.trip;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.fragment.charter.IOrderLoad;
import com.talvetro.fragment.trip.BaseTripFragment;
import com.talvetro.fragment.trip.BookTicketTripFragment;
import com.talvetro.fragment.trip.CharteredTripFragment;
import com.talvetro.fragment.trip.DacheTripFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTripActivity extends BaseActivity {
	private View bus, dache, chartered;
	/**
	 * Fragments are created once in initData and returned as-is by the adapter, so list order must
	 * match the tab tags 0, 1 and 2.
	 */
	private List<BaseTripFragment> fragments = new ArrayList<BaseTripFragment>();
	private ViewPager pager;
	private FragmentAdapter adapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_my_trip;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		setTitle("我的行程");
		bus = findView(R.id.bus);
		// Each tag equals its page index, and onPageSelected compares it with the selected
		// position to set the selection state.
		bus.setTag(0);
		dache = findView(R.id.dache);
		dache.setTag(1);
		chartered = findView(R.id.chartered);
		chartered.setTag(2);
		pager = findView(R.id.viewpager);
	}

	@Override
	protected void initListener() {
		addListeners(bus, dache,chartered);
	}

	@Override
	protected void initData() {
		adapter = new FragmentAdapter();
		fragments.add(new BookTicketTripFragment());
		fragments.add(new DacheTripFragment());
		fragments.add(new CharteredTripFragment());
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(adapter);
		// The page listener is not told about the starting page, so it is called by hand to
		// highlight the bus tab and load page 0.
		adapter.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bus:
			pager.setCurrentItem(0);
			break;
		case R.id.dache:
			pager.setCurrentItem(1);
			break;
		case R.id.chartered:
			pager.setCurrentItem(2);
			break;
		default:
			break;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the page shown when the screen comes back to the foreground, so trip data
		// changed elsewhere is picked up. The size check skips it while there are no pages.
		if (fragments != null && pager != null && adapter.getCount() > 0
				&& fragments.get(pager.getCurrentItem()) != null) {
			fragments.get(pager.getCurrentItem()).reLoad();
		}
	};

	/**
	 * Acting as both adapter and page listener lets one object own fragment lookup and tab
	 * highlighting.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public FragmentAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public BaseTripFragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			BaseTripFragment fragment = getItem(position);
			// Only fragments implementing IOrderLoad are loaded on selection, and the others get
			// no call here.
			if (fragment instanceof IOrderLoad) {
				fragment.onLoad();
			}

			// Example: swiping to page 1 makes dache's tag equal the position, so only dache is
			// selected while bus and chartered are cleared.
			bus.setSelected((Integer) bus.getTag() == position);
			dache.setSelected((Integer) dache.getTag() == position);
			chartered.setSelected((Integer) chartered.getTag() == position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
