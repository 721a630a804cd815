/*
 * Builds and shows system AlertDialogs. Every showNotice overload funnels into the ten-argument
 * one, which falls back to a Toast of the message when no live Activity can be found. showWebList
 * builds a pick list, and show makes the final live-Activity check before creating the dialog.
 * canShow unwraps ContextWrapper layers to find the Activity, so callers may pass a themed or
 * wrapped context.
 */
package com.ww.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

/**
 * 系统样式的提示框。标题为空时不显示标题，按钮文字为空时不显示该按钮，监听为空时点按钮只关闭。
 * 传入的 Context 不是 Activity（或 Activity 已在关闭）时无法弹框，改为 Toast 提示内容。
 */
public class DialogUtils {

    public static AlertDialog showNotice(Context context, String title, String msg) {
        return showNotice(context, title, msg, null);
    }

    public static AlertDialog showNotice(Context context, String title, String msg,
                                         DialogInterface.OnClickListener listener) {
        // One "确定" button carrying the given listener; there is no title check beyond emptiness,
        // no negative or neutral button, and no cancel listener.
        return showNotice(context, title, msg, "确定", listener, null, null, null, null, null);
    }

    public static AlertDialog showNotice(Context context, String msg, String posText,
                                         DialogInterface.OnClickListener posListener, String negText,
                                         DialogInterface.OnClickListener negListener) {
        // No title; the caller supplies both button texts and their listeners.
        return showNotice(context, null, msg, posText, posListener, negText, negListener, null, null, null);
    }

    public static AlertDialog showCommonNotice(Context context, String title, String msg, String posText,
                                               String negText, DialogInterface.OnClickListener listener) {
        // The single listener is attached only to the positive button; the negative button gets no
        // listener.
        return showNotice(context, title, msg, posText, listener, negText, null, null, null, null);
    }

    public static AlertDialog showNotice(Context context, String title, String msg,
                                         String posText, DialogInterface.OnClickListener posListener,
                                         String negText, DialogInterface.OnClickListener negListener,
                                         String neutralText, DialogInterface.OnClickListener neutralListener,
                                         DialogInterface.OnCancelListener cancelListener) {
        // The check comes before the Builder is created, so nothing is built for a context that
        // cannot host a window; the null return tells callers no dialog exists.
        if (!canShow(context)) {
            ToastUtil.showToast(context, msg);
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(posText)) {
            builder.setPositiveButton(posText, posListener);
        }
        if (!TextUtils.isEmpty(negText)) {
            builder.setNegativeButton(negText, negListener);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        // show repeats the Activity check on the builder's context before creating and showing the
        // dialog.
        return show(builder);
    }

    /**
     * 列出可选的应用，点中第几项就把第几项回调给 listener
     */
    public static AlertDialog showWebList(Context context, List<AppUtils.WebInfo> webInfos,
                                          DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            // Unlike showNotice there is no Toast fallback here; nothing is shown and null is
            // returned.
            return null;
        }
        // Names keep list order, so the index passed to the listener is the position in webInfos.
        String[] names = new String[webInfos.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = webInfos.get(i).appName;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择");
        builder.setItems(names, listener);
        return show(builder);
    }

    public static AlertDialog show(AlertDialog.Builder builder) {
        if (!canShow(builder.getContext())) {
            return null;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static boolean canShow(Context context) {
        // Builder.getContext() 是包着 Activity 的 ContextThemeWrapper
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A finishing Activity counts as no Activity, so no dialog is shown while it closes.
        return context instanceof Activity && !((Activity) context).isFinishing();
    }
}
