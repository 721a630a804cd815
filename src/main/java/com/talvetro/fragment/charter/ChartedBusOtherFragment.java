/*
 * Charter screen that loads no data; its only action is the button with id commit, which hands off
 * to ContactService.contact with this fragment's context.
 */
package com.talvetro.fragment.charter;

import android.view.View;
import android.widget.Button;

import com.talvetro.R;
import com.talvetro.acty.BaseFragment;
import com.talvetro.acty.main.ContactService;

public class ChartedBusOtherFragment extends BaseFragment {
    private Button dial;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_charted_bus_other;
    }

    @Override
    protected void initView() {
        // The dial field is bound to the view with id commit, which is the id onClick matches.
        dial = findView(R.id.commit);
    }

    @Override
    protected void initListener() {
        addListener(dial);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                ContactService.contact(getContext());
                break;
            default:
                break;
        }
    }
}
