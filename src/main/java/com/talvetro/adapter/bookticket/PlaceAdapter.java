/*
 * Binds PlaceEntity items to rows with a title and a description, where only the row at position 0
 * is drawn selected and shows the location icon. The anonymous holder finds its three views in
 * initView, and buildData fills those same fields.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.PlaceEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class PlaceAdapter extends ABaseAdapter<PlaceEntity> {

	public PlaceAdapter(Context context, int layoutResourceId) {
		super(context, layoutResourceId);
	}

	@Override
	protected IViewHolder<PlaceEntity> getViewHolder(int position) {

		return new IViewHolder<PlaceEntity>() {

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
			public void buildData(int position, PlaceEntity obj) {

				// the first entry is highlighted and shows the location marker
				if (position == 0) {
					textTitle.setSelected(true);
					textDesc.setSelected(true);
					imgLocation.setVisibility(View.VISIBLE);
				} else {
					textTitle.setSelected(false);
					textDesc.setSelected(false);
					imgLocation.setVisibility(View.INVISIBLE);
				}
				textTitle.setText(obj.getName());
				textDesc.setText(obj.getDesc());

			}

		};

	}

}
