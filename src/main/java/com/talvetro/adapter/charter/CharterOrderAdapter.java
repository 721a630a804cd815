/*
 * Renders charter orders as item_charter_order rows, one CharterOrderInfoEntity per row.
 * getViewHolder returns an anonymous holder. Its initView resolves seven TextViews into fields,
 * and its buildData copies the order code, departure time, start and arrival stations, price,
 * prepayment status and sub-type name into them.
 */
package com.talvetro.adapter.charter;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.charter.CharterOrderInfoEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class CharterOrderAdapter extends ABaseAdapter<CharterOrderInfoEntity> {
    public CharterOrderAdapter(Context context) {
        super(context, R.layout.item_charter_order);
    }

    @Override
    protected IViewHolder<CharterOrderInfoEntity> getViewHolder(int index) {
        // Each call builds a new holder whose fields stay null until initView runs, so buildData
        // depends on initView having been called on the same holder first.
        return new IViewHolder<CharterOrderInfoEntity>() {
            TextView textOrderId;
            TextView textPayType;
            TextView textType;
            TextView textTime;
            TextView textStart;
            TextView textArrive;
            TextView textPrice;

            @Override
            public void initView() {
                textOrderId = findView(R.id.textOrderId);
                textPayType = findView(R.id.textPayType);
                textType = findView(R.id.textType);
                textTime = findView(R.id.textTime);
                textStart = findView(R.id.textStart);
                textArrive = findView(R.id.textArrive);
                textPrice = findView(R.id.textPrice);
            }

            @Override
            public void buildData(int position, CharterOrderInfoEntity obj) {
                textOrderId.setText(obj.getCode());
                // The departure time is read from the nested flight object, and every dash becomes
                // a slash, so YYYY-MM-DD displays as YYYY/MM/DD.
                textTime.setText(obj.getFlight().getDt_start().replace("-", "/"));
                textStart.setText(obj.getRoute().getStation_start());
                textArrive.setText(obj.getRoute().getStation_arrive());
                // The price string is shown as received, with no parsing or unit suffix.
                textPrice.setText(obj.getPrice());
                textPayType.setText(obj.getPrepay_status_name());
                textType.setText(obj.getSubTypeName());
            }
        };
    }
}
