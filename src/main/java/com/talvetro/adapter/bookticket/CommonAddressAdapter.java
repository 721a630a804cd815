/*
 * Shows a list of AddressEntity rows, each with a title, a description and a location icon. The
 * holder made by getViewHolder finds its three views in initView and fills them in buildData,
 * which reads those fields and so needs initView to have run first. The row at position 0 is drawn
 * selected with its icon visible, while every other row is unselected with the icon hidden.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.AddressEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

/**
 * 地点适配器
 */

public class CommonAddressAdapter extends ABaseAdapter<AddressEntity> {

    public CommonAddressAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<AddressEntity> getViewHolder(int position) {
        return new IViewHolder<AddressEntity>() {
            TextView textTitle;
            TextView textDesc;
            ImageView imgLocation;

            @Override
            public void initView() {
                textTitle = findView(R.id.textTitle);
                textDesc = findView(R.id.textDesc);
                imgLocation = findView(R.id.imgLocation);
            }

            @Override
            public void buildData(int position, AddressEntity obj) {
                if (position == 0) {
                    textTitle.setSelected(true);
                    textDesc.setSelected(true);
                    imgLocation.setVisibility(View.VISIBLE);
                } else {
                    textTitle.setSelected(false);
                    textDesc.setSelected(false);
                    // INVISIBLE rather than GONE keeps the icon's space reserved, so only the
                    // first row shows the icon and the row layout stays the same.
                    imgLocation.setVisibility(View.INVISIBLE);
                }
                textTitle.setText(obj.getName());
                textDesc.setText(obj.getDesc());
            }
        };
    }

}
