/*
 * Cancel-style footer button: text color fixed to the negative-button color, with subclasses
 * supplying the click listener.
 */
package com.mylhyl.superdialog.callback;

import com.mylhyl.superdialog.SuperDialog;
import com.mylhyl.superdialog.res.values.ColorRes;

public abstract class ProviderFooterNegative extends ProviderFooter {

    @Override
    public int getTextColor() {
        return ColorRes.negativeButton;
    }

    public abstract SuperDialog.OnClickNegativeListener getOnNegativeListener();
}
