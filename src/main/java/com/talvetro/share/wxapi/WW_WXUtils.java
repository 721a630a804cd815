/*
 * Shares a web page link to WeChat through the Tencent SDK in one static call. It builds an IWXAPI
 * for Constants.WX_APPID, registers the app, and stops with a toast when the WeChat client is
 * missing. Otherwise it wraps webUrl, title and description in a media message, attaches an
 * optional PNG thumbnail, and sends the request to either the chat session or the timeline scene.
 */
package com.talvetro.share.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.util.Constants;
import com.ww.util.ToastUtil;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享（支付见 PayUtils）
 */
public class WW_WXUtils {

    /**
     * 分享网页到微信
     *
     * @param scene 0 好友会话，1 朋友圈
     * @param thumb 缩略图，可为 null
     */
    public static void sendWebMessageToWeiXin(Activity activity, int scene, String title, String description, String webUrl, Bitmap thumb) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constants.WX_APPID);
        api.registerApp(Constants.WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(activity, "请安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject(webUrl);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG ignores the quality argument, so the thumbnail bytes are whatever the bitmap's
            // pixels compress to losslessly.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current millisecond clock, so each share
        // call gets its own id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than the timeline constant falls back to the session scene, so an
        // unexpected value still shares to a chat.
        req.scene = scene == SendMessageToWX.Req.WXSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
