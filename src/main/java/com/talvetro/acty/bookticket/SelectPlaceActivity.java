/*
 * Lets the user pick a city, or a shuttle pick-up address within one city, and returns the pick
 * through setResult. Without a "city" extra, initData loads cached recent picks and the server's
 * grouped city list into cities, and setData flattens each group into a header row followed by its
 * children for CityAdapter. With a "city" extra, the list is that city as a header plus one row
 * per shuttle address. Typing or the search button filters cities by name into a new grouped list,
 * and clearing restores the full one. Picking a row saves it to the recent list only when
 * route_type is "1".
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.CityAdapter;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.network.HttpCallback;
import com.ww.util.ACache;
import com.ww.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目的地城市和起点城市
 */

public class SelectPlaceActivity extends BaseActivity {

    private ClearEditText mClearEditText;
    private ListView cityList;
    private CityAdapter cityAdapter;
    private ImageView search;
    private ACache aCache;
    /**
     * Recent picks, newest first, read from and written back to the ACache under CITY_HISTORY;
     * only loaded in getData.
     */
    private ArrayList<CityEntity> history_cities;
    private String CITY_HISTORY = "city_history";
    private int type;
    private TextView noResult;
    private RelativeLayout search_bar;
    /**
     * Route kind from the intent; "1" enables the recent-history feature and "3" makes setData
     * treat the first row as the parent of all others.
     */
    private String route_type = "1";
    private CityEntity cityEntity;
    /**
     * Full grouped list (group entities holding their children in city_list), kept so searching
     * and clearing can rebuild the view from it.
     */
    private ArrayList<CityEntity> cities = new ArrayList<>();
    /**
     * Defaults to true when the extra is absent; false hides the search bar and makes the result
     * code 2 instead of 1.
     */
    private boolean is_city;//是否为选择城市


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_place;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        type = getIntent().getIntExtra("type", 0);
        is_city = getIntent().getBooleanExtra("is_city", true);
        // Replaces the "1" default; a missing extra leaves route_type null.
        route_type = getIntent().getStringExtra("route_type");
        // When present, the screen lists that city's shuttle addresses instead of fetching cities.
        cityEntity = (CityEntity) getIntent().getSerializableExtra("city");
        mClearEditText = findView(R.id.filter_edit);
        cityList = findView(R.id.city_list);
        search = findView(R.id.search);
        search_bar = findView(R.id.search_bar);
        noResult = findView(R.id.empty);
        if (!is_city) search_bar.setVisibility(View.GONE);
        cityAdapter = new CityAdapter(this, 1);
        cityList.setAdapter(cityAdapter);

    }

    @Override
    protected void initListener() {
        addListener(search);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is a header when the adapter shows the recent-history set or route_type is
                // "3" (setData then marks the first row as level "1"), so taps on it are ignored.
                if ((cityAdapter.getSetType() == CityAdapter.DataSetType.RECENT || route_type.equals("3")) && position == 0) {
                    return;
                }
                CityEntity entity = cityAdapter.getItem(position);
                // Level "1" marks group headers such as the recent-search group and the city row
                // built in initData; they cannot be picked.
                if (entity.getLevel().equals("1")) return;
                //保存历史记录
                if (chooseCity()) {
                    addHistory(cityAdapter.getItem(position));
                    saveHistory();
                }
                // The result reuses the launching intent, so its original extras travel back
                // alongside the chosen city.
                Intent data = getIntent();
                data.putExtra("city", entity);
                // Result code 1 tells the caller a city was picked, 2 a shuttle address.
                setResult(is_city ? 1 : 2, data);
                finish();
            }
        });
        mClearEditText.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public boolean onClear(ClearEditText v) {
                // Clearing the box restores the unfiltered grouped list.
                setData(cities);
                return false;
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            String old;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches when the text is non-empty or differs from before the edit; a cleared
                // field reaches search with empty text, which shows the prompt toast.
                if (!TextUtils.isEmpty(s.toString()) || !s.toString().equals(old)) {
                    //搜索
                    search();
                }
            }
        });
    }


    @Override
    protected void initData() {
        // With no city passed, the history cache is opened here before getData reads it.
        if (cityEntity == null) {
            aCache = ACache.get(this);
            getData();
        } else {
            cities = new ArrayList<>();
            // The passed city becomes a header that cannot be picked, its name prefixed with its
            // upLevel value, e.g. upLevel 广东 and name 广州 give 广东广州.
            cityEntity.setLevel("1");
            cityEntity.setName(cityEntity.getUpLevel() + cityEntity.getName());
            cities.add(cityEntity);
            // With no shuttle addresses there is nothing to pick, so the screen closes before
            // filling the adapter.
            if (cityEntity.getShuttle_addresses() == null || cityEntity.getShuttle_addresses().size() == 0) {
                finish();
                return;
            }
            // Each address gets a copy of the city carrying that single address; the header stays
            // first, at row 0.
            for (String s : cityEntity.getShuttle_addresses()) {
                CityEntity city = new CityEntity(cityEntity);
                city.setShuttle_address(s);
                cities.add(city);
            }
            // This list is already flat, so it goes straight to the adapter instead of through
            // setData.
            cityAdapter.addList(cities);
        }

    }

    private boolean chooseCity() {
        return route_type.equals("1");
    }

    private void getData() {
        history_cities = getHistoryList();
        // Recent picks are wrapped in a level "1" group named 最近搜索, so setData shows them as a
        // header plus rows ahead of the server groups, and search skips them by that name.
        if (history_cities.size() > 0 && chooseCity()) {
            CityEntity cityEntity = new CityEntity();
            cityEntity.setName("最近搜索");
            cityEntity.setLevel("1");
            cityEntity.setCity_list(history_cities);
            cities.add(cityEntity);
        }
        CommonApi.cityList(type, route_type, new HttpCallback(this, true) {
            @Override
            public void resultSuccess(ResponseBean responseBean) {
                // Server groups are appended after the optional recent group, parsed from the
                // city_list JSON array in the response data.
                cities.addAll(JSON.parseArray(responseBean.getData().getString("city_list"), CityEntity.class));
                setData(cities);
            }
        });
    }

    private ArrayList<CityEntity> getHistoryList() {
        // A missing cache entry yields an empty list, so callers never get null.
        ArrayList<CityEntity> cityEntities = (ArrayList<CityEntity>) aCache.getAsObject(CITY_HISTORY);
        if (null == cityEntities) {
            cityEntities = new ArrayList<>();
        }
        return cityEntities;
    }

    private void saveHistory() {
        aCache.put(CITY_HISTORY, history_cities);
    }

    private void addHistory(CityEntity entity) {
        // Removing first keeps a city at most once (by CityEntity equality); it then moves to the
        // front and the list is trimmed.
        history_cities.remove(entity);
        history_cities.add(0, entity);
        checkHistoryList(history_cities);
    }

    private void checkHistoryList(List<CityEntity> cityEntities) {
        // Removes from index 3 upward; as addHistory grows a three-entry list by one, the single
        // removal at index 3 keeps the three newest, e.g. [C, A, B, D] becomes [C, A, B].
        if (cityEntities.size() > 3) {
            for (int i = 3; i < cityEntities.size(); i++) {
                cityEntities.remove(i);
            }
        }
    }

    private void setData(List<CityEntity> resultList) {
        List<CityEntity> list = new ArrayList<>();
        // Each group becomes a copy of the group row followed by its children, e.g. groups A{a1,
        // a2} and B{b1} give rows A, a1, a2, B, b1; an empty input leaves list empty.
        if (resultList.size() > 0) {
            for (CityEntity city : resultList) {
                List<CityEntity> subList = city.getCity_list();
                CityEntity cityEntity = new CityEntity(city);
                cityEntity.setLevel(city.getLevel());
                cityEntity.setShuttle_address(city.getShuttle_address());
                cityEntity.setShuttle_addresses(city.getShuttle_addresses());
                list.add(cityEntity);
                list.addAll(subList);
            }
            // For route_type "3" the first row is a header and every later row records its name
            // and id as the parent.
            if (route_type.equals("3")) {
                list.get(0).setLevel("1");
                for (int i = 1; i < list.size(); i++) {
                    list.get(i).setUpLevel(list.get(0).getName());
                    list.get(i).setUpLevelNo(list.get(0).getId());
                }
            }
        }
        cityAdapter.addList(list);
        // Shows the empty-result view when the adapter reports no rows after the update.
        noResult.setVisibility(cityAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search://搜索
                search();
                break;
        }
    }

    private void search() {
        String searchStr = mClearEditText.getText().toString().trim();
        if (TextUtils.isEmpty(searchStr)) {
            showToast("请输入检索内容!");
        } else {
            List<CityEntity> list = new ArrayList<>();
            for (CityEntity city : cities) {
                // The recent-history group is left out of search results, found by its display
                // name.
                if (city.getName().equals("最近搜索")) continue;
                CityEntity cityEntity = new CityEntity(city);
                cityEntity.setLevel(city.getLevel());
                cityEntity.setShuttle_address(city.getShuttle_address());
                cityEntity.setShuttle_addresses(city.getShuttle_addresses());
                // Groups without a child list cannot match and are dropped.
                if (city.getCity_list() != null) {
                    for (CityEntity entity : city.getCity_list()) {
                        // A child matches when its name contains the trimmed query as a substring,
                        // so 州 keeps 广州 but not 深圳.
                        if (entity.getName().contains(searchStr))
                            cityEntity.addSubCity(entity);
                    }
                    // Only groups with at least one match are kept, each holding just its matching
                    // children.
                    if (cityEntity.getSubCount() > 0) list.add(cityEntity);
                }
            }
            setData(list);
        }
    }
}
