/*
 * Builds a title-bar helper through factory, then binds it to a title view with init; the two
 * calls can be chained. Each method does nothing while that view is null and returns the stored
 * field, which is null if it was never looked up. The buttons are found by id on each call, given
 * an optional icon, a listener, and made visible. The custom-view overload treats the title view
 * as a RelativeLayout.
 */
package com.talvetro.acty.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.ww.util.ScreenUtil;

public class TitleBar implements ITileBarInterface {

    protected Button titleLeftBtn;
    protected Button titleRightBtn;
    protected TextView titleText;
    protected View titleView;
    private Resources mResources;

    /**
     * Only the Resources of the context are kept, for loading button icons.
     */
    private TitleBar(Context _context) {
        this.mResources = _context.getResources();
    }

    public static TitleBar factory(Context _context) {
        return new TitleBar(_context);
    }

    public TitleBar init(View _titleView) {
        this.titleView = _titleView;
        return this;
    }

    @Override
    public Button getLeftTitleBtn(int _id, View.OnClickListener _listener) {
        if (titleView != null) {
            titleLeftBtn = (Button) titleView.findViewById(R.id.btn_title_left);
            // An id of 0 or less skips the icon but still sets the listener and shows the button.
            // setCompoundDrawables draws using the drawable's own bounds, which are left to
            // ScreenUtil.scaleBoundsDrawable.
            if (_id > 0) {
                Drawable drawable = mResources.getDrawable(_id);
                drawable = ScreenUtil.scaleBoundsDrawable(drawable);
                titleLeftBtn.setCompoundDrawables(drawable, null, null, null);

            }
            titleLeftBtn.setOnClickListener(_listener);
            titleLeftBtn.setVisibility(View.VISIBLE);
        }
        return titleLeftBtn;
    }


    @Override
    public Button getRightTitleBtn(int _id, View.OnClickListener _listener) {
        if (titleView != null) {
            titleRightBtn = (Button) titleView.findViewById(R.id.btn_title_right);
            // Same as the left button, except the icon is placed at the right side of the text.
            if (_id > 0) {
                Drawable drawable = mResources.getDrawable(_id);
                drawable = ScreenUtil.scaleBoundsDrawable(drawable);
                titleRightBtn.setCompoundDrawables(null, null, drawable, null);
            }
            titleRightBtn.setOnClickListener(_listener);
            titleRightBtn.setVisibility(View.VISIBLE);
        }

        return titleRightBtn;
    }

    @Override
    public TextView setTitle(String _str) {

        if (titleView != null) {
            titleText = (TextView) titleView.findViewById(R.id.text_title);
            titleText.setText(_str);
        }
        return titleText;
    }

    public TextView setRightText(String _str) {
        if (titleView != null) {
            // Stores into the same titleText field as setTitle, so the field holds whichever text
            // view was set last.
            titleText = (TextView) titleView.findViewById(R.id.text_right);
            titleText.setText(_str);
        }
        return titleText;
    }

    @Override
    public void setTitle(View _view, RelativeLayout.LayoutParams _params) {
        if (titleView != null) {
            // The title view must be a RelativeLayout, otherwise this cast throws
            // ClassCastException.
            RelativeLayout rl = (RelativeLayout) titleView;
            rl.addView(_view, _params);
        }

    }


}
