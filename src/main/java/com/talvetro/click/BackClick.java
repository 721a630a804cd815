/*
 * Title-bar back handler: hides the soft keyboard for the clicked view's window, then finishes the
 * activity it was given.
 */
package com.talvetro.click;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 标题栏返回：收起键盘，关掉界面
 */
public class BackClick implements View.OnClickListener {

    private final Activity activity;

    public BackClick(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null input manager skips the keyboard step, but the activity still finishes.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        activity.finish();
    }
}
