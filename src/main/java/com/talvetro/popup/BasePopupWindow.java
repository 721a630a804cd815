/*
 * Base for full-screen popups tied to a BaseActivity. The constructor sets up the window, inflates
 * the subclass's layout from getLayoutId(), then calls initViews() so the subclass can look up its
 * views through findView. Both abstract methods run from inside this constructor, before the
 * subclass's own constructor body and field initializers have run.
 */
package com.talvetro.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvetro.acty.BaseActivity;
import com.ww.util.ScreenUtil;

public abstract class BasePopupWindow extends PopupWindow {

    private LayoutInflater mInflater;
    /**
     * Kept so subclasses can reach the activity through getContext(), for example to build
     * adapters.
     */
    private BaseActivity mContext;

    public BasePopupWindow(BaseActivity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // A transparent background together with outside-touchable and focusable lets the popup
        // close on outside taps and take key events, while the popup adds no visible backdrop of
        // its own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        // Both dimensions are MATCH_PARENT, so the content layout covers the whole window and
        // decides where its visible part sits.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = mInflater.inflate(getLayoutId(), null);
        setContentView(view);

        // Subclass fields assigned in initViews must not have initializers, because those run
        // after this constructor returns and would overwrite what initViews set.
        initViews();
        // Touches that no child view consumes reach this listener, so tapping empty parts of the
        // full-screen layout closes the popup; returning false leaves the event unhandled.
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    public BaseActivity getContext() {
        return mContext;
    }

    @Override
    public void setContentView(View contentView) {
        // Every content view, including any set later by a subclass, passes through
        // ScreenUtil.initScale before the window shows it.
        ScreenUtil.initScale(contentView);
        super.setContentView(contentView);
    }

    public <T extends View> T findView(int id) {
        // Unchecked cast: the result takes the type of the variable it is assigned to, so a
        // mismatched id fails there with ClassCastException.
        return (T) getContentView().findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    public void show(View v) {
        // Anchors to v's window at the bottom with no offset.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public void showCenter(View v) {
        showAtLocation(v, Gravity.CENTER, 0, 0);
    }

}
