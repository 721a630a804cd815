/*
 * Lets the user edit their name. The field is prefilled from the stored user. Tapping the right
 * title text trims the input and rejects an empty value with a toast; otherwise it sends only the
 * name to the profile-save API. On success the response message is shown, the stored user takes
 * the new name and the screen closes.
 */
package com.talvetro.acty.user.userinfo;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.view.ClearEditText;

/**
 * 姓名
 */
public class ChangeNameActivity extends BaseActivity {

	private ClearEditText name;
	private TextView mFinishTextView;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_modify;
	}

	@Override
	protected void initView() {
		name = findView(R.id.name);
		setTitle("姓名");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		mFinishTextView = setRightText("完成");
	}

	@Override
	protected void initListener() {
		addListener(mFinishTextView);
	}

	@Override
	protected void initData() {
		name.setText(getUserBean().getName());
		Editable editable = name.getText();
		// The cursor is placed after the prefilled text, so typing continues the current name
		// instead of starting before it.
		Selection.setSelection(editable, editable.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_right:
			onModify();
			break;

		default:
			break;
		}
	}

	private void onModify() {
		// Trimming first means input made only of spaces counts as empty, so no request is sent.
		String newName = name.getText().toString().trim();
		if (TextUtils.isEmpty(newName)) {
			showToast("请输入姓名");
		} else {
			UserApi.profileSave(newName, null, null, null, new Callback(newName));
		}
	}

	private class Callback extends HttpCallback {

		/**
		 * This is the trimmed name captured when the request was made. It is written into the
		 * stored user only after the server accepts it.
		 */
		private String name;

		public Callback(String name) {
			super(ChangeNameActivity.this, true);
			this.name = name;
		}

		@Override
		public void resultSuccess(ResponseBean responseBean) {
			showToast(responseBean.getMessage());
			UserBean bean = getUserBean();
			bean.setName(name);
			// The user is stored before finish(), so UserInformationActivity, which reloads the
			// stored user in onResume, shows the new name when it returns to the front.
			setUser(bean);
			finish();
		}
	}

	private boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isNonEmojiCharacter(codePoint)) {
				return true;
			}
		}
		return false;
	}

	private boolean isNonEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
}
