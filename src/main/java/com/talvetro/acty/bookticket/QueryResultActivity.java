/*
 * Lists routes between two CityEntity endpoints for one day, fetched through RouteApi.flightList.
 * The day can be stepped within a window from today to 19 days ahead. The constructor fixes the
 * window bounds. Each step rewrites day, refetches and recomputes which arrows are enabled.
 * Pull-to-refresh refetches the current day, guarded by the refreshing flag that the shared
 * callback clears in onEnd. Tapping a route that is still valid opens SubmitOrderActivity.
 */
package com.talvetro.acty.bookticket;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.QueryResultAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.RouteEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.StringUtils;
import com.ww.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 车票查询结果
 */
public class QueryResultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 <ListView>{
	private PullToRefreshListView mPullToRefreshListView;
	private QueryResultAdapter mAdapter;
	private TextView current;
	private TextView next;
	private TextView last;

	private CityEntity city_start;
	private CityEntity city_arrive;
	private LinearLayout tips;
	private String day;
	/**
	 * Set in getData and cleared in onEnd; only the pull-down path checks it, while the day arrows
	 * fetch regardless.
	 */
	private boolean refreshing = false;
	/**
	 * Sent to the API as a string, stamped on each route and forwarded to SubmitOrderActivity; 2
	 * selects adapter type 1, and any other value selects 0.
	 */
	private int state;
	private TextView flight_count; //总车次
	private TextView noResult;
	private long minDate,maxDate;

    public QueryResultActivity() {
        // Midnight today is obtained by keeping the first ten characters of the formatted current
        // time and appending a midnight time.
        Date date = StringUtils.toDate(StringUtils.formatDate(System.currentTimeMillis(), 1).substring(0, 10) + " 00:00:00");
        minDate = date.getTime();
        // 19 days is 1,641,600,000 ms, which fits in int arithmetic before widening; with today
        // included, that gives 20 selectable days.
        maxDate = minDate + 19 * 24 * 60 * 60 * 1000;
    }

    @Override
	protected int getLayoutResId() {
		return R.layout.activity_query_result;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		city_start = (CityEntity) getIntent().getSerializableExtra("city_start");
		city_arrive = (CityEntity) getIntent().getSerializableExtra("city_arrive");
		day = getIntent().getStringExtra("day");
		state = getIntent().getIntExtra("state", 0);
		// Assumes the launching intent carries both city extras.
		setTitle(city_start.getName() + "-" + city_arrive.getName());
		mPullToRefreshListView= findView(R.id.pulltorefreshlistview);
		current = findView(R.id.current);
		next = findView(R.id.next);
		last = findView(R.id.last);
		tips = findView(R.id.tips);
		noResult = findView(R.id.empty);
		current.setText(formatDate(day));
	}

	@Override
	protected void initListener() {
		addListener(current);
		addListener(next);
		addListener(last);
		// Only pull-down refreshing is enabled, which is why onPullUpToRefresh can stay empty.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(this);
		mAdapter = new QueryResultAdapter(this);
		mAdapter.setType(state==2?1:0);
		mPullToRefreshListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click whose position equals the header count is ignored. Other rows carry
				// their RouteEntity in the R.id.tag view tag, and expired or sold-out routes only
				// show a toast.
				if (position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount() != 0) {
					final RouteEntity route = (RouteEntity) view.getTag(R.id.tag);
					if (route.timePassed()) {
						ToastUtil.showToast(QueryResultActivity.this, "车次已过期，请更换车次");
					} else if (route.ticketsSoldout()) {
						ToastUtil.showToast(QueryResultActivity.this, "车票已售完，请更换车次");
					}else {
						final Bundle data = new Bundle();
						data.putString("state", state + "");
						data.putSerializable("route", route);
						startActivity(SubmitOrderActivity.class, data);
					}
				}
			}
		});
		// Fetches the initial day, then sets the arrow states so that on today the previous-day
		// arrow starts disabled.
		getData();
		setClickable();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.next:
			onNextDay();
			break;
		case R.id.last:

			onLastDay();
			break;
		default:
			break;
		}
	}

	/**
	 * Steps back one day only if that day is not before minDate, then relabels, refetches and
	 * re-evaluates both arrows.
	 */
	private void onLastDay()
	{
		if (lastAvailable())
		{
			Calendar ca = getRolledCalendar(-1);
			day = StringUtils.formatDate(ca.getTimeInMillis(), 1).substring(0, 10);
			current.setText(formatDate(day));
			getData();
			setClickable();
		}
	}

	private void onNextDay()
	{
		if (nextAvailable())
		{
			Calendar ca = getRolledCalendar(1);
			day = StringUtils.formatDate(ca.getTimeInMillis(), 1).substring(0, 10);
			current.setText(formatDate(day));
			getData();
			setClickable();
		}
	}

	/**
	 * Selected state mirrors clickability. For example, on the 19th day ahead the next day is past
	 * maxDate, so next is deselected and disabled.
	 */
	private void setClickable()
	{
		if (lastAvailable())
		{
			last.setSelected(true);
			last.setClickable(true);
		}
		else
		{
			last.setSelected(false);
			last.setClickable(false);
		}

		if (nextAvailable())
		{
			next.setSelected(true);
			next.setClickable(true);
		}
		else
		{
			next.setSelected(false);
			next.setClickable(false);
		}
	}

	private void getData()
	{
		refreshing=true;
		RouteApi.flightList(state+"", city_start.getId(), city_arrive.getId(), day, callback);
	}

	/**
	 * Reads flight_count and the flight_list JSON array from the response data. Each route is
	 * tagged with state before being handed to the adapter, and noResult is shown only when the
	 * adapter count is exactly 1.
	 */
	private HttpCallback callback = new HttpCallback(this, true)
	{
		@Override
		public void resultSuccess(ResponseBean response)
		{
			mAdapter.setTotal_flight(response.getData().getInteger("flight_count"));
			List<RouteEntity> flight_list= JSON.parseArray(response.getData().getString("flight_list"),RouteEntity.class);
			for (RouteEntity entity:flight_list){
				Debug.logDebug("----"+state);
				entity.setAir_or_city(state);
			}
			mAdapter.addList(flight_list);
			if(mAdapter.getCount()==1) noResult.setVisibility(View.VISIBLE);
			else noResult.setVisibility(View.GONE);
		}

		@Override
		public void onEnd()
		{
			// Ends the refresh animation and clears the flag, so a later pull can fetch again.
			mPullToRefreshListView.onRefreshComplete();
			refreshing=false;
			super.onEnd();
		}
	};


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if(!refreshing)getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	/**
	 * Calendar.MONTH is zero-based, hence the +1: a day with MONTH 2, DATE 5 on a Friday becomes
	 * "3月5日 周五".
	 */
	private String formatDate(String day)
	{
		Date date = StringUtils.toDate(day + " 00:00:00");
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		StringBuilder sb = new StringBuilder();
		sb.append((ca.get(Calendar.MONTH) + 1) + "月").append(ca.get(Calendar.DATE)).append("日 ").append("周").append(getWeekMask(ca.get(Calendar.DAY_OF_WEEK)));
		return sb.toString();
	}

	/**
	 * Maps Calendar DAY_OF_WEEK constants to their weekday characters; any other value yields an
	 * empty string.
	 */
	private String getWeekMask(int i)
	{
		String mask = "";
		switch (i)
		{
		case Calendar.MONDAY:
			mask = "一";
			break;
		case Calendar.TUESDAY:
			mask = "二";
			break;
		case Calendar.WEDNESDAY:
			mask = "三";
			break;
		case Calendar.THURSDAY:
			mask = "四";
			break;
		case Calendar.FRIDAY:
			mask = "五";
			break;
		case Calendar.SATURDAY:
			mask = "六";
			break;
		case Calendar.SUNDAY:
			mask = "日";
			break;
		default:
			break;
		}
		return mask;
	}

	/**
	 * Both bounds are inclusive, so stepping back to exactly minDate (today) is allowed.
	 */
	private boolean lastAvailable()
	{
		Calendar ca = getRolledCalendar(-1);
		return ca.getTimeInMillis() >= minDate;
	}

	private boolean nextAvailable()
	{
		Calendar ca = getRolledCalendar(1);
		return ca.getTimeInMillis() <= maxDate;
	}

	/**
	 * Parses day at midnight and adds whole days, so the month and year roll over; the last day of
	 * a month plus one gives the first of the next.
	 */
	private Calendar getRolledCalendar(int offset)
	{
		Date date = StringUtils.toDate(day + " 00:00:00");
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		ca.add(Calendar.DATE, offset);
		return ca;
	}
}
