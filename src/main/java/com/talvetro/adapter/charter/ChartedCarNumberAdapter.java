/*
 * Binds CarTypeEntity.TypesBean items to rows of the item_car_type_and_bumber layout, showing each
 * item's seat count. The one-argument constructor passes that layout to the two-argument one.
 * getViewHolder builds an anonymous holder whose initView caches the name TextView that buildData
 * then fills.
 */
package com.talvetro.adapter.charter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.charter.CarTypeEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class ChartedCarNumberAdapter extends ABaseAdapter<CarTypeEntity.TypesBean> {
    public ChartedCarNumberAdapter(Context context) {
        this(context, R.layout.item_car_type_and_bumber);
    }

    public ChartedCarNumberAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<CarTypeEntity.TypesBean> getViewHolder(int index) {
        return new IViewHolder<CarTypeEntity.TypesBean>() {
            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.name);
            }

            @Override
            public void buildData(int position, CarTypeEntity.TypesBean obj) {
                // 座 is appended only when getSites is non-empty, so "7" shows as "7座" and an empty
                // count does not leave a bare 座.
                name.setText(obj.getSites()+(TextUtils.isEmpty(obj.getSites())?"":"座"));
            }
        };
    }
}
