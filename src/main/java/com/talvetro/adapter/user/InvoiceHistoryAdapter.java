/*
 * Lists invoice records in item_invoice_history rows, showing amount, title, creation date and
 * pickup status. Each InvoiceHolder caches four TextViews in initView. buildData formats the
 * values and marks pending invoices through the status view's selected state.
 */
package com.talvetro.adapter.user;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.InvoiceEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class InvoiceHistoryAdapter extends ABaseAdapter<InvoiceEntity> {

    public InvoiceHistoryAdapter(Context context) {
        this(context, R.layout.item_invoice_history);
    }

    public InvoiceHistoryAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<InvoiceEntity> getViewHolder(int index) {
        return new InvoiceHolder();
    }

    private class InvoiceHolder extends IViewHolder<InvoiceEntity> {
        private TextView money;
        private TextView name;
        private TextView dt_create;
        private TextView status;

        @Override
        public void initView() {
            money = findView(R.id.money);
            name = findView(R.id.name);
            dt_create = findView(R.id.dt_create);
            status = findView(R.id.status);
        }

        @Override
        public void buildData(int position, InvoiceEntity obj) {
            // The amount gets the 元 suffix, so 100 shows as "100元".
            money.setText(obj.getAmount()+"元");
            name.setText(obj.getTitle());
            // Dashes become slashes, so YYYY-MM-DD shows as YYYY/MM/DD.
            dt_create.setText(obj.getDt_create().replace("-", "/"));
            // Status "0" shows 待领取 and makes the view selected so its selected-state styling
            // applies. Every other value, not only "1", shows 已领取 and leaves it unselected.
            status.setText(obj.getStatus().equals("0") ? "待领取" : "已领取");
            status.setSelected(obj.getStatus().equals("0"));
        }
    }
}
