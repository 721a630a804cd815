/*
 * Callback reporting how the user chose to tell someone: by text, by WeChat, or cancelled.
 */
package com.talvetro.popup;

public interface TellHimListener {

    enum TellMethod {
        TEXT, WEIXIN, CANCEL
    }

    void tell(TellMethod method);
}
