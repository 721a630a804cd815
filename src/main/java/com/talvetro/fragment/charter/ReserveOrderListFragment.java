/*
 * Shows the user's charter orders in a pull-to-refresh list and opens an order detail screen when
 * a row is tapped. initData creates the adapter before the inner Callback because the Callback
 * constructor hands both listView and mAdapter to PagerCallback. The Callback supplies the
 * requests: onRefresh asks UserApi.reserveOrderList for the first page with an empty page value,
 * and onMore passes the server's next value from the paging object. refresh reuses the same
 * callback, so it needs initData to have run first.
 */
package com.talvetro.fragment.charter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseFragment;
import com.talvetro.acty.bookticket.OrderDetailActivity;
import com.talvetro.acty.bookticket.OrderDetailOkActivity;
import com.talvetro.adapter.charter.ReserveOrderAdapter;
import com.talvetro.entity.charter.CharterOrderInfoEntity;
import com.ww.http.PagerCallback;
import com.ww.http.UserApi;
import com.ww.util.Debug;

/**
 * 包车订单
 */
public class ReserveOrderListFragment extends BaseFragment implements IOrderLoad
{

	private Callback callback;
	private PullToRefreshListView listView;
	private ReserveOrderAdapter mAdapter;
	private TextView noResult;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.frag_charter_order;
	}

	@Override
	protected void initView()
	{
		listView = findView(R.id.pulltorefreshlistview);
		noResult = findView(R.id.empty);
		noResult.setText("暂无订票");
	}

	@Override
	protected void initListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// List positions include header rows, so the header count is subtracted to get the
				// adapter index. A tap on a header gives a negative index and is ignored.
				int pos = position - listView.getRefreshableView().getHeaderViewsCount();
				if (pos >= 0)
				{
					final CharterOrderInfoEntity info = mAdapter.getItem(pos);
					 Debug.logError("info:"+info.toString());
					// Only sub types 1 and 2 open a detail screen; any other item does nothing on
					// tap.
					if (info.getSub_type().equals("1")||info.getSub_type().equals("2")){
						Bundle data = new Bundle();
						data.putString("state",info.getSub_type());
						data.putString("id", info.getId());
						data.putBoolean("direct_back", true);
						data.putBoolean("cancel", true);
						// Paid orders open OrderDetailOkActivity and unpaid ones open
						// OrderDetailActivity. Both get the sub type as state, the id, and
						// direct_back and cancel set to true.
						startActivity(info.isPay() ? OrderDetailOkActivity.class : OrderDetailActivity.class, data);
					}

				}
			}
		});
	}

	@Override
	protected void initData()
	{
		mAdapter = new ReserveOrderAdapter(getActivity());
		listView.setAdapter(mAdapter);
		callback = new Callback();
		callback.setNoResult(noResult);
		callback.start();
	}

	/**
	 * Empty on purpose: this fragment starts loading in initData instead of when it is shown.
	 */
	@Override
	public void onLoad()
	{
	}

	public void refresh()
	{
		// callback is null until initData runs, so this must not be called before then.
		callback.start();
	}

	class Callback extends PagerCallback<CharterOrderInfoEntity>
	{
		public Callback()
		{
			super(getActivity(), false, listView, mAdapter, "order_list",
					CharterOrderInfoEntity.class);
		}

		@Override
		public void onMore(JSONObject paging)
		{
			UserApi.reserveOrderList(paging.getInteger("next") + "", this);
		}

		@Override
		public void onRefresh()
		{
			UserApi.reserveOrderList("", this);
			// The empty hint is set from the adapter's count at the moment the request is sent, so
			// it reflects the list as it was before this response arrives.
			if (mAdapter.getCount() == 0)
			{
				noResult.setVisibility(View.VISIBLE);
			}
			else
			{
				noResult.setVisibility(View.GONE);
			}
		}
	}

}
