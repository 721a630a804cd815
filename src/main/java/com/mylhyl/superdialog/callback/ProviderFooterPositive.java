/*
 * Confirm-style footer button: text color fixed to the positive-button color, with subclasses
 * supplying the click listener.
 */
package com.mylhyl.superdialog.callback;

import com.mylhyl.superdialog.SuperDialog;
import com.mylhyl.superdialog.res.values.ColorRes;

public abstract class ProviderFooterPositive extends ProviderFooter {
    @Override
    public int getTextColor() {
        return ColorRes.positiveButton;
    }

    public abstract SuperDialog.OnClickPositiveListener getOnPositiveListener();
}
