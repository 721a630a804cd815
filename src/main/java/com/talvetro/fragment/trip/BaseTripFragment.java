/*
 * Base class for the trip list tabs. Subclasses choose the type sent to UserApi.ticketList and the
 * empty hint text. Each pull from the top sends one request with the shared callback. Its success
 * handler adds the ticket_list rows to the adapter and shows or hides the empty hint, and onEnd
 * stops the refresh animation. isFirst decides whether loading starts in initData or on the first
 * onLoad call, and tapped rows are passed to DealTripStatusHelper.
 */
package com.talvetro.fragment.trip;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.BaseFragment;
import com.talvetro.adapter.user.TripAdapter;
import com.talvetro.entity.TripEntity;
import com.talvetro.fragment.charter.IOrderLoad;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.AppUtils;

/**
 * 行程Fragment
 */
public abstract class BaseTripFragment extends BaseFragment implements IOrderLoad, PullToRefreshBase.OnRefreshListener2<ListView>
{

	protected TripAdapter adapter;
	private HttpCallback callback = null;
	private PullToRefreshListView listView;
	/**
	 * Set after the first refresh started by onLoad, so later onLoad calls do nothing.
	 */
	private boolean isLoad = false;
	private TextView noResult;
	private DealTripStatusHelper helper;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.frag_charter_order;
	}

	@Override
	protected void initView()
	{
		listView = findView(R.id.pulltorefreshlistview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		noResult = findView(R.id.empty);
		noResult.setText(getNoResultHintText());
		// The cast requires the host activity to be a BaseActivity.
		helper = new DealTripStatusHelper((BaseActivity) getActivity());
	}

	@Override
	protected void initListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				int i = position - listView.getRefreshableView().getHeaderViewsCount();
				if (i >= 0)
				{
					TripEntity trip = adapter.getItem(i);
					helper.dealTrip(trip);
				}
			}
		});
	}

	@Override
	protected void initData()
	{
		adapter = new TripAdapter(getActivity());
		listView.setAdapter(adapter);
		callback = new HttpCallback(getActivity(), true)
		{
			@Override
			public void resultSuccess(ResponseBean response)
			{
				// Parses the ticket_list string in the response data into TripEntity rows for the
				// adapter.
				adapter.addList(JSON.parseArray(response.getData().getString("ticket_list"), TripEntity.class));
				if (adapter.getCount() == 0)
				{
					noResult.setVisibility(View.VISIBLE);
				} else
				{
					noResult.setVisibility(View.GONE);
				}
			}

			@Override
			public void onEnd()
			{
				listView.onRefreshComplete();
				super.onEnd();
			}
		};
		// The first tab starts loading as soon as its data is set up; other tabs wait for onLoad.
		if (isFirst())
		{
			AppUtils.autoPulltoRefresh(listView);
		}
	}

	@Override
	public void onLoad()
	{
		// Loads at most once through this path, and never for the first tab, which already loaded
		// in initData.
		if (!isFirst() && !isLoad)
		{
			AppUtils.autoPulltoRefresh(listView);
			isLoad = true;
		}
	}

	/**
	 * 重新数据
	 */
	public void reLoad()
	{
		// listView is null until initView runs, so an earlier call is ignored.
		if (listView != null) {
			AppUtils.autoPulltoRefresh(listView);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		UserApi.ticketList(getType(), callback);
	}

	/**
	 * Mode is PULL_FROM_START, so there is no paging from the bottom.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
	}

	public String getNoResultHintText()
	{
		return "暂无数据";
	}

	protected boolean isFirst()
	{
		return false;
	}

	/**
	 * 返回对应获取数据类型 1=订票，2=打车，3=包车
	 */
	public abstract String getType();
}
