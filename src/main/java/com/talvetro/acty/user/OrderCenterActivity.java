/*
 * Shows an order center with two swipeable pages, reserve orders and charter orders, each backed
 * by a fragment. A page is chosen by swiping or by tapping its tab view. The inner adapter
 * supplies the fragments and also listens for page changes: it asks the selected fragment to load
 * and moves the selected state between the two tab views. Returning to the screen refreshes
 * whichever page is showing.
 */
package com.talvetro.acty.user;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.BaseFragment;
import com.talvetro.click.BackClick;
import com.talvetro.fragment.charter.CharterOrderListFragment;
import com.talvetro.fragment.charter.IOrderLoad;
import com.talvetro.fragment.charter.ReserveOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterActivity extends BaseActivity {
	private View viewReserve, viewCharter, currView;
	private ViewPager viewPager;
	/**
	 * Filled in initData. Index 0 is the reserve list and index 1 the charter list, matching the
	 * tab views and the positions used in onClick and onPageSelected.
	 */
	private List<BaseFragment> fragments;
	private FragPagerAdapter adapter;
	/**
	 * Makes the first resume skip the refresh, so only later resumes reload the current page.
	 */
	private boolean first = true;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_order_center;
	}

	@Override
	protected void initView() {
		fragments = new ArrayList<BaseFragment>();
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		setTitle("订单中心");
		viewPager = findView(R.id.viewpager);
		viewReserve = findView(R.id.linear1);
		viewCharter = findView(R.id.linear3);
	}

	@Override
	protected void initListener() {
		addListener(viewReserve).addListener(viewCharter);
	}

	@Override
	protected void initData() {
		fragments.add(new ReserveOrderListFragment());
		fragments.add(new CharterOrderListFragment());
		adapter = new FragPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		// Called by hand because the listener is not notified of the initial page; this loads page
		// 0 and marks its tab selected.
		adapter.onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.linear1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.linear3:
				viewPager.setCurrentItem(1);
				break;
		}
	}

	// 刷新当前页面
	@Override
	protected void onResume() {
		super.onResume();
		if (!first) {
			BaseFragment fragment = adapter.getItem(viewPager.getCurrentItem());
			if (fragment instanceof ReserveOrderListFragment) {
				((ReserveOrderListFragment) fragment).refresh();
			} else if (fragment instanceof CharterOrderListFragment) {
				((CharterOrderListFragment) fragment).refresh();
			}
		} else {
			first = false;
		}
	}

	class FragPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public FragPagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public BaseFragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			BaseFragment fragment = getItem(position);
			if (fragment instanceof IOrderLoad) {
				((IOrderLoad) fragment).onLoad();
			}
			View view = null;
			switch (position) {
			case 0:
				view = viewReserve;
				break;
			case 1:
				view = viewCharter;
				break;
			}
			// The tab state changes only when the view differs from the current one; on the first
			// call currView is null, so the view is just selected.
			if (view != null && currView != view) {
				if (currView != null)
					currView.setSelected(false);
				currView = view;
				currView.setSelected(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

}
