/*
 * Collects a region and a typed-in specific place, and returns them together as one CityEntity
 * under "city". An incoming "city" extra pre-fills both fields, and the "title" and "hint" extras
 * set the title and the city hint. Tapping the city row opens SelectRegionActivity to pick a
 * region. The right title text checks both fields, writes the trimmed place into shuttle_address
 * and finishes with RESULT_OK.
 */
package com.talvetro.acty.charteredbus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.ww.view.ClearEditText;

import java.util.regex.Pattern;

public class SelectStartOrDestinationActivity extends BaseActivity {

	private LinearLayout pickup_city;
	private ClearEditText address;
	private TextView  city, promise;
	private CityEntity cityEntity;
	private TextView commit;
	/**
	 * onActivityResult matches this request code to recognise the reply from the region picker.
	 */
	private static final int REQUEST_SELECT_REGION = 0x374;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pickup_info_city;
	}

	@Override
	protected void initView() {
		setTitle(getIntent().getStringExtra("title"));
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		commit = setRightText("确定");
		pickup_city = findView(R.id.pickup_city);
		address = findView(R.id.address);
		city = findView(R.id.city);
		promise = findView(R.id.promise);
		promise.setVisibility(View.INVISIBLE);
		city.setHint(getIntent().getStringExtra("hint"));
		cityEntity = (CityEntity) getIntent().getSerializableExtra("city");
		if (cityEntity != null) {
			// With no shuttle address, only the name is shown and the address field starts empty.
			if (TextUtils.isEmpty(cityEntity.getShuttle_address())) {
				city.setText(cityEntity.getName());
				address.setText("");
			} else {
				// When a shuttle address exists, its first occurrence (as plain text) is removed from
				// the stored name. The city label and the address field then show the two parts
				// separately.
				cityEntity.setName(cityEntity.getName().replaceFirst(Pattern.quote(cityEntity.getShuttle_address()), ""));
				city.setText(cityEntity.getName());
				address.setText(cityEntity.getShuttle_address());
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
		addListeners(pickup_city, commit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pickup_city:
			chooseCity();
			break;
		// commit is the view returned by setRightText, and its clicks arrive here under the id
		// text_right.
		case R.id.text_right:
			citySelected();
			break;
		default:
			break;
		}
	}

	private void citySelected() {
		String shuttle = address.getText().toString().trim();
		// Checks run in this order: a missing region or empty city label shows the city hint as
		// the toast, then an empty trimmed place shows its own prompt. The result is returned only
		// when both checks pass.
		if (cityEntity == null || TextUtils.isEmpty(city.getText().toString())) {
			showToast(city.getHint().toString());
		} else if (TextUtils.isEmpty(shuttle)) {
			showToast("请输入具体地点！");
		} else {
			cityEntity.setName(cityEntity.getName());
			cityEntity.setShuttle_address(shuttle);
			// The launching intent is returned, so the caller's original extras travel back with
			// the updated "city".
			Intent data = getIntent();
			data.putExtra("city", cityEntity);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void chooseCity() {
		Intent intent = new Intent(this, SelectRegionActivity.class);
		startActivityForResult(intent, REQUEST_SELECT_REGION);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SELECT_REGION && resultCode == RESULT_OK) {
			// A reply that carries no extras leaves the previous selection and label unchanged.
			if (data.getExtras() != null) {
				// A new region replaces cityEntity entirely, so on confirm the shuttle_address
				// comes only from the current text in the address field.
				cityEntity = (CityEntity) data.getSerializableExtra("city");
				city.setText(cityEntity.getName());
			}
		}
	}
}
