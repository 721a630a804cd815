/*
 * Shows a one-button message dialog from dialog_one_btn_view that back and outside taps can't
 * close, so the button is the only way out. Pressing it dismisses the dialog and then calls
 * onSubmit on the listener, if one is set.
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

public class WWOneBtnDialog extends AlertDialog implements View.OnClickListener {

    private WWDialogListener dialogListener;

    public WWOneBtnDialog(Context context) {
        super(context,R.style.sns_share_dialog);
        // The cast means the context must be an Activity; any other Context throws
        // ClassCastException here.
        this.setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_btn_view);
        ScreenUtil.initScale(findViewById(R.id.root_view_layout));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    /**
     * The setters find views in the content view set by onCreate, so they need to run after show()
     * or create(); before that the lookup finds no view.
     */
    public void setShowMessage(String msg){
        TextView msgTextView = (TextView) findViewById(R.id.msg_text);
        msgTextView.setText(msg);
    }

    public void setMenuText(String menu1){
        // Null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(menu1)){
            TextView menu1TextView = (TextView) findViewById(R.id.submit_btn);
            menu1TextView.setText(menu1);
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
            case R.id.submit_btn:
                // Dismissal comes first, so the dialog is already closing when onSubmit runs; with
                // no listener the press only closes it.
                dismiss();
                if (dialogListener != null){
                    dialogListener.onSubmit();
                }
                break;
        }
    }
}
