/*
 * Shows an about screen whose only dynamic content is the app version name. The version view is
 * found in initListener and filled in initData, so initListener must run first or setText hits a
 * null field.
 */
package com.talvetro.acty.user.more;

import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.util.PackageTool;

public class AboutUsActivity extends BaseActivity{
	private TextView version_name;	

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_about_us;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initListener() {

		setTitle("关于我们");
		getLeftTitleBtn(R.drawable.title_btn_back,new BackClick(this));

		version_name  = findView(R.id.version_name);
	}

	@Override
	protected void initData() {

		// The versionName string resource supplies the surrounding text, and the version name is
		// inserted at its format placeholder.
		version_name.setText(String.format(getString(R.string.versionName), PackageTool.getVersionName()));
	}

}
