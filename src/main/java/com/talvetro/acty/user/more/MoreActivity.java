/*
 * Menu screen that sends each of four rows to another screen. initView finds the rows,
 * initListener passes them to addListeners, and onClick dispatches on the clicked view's id. Two
 * rows start activities in this package directly, and the other two go through Util helpers.
 */
package com.talvetro.acty.user.more;

import android.view.View;
import android.widget.LinearLayout;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.util.Util;

public class MoreActivity extends BaseActivity{
	private LinearLayout suggestion,about_us,f_and_q,protocol;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initView() {
		setTitle("更多");
		getLeftTitleBtn(R.drawable.title_btn_back,new BackClick(this));
		suggestion=findView(R.id.suggestion);
		about_us=findView(R.id.about_us);
		f_and_q=findView(R.id.f_and_q);
		protocol=findView(R.id.protocol);
	}

	@Override
	protected void initListener() {
		addListeners(suggestion,about_us,f_and_q,protocol);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion:
			startActivity(UserOpinionActivity.class);
			break;
		case R.id.about_us:
			startActivity(AboutUsActivity.class);
			break;
		case R.id.f_and_q:
			Util.startFAQActivity(this);
			break;
		case R.id.protocol:
			Util.startUserProtocolActivity(this);
			break;	
		// Any other id is ignored, and unlike UserOpinionActivity this onClick does not call
		// super.onClick.
		default:
			break;
		}
	}
	
	

}
