/*
 * Shows TipEntity names in item_reason rows, each prefixed with "+ ", using a new anonymous holder
 * per row.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.TipEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class ReasonListViewAdapter extends ABaseAdapter<TipEntity> {

  public ReasonListViewAdapter(Context context) {
    super(context, R.layout.item_reason);
  }

  @Override
  protected IViewHolder<TipEntity> getViewHolder(int position) {
    return new IViewHolder<TipEntity>() {
      // Looked up in initView, but buildData never sets its state, so it stays as the layout
      // defines it.
      ImageView imageView;

      TextView textContent;

      @Override
      public void initView() {
        imageView = findView(R.id.checkImageView);
        textContent = findView(R.id.contentTextView);
      }

      @Override
      public void buildData(int position, TipEntity obj) {
        // A name "Late" shows as "+ Late". A null name shows as "+ null" through string
        // concatenation.
        textContent.setText("+ " + obj.getName());
      }
    };
  }
}
