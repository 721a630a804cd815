/*
 * Lists balance entries in item_money_detail rows with a name, creation time and signed amount.
 * MoneyDetailHolder caches three TextViews in initView. buildData formats the amount and flags
 * positive entries through the money view's selected state.
 */
package com.talvetro.adapter.user;

import android.content.Context;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.entity.MoneyDetailEntity;
import com.ww.adapter.ABaseAdapter;
import com.ww.adapter.IViewHolder;

public class MoneyDetailAdapter extends ABaseAdapter<MoneyDetailEntity> {

    public MoneyDetailAdapter(Context context) {
        this(context, R.layout.item_money_detail);
    }

    public MoneyDetailAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    protected IViewHolder<MoneyDetailEntity> getViewHolder(int index) {
        return new MoneyDetailHolder();
    }

    private class MoneyDetailHolder extends IViewHolder<MoneyDetailEntity> {
        private TextView name;
        private TextView time;
        private TextView money;

        @Override
        public void initView() {
            name = findView(R.id.name);
            time = findView(R.id.time);
            money = findView(R.id.money);
        }

        @Override
        public void buildData(int position, MoneyDetailEntity obj) {
            name.setText(obj.getName());
            time.setText(obj.getDt_create());
            // A positive amount gets a leading "+" before the 元 suffix, and a negative one shows
            // only its own minus sign. Zero shows neither sign and leaves the view unselected.
            money.setText(obj.getAmount()>0?("+"+obj.getAmount()+"元"):(obj.getAmount()+"元"));
            money.setSelected(obj.getAmount()>0);
        }
    }
}
