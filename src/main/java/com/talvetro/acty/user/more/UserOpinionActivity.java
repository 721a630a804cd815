/*
 * Collects free-text feedback and submits it. The left title button gets this activity as its
 * listener, so back presses reach onClick as btn_title_left alongside the commit button. onCommit
 * hides the keyboard, rejects blank input and posts the text through CommonApi.feedbackSave. On
 * success it shows the server's message and closes the screen.
 */
package com.talvetro.acty.user.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.ww.bean.ResponseBean;
import com.ww.http.CommonApi;
import com.ww.network.HttpCallback;

public class UserOpinionActivity extends BaseActivity {
	private EditText editContent;
	private Button btnCommit;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_opinion;
	}

	@Override
	protected void initView() {
		editContent = findView(R.id.editContent);
		btnCommit = findView(R.id.btnCommit);

	}

	@Override
	protected void initListener() {
		setTitle("用户建议");
		getLeftTitleBtn(R.drawable.title_btn_back, this);
		addListener(btnCommit);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then the ids this screen owns are handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_left:
			onBackPressed();
			break;
		case R.id.btnCommit:
			onCommit(v);
			break;
		default:
			break;
		}
	}

	private void onCommit(View v) {
		hideSoftKeyBord(v);
		// Trimming first means input made only of spaces counts as empty and is never sent.
		String content = editContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入您的建议");
			return;
		}

		CommonApi.feedbackSave(content, new HttpCallback(this, true) {

			@Override
			public void resultSuccess(ResponseBean response) {
				// The toast text comes from the response rather than a fixed string.
				UserOpinionActivity.this.showToast(response.getMessage());
				UserOpinionActivity.this.finish();
			}
		});
	}
}
