/*
 * Shows passengers as selectable rows, sorted on each addList, with a divider before the first
 * non-default passenger after a default one. Each row also has a ticket-type label that depends on
 * the stored user type. Tapping a row's check icon toggles its selection in listData and rebinds
 * the list, refusing a new selection once five are selected. Tapping its modify icon hands the row
 * position to the ModifyCallback.
 */
package com.talvetro.adapter.bookticket;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.PassengerEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.PreferencesUtil;

import java.util.Collections;
import java.util.List;

public class SelectPassengerAdapter extends ABaseAdapter<PassengerEntity> {

    private Context context;
    /**
     * Set through setCallback; a modify tap with no callback set throws NullPointerException.
     */
    private ModifyCallback listener;

    public SelectPassengerAdapter(Context context) {
        this(context, R.layout.item_select_passenger_head);
    }

    public SelectPassengerAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
    }

    @Override
    public void addList(List<PassengerEntity> list) {
        // Sorts the caller's list in place by PassengerEntity's natural order before the base
        // class receives it. The divider test below compares each row with the one before it in
        // this order.
        Collections.sort(list);
        super.addList(list);
    }

    @Override
    protected IViewHolder getViewHolder(int position) {
        return new SelectPassengerHolder();
    }

    public void setCallback(ModifyCallback listener) {
        this.listener = listener;
    }

    private final class SelectPassengerHolder extends IViewHolder<PassengerEntity> {

        private TextView name;
        private TextView mobile;
        private ImageView check;
        private ImageView myself;
        private ImageView modify;
        private View divider;
        private TextView adult;

        @Override
        public void initView() {
            name = findView(R.id.name);
            mobile = findView(R.id.mobile);
            myself = findView(R.id.is_myself);
            check = findView(R.id.checked);
            modify = findView(R.id.modify);
            divider = findView(R.id.divider);
            adult = findView(R.id.adult);
        }

        @Override
        public void buildData(final int position, final PassengerEntity obj) {
            Debug.logError("-=-=-=-=:" + obj.toString());

            // The label is hidden when the user type is empty or "0". Otherwise is_adult "1" shows
            // a full-fare label and any other value a half-fare label.
            String type = PreferencesUtil.getUserType(context);
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    adult.setVisibility(View.GONE);
                } else {
                    if (obj.getIs_adult().equals("1")) {
                        adult.setText("全票");
                    } else {
                        adult.setText("半票");
                    }
                    adult.setVisibility(View.VISIBLE);
                }
            } else {
                adult.setVisibility(View.GONE);
            }

            name.setText(obj.getName());
            mobile.setText(obj.getMobile());
            myself.setVisibility(obj.getIs_default().equals("0") ? View.GONE : View.VISIBLE);
            // divider between the default passengers and the rest
            if (position > 0 && listData.get(position - 1).getIs_default().equals("1")
                    && obj.getIs_default().equals("0")) {

                // For example, with is_default values "1", "1", "0", only row 2 shows the divider;
                // row 0 never does, since it has no row before it.
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }

            check.setImageResource(obj.isSelect() ? R.drawable.btn_submit_on : R.drawable.btn_submit_off);
            name.setTextColor(obj.isSelect() ? 0xFF2D2D2D : 0xFFA7A7A7);
            mobile.setTextColor(obj.isSelect() ? 0xFF2D2D2D : 0xFFA7A7A7);
            adult.setTextColor(obj.isSelect() ? 0xFF2D2D2D : 0xFFA7A7A7);
            // A new listener is set on each bind and captures that bind's position, so a reused
            // row reports its current position.
            modify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.modify(position);
                }
            });
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (obj.isSelect()) {
                        listData.get(position).setSelect(false);
                        // notifyDataSetChanged rebinds every row so check icons and text colours
                        // follow the new selection.
                        notifyDataSetChanged();
                    } else {
                        // Counts selections across the whole list, not just visible rows. With
                        // five already selected, a sixth tap shows a notice that at most five
                        // contacts can be chosen at once, and nothing changes.
                        int already = 0;
                        for (PassengerEntity entity : listData) {
                            if (entity.isSelect()) {
                                already++;
                            }
                        }

                        if (already >= 5) {
                            DialogUtils.showNotice(getContext(), "", "一次最多选择5个联系人");
                        } else {
                            listData.get(position).setSelect(true);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

    }

    /**
     * Receives the adapter position of the row whose modify icon was tapped, which is its position
     * in the sorted list.
     */
    public interface ModifyCallback {
        void modify(int position);
    }
}
