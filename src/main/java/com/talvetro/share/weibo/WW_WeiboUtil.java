/*
 * Sends one share to Weibo built from the intent extras and then closes after a toast with the
 * result. The SDK API is created and registered on every creation; a fresh start sends the
 * message, while a recreation with saved state or a reused instance only passes the returned
 * intent to handleWeiboResponse, which calls onResponse.
 */
package com.talvetro.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.ww.util.Constants;
import com.ww.util.ToastUtil;

/**
 * 分享到新浪微博的透明页面：extras "title"、"text"、"pageUrl"（SharePopup）。
 * 微博处理完后通过 onNewIntent 回到本页，提示结果后关闭。
 */
public class WW_WeiboUtil extends Activity implements IWeiboHandler.Response {

    private IWeiboShareAPI weiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.SINA_APP_KEY);
        // Registration runs on every creation, including the recreated case, before anything sends
        // with or handles responses through the API.
        weiboShareAPI.registerApp();
        // 被微博回调重新创建时，只处理回调
        if (savedInstanceState != null) {
            weiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }
        sendMessage(getIntent().getStringExtra("title"), getIntent().getStringExtra("text"),
                getIntent().getStringExtra("pageUrl"));
    }

    private void sendMessage(String title, String text, String pageUrl) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        // The text part is always attached; a webpage card is added only when pageUrl is
        // non-empty, so a share without a link is plain text.
        if (!TextUtils.isEmpty(pageUrl)) {
            WebpageObject page = new WebpageObject();
            // The current milliseconds serve as a unique identifier for the page object and,
            // below, for the request transaction.
            page.identify = String.valueOf(System.currentTimeMillis());
            page.title = title;
            page.description = text;
            page.actionUrl = pageUrl;
            page.defaultText = title;
            message.mediaObject = page;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        weiboShareAPI.sendRequest(this, request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the response being handled.
        setIntent(intent);
        weiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // OK and cancel each get their own toast; every other error code is reported as a failure.
        switch (response.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ToastUtil.showToast(this, "分享成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtil.showToast(this, "取消分享");
                break;
            default:
                ToastUtil.showToast(this, "分享失败");
                break;
        }
        // Finishing after every outcome means the page never stays on screen once a response
        // arrives.
        finish();
    }
}
