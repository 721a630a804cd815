/*
 * Shows the fare, distance, duration and driver details of a finished journey passed in through
 * the launching Intent, and lets the rider rate it when it has no stored rating. initView and
 * initDriverInfoView look up the widgets, and initData reads the extras, fills the fare fields and
 * driver card and prepares the rating bar, so it relies on the views already being found. A
 * nonzero rating builds a callback, stored in mCallback, and posts to one of two JourneyApi
 * endpoints chosen by the entity's type. Both callback paths close the screen, opening
 * DacheActivity first unless the "direct_back" extra is true.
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
import com.ww.util.Constants;
import com.ww.util.Debug;
import com.ww.util.ShareUtil;
import com.ww.util.Util;

public class EvaluateZhuancheJourneyActivity extends BaseActivity {
	
    /**
     * Set to this in initData and used as the Context for callbacks, Intents and the share popup,
     * including from the inner listener class.
     */
    private BaseActivity mContext;
    private Button right_button;
    private TextView mNumDescTextView;
    private TextView mMoneyTextView;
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
     * Appends the yuan sign to an amount string, so a cost of "18" is shown as "18元".
     */
    private String costFormat = "%s元";

    /**
     * Holds the callback for the latest rating request; a new one is built for each nonzero
     * rating.
     */
    private HttpCallback mCallback = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_zhuanche;
    }

    @Override
    protected void initView() {
        right_button = getRightTitleBtn(R.drawable.ic_share_xh, this);

        mNumDescTextView = findView(R.id.textNumDesc);
        mMoneyTextView = findView(R.id.moneyTextView);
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
     * defaults.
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
        // The title is set the same way whether or not the journey has already been rated.
        setTitle("支付成功");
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
        Debug.logError("entity:"+mJourneyEndEntity);
        if (mJourneyEndEntity != null) {
            mNumDescTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost_total()));
            mMoneyTextView.setText(String.format(costFormat,mJourneyEndEntity.getCost()));
            mJourneyTextView.setText(mJourneyEndEntity.getDistance());
            // The duration string is parsed to an int before Util.secondToHour formats it.
            mTimeTextView.setText(Util.secondToHour(Util.string2Int(mJourneyEndEntity.getDuration())));

        }
        
        // Rating setup runs under its own null check, so with no entity the bar keeps its layout
        // state and gets no listener.
        if (mJourneyEndEntity != null) {
        Debug.logError("point:"+mJourneyEndEntity.getPoint());
        // Only a positive point counts as rated: 3.0 shows progress 3 as a read-only indicator,
        // while 0 or a negative value leaves the bar editable and attaches the listener.
        if (mJourneyEndEntity.getPoint()>0) {
        	Debug.logError("has rated mJourneyEndEntity.getPoint()="+mJourneyEndEntity.getPoint());
			mRatingBar.setIsIndicator(true);
			mRatingBar.setProgress((int) mJourneyEndEntity.getPoint());
		}else{
			Debug.logError("has not rated");
			mRatingBar.setIsIndicator(false);
			mRatingBar.setOnRatingBarChangeListener(new RatingBarChangeListenerImpl());
		}
        }

        setDriverInfo();
    }

    private class RatingBarChangeListenerImpl implements RatingBar.OnRatingBarChangeListener {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        	
        	// A zero rating is skipped, including the reset to 0 in onResultError, which would
        	// otherwise post again.
        	if (rating !=0f) {
        		mCallback = new HttpCallback(mContext ,true){
    				@Override
    				public void resultSuccess(ResponseBean response) {
    				    System.out.println("-------> EvaluateZhuancheJourneyActivity  response="+response.toString());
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
    					
    					// Setting progress to 0 triggers onRatingChanged with 0, which the guard
    					// above skips.
    					mRatingBar.setProgress(0);
    					if (!getIntent().getBooleanExtra("direct_back", false)) {
    						Intent intent=new Intent(mContext,DacheActivity.class);
    						mContext.startActivity(intent);
    					}
    					
    					finish();
    					
    				}
        		};

        		// The type string is parsed and compared with Constants.KUAICHE and then
        		// Constants.ZHUANCHE; for any other type no request is sent, the callback is never
        		// invoked and the screen stays open.
        		if (Constants.KUAICHE==Util.string2Int(mJourneyEndEntity.getType())) {
        			// The ticket id is parsed from its string form and sent with the chosen
        			// rating.
        			JourneyApi.kuaichecheTicketEvaluate(Util.string2Int(mJourneyEndEntity.getId()), rating, mCallback);
				}else if (Constants.ZHUANCHE==Util.string2Int(mJourneyEndEntity.getType())) {
					JourneyApi.zhuancheTicketEvaluate(Util.string2Int(mJourneyEndEntity.getId()), rating, mCallback);
				}
			}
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
                Intent intent = new Intent(mContext, DacheActivity.class);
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
