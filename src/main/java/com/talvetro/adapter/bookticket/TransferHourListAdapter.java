/*
 * Shows plain strings as one-line hour rows, using item_car_type_and_bumber when built with the
 * one-argument constructor. The holder finds the name TextView in initView, and buildData puts
 * each string into it.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TransferHourListAdapter extends ABaseAdapter<String> {

    public TransferHourListAdapter(Context context) {
        this(context, R.layout.item_car_type_and_bumber);
    }

    public TransferHourListAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    @Override
    protected IViewHolder<String> getViewHolder(int position) {
        return new IViewHolder<String>() {

            private TextView name;

            @Override
            public void initView() {
                name = findView(R.id.name);
            }

            @Override
            public void buildData(int position, String obj) {
                // The string is shown unchanged, so any hour formatting must happen before it is
                // added.
                name.setText(obj);
            }

        };
    }

}
