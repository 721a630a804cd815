package com.talvetro.acty.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.ww.util.DialogUtils;
import com.ww.util.WWDialogListener;
import com.ww.util.WWTwoBtnDialog;

public class ContactService {

    /**
     * Dials immediately with ACTION_CALL while the CALL_PHONE permission is granted (startActivity
     * throws SecurityException without it); otherwise it opens the dialer with the number.
     */
    public static void contact(final Context mContext){
        DialogUtils.showNotice(mContext, "", "拨打客服热线:4001234567", "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(
                        callAction(mContext), Uri
                        .parse("tel:4001234567")));
            }
        }, "取消", null, "",null,null);
    }

    /**
     * The dialog names the phone argument, and the call goes to it.
     */
    public static void contact(final Context mContext, final String phone){
        DialogUtils.showNotice(mContext, "", "拨打客服热线:" + phone, "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(
                        callAction(mContext), Uri
                        .parse("tel:"+phone)));
            }
        }, "取消", null, "",null,null);
    }

    /**
     * ACTION_CALL when the CALL_PHONE permission is granted, else ACTION_DIAL, which needs none.
     */
    public static String callAction(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
    }

    /**
     * Opens a two-button dialog and leaves the button handling to the listener.
     */
    public static void contact(Context mContext,boolean isTitle ,String cancelText , String commitText, String message, WWDialogListener listener ){
        WWTwoBtnDialog dialog = new WWTwoBtnDialog(mContext);
        dialog.setDialogListener(listener);
        dialog.show();
        // Title, texts and message are applied after show(), so they are set while the dialog is
        // already on screen.
        dialog.showTitle(isTitle);
        dialog.setCancelText(cancelText);
        dialog.setSubmitText(commitText);
        dialog.setShowMessage(message);
    }
}
