/*
 * Lists route search results with an extra header row at position 0 that shows a count and, for
 * air results, a tips panel. getCount, getItemViewType, getItem, getItemViewId and getViewHolder
 * all branch on the same position test. Because of that, position 0 becomes a header built from
 * total_flight and position n maps to data item n-1. Body rows are filled by QueryResultHolder,
 * which lays out the time and remaining-ticket fields by the route's type string. It also greys
 * out rows whose time has passed or whose tickets are sold out.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.bookticket.TimeStringUtil;
import com.talvetro.entity.RouteEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.StringUtils;

public class QueryResultAdapter extends ABaseAdapter<RouteEntity> {

    /**
     * Values for setType; only TYPE_AIR is checked, to show the header's tips panel.
     */
    public static final int TYPE_BUS = 0;
    public static final int TYPE_AIR = 1;

    /**
     * Fed into the RouteEntity built for the header on each getItem(0), so set it before the list
     * is drawn or redrawn.
     */
    private int total_flight = 0;

    public int getTotal_flight() {
        return total_flight;
    }

    public void setTotal_flight(int total_flight) {
        this.total_flight = total_flight;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public QueryResultAdapter(Context context) {
        // Passes 1 as layoutResourceId; the layout for each row is chosen by getItemViewId below.
        this(context, 1);
    }

    public QueryResultAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
    }

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;
    /**
     * Matches the two values getItemViewType can return (0 and 1), so Android keeps header views
     * and body views apart when it reuses rows.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    // one extra row for the header
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return position == 0 ? VIEW_HEADER : VIEW_BODY;
    }

    @Override
    public RouteEntity getItem(int position) {
        // Position 0 gets a new RouteEntity on every call, and later positions shift down by one.
        // For example, getItem(3) returns data item 2, and data item 0 sits at row 1.
        return getItemViewType(position) == VIEW_HEADER ? new RouteEntity(total_flight) : super.getItem(position - 1);
    }

    @Override
    protected int getItemViewId(int position) {
        return getItemViewType(position) == VIEW_HEADER ? R.layout.query_result_header : R.layout.item_bus_info;
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return getItemViewType(position) == VIEW_HEADER ? new HeaderHolder() : new QueryResultHolder();
    }

    private final class HeaderHolder extends IViewHolder<RouteEntity> {

        private LinearLayout tips;
        private TextView flight_count;

        @Override
        public void initView() {
            tips = findView(R.id.tips);
            flight_count = findView(R.id.flight_count);
        }

        @Override
        public void buildData(int position, RouteEntity obj) {
            // Tips visibility comes from the adapter's type field, not from the entity; the count
            // shown is getRoute_type() of the header entity built from total_flight.
            tips.setVisibility(type == TYPE_AIR ? View.VISIBLE : View.GONE);
            flight_count.setText("共" + obj.getRoute_type() + "个车次");
        }
    }

    private final class QueryResultHolder extends IViewHolder<RouteEntity> {

        private TextView time;
        private TextView arrive_time;
        private TextView start, destination;
        private TextView discount;
        private TextView price;
        private TextView unit;
        private TextView left;
        private TextView left_count;
        private TextView left_unit;
        private ImageView sellOutStamp;
        private ImageView startPointIcon;
        private ImageView arrivePointIcon;

        @Override
        public void initView() {
            time = findView(R.id.time);
            arrive_time = findView(R.id.arrive_time);
            start = findView(R.id.start);
            destination = findView(R.id.destination);
            discount = findView(R.id.discount);
            price = findView(R.id.price);
            left = findView(R.id.left);
            left_count = findView(R.id.left_count);
            left_unit = findView(R.id.left_unit);
            unit = findView(R.id.unit);
            sellOutStamp = findView(R.id.sellOutStamp);
            startPointIcon = findView(R.id.startPointIcon);
            arrivePointIcon = findView(R.id.arrivePointIcon);
        }

        @Override
        public void buildData(int position, RouteEntity obj) {

            // Stores the route on the row view under R.id.tag so code holding only the view can
            // read the route back.
            contentView.setTag(R.id.tag, obj);
            obj.getDay_night_type();

            // A null type throws here. Any type other than "1" or "2" leaves the time, arrival and
            // remaining-count views with their earlier contents.
            if (obj.getType().equals("1")) {
                System.out.println("---obj:"+obj.toString());
                time.setText(TimeStringUtil.getShowTime(obj.getDt_start(), obj.isNightFlight(), obj.getDay_night_type(), obj.getAir_or_city()));
                arrive_time.setText(StringUtils.getShowTime(obj.getDt_start(), obj.getDt_arrive()));
                left.setVisibility(View.VISIBLE);
                left_count.setVisibility(View.VISIBLE);
                left_count.setText(obj.getQuantity());
                left_unit.setText("张");
            } else if (obj.getType().equals("2")) {
                System.out.println("===obj:"+obj.toString());
                // Takes characters 11 to 15 of each timestamp, which in "yyyy-MM-dd HH:mm:ss" form
                // are "HH:mm". For example, "yyyy-MM-dd 08:30:00" gives "08:30". Strings shorter
                // than 16 characters throw StringIndexOutOfBoundsException.
                time.setText(obj.getDt_start().substring(11, 16) + "~" + obj.getDt_arrive().substring(11, 16) + "发车");
                // Type "2" rows show an approximate journey time in hours, hide the remaining
                // count and its label, and use a rolling-departure text as the unit.
                arrive_time.setText("路程约" + obj.getDistance_hour() + "小时");
                left.setVisibility(View.GONE);
                left_count.setVisibility(View.GONE);
                left_count.setText(obj.getQuantity());
                left_unit.setText("滚动发车");
            }


            // Both branches set the same views, so the disabled look (dim colours, sold-out stamp,
            // disabled endpoint icons) and the active look fully replace each other.
            if (obj.timePassed() || obj.ticketsSoldout()) {//是否到了开车时间或者是否已经售完；
                price.setTextColor(Color.parseColor("#8e8e8e"));
                unit.setTextColor(Color.parseColor("#8e8e8e"));
                left_count.setTextColor(Color.parseColor("#a7a7a7"));
                discount.setVisibility(View.INVISIBLE);
                discount.setText("");
                sellOutStamp.setVisibility(View.VISIBLE);
                startPointIcon.setImageResource(R.drawable.ic_start_disable);
                arrivePointIcon.setImageResource(R.drawable.ic_end_disable);
            } else {
                price.setTextColor(Color.parseColor("#d74a6d"));
                unit.setTextColor(Color.parseColor("#d74a6d"));
                left_count.setTextColor(Color.parseColor("#0b86ee"));
                discount.setVisibility(View.VISIBLE);
                discount.setText(obj.getDiscard() + "折");
                sellOutStamp.setVisibility(View.INVISIBLE);
                startPointIcon.setImageResource(R.drawable.ic_starting_point);
                arrivePointIcon.setImageResource(R.drawable.ic_end);
            }

            start.setText(obj.getStation_start());
            destination.setText(obj.getStation_arrive());
            // Runs after the branch above, so it decides the discount's final visibility: "0" and
            // "10" hide it, and any other value shows it. For example, a sold-out route with
            // discount "8" ends up visible but with the empty text set above.
            if (obj.getDiscard().equals("0") || obj.getDiscard().equals("10")) {
                discount.setVisibility(View.INVISIBLE);
            } else {
                discount.setVisibility(View.VISIBLE);
            }
            // The price text is set in both states; only its colour changes with availability.
            price.setText(obj.getPrice());
        }
    }
}
