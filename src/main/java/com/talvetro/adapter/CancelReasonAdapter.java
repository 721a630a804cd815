/*
 * Binds TipEntity reasons to item_reason rows, showing each name beside a check image that mirrors
 * the entity's selected flag. setSelected changes the flags and refreshes, so buildData redraws
 * every row from them.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.TipEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class CancelReasonAdapter extends ABaseAdapter<TipEntity> {

  public CancelReasonAdapter(Context context) {
    super(context, R.layout.item_reason);
  }

  /**
   * Clears every flag before setting the chosen one, so at most one entry stays selected. An
   * out-of-range position throws from get after all flags are already cleared.
   */
  public void setSelected(int position) {
    for (TipEntity entity : listData) {
      entity.setSelected(false);
    }
    listData.get(position).setSelected(true);
    notifyDataSetChanged();
  }

  @Override
  protected IViewHolder<TipEntity> getViewHolder(int position) {
    return new IViewHolder<TipEntity>() {

      ImageView imageView;

      TextView textContent;

      @Override
      public void initView() {
        imageView = findView(R.id.checkImageView);
        textContent = findView(R.id.contentTextView);
      }

      @Override
      public void buildData(int position, TipEntity obj) {
        textContent.setText(obj.getName());
        textContent.setSelected(obj.isSelected());
        imageView.setSelected(obj.isSelected());
      }
    };
  }
}
