/*
 * Lists RecommendLinesEntity items as single-text rows showing each line's name, with one
 * RouteHolder per row.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.charter.RecommendLinesEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class RecommendedRouteAdapter extends ABaseAdapter<RecommendLinesEntity> {

  public RecommendedRouteAdapter(Context context) {
    // Uses item_recomended_route. Any layout passed to the other constructor needs a view with id
    // route for initView.
    this(context, R.layout.item_recomended_route);
  }

  public RecommendedRouteAdapter(Context context, int resId) {
    super(context, resId);
  }

  @Override
  protected IViewHolder<RecommendLinesEntity> getViewHolder(int position) {
    return new RouteHolder();
  }

  private final class RouteHolder extends IViewHolder<RecommendLinesEntity> {

    private TextView route;

    @Override
    public void initView() {
      route = findView(R.id.route);
    }

    @Override public void buildData(int position, RecommendLinesEntity obj) {
      // Only the name is shown. Every other field of the entity is ignored.
      route.setText(obj.getName());
    }
  }
}
