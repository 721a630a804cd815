/*
 * Shows AreaModel items as one-line rows of their names, using item_car_type_and_bumber when built
 * with the one-argument constructor. The holder finds the name TextView in initView, and buildData
 * writes obj.getName() into it.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.model.AreaModel;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TransferAreaListAdapter extends ABaseAdapter<AreaModel> {

    public TransferAreaListAdapter(Context context) {
        this(context, R.layout.item_car_type_and_bumber);
    }

    public TransferAreaListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    protected IViewHolder<AreaModel> getViewHolder(int position) {
        // A new holder is made per call; it keeps no state besides the name view.
        return new IViewHolder<AreaModel>() {

            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.name);
            }

            @Override
            public void buildData(int position, AreaModel obj) {
                name.setText(obj.getName());
            }

        };
    }
}
