/*
 * Paged, pull-to-refresh list of the user's charter orders. Loading is deferred: initData only
 * wires the adapter and a PagerCallback, the first request runs when the host calls onLoad through
 * IOrderLoad, and refresh reloads from page 1. PagerCallback reads rows from the "order_list"
 * field into the adapter and the empty view. Tapping an order opens the detail screen if it is
 * unpaid and the confirmation screen if it is paid.
 */
package com.talvetro.fragment.charter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseFragment;
import com.talvetro.acty.charteredbus.CharteredOrderDetailActivity;
import com.talvetro.acty.charteredbus.CharteredOrderOKActivity;
import com.talvetro.adapter.charter.CharterOrderAdapter;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.talvetro.entity.charter.CharterOrderInfoEntity;
import com.ww.http.PagerCallback;
import com.ww.http.UserApi;

public class CharterOrderListFragment extends BaseFragment implements IOrderLoad {

	private Callback callback;
	private PullToRefreshListView listView;
	private TextView noResult;
	private CharterOrderAdapter mAdapter;

	@Override
	protected int getLayoutResId() {
		return R.layout.frag_charter_order;
	}

	@Override
	protected void initView() {
		listView = findView(R.id.pulltorefreshlistview);
		noResult = findView(R.id.empty);
		noResult.setText("暂无包车");
	}

	@Override
	protected void initListener() {
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

				// position counts the list's header views, so with one header a tap at position 1
				// maps to adapter item 0; a tap on a header gives a negative index and is ignored.
				int itemIndex = position - listView.getRefreshableView().getHeaderViewsCount();
				if (itemIndex >= 0) {
					CharterOrderInfoEntity infoEntity = mAdapter.getItem(itemIndex);
					if (!infoEntity.isPay()) {
						onPay(infoEntity);
					} else {
						onPaid(infoEntity);
					}
				}
			}

		});
	}

	/**
	 * Unpaid orders open the detail screen with direct_back set to true, as a newly submitted
	 * order does.
	 */
	private void onPay(CharterOrderInfoEntity infoEntity) {
		Bundle data = new Bundle();
		CharterOrderEntity orderEntity = new CharterOrderEntity(infoEntity);
		data.putSerializable("CharterOrderEntity", orderEntity);
		data.putBoolean("direct_back", true);
		startActivity(CharteredOrderDetailActivity.class, data);
	}

	private void onPaid(CharterOrderInfoEntity infoEntity) {
		Bundle data = new Bundle();
		CharterOrderEntity orderEntity = new CharterOrderEntity(infoEntity);
		data.putSerializable("CharterOrderEntity", orderEntity);
		startActivity(CharteredOrderOKActivity.class, data);
	}

	@Override
	protected void initData() {
		mAdapter = new CharterOrderAdapter(getActivity());
		// Callback must be built after mAdapter, because its constructor takes the adapter and the
		// list.
		callback = new Callback();
		callback.setNoResult(noResult);

		listView.setAdapter(mAdapter);
	}

	/**
	 * Makes repeated onLoad calls fetch only once, while refresh always fetches; initData must
	 * have run first, or callback is null.
	 */
	boolean isLoad = false;

	@Override
	public void onLoad() {
		if (!isLoad) {
			callback.start();
			isLoad = true;
		}
	}

	public void refresh() {
		callback.start();
	}

	class Callback extends PagerCallback<CharterOrderInfoEntity> {

		public Callback() {
			super(CharterOrderListFragment.this.getActivity(), false, CharterOrderListFragment.this.listView,
					CharterOrderListFragment.this.mAdapter, "order_list", CharterOrderInfoEntity.class);
		}

		@Override
		public void onMore(JSONObject paging) {
			// Later pages use the "next" value from the server's paging object, while onRefresh
			// always asks for page "1".
			UserApi.charterOrderList(paging.getInteger("next") + "", this);
		}

		@Override
		public void onRefresh() {
			UserApi.charterOrderList("1", this);
		}

	}

}
