/*
 * Popup listing five share targets (Weibo, QQ friend, QQ zone, WeChat friend and WeChat timeline)
 * that sends a title, content and link to the chosen one and then reports the choice to
 * ShareTypeListener. initData must be called first; until then, onClick throws for every button
 * except cancel. The title is a string resource loaded in initViews. Each target falls back to a
 * fixed share page when redirectUrl is empty. Only cancel dismisses the popup; tapping a target
 * leaves it open.
 */
package com.talvetro.popup;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.share.qq.WW_QQUtil;
import com.talvetro.share.weibo.WW_WeiboUtil;
import com.talvetro.share.wxapi.WW_WXUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * 分享的 popup
 */
public class SharePopup extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout xinlangweibo;
    private LinearLayout qq_friend;
    private LinearLayout qq_zone;
    private LinearLayout weixin;
    private LinearLayout weixin_friend;
    private TextView cancel;
    private ShareTypeListener listener;
    private String title;
    private String content;
    private String redirectUrl;
    /**
     * Becomes true in initData, and onClick checks it before any share.
     */
    private boolean inited = false;
    /**
     * Passed to the QQ and WeChat helpers, while the Weibo share starts its activity through
     * getContext().
     */
    private BaseActivity activity;

    public SharePopup(BaseActivity context) {
        super(context);
        activity = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_share;
    }

    @Override
    protected void initViews() {
        xinlangweibo = findView(R.id.share_xinlang);
        qq_friend = findView(R.id.share_qq_friend);
        qq_zone = findView(R.id.share_qq_zone);
        weixin = findView(R.id.share_weixin);
        weixin_friend = findView(R.id.share_weixin_friend);
        cancel = findView(R.id.cancel);
        xinlangweibo.setOnClickListener(this);
        qq_friend.setOnClickListener(this);
        qq_zone.setOnClickListener(this);
        weixin.setOnClickListener(this);
        weixin_friend.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The title is read once here and used by every target.
        title = getContext().getResources().getString(R.string.share_title);
    }

    public ShareTypeListener getListener() {
        return listener;
    }

    public void setListener(ShareTypeListener listener) {
        this.listener = listener;
    }

    /**
     * @param content 分享的 分享内容
     */
    public void initData(String content, String redirectUrl) {
        this.content = content;
        this.redirectUrl = redirectUrl;
        inited = true;
    }

    @Override
    public void onClick(View v) {
        // A RuntimeException here means initData was not called before the popup was used.
        if (v.getId() != R.id.cancel && !inited) {
            throw new RuntimeException("You must set data first");
        }
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    // CALCEL is the enum's cancel value.
                    listener.share(ShareTypeListener.ShareType.CALCEL);
                }
                dismiss();
                break;
            case R.id.share_xinlang:
                shareToXinLang();
                if (listener != null) {
                    listener.share(ShareTypeListener.ShareType.XINLANGWEIBO);
                }
                break;
            case R.id.share_qq_friend:
                shareToQQ();
                if (listener != null) {
                    listener.share(ShareTypeListener.ShareType.QQFRIEND);
                }
                break;
            case R.id.share_qq_zone:
                shareToQQZone();
                if (listener != null) {
                    listener.share(ShareTypeListener.ShareType.QQROOM);
                }
                break;
            case R.id.share_weixin_friend:
                shareToWeChatFriend();
                if (listener != null) {
                    listener.share(ShareTypeListener.ShareType.WEIXINFRIEND);
                }
                break;
            case R.id.share_weixin:
                shareToWeChat();
                if (listener != null) {
                    listener.share(ShareTypeListener.ShareType.WEIXIN);
                }
                break;
        }
    }

    /**
     * 分享到新浪
     */
    private void shareToXinLang() {
        // Weibo sharing starts WW_WeiboUtil as an activity and passes the data as the extras
        // "title", "text" and "pageUrl".
        Intent intent = new Intent(getContext(), WW_WeiboUtil.class);
        intent.putExtra("title", title);
        intent.putExtra("text", content);
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the default
        // share page.
        intent.putExtra("pageUrl", !TextUtils.isEmpty(redirectUrl) ? redirectUrl : "http://share-host.example/share/");
        getContext().startActivity(intent);

    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        WW_QQUtil.sendMessageToQQ(activity, title,
                content, !TextUtils.isEmpty(redirectUrl) ? redirectUrl : "http://share-host.example/share/");
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQQZone() {
        WW_QQUtil.sendTextMessageToQzone(activity,title,
                content, !TextUtils.isEmpty(redirectUrl) ? redirectUrl : "http://share-host.example/share/", null);
    }

    /**
     * 分享到微信好友
     */
    private void shareToWeChatFriend() {
        // This call and the one in shareToWeChat differ only in the scene argument, WXSceneSession
        // here and WXSceneTimeline there.
        WW_WXUtils.sendWebMessageToWeiXin(activity,SendMessageToWX.Req.WXSceneSession,title,content,
                !TextUtils.isEmpty(redirectUrl) ? redirectUrl : "http://share-host.example/share/",null);
    }

    /**
     * 分享到微信朋友圈
     */
    private void shareToWeChat() {
        WW_WXUtils.sendWebMessageToWeiXin(activity,SendMessageToWX.Req.WXSceneTimeline,title,content,
                !TextUtils.isEmpty(redirectUrl) ? redirectUrl : "http://share-host.example/share/",null);
    }

    public interface ShareTypeListener {
         enum ShareType {XINLANGWEIBO, QQFRIEND, QQROOM, WEIXIN, WEIXINFRIEND, CALCEL}

        void share(ShareType type);
    }
}
