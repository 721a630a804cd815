// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent: does nothing but record what it was
// handed (login, shareToQQ, shareToQzone). QQ answers a share through the listener when the user
// comes back; here a test answers it itself through the recorded listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** What one call was handed. */
    public static class Call {
        public final String method;
        public final Bundle params;
        public final IUiListener listener;

        Call(String method, Bundle params, IUiListener listener) {
            this.method = method;
            this.params = params;
            this.listener = listener;
        }
    }

    public static final List<Call> calls = new ArrayList<>();

    /**
     * Ignores appId and context, which the SDK's createInstance uses to set up the app's QQ
     * session.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        calls.add(new Call("login", params, listener));
        // Always returns 0 without opening QQ's login screen, which the SDK's login opens.
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        calls.add(new Call("shareToQQ", params, listener));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        calls.add(new Call("shareToQzone", params, listener));
    }

    /** The last call, or null. */
    public static Call last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
