/*
 * Lists the passengers chosen while submitting an order and lets each one be removed after a
 * confirmation dialog. The adapter is tied to SubmitOrderActivity: every notifyDataSetChanged,
 * whether from addList or from a confirmed removal, also calls the activity's refreshData so it
 * can react to the new list. Each row's delete button carries its position as a tag and routes
 * clicks to onClick. Rows show the same full or half fare line as PassengerAdapter.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.bookticket.SubmitOrderActivity;
import com.talvetro.entity.PassengerEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;

import java.util.Set;

public class PassengerAdapterDeletable extends ABaseAdapter<PassengerEntity> implements View.OnClickListener {

    private SubmitOrderActivity activity;

    private String price;

    /**
     * The context must be a SubmitOrderActivity or the cast throws; only this constructor sets
     * activity, which notifyDataSetChanged and buildData both use.
     */
    public PassengerAdapterDeletable(Context context, String price) {
        this(context, R.layout.item_ticket_information);
        activity = (SubmitOrderActivity) context;
        this.price = price;
    }

    public PassengerAdapterDeletable(Context context, int resource) {
        super(context, resource);
    }

    /**
     * Replaces the whole list with the set's contents in the set's iteration order, then refreshes
     * both the list and the activity.
     */
    public void addList(Set<PassengerEntity> set) {
        listData.clear();
        listData.addAll(set);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        activity.refreshData();
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return new PassengerHolder();
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.showNotice(getContext(), "确认删除该联系人?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tag is read only when the dialog is confirmed; unboxing to int makes remove
                // take the index overload rather than removing by object.
                int position = (Integer) v.getTag();
                listData.remove(position);
                notifyDataSetChanged();
            }
        }, "取消", null);
    }

    private final class PassengerHolder extends IViewHolder<PassengerEntity> {
        private TextView name;
        private TextView phone;
        private TextView id;
        private Button delete;
        private LinearLayout fare_layout;
        private TextView fare_type;
        private TextView fare_money;

        @Override
        public void initView() {
            name = findView(R.id.name);
            phone = findView(R.id.mobile);
            delete = findView(R.id.delete);
            fare_layout = findView(R.id.fare_layout);
            fare_type = findView(R.id.fare_type);
            fare_money = findView(R.id.fare_money);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void buildData(int position, PassengerEntity obj) {
            name.setText(obj.getName());
            phone.setText(obj.getMobile());
            delete.setTag(position);
            delete.setOnClickListener(PassengerAdapterDeletable.this);
            // Same fare rule as PassengerAdapter: no type or type "0" hides it, otherwise
            // getIs_adult() "1" shows price and anything else shows half of it.
            String type = PreferencesUtil.getUserType(activity);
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
