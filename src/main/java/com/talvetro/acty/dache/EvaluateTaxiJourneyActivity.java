/*
 * Shows the fare, distance, duration and driver details of a finished taxi journey passed in
 * through the launching Intent, and lets the rider rate it. initView and initDriverInfoView look
 * up the widgets, and initData reads the Intent extras and fills them, so initData relies on the
 * views already being found. setDriverInfo fills the driver card from the same entity. A rating
 * chosen on an unrated journey is posted through JourneyApi; both the success and the error
 * callback close the screen, first opening DacheActivity unless the "direct_back" extra is true.
 */
package com.talvetro.acty.dache;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.ResponseBean;
import com.ww.http.JourneyApi;
import com.ww.network.HttpCallback;
import com.ww.util.ShareUtil;
import com.ww.util.Util;

public class EvaluateTaxiJourneyActivity extends BaseActivity {

	/**
	 * Set to this in initData and used as the Context for callbacks, Intents and the share popup,
	 * including from the inner listener class.
	 */
	private BaseActivity mContext;
	private Button right_button;

	private TextView mNumDescTextView;
	private TextView mMoneyTextView;
	private TextView mXiaofeiTextView;
	private TextView mJourneyTextView;
	private TextView mTimeTextView;
	private RatingBar mRatingBar;

	private ImageView mPhoneIconImageView;
	private ImageView mDriverIconImageView;

	private TextView mDriverNameTextView;
	private TextView mCarNumberTextView;
	private TextView mCarBrandTextView;
	private TextView mDriverStartNumberTextView;

	private LinearLayout mViewStatusLinearLayout;

	private TextView mJourneyStatusTextView;
	private TextView mJourneyInfoTextView;
	Button mCallCarButton;
    private String nameStart;
    private String nameEnd;
    private JourneyEndEntity mJourneyEndEntity;
	/**
	 * Appends the yuan sign to an amount string, so a cost of "32.5" is shown as "32.5元".
	 */
	private String costFormat="%s元";
	/**
	 * Read from the "isRated" extra; when true the rating bar is disabled whatever the journey's
	 * stored point is.
	 */
	private boolean isRated = false;
	private HttpCallback mCallback = null;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_pay_taxi;
	}

	@Override
	protected void initView() {
		right_button = getRightTitleBtn(R.drawable.ic_share_xh, this);
		
		mPhoneIconImageView = findView(R.id.phoneIconImageView);
		mNumDescTextView = findView(R.id.textNumDesc);
		mMoneyTextView = findView(R.id.moneyTextView);
		mXiaofeiTextView = findView(R.id.xiaofeiTextView);
		mJourneyTextView = findView(R.id.journeyTextView);
		mTimeTextView = findView(R.id.timeTextView);
		
		mRatingBar = findView(R.id.ratingBar);
		
		initDriverInfoView();
	}

	private void initDriverInfoView() {
		mPhoneIconImageView = findView(R.id.phoneIconImageView);
		mDriverIconImageView = findView(R.id.driverIconImageView);
		mDriverNameTextView = findView(R.id.driverNameTextView);
		mCarNumberTextView = findView(R.id.carNumberTextView);
		mCarBrandTextView = findView(R.id.carBrandTextView);
		mDriverStartNumberTextView = findView(R.id.driverStartNumberTextView);
		
		mViewStatusLinearLayout = findView(R.id.viewStatusLinearLayout);
		// The status row is hidden when the views are set up; its two text views are looked up but
		// not filled in this class.
		mViewStatusLinearLayout.setVisibility(View.GONE);
		mJourneyStatusTextView = findView(R.id.journeyStatusTextView);
		mJourneyInfoTextView = findView(R.id.journeyInfoTextView);
	}

	/**
	 * Fills the driver card from mJourneyEndEntity; with no entity the card keeps its layout
	 * defaults. The avatar loads through ImageLoader with display options built from the default
	 * avatar drawable.
	 */
	private void setDriverInfo() {
		if (mJourneyEndEntity != null) {
			ImageLoader.getInstance().displayImage(mJourneyEndEntity.getDriver_avatar(), mDriverIconImageView, BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
			mDriverNameTextView.setText(mJourneyEndEntity.getDriver_name());
			mCarNumberTextView.setText(mJourneyEndEntity.getPlate());
			mCarBrandTextView.setText(mJourneyEndEntity.getModel());
			mDriverStartNumberTextView.setText(mJourneyEndEntity.getDriver_score());
		}
	}

	@Override
	protected void initListener() {
		getLeftTitleBtn(R.drawable.title_btn_back, this);
		
		addListener(mPhoneIconImageView);
	}

	@Override
	protected void initData() {
		mContext = this;
		// getExtras() is used directly, so the launching Intent is expected to carry extras;
		// missing names fall back to the start and end labels.
		nameStart = getIntent().getExtras().getString("name_start", "起点");
        nameEnd = getIntent().getExtras().getString("name_end", "终点");
		// May be null, in which case the fare fields, rating setup and driver card are all left as
		// laid out.
		mJourneyEndEntity = (JourneyEndEntity) getIntent().getSerializableExtra("journey_end_info");
		isRated = getIntent().getBooleanExtra("isRated", false);
		if (isRated) {
			mRatingBar.setEnabled(false);
		}
		
		if (mJourneyEndEntity != null) {
			mNumDescTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost_total()));
			mMoneyTextView.setText(String.format(costFormat,mJourneyEndEntity.getCost()));
			mXiaofeiTextView.setText(String.format(costFormat,mJourneyEndEntity.getTip()));
			mJourneyTextView.setText(mJourneyEndEntity.getDistance());
			// The duration string is parsed to an int before Util.secondToHour formats it.
			mTimeTextView.setText(Util.secondToHour(Util.string2Int(mJourneyEndEntity.getDuration())));
			// A nonzero stored point means the journey is already rated, so the bar becomes a
			// read-only indicator; a point of 4.5 gives progress 4 through the int cast.
			if (mJourneyEndEntity.getPoint()!= 0f) {
				mRatingBar.setIsIndicator(true);
				mRatingBar.setProgress((int) mJourneyEndEntity.getPoint());
				setTitle("行程结束");
			}else{
				mRatingBar.setIsIndicator(false);
				// The listener is attached only in this branch, so a journey that already has a
				// point never posts a rating.
				mRatingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
				setTitle("支付成功");
			}
			
		}
		
		setDriverInfo();
		
		
	}

	private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			
			// RatingBar reports changes made from code as well as user changes. A zero rating,
			// such as the reset in the error path, is ignored so it does not post again. The
			// ticket id is parsed from its string form.
			if (rating == 0f) {
				return;
			}
			// The entity is non-null here because the listener is only attached inside the null
			// check in initData.
			JourneyApi.taxiTicketEvaluate(Util.string2Int(mJourneyEndEntity.getId()), rating, new HttpCallback(mContext, true) {
				
				@Override
				public void resultSuccess(ResponseBean response) {
					showToast(response.getMsg());
					
					// Locks the bar so no further change can post a second rating before the
					// screen closes.
					mRatingBar.setIsIndicator(true);
					
					if (!getIntent().getBooleanExtra("direct_back", false)) {
						Intent intent=new Intent(mContext,DacheActivity.class);
						mContext.startActivity(intent);
					}
					
					finish();
					
				}
				
				@Override
				protected void onResultError(int statusCode, String url, String msg) {
					super.onResultError(statusCode, url, msg);
					showToast(msg);
					
					// Setting progress to 0 triggers onRatingChanged with 0, which the guard above
					// ignores.
					mRatingBar.setProgress(0);
					if (!getIntent().getBooleanExtra("direct_back", false)) {
						Intent intent=new Intent(mContext,DacheActivity.class);
						mContext.startActivity(intent);
					}
					
					finish();
					
				}
			});
			
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_left:
			// Unless "direct_back" is true, every other activity except the main one is finished
			// and DacheActivity is started; either way this screen closes.
			if (!getIntent().getBooleanExtra("direct_back", false)) {
				BaseApplication.getInstance().finishOtherActivityExceptMain();
				Intent intent=new Intent(mContext,DacheActivity.class);
				startActivity(intent);
			}
			finish();
			break;
			
        case R.id.btn_title_right:
            System.out.println("-----------> nameStart=" + nameStart + ",nameEnd=" + nameEnd + ",cost=" + mJourneyEndEntity.getCost_total());
            // The share text fills R.string.dache_share with the start name, end name and total
            // cost, in that order.
            ShareUtil.showSharePopup(mContext, v, String.format(mContext.getResources().getString(R.string.dache_share), nameStart, nameEnd, mJourneyEndEntity.getCost_total()), null);
            break;			
		case R.id.phoneIconImageView:
			// Dials the driver's mobile number taken from the journey entity.
			Util.call(mContext, mJourneyEndEntity.getDriver_mobile());
			break;
		default:
			break;
		}
	}
	
}
