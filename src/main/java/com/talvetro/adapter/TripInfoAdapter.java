/*
 * Binds TripEntity items to trip rows showing the start time, status name, start and arrival
 * stations, and a ticket-type string. The context-only constructor uses item_trip_route. Any
 * layout passed in must hold all five ids that initView looks up.
 */
package com.talvetro.adapter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.TripEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TripInfoAdapter extends ABaseAdapter<TripEntity> {

  public TripInfoAdapter(Context context) {
    this(context, R.layout.item_trip_route);
  }

  public TripInfoAdapter(Context context, int resId) {
    super(context, resId);
  }

  @Override protected IViewHolder getViewHolder(int position) {
    return new TripItem();
  }

  private final class TripItem extends IViewHolder<TripEntity> {

    /**
     * One TextView per row field, all filled on every bind, so a reused row never keeps values
     * from an earlier entry.
     */
    private TextView time, route, status, start, arrive;

    @Override
    public void initView() {
      time = findView(R.id.time);
      route = findView(R.id.route);
      status = findView(R.id.status);

      start = findView(R.id.start);
      // The arrive field is bound to the view whose id is destination.
      arrive = findView(R.id.destination);
    }

    @Override
    public void buildData(int position, TripEntity obj) {

      time.setText(obj.getDt_start());
      status.setText(obj.getStatus_name());
      start.setText(obj.getStation_start());
      arrive.setText(obj.getStation_arrive());
      // The route view shows the text from getTicketTypeString, not the route name.
      route.setText(obj.getTicketTypeString());
    }
  }
}
