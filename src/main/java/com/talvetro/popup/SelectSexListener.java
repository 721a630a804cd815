/*
 * Callback that reports the sex chosen in a popup, or that it was cancelled.
 */
package com.talvetro.popup;

public interface SelectSexListener {

    public enum Sex {
        MALE, FEMALE, CANCEL;
    }

    public void selectSex(Sex sex);

}
