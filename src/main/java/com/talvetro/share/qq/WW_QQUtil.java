/*
 * Wraps the Tencent SDK for QQ login and for sharing to QQ and Qzone. Each share builds a Bundle
 * of parameters and hands it to shareToQQ or shareToQzone along with a listener. sendMessageToQQ,
 * and sendTextMessageToQzone when given a null listener, show toasts for success, failure and
 * cancel instead. getInstance caches one Tencent built on the application context in a static
 * field, which those two methods use, while login and the bitmap shares create a new instance on
 * every call.
 */
package com.talvetro.share.qq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ww.util.ToastUtil;
import com.ww.util.Util;

import java.util.ArrayList;

public class WW_QQUtil {
    /**
     * This field is created lazily by getInstance, and sendTextMessageToQzone also assigns it.
     */
    private static Tencent mTencent = null;

    public static Tencent getInstance(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQValues.APP_ID, context.getApplicationContext());
        }
        return mTencent;
    }

    /**
     *  QQ登录，跳转到QQ的登录页面
     */
    public static void loginWithQQ(Activity activity, IUiListener listener) {
        // This builds a new instance on the activity context each time rather than using the
        // cached one, and asks for the "all" scope.
        Tencent mTencent = Tencent.createInstance(QQValues.APP_ID, activity);
        mTencent.login(activity, "all", listener);
    }

    public static void sendImageTextMessageToQQ(Activity activity,String title, String summary,Bitmap bitmap,String target_url, IUiListener listener){
        Tencent mTencent = Tencent.createInstance(QQValues.APP_ID, activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        // An empty or null target_url falls back to a fixed URL. sendImageMessageToQQ has no such
        // fallback.
        params.putString("targetUrl",TextUtils.isEmpty(target_url)?"www.baidu.com":target_url);
        if(bitmap!=null){
            // The bitmap is first written out by Util.saveTempBitmap, and the string it returns
            // goes in as the local image.
            params.putString("imageLocalUrl", Util.saveTempBitmap(activity,bitmap));
        }
        params.putString("appName","智慧出行");
        mTencent.shareToQQ(activity, params, listener);
    }

    public static void sendImageMessageToQQ(Activity activity,Bitmap bitmap,String target_url, IUiListener listener){
        Tencent mTencent = Tencent.createInstance(QQValues.APP_ID, activity);
        Bundle params = new Bundle();
        // This share uses req_type 5 and sets no title or summary, unlike the type 1 shares in
        // this class.
        params.putInt("req_type", 5);
        params.putString("appName","智慧出行");
        params.putString("targetUrl",target_url);
        if(bitmap!=null){
            params.putString("imageLocalUrl", Util.saveTempBitmap(activity,bitmap));
        }
        mTencent.shareToQQ(activity, params, listener);
    }


    /**
     * QQ分享图文，参数设置
     */
    public static void sendMessageToQQ(final Activity context, String title, String summary, String targetUrl) {

        // getInstance takes the application context in any case, so the cached instance does not
        // hold the activity.
        Tencent mTencent = getInstance(context.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // These callbacks only show toasts, so the caller gets no result back.
        mTencent.shareToQQ(context, params, new IUiListener() {

            @Override
            public void onError(UiError e) {
                ToastUtil.showToast(context, "分享失败");
            }

            @Override
            public void onComplete(Object response) {
                ToastUtil.showToast(context, "分享成功");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(context, "取消分享");
            }
        });

    }

    /**
     * 分享到QQ空间
     */
    public static void sendTextMessageToQzone(final Activity activity, String title, String summary, String target_url, IUiListener listener) {
        //主要处理了纯图文分享
        mTencent = getInstance(activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", TextUtils.isEmpty(target_url)?"www.baidu.com":target_url);
        // 分享内容没有自己的图片，不附带无关的图片
        ArrayList<String> imageUrls = new ArrayList<>();
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        // A null listener gets the toast-only listener below.
        mTencent.shareToQzone(activity, params, listener != null ? listener : new IUiListener() {

            @Override
            public void onError(UiError e) {
                ToastUtil.showToast(activity, "分享失败");
            }

            @Override
            public void onComplete(Object response) {
                ToastUtil.showToast(activity, "分享成功");
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(activity, "取消分享");
            }
        });
    }
}
