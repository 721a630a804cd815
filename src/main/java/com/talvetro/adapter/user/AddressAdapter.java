/*
 * Shows each AddressEntity's name in item_swipe_address rows. getViewHolder returns a new
 * AddressHolder on each call, which caches the route TextView in initView and writes the entity's
 * name into it in buildData.
 */
package com.talvetro.adapter.user;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.AddressEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class AddressAdapter extends ABaseAdapter<AddressEntity> {

    public AddressAdapter(Context context) {
        super(context, R.layout.item_swipe_address);
    }

    @Override
    protected IViewHolder<AddressEntity> getViewHolder(int index) {
        return new AddressHolder();
    }

    private class AddressHolder extends IViewHolder<AddressEntity> {
        private TextView address;

        @Override
        public void initView() {
            // The name is written into the view whose id is route.
            address = findView(R.id.route);
        }

        @Override
        public void buildData(int position, AddressEntity obj) {
            address.setText(obj.getName());
        }
    }
}
