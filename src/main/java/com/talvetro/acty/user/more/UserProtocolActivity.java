/*
 * Static screen showing the user agreement layout under a titled bar with a back button. All setup
 * happens in initView, and the listener and data hooks do nothing.
 */
package com.talvetro.acty.user.more;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;

public class UserProtocolActivity extends BaseActivity{

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_protocol;
	}

	@Override
	protected void initView() {
		getLeftTitleBtn(R.drawable.title_btn_back,new BackClick(this));
		setTitle("用户协议");
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		
	}

}
