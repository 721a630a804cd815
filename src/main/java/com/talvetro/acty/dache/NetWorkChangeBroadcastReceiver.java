/*
 * Handles each connectivity broadcast by checking whether any network reported by
 * ConnectivityManager is CONNECTED. If one is, it opens the SocketClient and sends a user-connect
 * message; if none is, it only logs.
 */
package com.talvetro.acty.dache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ww.http.SocketClient;
import com.ww.http.WWSocketUtil;

/**
 * 网络改变的广播接收者
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("------------> NetWork Change");
        boolean netWorkIsOK = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // 获取所有网络连接的信息
            NetworkInfo[] info = connectivity.getAllNetworkInfo();

            // The loop has no break: one connected network among all reported ones is enough to
            // set the flag.
            for (int i = 0; i < info.length; i++) {
                // 判断当前网络是否已经连接
                NetworkInfo.State state = info[i].getState();
                if (NetworkInfo.State.CONNECTED == state) {
                    netWorkIsOK = true;
                }
            }
        }
        if (netWorkIsOK) {
            System.out.println("------------> Network is ok");
            SocketClient socketClient = SocketClient.getInstance(context);
            // open runs before send so the connect message goes out on the opened socket. Passing
            // null means no response listener is given for that message.
            socketClient.open();//连接
            socketClient.send(WWSocketUtil.userConnect(context), null, true);
        } else {
            System.out.println("------------> Network is not ok");
        }
    }
}
