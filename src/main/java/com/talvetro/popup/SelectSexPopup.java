/*
 * Popup with male, female and cancel choices that reports the tapped one through a
 * SelectSexListener and then closes. Male is highlighted when the views are set up. Tapping male
 * or female moves the highlight through setSelected, but only when a listener is set.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

/**
 * 选择性别的popup
 */
public class SelectSexPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView male;
    private TextView female;
    private TextView cancel;
    private SelectSexListener listener;

    /**
     * Delegates to the one-argument constructor and then stores the listener.
     */
    public SelectSexPopup(BaseActivity context, SelectSexListener listener) {
        this(context);
        this.listener = listener;
    }

    public SelectSexPopup(BaseActivity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_select_sex;
    }

    @Override
    protected void initViews() {
        male = findView(R.id.male);
        female = findView(R.id.female);
        cancel = findView(R.id.cancel);

        male.setOnClickListener(this);
        female.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Male starts highlighted each time the views are initialised, whatever was chosen before.
        male.setSelected(true);

        setAnimationStyle(R.style.PopAnimation);
        update();
    }

    public SelectSexListener getListener() {
        return listener;
    }

    public void setListener(SelectSexListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.selectSex(SelectSexListener.Sex.CANCEL);
                }
                break;
            case R.id.male:
                if (listener != null) {
                    listener.selectSex(SelectSexListener.Sex.MALE);
                    // The highlight is updated after the listener is notified, and only inside the
                    // listener check.
                    setSelected(1);
                }
                break;
            case R.id.female:
                if (listener != null) {
                    listener.selectSex(SelectSexListener.Sex.FEMALE);
                    setSelected(0);
                }
                break;
        }
        // All three buttons dismiss the popup, whether or not a listener is set.
        dismiss();
    }

    /**
     * any number , 1 = male, 0 = female
     */
    public void setSelected(int position) {
        // Values other than 1 and 0 leave both highlights unchanged.
        if (position == 1) {
            male.setSelected(true);
            female.setSelected(false);
        } else if (position == 0) {
            male.setSelected(false);
            female.setSelected(true);
        }
    }
}
