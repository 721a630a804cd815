/*
 * Shows each TipEntity name in the textContent view of item_tip rows, prefixed with "+ ".
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.TipEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TipAdapter extends ABaseAdapter<TipEntity> {

  public TipAdapter(Context context) {
    super(context, R.layout.item_tip);
  }

  @Override
  protected IViewHolder<TipEntity> getViewHolder(int position) {
    return new IViewHolder<TipEntity>() {

      TextView textContent;

      @Override
      public void initView() {
        textContent = findView(R.id.textContent);
      }

      @Override
      public void buildData(int position, TipEntity obj) {
        // Because of concatenation, the name "Wifi" shows as "+ Wifi" and a null name as "+ null".
        textContent.setText("+ "+obj.getName());
      }
    };
  }
}
