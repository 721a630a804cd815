// Stand-in for the QQ open SDK's com.tencent.tauth.UiError.
package com.tencent.tauth;

public class UiError {
    /**
     * Ignores its arguments, which the SDK's UiError keeps in public fields.
     */
    public UiError(int errorCode, String errorMessage, String errorDetail) {
    }
}
