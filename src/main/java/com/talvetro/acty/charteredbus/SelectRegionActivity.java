/*
 * Shows a list of regions fetched from the charter service and returns the one the user taps.
 * initData requests the list, and on success the adapter receives the "region_list" array parsed
 * as CityEntity items. A tap puts that item under "city" in the result, sets RESULT_OK and
 * finishes.
 */
package com.talvetro.acty.charteredbus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.charter.RegionAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CharterApi;
import com.ww.network.HttpCallback;

public class SelectRegionActivity extends BaseActivity {

	private ListView regionList;
	private RegionAdapter adapter;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.listview;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		setTitle("请选择区域");
		regionList = findView(R.id.regionList);
	}

	@Override
	protected void initListener() {
		adapter = new RegionAdapter(this);
		regionList.setAdapter(adapter);
		regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelectedRegion(position);
			}
		});
	}
	
	@Override
	protected void initData() {
		CharterApi.charterRegionList(new HttpCallback(this, true) {
			@Override
			public void resultSuccess(ResponseBean response) {
				// Items are appended with addList, so the tapped list position is the same index
				// that setSelectedRegion reads from getList().
				adapter.addList(JSON.parseArray(response.getData().getString("region_list"), CityEntity.class));
			}
		});
	}
	
	private void setSelectedRegion(int pos) {
		// The launching intent is reused as the result, so any extras the caller sent come back
		// along with "city".
		Intent data = getIntent();
		data.putExtra("city", adapter.getList().get(pos));
		setResult(RESULT_OK, data);
		finish();
	}

}
