/*
 * Binds CarTypeEntity items to rows of the same item_car_type_and_bumber layout the seat-count
 * adapter uses, here showing each entity's brand name. The one-argument constructor fixes that
 * layout, and getViewHolder returns an anonymous holder that caches the name view in initView and
 * sets it from getBrand_name in buildData.
 */
package com.talvetro.adapter.charter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.charter.CarTypeEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class ChartedCarTypeAdapter extends ABaseAdapter<CarTypeEntity> {
    public ChartedCarTypeAdapter(Context context) {
        this(context, R.layout.item_car_type_and_bumber);
    }

    public ChartedCarTypeAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<CarTypeEntity> getViewHolder(int index) {
        return new IViewHolder<CarTypeEntity>() {
            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.name);
            }

            @Override
            public void buildData(int position, CarTypeEntity obj) {
                name.setText(obj.getBrand_name());
            }
        };
    }
}
