// Stand-in for the SuperDialog library's com.mylhyl.superdialog.SuperDialog (not served by any
// registry): a small working dialog with a message and 取消/确定 footer buttons (ProviderFooter*).
package com.mylhyl.superdialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mylhyl.superdialog.callback.ProviderFooter;
import com.mylhyl.superdialog.callback.ProviderFooterNegative;
import com.mylhyl.superdialog.callback.ProviderFooterPositive;
import com.mylhyl.superdialog.res.values.ColorRes;

/** Builder.build() makes the dialog and shows it, as the library's does. */
public class SuperDialog extends Dialog {

    public interface OnClickPositiveListener {
        void onClick(View v);
    }

    public interface OnClickNegativeListener {
        void onClick(View v);
    }

    /**
     * Builds a plain Dialog whose views are made in code, whereas the library's SuperDialog is a
     * DialogFragment with its own layout and styling.
     */
    private SuperDialog(final Builder builder) {
        super(builder.activity);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        LinearLayout root = new LinearLayout(builder.activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(ColorRes.bgDialog);
        TextView message = new TextView(builder.activity);
        message.setText(builder.message);
        message.setTextColor(ColorRes.content);
        message.setGravity(Gravity.CENTER);
        int pad = dp(builder, 20);
        message.setPadding(pad, pad, pad, pad);
        root.addView(message);
        View divider = new View(builder.activity);
        divider.setBackgroundColor(ColorRes.divider);
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        LinearLayout footer = new LinearLayout(builder.activity);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.negative != null) {
            final ProviderFooterNegative negative = builder.negative;
            footer.addView(button(builder, negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (negative.getOnNegativeListener() != null) {
                        negative.getOnNegativeListener().onClick(v);
                    }
                }
            }));
        }
        if (builder.positive != null) {
            final ProviderFooterPositive positive = builder.positive;
            footer.addView(button(builder, positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (positive.getOnPositiveListener() != null) {
                        positive.getOnPositiveListener().onClick(v);
                    }
                }
            }));
        }
        root.addView(footer);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    private static int dp(Builder builder, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                builder.activity.getResources().getDisplayMetrics());
    }

    private static TextView button(Builder builder, ProviderFooter footer, View.OnClickListener listener) {
        TextView button = new TextView(builder.activity);
        button.setText(footer.getTitle());
        button.setTextColor(footer.getTextColor());
        button.setGravity(Gravity.CENTER);
        int pad = dp(builder, 12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Takes only a message, touch-outside cancelling and the two footer buttons, whereas the
     * library's builder also sets a title, width, corner radius and more.
     */
    public static class Builder {
        private final FragmentActivity activity;
        private String message;
        private boolean canceledOnTouchOutside = true;
        private ProviderFooterNegative negative;
        private ProviderFooterPositive positive;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setNegativeButton(final String text, final OnClickNegativeListener listener) {
            negative = new ProviderFooterNegative() {
                @Override
                public String getTitle() {
                    return text;
                }

                @Override
                public OnClickNegativeListener getOnNegativeListener() {
                    return listener;
                }
            };
            return this;
        }

        public Builder setPositiveButton(final String text, final OnClickPositiveListener listener) {
            positive = new ProviderFooterPositive() {
                @Override
                public String getTitle() {
                    return text;
                }

                @Override
                public OnClickPositiveListener getOnPositiveListener() {
                    return listener;
                }
            };
            return this;
        }

        /** 生成并显示 */
        public SuperDialog build() {
            SuperDialog dialog = new SuperDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
