// Stand-in for the SuperDialog library's com.mylhyl.superdialog.callback.ProviderFooter: the base
// of the footer buttons (ProviderFooterNegative and ProviderFooterPositive, in src/main/java, extend it).
package com.mylhyl.superdialog.callback;

public abstract class ProviderFooter {

    public abstract String getTitle();

    public abstract int getTextColor();
}
