/*
 * Shows a horizontally paging banner that loops without end and advances itself on a timer, with a
 * dot indicator that follows the pager's scroll position. setDatas wraps the entity list with a
 * copy of the last item in front and a copy of the first at the end. showPager then builds the
 * adapter, sizes the indicator and starts on page 1. When a scroll settles on either copy, the
 * page listener jumps without animation to the matching real page, so the loop has no visible
 * seam. A single Handler task drives auto sliding; touches, attach, detach and scroll idling stop
 * or restart it.
 */
package com.talvetro.view.BannerCycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetro.R;
import com.talvetro.entity.index.BannerEntity;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

	private AutoScrollViewPager mViewPager;
	private IndicatorView mIndicatorView;

	private BannerPagerAdapter mBannerAdapter;

	/**
	 * Delay between automatic page advances, in milliseconds, as postDelayed expects.
	 */
	private int CYCLE_TIME = 3000;

	/**
	 * The sliding task checks this before reposting itself; only startAutoSliding and
	 * stopAutoSliding set it.
	 */
	private boolean isStop;

	/**
	 * Number of real entries, not counting the two loop copies; getCount returns this.
	 */
	private int imageCount = 0;

	private Handler mHandler = new Handler(Looper.myLooper());

	private Runnable mAutoSlidingTask = new Runnable() {
		@Override
		public void run() {
			// Advances one page with animation; once it reaches the trailing copy, the page
			// listener snaps back to page 1.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			if (!isStop) {
				mHandler.postDelayed(mAutoSlidingTask, CYCLE_TIME);
			}
		}
	};

	// 首尾各多放一页，用于无限循环
	private List<BannerEntity> mBannerEntites = new ArrayList<>();

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View.inflate(getContext(), R.layout.banner_view, this);

		mViewPager = (AutoScrollViewPager) findViewById(R.id.vp_banner);
		mIndicatorView = (IndicatorView) findViewById(R.id.indicatorView);

	}

	/**
	 * For [A, B, C] the list becomes [C, A, B, C, A] and imageCount becomes 3. An empty list
	 * throws IndexOutOfBoundsException at entities.get(-1).
	 */
	public void setDatas(List<BannerEntity> entities) {
		mBannerEntites.add(entities.get(entities.size() - 1));
		mBannerEntites.addAll(entities);
		mBannerEntites.add(entities.get(0));
		showPager(entities.size());
	}

	public int getCount() {
		return imageCount;
	}

	private void showPager(int count) {
		imageCount = count;
		mBannerAdapter = new BannerPagerAdapter(getContext(), mBannerEntites);

		mIndicatorView.setIndicatorCount(count);

		mViewPager.setOnScrollChangedListener(new AutoScrollViewPager.OnScrollChangedListener() {
			@Override
			public void onScrollerChange(int l, int t, int oldl, int oldt) {
				// Subtracting one page width skips the leading copy, so the indicator gets 0 while
				// page 1 is shown and a negative value while sliding toward the leading copy.
				mIndicatorView.move((l - (mViewPager.getMeasuredWidth())) ,mViewPager.getWidth());
			}
		});
		mViewPager.setAdapter(mBannerAdapter);
		mViewPager.setCurrentItem(1, false);

		startAutoSliding();

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Acts only once the scroll rests exactly on a page. With five list entries (three
				// real), landing on index 4 jumps to 1 and landing on 0 jumps to 3, both without
				// animation.
				if (positionOffsetPixels == 0) {
					if (position == mBannerEntites.size() - 1) {
						mViewPager.setCurrentItem(1, false);
					} else if (position == 0) {
						mViewPager.setCurrentItem(mBannerEntites.size() - 2, false);
					} else {
						mViewPager.setCurrentItem(position);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Restarting on idle makes the next automatic advance wait a full CYCLE_TIME after
				// any swipe or jump settles.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					startAutoSliding();
				}
			}
		});
	}


	/**
	 * Pending posts are removed first, so only one sliding task is ever queued. The task then
	 * reposts itself until sliding is stopped.
	 */
	private void startAutoSliding() {
		stopAutoSliding();
		isStop = false;
		mHandler.postDelayed(mAutoSlidingTask, CYCLE_TIME);
	}

	private void stopAutoSliding() {
		isStop = true;
		mHandler.removeCallbacks(mAutoSlidingTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every other action, including down, move and cancel, halts sliding; of the touch
		// actions, only a finger lift restarts it.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			startAutoSliding();
		} else {
			stopAutoSliding();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attached again after a detach: sliding goes on once there are pages.
		if (mBannerAdapter != null) {
			startAutoSliding();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending task so it stops reposting while the view is detached.
		stopAutoSliding();
	}


	public interface OnBannerViewListener {
		void onBannerLayoutClick(int position, View v);
	}

	public class BannerPagerAdapter extends PagerAdapter {

		private Context mContext;

		/**
		 * One BannerLayout is built up front for each list entry, loop copies included, and the
		 * same view objects are added and removed as pages come and go.
		 */
		private List<BannerLayout> mLayouts = new ArrayList<>();
		private List<BannerEntity> mEntities = new ArrayList<>();

		public BannerPagerAdapter(Context context, List<BannerEntity> entities) {
			mContext = context;
			mEntities = entities;
			setLayouts();
		}

		private void setLayouts() {
			for (BannerEntity banner : mEntities) {
				BannerLayout layout = new BannerLayout(mContext);
				layout.setEntity(banner);
				mLayouts.add(layout);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returns the view itself as the page key, which isViewFromObject matches by identity.
			container.addView(mLayouts.get(position), 0);
			return mLayouts.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mLayouts.get(position));
		}

		@Override
		public int getCount() {
			return mLayouts.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

	}

}
