/*
 * Lists CityEntity rows in three layouts chosen by the level string: "-1" gives a recent-header
 * row, "1" a province row, and any other value a city row. In RECENT mode, getCount and getItem
 * shift every real entry down one and put a built header at position 0. getItemViewType,
 * getItemViewId and getViewHolder all read entries through getItem, so they see the same shift.
 * setSetType switches mode and refreshes the list. All three holders show the shuttle address when
 * it is non-empty and the name otherwise.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.CityEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class CityAdapter extends ABaseAdapter<CityEntity> {

  /**
   * Defaults to ONLYNET, so no header row appears until setSetType(RECENT) is called.
   */
  private DataSetType setType = DataSetType.ONLYNET;

  /**
   * View type numbers returned by getItemViewType must stay below getViewTypeCount. RECENT takes
   * the highest value, 2, which is only counted in RECENT mode.
   */
  private final int RECENT = 2;

  private final int CITY = 0;

  private final int PROVENCE = 1;

  public enum DataSetType {
    RECENT, ONLYNET
  }

  public DataSetType getSetType() {
    return setType;
  }

  public void setSetType(DataSetType setType) {
    this.setType = setType;

    notifyDataSetChanged();
  }

  public CityAdapter(Context context, int resId) {
    super(context, resId);
  }

  @Override
  protected IViewHolder<CityEntity> getViewHolder(int position) {
    IViewHolder holder = null;
    // Uses the same level string as getItemViewType, so the holder class matches the layout from
    // getItemViewId. For example, position 0 in RECENT mode has level "-1" and gets a
    // RecentHodler.
    switch (getItem(position).getLevel()) {
      case "-1":
        holder = new RecentHodler();
        break;
      case "1":
        holder = new ProvinceHolder();
        break;
      default:
        holder = new CityHolder();
        break;
    }
    return holder;
  }

  @Override
  public int getViewTypeCount() {
    // The third type is counted only in RECENT mode, where the header row exists.
    if (setType == DataSetType.RECENT) {
      return 3;
    } else {
      return 2;
    }
  }

  @Override
  public int getCount() {
    int count = super.getCount();
    // RECENT mode adds the header row at position 0
    if (setType == DataSetType.RECENT) {
      count++;
    }
    return count;
  }

  @Override
  public CityEntity getItem(int position) {
    // Example: in RECENT mode with entries A and B, getCount is 3, position 0 is the header,
    // position 1 returns A and position 2 returns B.
    CityEntity cityEntity;
    if (setType == DataSetType.RECENT) {
      // In RECENT mode, position 0 is a synthetic header entry
      if (position == 0) {
        cityEntity = new CityEntity();
        cityEntity.setName("最近搜索");
        cityEntity.setLevel("-1");
      } else {
        cityEntity = super.getItem(position - 1);
      }
    } else {
      cityEntity = super.getItem(position);
    }
    return cityEntity;
  }

  @Override
  public int getItemViewType(int position) {
    // The level must be non-null, since a switch on a null String throws NullPointerException.
    switch (getItem(position).getLevel()) {
      case "-1":
        return RECENT;
      case "1":
        return PROVENCE;
      default:
        return CITY;
    }
  }

  @Override
  protected int getItemViewId(int position) {
    // Maps each view type to exactly one layout, so the holder and layout chosen for a position
    // agree.
    switch (getItemViewType(position)) {
      case RECENT:
        return R.layout.item_city_recent;
      case PROVENCE:
        return R.layout.item_city_province;
      default:
        return R.layout.item_city;
    }
  }

  /**
   * Applies the same text rule as the other two holders. Only the layout it is inflated into
   * differs.
   */
  private class RecentHodler extends IViewHolder<CityEntity> {

    private TextView city_name;

    @Override
    public void initView() {
      city_name = findView(R.id.city_name);
    }

    @Override
    public void buildData(int position, CityEntity obj) {
      if (!TextUtils.isEmpty(obj.getShuttle_address())) {
        city_name.setText(obj.getShuttle_address());
      } else {
        city_name.setText(obj.getName());
      }
    }
  }

  private class CityHolder extends IViewHolder<CityEntity> {

    private TextView city_name;

    @Override
    public void initView() {
      city_name = findView(R.id.city_name);
    }

    @Override
    public void buildData(int position, CityEntity obj) {
      if (!TextUtils.isEmpty(obj.getShuttle_address())) {
        city_name.setText(obj.getShuttle_address());
      } else {
        city_name.setText(obj.getName());
      }
    }
  }

  private class ProvinceHolder extends IViewHolder<CityEntity> {

    private TextView city_name;

    @Override
    public void initView() {
      city_name = findView(R.id.city_name);
    }

    @Override
    public void buildData(int position, CityEntity obj) {
      if (!TextUtils.isEmpty(obj.getShuttle_address())) {
        city_name.setText(obj.getShuttle_address());
      } else {
        city_name.setText(obj.getName());
      }
    }
  }
}
