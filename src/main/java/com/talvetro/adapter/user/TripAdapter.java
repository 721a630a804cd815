/*
 * Shows trips in item_ticket rows: time, start and destination stations, ticket type text, and a
 * status or service marker chosen by trip type. TripHolder caches six TextViews in initView.
 * buildData fills the text, then switches on getType to decide which of status and service are
 * visible.
 */
package com.talvetro.adapter.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.TripEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class TripAdapter extends ABaseAdapter<TripEntity> {

    public TripAdapter(Context context) {
        this(context, R.layout.item_ticket);
    }

    public TripAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<TripEntity> getViewHolder(int index) {
        return new TripHolder();
    }

    private class TripHolder extends IViewHolder<TripEntity> {
        private TextView time;
        private TextView start;
        private TextView arrive;
        private TextView route_type;
        private TextView status;
        private TextView service;

        @Override
        public void initView() {
            time = findView(R.id.time);
            start = findView(R.id.start);
            // The arrive field is bound to the view with id destination.
            arrive = findView(R.id.destination);
            route_type = findView(R.id.route_type);
            status = findView(R.id.status);
            service = findView(R.id.service);
        }

        @Override
        public void buildData(int position, TripEntity trip) {
            time.setText(trip.getDt_start());
            arrive.setText(trip.getStation_arrive());
            start.setText(trip.getStation_start());
            route_type.setText(trip.getTicketTypeString());
            // Type "1" hides status and shows service only when getIs_shuttle is "1". Types "2"
            // and "3" are handled the same way: they show the status name and make service
            // INVISIBLE so its space is kept. Any other type matches no case, so both views keep
            // whatever an earlier bind set.
            switch (trip.getType()) {
                case "1":
                    status.setVisibility(View.GONE);
                    if (trip.getIs_shuttle().equals("1")) {
                        service.setVisibility(View.VISIBLE);
                    } else {
                        service.setVisibility(View.GONE);
                    }
                    break;
                case "2":
                    status.setVisibility(View.VISIBLE);
                    status.setText(trip.getStatus_name());
                    service.setVisibility(View.INVISIBLE);
                    break;
                case "3":
                    status.setVisibility(View.VISIBLE);
                    status.setText(trip.getStatus_name());
                    service.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
