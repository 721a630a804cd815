/*
 * Renders reserved charter orders as item_reserve_order rows and splits the tickets into full-fare
 * and half-fare lines. getViewHolder returns an anonymous holder. Its initView caches thirteen
 * views, and its buildData fills the code, time, stations, price, payment status and sub-type.
 * buildData then sets three visibilities: the discount label from getDiscard, the full-fare block
 * from quantity minus the half-fare count, and the half-fare block from the user type. The user
 * type comes from PreferencesUtil.getUserType with the context field, and that call is made on
 * every bind.
 */
package com.talvetro.adapter.charter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.charter.CharterOrderInfoEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.PreferencesUtil;
import com.ww.util.Util;

public class ReserveOrderAdapter extends ABaseAdapter<CharterOrderInfoEntity> {

    private Context context;

    public ReserveOrderAdapter(Context context) {
        super(context, R.layout.item_reserve_order);
        this.context = context;
    }

    @Override
    protected IViewHolder<CharterOrderInfoEntity> getViewHolder(int index) {
        return new IViewHolder<CharterOrderInfoEntity>() {
            TextView textOrderId;
            TextView textPayType;
            TextView textType;
            TextView textTime;
            TextView textStart;
            TextView textArrive;
            TextView textPrice;
            TextView textDiscount;
            TextView textTicketCount;
            LinearLayout fare_layout;
            TextView fare_count;
            TextView fare_money;
            LinearLayout all_layout;

            @Override
            public void initView() {
                textOrderId = findView(R.id.textOrderId);
                textPayType = findView(R.id.textPayType);
                textType = findView(R.id.textType);
                textTime = findView(R.id.textTime);
                textStart = findView(R.id.textStart);
                textArrive = findView(R.id.textArrive);
                textPrice = findView(R.id.textPrice);
                textDiscount = findView(R.id.textDiscount);
                textTicketCount = findView(R.id.textTicketCount);
                fare_layout = findView(R.id.fare_layout);
                fare_count = findView(R.id.fare_count);
                fare_money = findView(R.id.fare_money);
                all_layout = findView(R.id.all_layout);
            }

            @Override
            public void buildData(int position, CharterOrderInfoEntity obj) {
                textOrderId.setText(obj.getCode());
                textTime.setText(obj.getTime());
                textStart.setText(obj.getRoute().getStation_start());
                textArrive.setText(obj.getRoute().getStation_arrive());
                // Parsing and reprinting normalises the price, so "50" shows as "50.0".
                textPrice.setText(Float.parseFloat(obj.getPrice()) + "");
                textPayType.setText(obj.getPayStatus());
                textType.setText(obj.getSubTypeName());
                // The label shows only when the discount converts to neither 0 nor 10, so "8"
                // shows "8折". Otherwise INVISIBLE hides the label but keeps its space.
                if (Util.string2Float(obj.getDiscard()) != 0 && Util.string2Float(obj.getDiscard()) != 10) {
                    textDiscount.setVisibility(View.VISIBLE);
                    textDiscount.setText(obj.getDiscard() + "折");
                } else {
                    textDiscount.setVisibility(View.INVISIBLE);
                }

                // This reset makes a holder that hid the block for an earlier order show it again,
                // unless the check below hides it.
                all_layout.setVisibility(View.VISIBLE);
                // With a half-fare count, the full-fare line shows quantity minus that count, so 3
                // and 1 give "X2". When the difference is 0 or below, the whole full-fare block is
                // hidden.
                if (!TextUtils.isEmpty(obj.getHalf_fare_num())) {
                    int all = Integer.parseInt(obj.getQuantity());
                    int half = Integer.parseInt(obj.getHalf_fare_num());
                    textTicketCount.setText(String.format("X%s", String.valueOf(all - half)));
                    if (all - half <= 0) {
                        all_layout.setVisibility(View.GONE);
                    }
                } else {
                    textTicketCount.setText(String.format("X%s", obj.getQuantity()));
                }
                // half_fare_num  "半票数量"
                if (PreferencesUtil.getUserType(context) != null &&
                        !TextUtils.isEmpty(PreferencesUtil.getUserType(context))) {

                    // The half-fare block stays hidden for a missing, empty or "0" user type.
                    // Otherwise it shows half the unit price and the half-fare count, so price
                    // "50" with 1 half fare gives "25.0" and "X1". It is hidden again when that
                    // count is absent, or 0 or below.
                    if (PreferencesUtil.getUserType(context).equals("0")) {
                        fare_layout.setVisibility(View.GONE);
                    } else {
                        if (!TextUtils.isEmpty(obj.getHalf_fare_num())) {
                            fare_money.setText(Float.parseFloat(obj.getPrice()) / 2 + "");
                            fare_count.setText("X" + Integer.parseInt(obj.getHalf_fare_num()));
                            fare_layout.setVisibility(View.VISIBLE);

                            if (Integer.parseInt(obj.getHalf_fare_num()) <= 0) {
                                fare_layout.setVisibility(View.GONE);
                            }
                        } else {
                            fare_layout.setVisibility(View.GONE);
                        }

                    }
                } else {
                    fare_layout.setVisibility(View.GONE);
                }

            }
        };
    }
}
