package com.ww.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvetro.acty.BaseActivity;
import com.talvetro.popup.SharePopup;

import java.io.File;
import java.net.URLEncoder;

public class ShareUtil {
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * 显示分享的popup.
     *
     * @param context
     */
    public static void showSharePopup(BaseActivity context, View view, String content, String redirectUrl) {
        SharePopup sharePopup = new SharePopup(context);
        sharePopup.initData(content,redirectUrl);
        sharePopup.show(view);
    }

    public static void shareToMail(Context context, String msg, String path) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_TEXT, msg);
        email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        email.setType("image/*");
        context.startActivity(Intent.createChooser(email, ""));
    }
    public static void shareToMail(Context context, String msg) {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_TEXT, msg);
        email.setType("text/plain");
        context.startActivity(Intent.createChooser(email, ""));
    }
    public static void shareToLine(Context context,String str) {
        try {
        	// URL-encoding in UTF-8 keeps spaces and non-ASCII text intact in the URL path; for
        	// example "a b" becomes "a+b".
        	String strURL = URLEncoder.encode(str, "UTF-8");
            Uri CONTENT_URI = Uri.parse("line://msg/text/" + strURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, CONTENT_URI);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(context, "error");
            e.printStackTrace();
        }
    }

    public static void shareToStore(Context context) {
        try{
            Uri uri = Uri.parse("https://play.google.com/store");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
    /**
     * 短信分享
     * @param context
     * @param phone
     * @param msg
     */
    public static void shareToSMS(Context context,String phone,String msg){

        // The smsto: Uri addresses the message to phone, and the sms_body extra pre-fills its
        // text.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
        sendIntent.putExtra("sms_body", msg);
        context.startActivity(sendIntent);

    }
}
