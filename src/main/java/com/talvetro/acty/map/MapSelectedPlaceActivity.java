/*
 * Lets the user pick a boarding place on a Baidu map, either by panning the map or by searching a
 * keyword, and returns the chosen PlaceEntity to the caller with RESULT_OK. A single location fix
 * centres the map and starts a reverse-geocode search. Panning the map more than 20 m starts a new
 * geo search. Both kinds of search report back through onSearcherSuccess, which fills the banner
 * and the list. The searchByName flag and mLastLatLng are shared between keyword search, map
 * animation and the pan listener. initData uses the location client that initMapView creates from
 * initView, so initView must run first.
 */
package com.talvetro.acty.map;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.PlaceAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.PlaceEntity;
import com.ww.baidu.BaiduLoc;
import com.ww.baidu.Searching;
import com.ww.util.Debug;

import java.util.List;

/**
 * 地图选择地点界面
 */
public class MapSelectedPlaceActivity extends BaseActivity implements Searching.OnSearchListener, IMap
{
	/**
	 * Wrapper whose getLocationClient supplies mLoctionClient in initMapView.
	 */
	private BaiduLoc baiduLoc;
	private BaiduMap baiduMap;
	private LocationClient mLoctionClient;
	private Searching searching;
	private PlaceAdapter mAdapter;
	private MapView mapView;
	private EditText editSearch;
	private ListView mListView;
	private View viewShearch;
	private ProgressBar progressBar;
	private LinearLayout mMarkerLinearLayout;
	private TextView noResult, textInfoDesc;

	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	/**
	 * Centre of the last searched or animated-to point, used as the reference for the 20 m pan
	 * check; the location callback replaces the (0,0) starting value.
	 */
	private LatLng mLastLatLng = new LatLng(0, 0);
	/**
	 * True while a keyword search is pending. It stops pan-triggered geo searches and makes
	 * onSearcherSuccess move the map to the first result. animateBaiduMap resets it to false.
	 */
	private boolean searchByName = false;

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_start_place;
	}

	@Override
	protected void initView()
	{

		mapView = findView(R.id.mapView);
		editSearch = findView(R.id.editSearch);
		mListView = findView(R.id.listview);
		viewShearch = findView(R.id.viewSearch);
		progressBar = findView(R.id.progressBar1);
		mMarkerLinearLayout = findView(R.id.markerLinearLayout);
		noResult = findView(R.id.empty);
		baiduMap = mapView.getMap();
		textInfoDesc = findView(R.id.textDesc);
		editSearch.setHint("请输入您的下车地点");
		setTitle("选择乘车地点");

		// Both extras are optional; the default title and hint set above are replaced only when an
		// extra is present.
		String hint = null, title = null;
		try
		{
			hint = getIntent().getStringExtra("hint");
			title = getIntent().getStringExtra("title");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (title != null)
		{
			setTitle(title);
		}
		if (hint != null)
		{
			editSearch.setHint(hint);
		}
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		initMapView();
	}

	@Override
	protected void initListener()
	{
		viewShearch.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				PlaceEntity entity = mAdapter.getItem(position);
				// Returns the launching intent with the extra added, so any extras the caller sent
				// come back as well.
				Intent intent = getIntent();
				intent.putExtra("PlaceEntity", entity);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initMapView()
	{
		baiduLoc = new BaiduLoc(this);
		mLoctionClient = baiduLoc.getLocationClient();

		// Zoom is clamped to 12..19 and starts at 16.
		baiduMap.setMaxAndMinZoomLevel(12, 19);
		mapView.showZoomControls(false);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
	}

	private void animateBaiduMap(LatLng ll)
	{
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		// Recording the target before animating means that, when the animation finishes, the pan
		// listener measures about 0 m from mLastLatLng and does not start a duplicate search.
		mLastLatLng = ll;
		if (baiduMap != null && ll != null)
		{
			try
			{
				baiduMap.animateMapStatus(u);
			}
			catch (Exception e)
			{
			}
		}
		// Cleared once the animation starts. The finish callback then sees false, but the 20 m
		// check above still suppresses a search at this same point.
		searchByName = false;

	}

	@Override
	protected void initData()
	{
		searching = new Searching(this);
		LocationClientOption mLoctionClientOption = new LocationClientOption();
		// A scan span of 0 asks the SDK for one fix rather than periodic updates.
		mLoctionClientOption.setScanSpan(0);
		// bd09ll is Baidu's own latitude/longitude system, so the fix lines up with the map
		// without conversion.
		mLoctionClientOption.setCoorType("bd09ll");
		mLoctionClient.setLocOption(mLoctionClientOption);
		mLoctionClient.registerLocationListener(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// mapView is nulled in onDestroy, so a fix that arrives after destruction is
				// ignored.
				if (location != null && mapView != null)
				{
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					mLastLatLng = ll;
					animateBaiduMap(ll);
					// Reverse-geocodes the user's position so the list shows nearby places.
					searching.searchGeo(ll);
				}
			}
		});
		baiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
		// Started only after the listener is registered and the map listener is set, so the first
		// fix is handled.
		mLoctionClient.start();

		mAdapter = new PlaceAdapter(this, R.layout.item_place);
		mListView.setAdapter(mAdapter);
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
			// Set before the search so the result handler moves the map to the first hit.
			searchByName = true;
			progressBar.setVisibility(View.VISIBLE);
			searching.searchKey(key);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Location is stopped before the map is destroyed; nulling mapView makes the location
		// callback's guard skip late fixes.
		mLoctionClient.stop();
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	public void onSearcherSuccess(List<PlaceEntity> Enties)
	{
		// Handles results from both geo and keyword searches. The banner names the first result or
		// is hidden when there are none.
		progressBar.setVisibility(View.GONE);

		if (Enties == null || Enties.isEmpty())
		{
			mMarkerLinearLayout.setVisibility(View.GONE);
		}
		else
		{
			mMarkerLinearLayout.setVisibility(View.VISIBLE);
			textInfoDesc.setText(Html.fromHtml(String.format("我从<font color='#cc4d6c'>%s</font>上车", Enties.get(0).getName())));
		}

		//按名称搜索时,地图移动到第一个结果
		if (searchByName && Enties != null && !Enties.isEmpty())
		{
			// animateBaiduMap stores this point as mLastLatLng and clears searchByName.
			PlaceEntity entity = Enties.get(0);
			animateBaiduMap(entity.getLatLng());
		}
		
		//显示地址列表
		mAdapter.addList(Enties);
		// The list is shown or hidden based on the adapter's count after adding, not on the size
		// of this batch.
		if (mAdapter.getCount() == 0)
		{
			mListView.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onFail()
	{
		showToast("暂无结果");
		// The spinner is hidden here as well, so a failed keyword search does not leave it
		// showing.
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Records the map centre when a move starts. When the move finishes, nothing happens if the
	 * centre did not change. Otherwise a geo search runs only if the centre is more than 20 m from
	 * mLastLatLng. Example: a 50 m pan searches and moves the reference point; a further 15 m pan
	 * from there does not search.
	 */
	BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
	{
		LatLng startLng;
		LatLng finishLng;

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus)
		{
			startLng = mapStatus.target;
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus)
		{
			// Skipped during a keyword search so the map's own animation to the hit does not
			// replace the keyword results.
			if (!searchByName)
			{
				Debug.logError("searching");
				finishLng = mapStatus.target;
				if (startLng.latitude == finishLng.latitude && startLng.longitude == finishLng.longitude)
				{
					return;
				}
				// 地图中心移动超过20米才重新搜索
				if (DistanceUtil.getDistance(mLastLatLng, finishLng) > 20)
				{
					mLastLatLng = finishLng;
					searching.searchGeo(finishLng);
				}
			}
		}

		@Override
		public void onMapStatusChange(MapStatus mapStatus)
		{

		}
	};

}
