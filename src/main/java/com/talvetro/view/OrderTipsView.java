/*
 * Overlay for an order screen whose background is set by the caller, with two white text buttons
 * centered along its bottom edge. It consumes taps itself and forwards only the two button taps to
 * one OnTipsClickListener: one to hide the overlay this time and one to stop showing it. The view
 * never hides itself; acting on either tap is left to the listener.
 */
package com.talvetro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 订单详情上的提示浮层(背景图由调用者设置),底部两个按钮:"知道了"、"不再提示"
 */
public class OrderTipsView extends FrameLayout implements View.OnClickListener {
    private TextView hide, disappear;
    private OnTipsClickListener onTipsClickListener;

    public OrderTipsView(Context context) {
        super(context);
        // 挡住下面的页面
        setClickable(true);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        hide = newButton(context, "知道了");
        disappear = newButton(context, "不再提示");
        buttons.addView(hide);
        buttons.addView(disappear);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private TextView newButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        // Padding is in raw pixels, with extra space below the text.
        button.setPadding(40, 30, 40, 60);
        button.setOnClickListener(this);
        return button;
    }

    public void setOnTipsClickListener(OnTipsClickListener listener) {
        onTipsClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both buttons do nothing.
        if (onTipsClickListener == null) {
            return;
        }
        // Buttons are told apart by identity, not by their text.
        if (v == hide) {
            onTipsClickListener.OnClickHide();
        } else if (v == disappear) {
            onTipsClickListener.OnClickDisappear();
        }
    }

    public interface OnTipsClickListener {
        void OnClickHide();

        void OnClickDisappear();
    }
}
