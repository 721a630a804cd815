/*
 * Shows a pop-up with card, passport and miliaary options plus cancel, and reports the tapped
 * choice to a SelectIdTypeListener before closing. initViews wires all four views to this class's
 * onClick and starts with card highlighted. onClick reports the choice, moves the highlight
 * through setSelected, and dismisses on every click. The listener may come from the constructor or
 * from setListener; if it is null, a tap only closes the pop-up.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

/**
 * 显示选择证件类型的弹窗
 */
public class SelectIdTypePopup extends BasePopupWindow implements View.OnClickListener {
    private TextView card;
    private TextView passport;
    private TextView cancel;
    private TextView miliaary;

    private SelectIdTypeListener listener;

    /**
     * Delegates to the one-argument constructor first, so the base setup runs before the listener
     * is stored.
     */
    public SelectIdTypePopup(BaseActivity context, SelectIdTypeListener listener) {
        this(context);
        this.listener = listener;
    }

    public SelectIdTypePopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_select_id_type;
    }

    @Override
    protected void initViews() {
        card = findView(R.id.card);
        passport = findView(R.id.passport);
        cancel = findView(R.id.cancel);
        miliaary= findView(R.id.militaryCard);

        card.setOnClickListener(this);
        passport.setOnClickListener(this);
        cancel.setOnClickListener(this);
        miliaary.setOnClickListener(this);

        // Card is highlighted before any tap, the same state as setSelected(1).
        card.setSelected(true);

        setAnimationStyle(R.style.PopAnimation);
        update();
    }

    public void setListener(SelectIdTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The highlight moves only when a listener exists, so with no listener the earlier
        // highlight stays.
        switch (view.getId()) {
            case R.id.card:
                if (listener != null) {
                    listener.selectType(SelectIdTypeListener.IdType.IDCARD);
                    setSelected(1);
                }
                break;
            case R.id.militaryCard:
                if(listener!=null){
                    listener.selectType(SelectIdTypeListener.IdType.MILITARY);
                    setSelected(3);
                }
                break;
            case R.id.passport:
                if (listener != null) {
                    listener.selectType(SelectIdTypeListener.IdType.PASSPORT);
                    setSelected(2);
                }
                break;
            case R.id.cancel:
                if (listener != null)
                    listener.selectType(SelectIdTypeListener.IdType.CANCEL);
                break;
        }
        // Runs for every clicked view, including cancel and any id not listed above.
        dismiss();
    }

    /**
     * Position 1 is card, 2 is passport and 3 is miliaary. Each branch leaves exactly one of the
     * three selected; any other value leaves all three unchanged.
     */
    public void setSelected(int position) {
        if (position == 2) {
            passport.setSelected(true);
            card.setSelected(false);
            miliaary.setSelected(false);
        } else if (position == 1) {
            card.setSelected(true);
            passport.setSelected(false);
            miliaary.setSelected(false);
        }else if(position==3){
            card.setSelected(false);
            passport.setSelected(false);
            miliaary.setSelected(true);
        }
    }
}
