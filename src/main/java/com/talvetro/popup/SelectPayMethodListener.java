/*
 * Callback through which a pop-up reports the chosen payment method, or CANCEL.
 */
package com.talvetro.popup;

public interface SelectPayMethodListener {
    void pay(Method method);

    enum Method {
        ZHIFUBAO, WEIXIN, REST, CANCEL
    }
}
