/*
 * Booking search form that shows a start place, a destination and a date, fills the two places
 * with server-config defaults, and forwards every pick and the final search to the hosting
 * BookingTicketActivity. The int argument "state" selects city defaults when it is 1 and airport
 * defaults otherwise, and it is passed on every call so the activity knows which mode the request
 * came from. The activity writes choices back through setStart, setDestination and setDate, while
 * swap exchanges the two places locally. Search and swap do nothing until both places exist, which
 * happens only after the config is applied or the user picks them.
 */
package com.talvetro.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseFragment;
import com.talvetro.acty.bookticket.BookingTicketActivity;
import com.talvetro.entity.CityEntity;
import com.talvetro.entity.ConfigEntity;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.http.ConfigCallback;
import com.ww.util.Debug;
import com.ww.util.StringUtils;

public class BookingFragment extends BaseFragment {
    private BookingTicketActivity bookingTicketActivity;
    private TextView date, start, destination;
    private ImageView search, swap;
    private LinearLayout choose_date;
    private Callback callBack;
    private CityEntity city_arrive, city_start;
    private int state;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_booking;
    }

    @Override
    protected void initView() {
        // A missing "state" falls back to 1, meaning city defaults; getArguments() must return a
        // Bundle or this line throws.
        state = getArguments().getInt("state", 1);
        start = findView(R.id.start);
        destination = findView(R.id.destination);
        date = findView(R.id.date);
        choose_date = findView(R.id.choose_date);
        search = findView(R.id.search);
        swap = findView(R.id.swap);
    }

    @Override
    protected void initListener() {
        addListener(choose_date);
        addListener(start);
        addListener(destination);
        addListener(search);
        addListener(swap);
    }

    @Override
    protected void initData() {
        // Today's date is shown first, and the activity later replaces it through setDate.
        date.setText(StringUtils.formatDate(System.currentTimeMillis(), 3));
        ConfigEntity config = BaseApplication.getInstance().getConfig();
        if (null != config) {
            initAddress(config);
        } else {
            // The config isn't cached yet, so it is fetched; until this callback runs, city_start
            // and city_arrive stay null and search and swap are ignored.
            CommonApi.commonConfig(new ConfigCallback(getActivity(), true) {
                @Override
                public void resultSuccess(ResponseBean response) {
                    // The base handling runs first, and only then is the config read back from
                    // BaseApplication.
                    super.resultSuccess(response);
                    ConfigEntity config = BaseApplication.getInstance().getConfig();
                    initAddress(config);
                }
            });
        }
    }

    private void initAddress(ConfigEntity config) {
        city_start = new CityEntity();
        city_arrive = new CityEntity();
        if (state == 1) {
            city_start.setId(config.getCity_default_start().getString("key"));
            city_start.setName(config.getCity_default_start().getString("name"));
            city_arrive.setId(config.getCity_default_arrive().getString("key"));
            city_arrive.setName(config.getCity_default_arrive().getString("name"));
        } else {
            city_start.setId(config.getAirport_default_start().getString("key"));
            city_start.setName(config.getAirport_default_start().getString("name"));
            city_arrive.setId(config.getAirport_default_arrive().getString("key"));
            city_arrive.setName(config.getAirport_default_arrive().getString("name"));
        }
        // Grey marks places that are still the config defaults; setStart and setDestination turn
        // both labels blue once the user picks either one.
        start.setTextColor(Color.parseColor("#7f7f7f"));
        destination.setTextColor(Color.parseColor("#7f7f7f"));
        start.setText(city_start.getName());
        destination.setText(city_arrive.getName());
    }

    public void setStart(CityEntity city) {
        this.city_start = city;
        start.setText(city.getName());
        start.setTextColor(Color.parseColor("#0b86ee"));
        destination.setTextColor(Color.parseColor("#0b86ee"));
    }

    public void setDestination(CityEntity city) {
        this.city_arrive = city;
        destination.setText(city.getName());
        start.setTextColor(Color.parseColor("#0b86ee"));
        destination.setTextColor(Color.parseColor("#0b86ee"));
    }

    public void setDate(String date) {
        Debug.logDebug("BookingTicketActivity:" + date);
        this.date.setText(date);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                bookingTicketActivity.toSelectPlace(state, true);
                break;
            case R.id.destination:
                bookingTicketActivity.toSelectPlace(state, false);
                break;
            case R.id.search:
                if (city_start == null || city_arrive == null) {
                    break;
                }
                // Each "/" in the shown date becomes "-" before it is sent; the same conversion is
                // applied when opening the date picker.
                bookingTicketActivity.toQuery(city_start, city_arrive, date.getText().toString().replace("/", "-"), state);
                break;
            case R.id.swap:
                swap();
                break;
            case R.id.choose_date:
                bookingTicketActivity.toSelectDate(state, date.getText().toString().trim().replace("/", "-"));
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the references and relabels both views, but leaves the text colours as they were.
     */
    private void swap() {
        if (city_start == null || city_arrive == null) {
            return;
        }
        CityEntity temp = city_start;
        city_start = city_arrive;
        city_arrive = temp;
        start.setText(city_start.getName());
        destination.setText(city_arrive.getName());
    }

    @Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);
        // A failed cast is only logged; if the first cast throws, bookingTicketActivity stays null
        // and a later click that reaches it fails.
        try {
            callBack = (Callback) activity;
            bookingTicketActivity = (BookingTicketActivity) _activity;
        } catch (Exception e) {
            Debug.logError("Activity 必须实现Callback!");
        }
    }

    /**
     * Contract the host activity is expected to implement; its methods match the calls onClick
     * makes on BookingTicketActivity.
     */
    public interface Callback {
        void toSelectPlace(int state, Boolean isStart);

        void toQuery(CityEntity city_start, CityEntity city_arrive, String date, int state);

        void toSelectDate(int state, String date);
    }
}
