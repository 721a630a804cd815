/*
 * Fills item_city rows with CityEntity names. The holder from getViewHolder finds the city_name
 * TextView in initView and writes getName into it in buildData.
 */
package com.talvetro.adapter.charter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.CityEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class RegionAdapter extends ABaseAdapter<CityEntity> {

    public RegionAdapter(Context context) {
        super(context, R.layout.item_city);
    }

    @Override
    protected IViewHolder<CityEntity> getViewHolder(int index) {
        // Every call builds a separate holder, so each row keeps its own cached TextView.
        return new IViewHolder<CityEntity>() {
            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.city_name);
            }

            @Override
            public void buildData(int position, CityEntity obj) {
                name.setText(obj.getName());
            }
        };
    }
}
