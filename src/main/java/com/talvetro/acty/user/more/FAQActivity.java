/*
 * Sets up a titled screen with a back button around a pull-to-refresh list taken from a shared
 * list layout. initView keeps the list in a field, and initData loads nothing into it.
 */
package com.talvetro.acty.user.more;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;

public class FAQActivity extends BaseActivity{
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	protected int getLayoutResId() {
		return R.layout.layout_pulltorefreshlistview;
	}

	@Override
	protected void initView() {
		// This id belongs to the shared layout named in getLayoutResId, so the two must change
		// together.
		mPullToRefreshListView = findView(R.id.pulltorefreshlistview);
		
	}

	@Override
	protected void initListener() {
		setTitle("FAQ");
		getLeftTitleBtn(R.drawable.title_btn_back,new BackClick(this));
	}

	@Override
	protected void initData() {
		
	}
	
	

}
