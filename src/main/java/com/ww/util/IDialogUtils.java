/*
 * Shows WWOneBtnDialog and WWTwoBtnDialog pop-ups built from a message, optional button texts, a
 * title flag and a second message, passing on the caller's listener. Each overload creates a new
 * dialog, attaches the listener and calls show(). Only after show() does it fill in the title
 * flag, button texts and messages, so every setter runs on an already displayed dialog. Nothing is
 * returned, so callers cannot close or update the dialog later except through the listener.
 */
package com.ww.util;

import android.content.Context;

public class IDialogUtils {
	/**
	 * 展示单个按钮的弹框（带提示信息）
	 */
	public static void showOneBtnToastDialog(Context context, String msg,
			WWDialogListener dialogListener) {
		// Leaves the button text as WWOneBtnDialog sets it; the overload below also passes menu to
		// setMenuText.
		WWOneBtnDialog wwOneBtnDialog = new WWOneBtnDialog(context);
		wwOneBtnDialog.setDialogListener(dialogListener);
		wwOneBtnDialog.show();

		wwOneBtnDialog.setShowMessage(msg);
	}

	/**
	 * 展示单个按钮的弹框（带提示信息）
	 */
	public static void showOneBtnToastDialog(Context context, String menu, String msg,
			WWDialogListener dialogListener) {
		WWOneBtnDialog wwOneBtnDialog = new WWOneBtnDialog(context);
		wwOneBtnDialog.setDialogListener(dialogListener);
		wwOneBtnDialog.show();
		wwOneBtnDialog.setMenuText(menu);
		wwOneBtnDialog.setShowMessage(msg);
	}

	/**
	 * 展示两个按钮的弹框（带提示信息）
	 */
	public static void showTwoBtnToastDialog(Context context, String msg,
			WWDialogListener dialogListener) {
		WWTwoBtnDialog wwTwoBtnDialog = new WWTwoBtnDialog(context);
		wwTwoBtnDialog.setDialogListener(dialogListener);
		// Title and button texts stay as WWTwoBtnDialog sets them; the longer overloads override
		// them.
		wwTwoBtnDialog.show();
		wwTwoBtnDialog.setShowMessage(msg);
	}

	/**
	 * 
	 * @param context
	 * @param showTitle
	 *            是否显示标题，true显示，false不显示
	 * @param cancelTxt
	 *            左边按钮的文字
	 * @param submitTxt
	 *            右边按钮的文字
	 * @param msg
	 *            提示信息
	 * @param dialogListener
	 */
	public static void showTwoBtnToastDialog(Context context,
			boolean showTitle, String cancelTxt,
			String submitTxt, String msg,
			WWDialogListener dialogListener) {
		WWTwoBtnDialog wwTwoBtnDialog = new WWTwoBtnDialog(context);
		wwTwoBtnDialog.setDialogListener(dialogListener);
		wwTwoBtnDialog.show();
		// The title flag is applied after show(), so the dialog is displayed before it is hidden
		// or revealed.
		wwTwoBtnDialog.showTitle(showTitle);
		wwTwoBtnDialog.setCancelText(cancelTxt);
		wwTwoBtnDialog.setSubmitText(submitTxt);
		wwTwoBtnDialog.setShowMessage(msg);
	}

	/**
	 * 
	 * @param context
	 * @param showTitle
	 *            是否显示标题，true显示，false不显示
	 * @param cancelTxt
	 *            左边按钮的文字
	 * @param submitTxt
	 *            右边按钮的文字
	 * @param msg
	 *            提示信息
	 * @param msgTwo
	 *            提示信息（第二条)
	 * @param dialogListener
	 */
	public static void showTwoBtnToastDialog(Context context,
			boolean showTitle, String cancelTxt,
			String submitTxt, String msg,
			String msgTwo, WWDialogListener dialogListener) {

		// Same steps as the overload above, plus setSecondMsgText, which is called last.
		WWTwoBtnDialog wwTwoBtnDialog = new WWTwoBtnDialog(context);
		wwTwoBtnDialog.setDialogListener(dialogListener);
		wwTwoBtnDialog.show();
		wwTwoBtnDialog.showTitle(showTitle);
		wwTwoBtnDialog.setCancelText(cancelTxt);
		wwTwoBtnDialog.setSubmitText(submitTxt);
		wwTwoBtnDialog.setShowMessage(msg);
		wwTwoBtnDialog.setSecondMsgText(msgTwo);

	}
}
