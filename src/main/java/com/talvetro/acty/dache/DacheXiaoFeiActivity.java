/*
 * Lets the user pick a tip and hands it back under "price". It shows the start, destination and
 * count text sent by the info screen, and preselects the radio button matching any earlier tip. It
 * finishes with RESULT_OK carrying the tapped button's text, or an empty string from the clear
 * view.
 */
package com.talvetro.acty.dache;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.ww.util.Util;

public class DacheXiaoFeiActivity extends BaseActivity {
	
	private TextView textStart;
	private TextView textArrive;
	private TextView textNumDesc;
	private View viewXiaoFei;
	private RadioGroup rgXiaoFei;
	
	private String strStart;
	private String strArrive;
	private String strTip;
	private String strNum;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_xiaofei;
	}

	@Override
	protected void initView() {
		textStart = findView(R.id.textStart);
		textArrive = findView(R.id.textArrive);
		textNumDesc = findView(R.id.textNumDesc);
		rgXiaoFei = findView(R.id.rgXiaoFei);
		viewXiaoFei = findView(R.id.viewXiaoFei);
		setTitle("填写打车信息");
	}

	@Override
	protected void initListener() {
		// Every child of the group gets this listener and is cast to RadioButton, and the button's
		// text becomes the returned tip.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				RadioButton rb = (RadioButton) view;
				String num = rb.getText().toString();
				back(num);
			}
		};
		for (int i = 0; i < rgXiaoFei.getChildCount(); i++)
			rgXiaoFei.getChildAt(i).setOnClickListener(listener);
		addListener(viewXiaoFei);
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		strArrive = intent.getStringExtra("arrive");
		strStart = intent.getStringExtra("start");
		strNum = intent.getStringExtra("num");
		strTip = intent.getStringExtra("tip");
		initUis();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.viewXiaoFei:
			// An empty price tells the caller that no tip is set.
			back("");
			break;
		}
	}
	
	private void initUis() {
		textStart.setText(strStart);
		textArrive.setText(strArrive);
		textNumDesc.setText(strNum);
		if(!TextUtils.isEmpty(strTip)) {
			// Maps a tip to a child index as tip / 5 * 2 - 1: "10" gives 2, then 3; "5" gives 1,
			// then 1; "0" gives -1, so nothing is checked. Only odd indices can be reached.
			int position = Util.string2Int(strTip) / 5;
			int realPos = position * 2 - 1;
			if(realPos > 0)
				((RadioButton)rgXiaoFei.getChildAt(realPos)).setChecked(true);
		}
	}
	
	private void back(String num) {
		// A new intent is built instead of reusing the launching one, so only "price" is returned.
		Intent intent = new Intent();
		intent.putExtra("price", num);
		setResult(RESULT_OK, intent);
		finish();		
	}
}
