/*
 * Lists the passengers of a ticket booking, showing each one's name and mobile, a pickup button
 * when the passenger has a shuttle, and a fare line whose visibility depends on the stored user
 * type. Clicks on a pickup button come back to the adapter's onClick, which passes them on to the
 * listener set through setListener. The button's tag holds the row position so that listener can
 * tell which passenger was tapped. The fare shown is parsed from the price string given to the
 * constructor.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.PassengerEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.PreferencesUtil;

public class PassengerAdapter extends ABaseAdapter<PassengerEntity> implements View.OnClickListener {

    private View.OnClickListener listener;

    private Context context;

    private String price;


    /**
     * price must parse as a float whenever the fare line is shown, since buildData calls
     * Float.valueOf on it; the int constructor leaves it null.
     */
    public PassengerAdapter(Context context, String price) {
        this(context, R.layout.item_ticket_information);
        this.price = price;
    }

    public PassengerAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return new PassengerHolder();
    }

    @Override
    public void onClick(View v) {
        // Forwards to the listener, so setListener must be called before any pickup button can be
        // clicked.
        listener.onClick(v);
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private final class PassengerHolder extends IViewHolder<PassengerEntity> {

        private TextView name;
        private TextView phone;
        private TextView shuttle;
        private Button delete;
        private Button pickup;
        private LinearLayout pickUpLayout;
        private TextView fare_type;
        private TextView fare_money;
        private LinearLayout fare_layout;


        @Override
        public void initView() {
            name = findView(R.id.name);
            phone = findView(R.id.mobile);
            delete = findView(R.id.delete);
            shuttle = findView(R.id.pickup);
            pickup = findView(R.id.pickup);
            fare_layout = findView(R.id.fare_layout);
            fare_type = findView(R.id.fare_type);
            fare_money = findView(R.id.fare_money);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void buildData(int position, PassengerEntity obj) {
            name.setText(obj.getName());
            phone.setText(obj.getMobile());
            // The delete button is always hidden in this list.
            delete.setVisibility(View.GONE);
            pickup.setVisibility(obj.isHasShuttle() ? View.VISIBLE : View.GONE);
            if (obj.isHasShuttle()) {
                pickup.setTag(position);
                pickup.setOnClickListener(PassengerAdapter.this);
            }

            // An empty or missing user type and type "0" both hide the fare; any other type shows
            // the full price when getIs_adult() is "1" and half otherwise, e.g. price "30" gives
            // 30.0 or 15.0.
            String type = PreferencesUtil.getUserType(context);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    fare_layout.setVisibility(View.GONE);
                } else {
                    if (obj.getIs_adult().equals("1")) {
                        fare_type.setText("全票:");
                        fare_money.setText(String.valueOf(Float.valueOf(price)));
                    } else {
                        fare_type.setText("半票:");
                        fare_money.setText(String.valueOf(Float.valueOf(price) / 2));
                    }
                    fare_layout.setVisibility(View.VISIBLE);
                }
            } else {
                fare_layout.setVisibility(View.GONE);
            }
        }
    }

}
