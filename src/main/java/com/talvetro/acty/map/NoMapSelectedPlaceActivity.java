/*
 * Lets the user choose a destination without a map: from a keyword search, from up to three recent
 * picks stored in ACache, or from common addresses loaded from the server. A tap on a history or
 * search result moves that place to the front of the history, saves the history and returns it as
 * a PlaceEntity with RESULT_OK. A tap on a common address returns it without touching the history.
 * Callers control behaviour with the isShowCommonAddress and nationWide intent extras.
 */
package com.talvetro.acty.map;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.CommonAddressAdapter;
import com.talvetro.adapter.bookticket.PlaceAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.AddressEntity;
import com.talvetro.entity.PlaceEntity;
import com.ww.baidu.Searching;
import com.ww.bean.ResponseBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * 无地图选择地点界面
 */
public class NoMapSelectedPlaceActivity extends BaseActivity implements Searching.OnSearchListener
{

	private Searching searching;
	private PlaceAdapter historyAdapter;
	private PlaceAdapter resultAdapter;
	private CommonAddressAdapter commonAddressAdapter;
	private EditText editSearch;
	private ListView listViewHistory;
	private ListView listViewcommonAddress;
	private ListView listViewResult;
	private TextView noResult, historyContainer;
	private ACache aCache;
	/**
	 * ACache key under which the history list is stored as a serialized object.
	 */
	private static final String KEY_HISTORY_LIST = "history_list";
	private View viewSearch;
	private ArrayList<PlaceEntity> historyEnties;
	private boolean isShowCommonAddress = false;
	private LinearLayout mCommonAddressLinearLayout;
	private List<AddressEntity> commonAddressEnties;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_arrive_place;
	}

	@Override
	protected void initView()
	{

		setTitle("选择目的地");
		listViewHistory = findView(R.id.listViewHistory);
		listViewResult = findView(R.id.listViewResult);
		listViewcommonAddress = findView(R.id.commonAddressListView);
		editSearch = findView(R.id.editSearch);
		viewSearch = findView(R.id.viewSearch);
		historyContainer = findView(R.id.history_container);
		noResult = findView(R.id.empty);
		// All three adapters share the same item layout.
		resultAdapter = new PlaceAdapter(this, R.layout.item_place_arrive);//搜索结果
		historyAdapter = new PlaceAdapter(this, R.layout.item_place_arrive);//搜索历史记录
		commonAddressAdapter = new CommonAddressAdapter(this, R.layout.item_place_arrive);//常用地址
		editSearch.setHint("请输入您的下车地点");
		listViewResult.setAdapter(resultAdapter);
		listViewHistory.setAdapter(historyAdapter);
	}

	@Override
	protected void initListener()
	{
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		listViewHistory.setOnItemClickListener(new SelectItemClickListener(historyAdapter));
		listViewResult.setOnItemClickListener(new SelectItemClickListener(resultAdapter));
		listViewcommonAddress.setOnItemClickListener(new SelectCommonAddressItemClickListener(commonAddressAdapter));
		viewSearch.setOnClickListener(this);
	}

	@Override
	protected void initData()
	{
		searching = new Searching(this);
		aCache = ACache.get(this);
		// History is loaded before the adapter is filled; its header is hidden when there is none.
		historyEnties = getHistoryEnties();
		historyAdapter.addList(historyEnties);
		if (historyAdapter.getCount() == 0)
		{
			historyContainer.setVisibility(View.GONE);
		}
		else
		{
			historyContainer.setVisibility(View.VISIBLE);
		}
		getCommonAddress();
	}

	//常用地址
	private void getCommonAddress()
	{
		UserApi.addressList(new HttpCallback(this,true)
		{
			@Override
			public void resultSuccess(ResponseBean response)
			{
				// The address_list field of the response data is parsed into AddressEntity objects
				// before the list is shown.
				commonAddressEnties = JSON.parseArray(response.getData().getString("address_list"), AddressEntity.class);
				setCommonAddress();
			}
		});
	}

	//设置常用
	private void setCommonAddress()
	{
		// Shown only when the caller asked for it and the server returned at least one address;
		// the container is looked up only in that case.
		isShowCommonAddress = getIntent().getBooleanExtra("isShowCommonAddress", false);
		if (isShowCommonAddress&&commonAddressEnties!=null&&commonAddressEnties.size()>0)
		{
			mCommonAddressLinearLayout = findView(R.id.commonAddressLinearLayout);
			mCommonAddressLinearLayout.setVisibility(View.VISIBLE);
			commonAddressAdapter.addList(commonAddressEnties);
			listViewcommonAddress.setAdapter(commonAddressAdapter);
		} else {
			System.out.println("不需要选择常用地址,或者没有常用地址 isShowCommonAddress="+isShowCommonAddress+",size="+(commonAddressEnties == null ? 0 : commonAddressEnties.size()));
		}
	}
	
	
	//获取历史记录
	private ArrayList<PlaceEntity> getHistoryEnties()
	{
		// If the cache has no entry under the key, an empty list is used instead of null.
		@SuppressWarnings("unchecked")
		ArrayList<PlaceEntity> enties = (ArrayList<PlaceEntity>) aCache.getAsObject(KEY_HISTORY_LIST);
		if(enties==null) {
			enties = new ArrayList<>();
		}
		return enties;
	}
	
	//增加一条历史记录
	private void addHistory(PlaceEntity addEnty)
	{
		// Removes an entry equal to this one (by PlaceEntity.equals) so the place appears once,
		// then puts it first, giving a newest-first order.
		historyEnties.remove(addEnty);//去重
		historyEnties.add(0, addEnty);
		checkHistoryList(this.historyEnties);
	}
	
	//查看历史记录,是否需要删除,最多保存几条记录
	private void checkHistoryList(ArrayList<PlaceEntity> enties)
	{
		// Trims the list in place, removing entries from index 3 onward.
		if(enties.size()>3) {
			for (int index = 3; index < enties.size(); index++) {
				enties.remove(index);
			}
		}
	}
	
	//保存历史记录
	private void saveHistoryEntyties(ArrayList<PlaceEntity> enties)
	{
		checkHistoryList(enties);
		// Trimmed again before writing, so the cached copy follows the same cap.
		aCache.put(KEY_HISTORY_LIST, enties);
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.viewSearch:
				onSearch(v);
				break;
			
			default:
				break;
		}
	}

	private void onSearch(View view)
	{
		hideSoftKeyBord(view);
		String key = editSearch.getText().toString().trim();
		if (!TextUtils.isEmpty(key))
		{
			// Old results are cleared before searching; the nationWide extra, default false, is
			// passed through to the search.
			resultAdapter.clearList();
			searching.searchKey(key,getIntent().getBooleanExtra("nationWide",false));
		}
	}

	@Override
	public void onSearcherSuccess(List<PlaceEntity> enties)
	{
		// If the adapter is still empty after adding, the user gets a "no results" toast, the same
		// message onFail shows.
		resultAdapter.addList(enties);
		if (resultAdapter.getCount() == 0)
		{
			showToast("暂无结果");
		}
	}

	@Override
	public void onFail()
	{
		showToast("暂无结果");
	}

	/**
	 * Shared by the history list and the results list; each instance reads the item from the
	 * adapter it was built with.
	 */
	class SelectItemClickListener implements AdapterView.OnItemClickListener
	{
		private PlaceAdapter adapter;
		
		public SelectItemClickListener(PlaceAdapter adapter)
		{
			this.adapter = adapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			PlaceEntity entity = adapter.getItem(position);
			addHistory(entity);//将历史记录插入最上面
			// History is updated and saved before finishing, so the place is at the top the next
			// time this screen opens.
			saveHistoryEntyties(historyEnties);
			Intent intent = new Intent();
			intent.putExtra("PlaceEntity", entity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	class SelectCommonAddressItemClickListener implements AdapterView.OnItemClickListener
	{
		private CommonAddressAdapter adapter;
		public SelectCommonAddressItemClickListener(CommonAddressAdapter adapter)
		{
			this.adapter = adapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// getItem returns a PlaceEntity, so the caller receives the same extra type as from
			// the other lists.
			PlaceEntity entity = adapter.getItem(position);
			Intent intent = new Intent();
			intent.putExtra("PlaceEntity", entity);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
