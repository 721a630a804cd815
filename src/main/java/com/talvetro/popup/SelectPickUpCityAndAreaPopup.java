/*
 * Pop-up with two scrolling wheel lists: cities on one side and the chosen city's areas on the
 * other, confirmed as a pair through a SelectCityListener. setCities pads the city list and every
 * area list with two empty rows at each end, so that with five rows visible the middle row is the
 * first visible index plus two. A shared ScrollListener tracks the first visible index, snaps
 * lists to whole rows when scrolling stops, and keeps cityPosition and areaPosition on the middle
 * rows. A city change reloads the area adapter. Confirm reports the pair and closes; cancel only
 * closes.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.TransferAreaListAdapter;
import com.talvetro.adapter.bookticket.TransferCityListAdapter;
import com.talvetro.lisitener.SelectCityListener;
import com.talvetro.model.AreaModel;
import com.talvetro.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPickUpCityAndAreaPopup extends BasePopupWindow implements View.OnClickListener {
    private ListView city_list, area_list;
    private TextView cancel, confirm;

    /**
     * Last first-visible index reported by onScroll from either list, since both lists share one
     * listener.
     */
    private int firstVisiableItem;
    /**
     * Index into cityModels including padding, so 2 is the first real city.
     */
    private int cityPosition;
    /**
     * Index into the current city's padded area list; selectCityAndArea reads it together with
     * cityPosition.
     */
    private int areaPosition;
    private TransferCityListAdapter cityAdapter;
    private TransferAreaListAdapter areaAdapter;

    private List<CityModel> cityModels;
    private SelectCityListener listener;

    public SelectPickUpCityAndAreaPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_up_get_city_and_area;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopAnimation);
        update();
        cancel = findView(R.id.cancel);
        confirm = findView(R.id.confirm);
        city_list = findView(R.id.city_list);
        area_list = findView(R.id.area_list);
        // Listeners are attached before the adapters, both on the views just found above.
        initListener();
        //绑定适配器
        initAdapter();
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        ScrollListener scrollListener = new ScrollListener();
        city_list.setOnScrollListener(scrollListener);
        area_list.setOnScrollListener(scrollListener);
    }

    private void initAdapter() {
        cityAdapter = new TransferCityListAdapter(getContext());
        areaAdapter = new TransferAreaListAdapter(getContext());
        city_list.setAdapter(cityAdapter);
        area_list.setAdapter(areaAdapter);
    }
     /*
     * 加载city数据并绑定
     * */
    public void setCities(List<CityModel> cities) {
        // Needs a non-empty list whose first city has at least one area; otherwise get or remove
        // throws IndexOutOfBoundsException.
        if (cityModels == null)
            cityModels = new ArrayList<>();
        cityModels.clear();
        //去掉第一个城市的最后一个区
        cities.get(0).getSub().remove(cities.get(0).getSub().size() - 1);
        //每个城市的区列表前后各添加2个空的占位
        for (CityModel cityModel : cities) {
            cityModel.getSub().add(new AreaModel());
            cityModel.getSub().add(new AreaModel());
            cityModel.getSub().add(0, new AreaModel());
            cityModel.getSub().add(0, new AreaModel());
        }
        // Example: three cities give seven entries, with the real cities at indexes 2 to 4.
        cityModels.add(new CityModel());
        cityModels.add(new CityModel());
        cityModels.addAll(cities);
        cityModels.add(new CityModel());
        cityModels.add(new CityModel());
        setCityData(cityModels);
        // Starts on the first real city and shows its areas; areaPosition keeps its current value.
        cityPosition = 2;
        setAreaData(cityModels.get(2).getSub());
    }
    private void setCityData(List<CityModel> cities) {
        cityAdapter.addList(cities);
    }

    private void setAreaData(List<AreaModel> areas) {
        areaAdapter.addList(areas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                selectCityAndArea();
                dismiss();
                break;
        }
    }

    private void selectCityAndArea() {
        if (listener != null) {
            // Both positions already include the padding, so they index the padded lists directly.
            listener.select(cityModels.get(cityPosition), cityModels.get(cityPosition).getSub().get(areaPosition));
        }
    }

    public boolean canShow() {
        // Five entries means the four padding rows plus at least one real row, checked for both
        // lists.
        return cityAdapter != null && cityAdapter.getCount() >= 5 && areaAdapter != null && areaAdapter.getCount() >= 5;
    }

    private class ScrollListener implements AbsListView.OnScrollListener {
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            // Records where a touch scroll began, so the idle step can tell which way the list
            // moved.
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                lastVisibleItem = absListView.getLastVisiblePosition();
            }
            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                /*改进滚动后正中为被选择的item*/
                boolean isBottom = lastVisibleItem < absListView.getLastVisiblePosition();
                // When the last visible row grew, the list scrolled down and the top row is likely
                // cut off, so the next row is snapped to the top instead.
                if (isBottom) {
                    absListView.setSelection(absListView.getFirstVisiblePosition() + 1);
                } else {
                    absListView.setSelection(absListView.getFirstVisiblePosition());
                }
                //若滚动列表为市并且市对应的区信息不为空则更新区信息
                if (absListView == city_list && cityModels != null && cityModels.size() > firstVisiableItem + 4) {
                    // Example of the size check: with seven entries, a first visible index of up
                    // to 2 passes, giving cityPosition 2 to 4, the real cities.
                    cityPosition = firstVisiableItem + 2;
                    if(cityModels.get(firstVisiableItem + 2)!=null)
                    setAreaData(cityModels.get(firstVisiableItem + 2).getSub());
                } else {
                    //记录选中的位置
                    areaPosition = firstVisiableItem + 2;
                }

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Stores the index in the outer field so the idle handler sees the latest value from
            // whichever list scrolled last.
            SelectPickUpCityAndAreaPopup.this.firstVisiableItem = firstVisibleItem;
            if (absListView == city_list && cityModels != null && cityModels.size() > firstVisiableItem + 4) {
                cityPosition = firstVisiableItem + 2;
                if(cityModels.get(firstVisiableItem + 2)!=null)
                setAreaData(cityModels.get(firstVisiableItem + 2).getSub());
            } else {
                areaPosition = firstVisiableItem + 2;
            }
        }
    }
    public void setSelectCityListener(SelectCityListener listener) {
        this.listener = listener;
    }
}
