/*
 * Shows a popup with three choices (weixin, text and cancel) and reports the tapped one to a
 * TellHimListener as the matching TellMethod, then closes. The listener comes from the constructor
 * or from setListener and may be null, in which case a tap only dismisses the popup.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;

public class TellHimPopup extends BasePopupWindow implements View.OnClickListener {


    private TextView weixin,text,cancel;

    private TellHimListener listener;

    public TellHimPopup(BaseActivity context) {
        super(context);
    }

    public TellHimPopup(BaseActivity context, TellHimListener listener){
        this(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_tell_him;
    }

    @Override
    protected void initViews() {
        weixin = findView(R.id.weixin);
        text = findView(R.id.text);
        cancel = findView(R.id.cancel);
        // All three views share this object as their click handler, and onClick tells them apart
        // by view id.
        weixin.setOnClickListener(this);
        text.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setAnimationStyle(R.style.PopAnimation);
        update();
    }

    public void setListener(TellHimListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if(listener!=null){
                    listener.tell(TellHimListener.TellMethod.CANCEL);
                }
                break;
            case R.id.text:
                if(listener!=null){
                    listener.tell(TellHimListener.TellMethod.TEXT);
                }
                break;
            case R.id.weixin:
                if(listener!=null){
                    listener.tell(TellHimListener.TellMethod.WEIXIN);
                }
                break;
        }
        // This runs after every click, so the popup closes whether or not a listener was set.
        dismiss();
    }
}
