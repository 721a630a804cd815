// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager. Push does nothing
// here: startWork returns at once and no push message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
