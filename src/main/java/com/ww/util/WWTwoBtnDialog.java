/*
 * Two-button confirm dialog built from dialog_two_btn_view. Back and outside taps are blocked,
 * cancel_btn leads to onCancel and submit_btn to onSubmit, each after dismissing. The text setters
 * change the title, message, a second message line and the button labels, and those with an
 * emptiness check skip null or empty text so the layout's defaults remain. Like every view lookup
 * here, they work only once onCreate has set the content view, that is after show() or create().
 */
package com.ww.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvetro.R;

public class WWTwoBtnDialog extends AlertDialog implements View.OnClickListener {

    private WWDialogListener dialogListener;

    public WWTwoBtnDialog(Context context) {
        super(context,R.style.sns_share_dialog);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        this.setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_btn_view);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    public void setShowMessage(String msg){
        System.out.println("msg"+msg);
        TextView msgTextView = (TextView) findViewById(R.id.msg_text);  
        msgTextView.setText(msg);
    }
/*
 * 设置标题是否显示
 */
    public void showTitle(boolean isShow){
        // Only hides: passing true leaves the title as it is and does not bring back a title
        // hidden earlier.
        if (!isShow){
            TextView titleTextView = (TextView) findViewById(R.id.title_text);
            titleTextView.setVisibility(View.GONE);
        }
    }

    public void setSecondMsgText(String msg){
        // The second message line is made visible only when text is given; otherwise it keeps the
        // visibility set by the layout.
        if (!TextUtils.isEmpty(msg)){
            TextView msg2TextView = (TextView) findViewById(R.id.msg_text2);
            msg2TextView.setVisibility(View.VISIBLE);
            msg2TextView.setText(msg);
        }
    }

    public void setCancelText(String menu1){
        if (!TextUtils.isEmpty(menu1)){
            TextView menu1TextView = (TextView) findViewById(R.id.cancel_btn);
            menu1TextView.setText(menu1);
        }
    }
    public void setSubmitText(String menu1){
        if (!TextUtils.isEmpty(menu1)){
            TextView menu1TextView = (TextView) findViewById(R.id.submit_btn);
            menu1TextView.setText(menu1);
        }
    }
    /**
     * Sets both labels in one call: menu1 goes to cancel_btn and menu2 to submit_btn, and each is
     * skipped when empty.
     */
    public void setMenuText(String menu1,String menu2){
        if (!TextUtils.isEmpty(menu1)){
            TextView menu1TextView = (TextView) findViewById(R.id.cancel_btn);
            menu1TextView.setText(menu1);
        }
        if (!TextUtils.isEmpty(menu2)){
            TextView menu2TextView = (TextView) findViewById(R.id.submit_btn);
            menu2TextView.setText(menu2);
        }

    }

    public void setTitleText(String title){
        if (!TextUtils.isEmpty(title)){
            TextView titleTextView = (TextView) findViewById(R.id.title_text);
            titleTextView.setText(title);
        }
    }

    public void setDialogListener(WWDialogListener listener){
        this.dialogListener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                // Both branches dismiss before notifying the listener; with no listener set, a
                // press only closes the dialog.
                this.dismiss();
                if (dialogListener != null){
                    dialogListener.onCancel();
                }
                break;
            case R.id.submit_btn:
                dismiss();
                if (dialogListener != null){
                    dialogListener.onSubmit();
                }
                break;
        }
    }
}
