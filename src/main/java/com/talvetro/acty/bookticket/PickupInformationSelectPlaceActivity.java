/*
 * Lets the user choose a pickup area and a shuttle address, then returns them as a CityEntity
 * under "city" with RESULT_OK. If the launching intent carries a non-empty countyName, the area is
 * fixed and the address is typed freely. Otherwise the area row opens SelectPlaceActivity (request
 * 1). The number of shuttle addresses that come back decides whether the address is filled in,
 * picked through a second SelectPlaceActivity launch (request 2), or typed. Confirming in
 * citySelected builds the result from whichever path set the area.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.CityEntity;
import com.ww.util.Debug;
import com.ww.view.ClearEditText;

// 填写接车信息选择地点
public class PickupInformationSelectPlaceActivity extends BaseActivity{

	private TextView text_right;
	private LinearLayout ll_pickup_city;
	private ClearEditText et_address;
	private TextView tv_city;
	private LinearLayout ll_pickup_address;
	private ImageView iv_img;
	private ImageView iv_address;
	/**
	 * Null until an area comes back from request 1, or until citySelected builds one from the
	 * county extras; chooseAddress refuses to run while it is null.
	 */
	private CityEntity cityEntity;
	/**
	 * Read from the launching intent; a non-empty countyName puts initListener into the fixed-area
	 * mode.
	 */
	private String countyId;
	private String countyName;
	/**
	 * Last address returned by request 2; it is only copied into et_address, and citySelected
	 * reads the field, not this value.
	 */
	private String select_address;

  	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pickup_info_city;
	}

	@Override
	protected void initView() {
		setTitle("选择乘车地点");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		text_right = setRightText("确定");
		iv_img = findView(R.id.img_arrow);
		ll_pickup_city = findView(R.id.pickup_city);
		et_address = findView(R.id.address);
		tv_city = findView(R.id.city);
		ll_pickup_address = findView(R.id.pickup_address);
		iv_address = findView(R.id.address_arrow);
		//设置初始为不可点击
		ll_pickup_address.setClickable(false);
		countyName = getIntent().getStringExtra("countyName");
		countyId = getIntent().getStringExtra("countyId");
		Debug.logDebug(countyId+countyName+")()(");
	}

	@Override
	protected void initListener() {
		addListeners(text_right, ll_pickup_address);
		// With a county given, the area row gets no listener and the arrows are hidden. The
		// address field becomes plain text input with the delete drawable and takes focus.
		if (!TextUtils.isEmpty(countyName)){
			tv_city.setText(countyName);
			iv_img.setVisibility(View.GONE);
			et_address.setHint("请输入您的详细地址");
			et_address.setText("");
			iv_address.setVisibility(View.GONE);
			et_address.setInputType(InputType.TYPE_CLASS_TEXT);
			Drawable mClearDrawable = getResources().getDrawable(R.drawable.delete);
			et_address.setCompoundDrawables(null, null, mClearDrawable, null);
			et_address.setClickable(true);
			ll_pickup_address.setClickable(false);
			et_address.setOnClickListener(null);
			et_address.requestFocus();
		} else {
			// Without a county, the area row opens the picker, and TYPE_NULL keeps the keyboard
			// off the address field until an area is chosen.
			addListener(ll_pickup_city);
			et_address.setInputType(InputType.TYPE_NULL);
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_right:
				citySelected();
				break;
			case R.id.pickup_city:
				chooseCity();
				break;
			// The address field only reaches this case after onActivityResult sets this activity
			// as its click listener for multi-address areas.
			case R.id.address:
			case R.id.pickup_address:
				chooseAddress();
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing but show a toast while the trimmed address is empty. Otherwise it reuses the
	 * launching intent as the result. A picked area just gets the address attached. Without one,
	 * an entity is built from the county extras, with countyName split on "市": "X市Y" gives upLevel
	 * "X" and name "Y". Missing county extras make it return without setting a result or
	 * finishing.
	 */
	private void citySelected() {
		String shuttle = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(shuttle)) {
			showToast("请输入具体地点！");
		} else {
			Intent data = getIntent();
			if (cityEntity != null){
				cityEntity.setShuttle_address(shuttle);
				data.putExtra("city", cityEntity);
			} else {
				if (TextUtils.isEmpty(countyId) || TextUtils.isEmpty(countyName)) {
					return;
				}
				cityEntity = new CityEntity();
				cityEntity.setId(countyId);
				cityEntity.setName(countyName.split("市")[1]);
				cityEntity.setUpLevel(countyName.split("市")[0]);
				cityEntity.setShuttle_address(shuttle);
				data.putExtra("city", cityEntity);
			}
			setResult(RESULT_OK, data);
			finish();
		}
		
	}

	/**
	 * The picker type is 1, or 2 when the launching intent has from_luzhou set to true; the reply
	 * arrives as request 1.
	 */
	private void chooseCity() {
		Intent intent = new Intent(this, SelectPlaceActivity.class);
		int type = 1;
		boolean ifFromLuzhou = getIntent().getBooleanExtra("from_luzhou", false);
		if (ifFromLuzhou){
			type = 2;
		}
		intent.putExtra("type", type);
		intent.putExtra("route_type", "3");
		intent.putExtra("title", "选择地点");
		intent.putExtra("is_city", false);
		startActivityForResult(intent, 1);
	}

	/**
	 * Passes the chosen area so the picker can list its addresses, with type 0; the reply arrives
	 * as request 2.
	 */
	private void chooseAddress() {
		if (cityEntity == null) {
			showToast("请先选择区域");
		} else {
			Intent intent = new Intent(this, SelectPlaceActivity.class);
			int type = 0;
			intent.putExtra("type", type);
			intent.putExtra("route_type", "3");
			intent.putExtra("title", "选择地点");
			intent.putExtra("is_city", false);
			intent.putExtra("city", cityEntity);
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//选择地点
		if (requestCode == 1 && resultCode == 2 && data.getExtras() != null) {
			cityEntity =(CityEntity) data.getSerializableExtra("city");
			tv_city.setText(cityEntity.getUpLevel() + cityEntity.getName());
			// With one address it is filled in and the field is locked. With several, the field is
			// locked, the arrow is shown, and the row and field open chooseAddress. With none, or
			// a null list, the field returns to free text input.
			if (cityEntity.getShuttle_addresses() != null && cityEntity.getShuttle_addresses().size() != 0) {
				et_address.setText("");
				et_address.setInputType(InputType.TYPE_NULL);
				et_address.setCompoundDrawables(null, null, null, null);
				et_address.setClickable(false);
				if(cityEntity.getShuttle_addresses().size() == 1){
					et_address.setText(cityEntity.getShuttle_addresses().get(0));
				} else {
					et_address.setHint("请选择你想要接送的路线");
					iv_address.setVisibility(View.VISIBLE);
					ll_pickup_address.setClickable(true);
					et_address.setOnClickListener(this);
				}
			} else {
				et_address.setHint("请输入您的详细地址");
				et_address.setText("");
				iv_address.setVisibility(View.GONE);
				et_address.setInputType(InputType.TYPE_CLASS_TEXT);
				Drawable mClearDrawable = getResources().getDrawable(R.drawable.delete);
				et_address.setCompoundDrawables(null, null, mClearDrawable, null);
				et_address.setClickable(true);
				ll_pickup_address.setClickable(false);
				et_address.setOnClickListener(null);
				et_address.requestFocus();
			}
		}else if (requestCode == 2 && resultCode == 2 && data.getExtras() != null) {
			// An address picked from the list replaces the field text, and the field is locked
			// against typing again.
			select_address = ((CityEntity) data.getSerializableExtra("city")).getShuttle_address();
			et_address.setText(select_address);
			et_address.setInputType(InputType.TYPE_NULL);
			et_address.setCompoundDrawables(null, null, null, null);
		}
	}

}
