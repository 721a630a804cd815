/*
 * Declares the title-bar operations: getting the left or right button with an icon id and a click
 * listener, setting title text, and adding a custom view with layout params.
 */
package com.talvetro.acty.base;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface ITileBarInterface {

	Button getRightTitleBtn(int _id, View.OnClickListener _listener);

	Button getLeftTitleBtn(int _id, View.OnClickListener _listener);

	TextView setTitle(String _str);

	void setTitle(View _view, RelativeLayout.LayoutParams _params);
}
