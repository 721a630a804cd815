/*
 * QQ constants; WW_QQUtil passes APP_ID to Tencent.createInstance.
 */
package com.talvetro.share.qq;

public interface QQValues{

    //腾讯官方提供的APP_ID
    public static final String APP_ID = "YOUR_QQ_APP_ID";
    public static final String REDIRECT_URL = "http://user-api.example/share/";
}
