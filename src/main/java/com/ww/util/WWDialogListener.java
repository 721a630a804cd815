/*
 * Callbacks fired after a dialog's submit or cancel button dismisses it.
 */
package com.ww.util;

public interface WWDialogListener {
    public void onSubmit();
    public void onCancel();
}
