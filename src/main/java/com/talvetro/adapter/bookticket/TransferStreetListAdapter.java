/*
 * Shows TownModel items as one-line rows of their names, using item_car_type_and_bumber when built
 * with the one-argument constructor. The holder finds the name TextView in initView, and buildData
 * writes obj.getName() into it.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.model.TownModel;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TransferStreetListAdapter extends ABaseAdapter<TownModel> {

    public TransferStreetListAdapter(Context context) {
        this(context, R.layout.item_car_type_and_bumber);
    }

    public TransferStreetListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    protected IViewHolder<TownModel> getViewHolder(int position) {
        // A new holder is made per call; it keeps no state besides the name view.
        return new IViewHolder<TownModel>() {

            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.name);
            }

            @Override
            public void buildData(int position, TownModel obj) {
                name.setText(obj.getName());
            }

        };
    }

}
