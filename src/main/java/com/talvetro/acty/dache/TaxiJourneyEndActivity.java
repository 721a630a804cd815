/*
 * Shows the fare summary of a finished taxi journey and takes payment for it. initData reads the
 * journey entity and the start and end names from the launching intent, then fills the cost,
 * distance, duration and driver views. The pay-method popup's listener records the chosen method
 * in submitPayMethod and payType. Tapping the pay row or pay text calls submit, which dispatches
 * on submitPayMethod to Alipay, WeChat or balance payment. Alipay and WeChat first fetch order
 * data through RouteApi, while balance payment sends a socket message. A socket reply for a ticket
 * payment, or for a successful balance payment, opens the evaluation screen with the same journey
 * data and closes this one.
 */
package com.talvetro.acty.dache;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.alipay.WWAlipay;
import com.talvetro.entity.dache.JourneyEndEntity;
import com.talvetro.entity.dache.JourneyInfoTaxiEntity;
import com.talvetro.entity.dache.ResponseEntity;
import com.talvetro.popup.SelectPayMethodListener;
import com.talvetro.popup.SelectPayMethodPopup;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.PayInfoBean;
import com.ww.bean.ResponseBean;
import com.ww.http.RouteApi;
import com.ww.http.WWSocketUtil;
import com.ww.network.HttpCallback;
import com.ww.util.Constants;
import com.ww.util.DialogUtils;
import com.ww.util.PayUtils;
import com.ww.util.PreferencesUtil;
import com.ww.util.ToastUtil;
import com.ww.util.Util;

import org.json.JSONObject;

/**
 * 打车行程 行程结束,收费
 */
public class TaxiJourneyEndActivity extends BaseActivity
{
	private Context mContext;
	/**
	 * Used with String.format, so a cost of "23.5" is shown as "23.5元".
	 */
	private String costFormat = "%s元";// 返回金额 格式
	private JourneyEndEntity mJourneyEndEntity;
	/**
	 * 司机个人信息
	 */
	private ImageView mPhoneIconImageView;
	private ImageView mDriverIconImageView;
	private TextView mDriverNameTextView;
	private TextView mCarNumberTextView ;// 车牌号码
	private TextView mCarBrandTextView ;// 车辆品牌
	private TextView mDriverStartNumberTextView; // 个人等级
	private LinearLayout mViewStatusLinearLayout; // 查看行程状态
	private TextView mJourneyStatusTextView;
	private TextView mJourneyInfoTextView;
	
	/**
	 * 
	 * 行程结束信息
	 */
	private TextView mNumDescTextView;
	private TextView mMoneyTextView;
	private TextView mXiaofeiTextView;
	private TextView mJourneyTextView;
	private TextView mTimeTextView;
	private String nameStart;
	private String nameEnd;
	private boolean isReload;
	private View content;
	private TextView mPayTextView;
	private TextView mPayMoneyNumberTextView;
	private LinearLayout mPayLinearLayout;
	Button mCallCarButton;
	private LinearLayout selectPayMethod;
    private SelectPayMethodPopup payMethodPopup;
	private TextView mPayMethodTextView;
	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_taxi_journey_end;
	}

	@Override
	protected void initView()
	{
		/**
		 * 司机个人信息
		 */
		mPhoneIconImageView = findView(R.id.phoneIconImageView);
		/**
		 * 行程结束信息
		 */
		mNumDescTextView = findView(R.id.numDescTextView);
		mMoneyTextView = findView(R.id.moneyTextView);
		mXiaofeiTextView = findView(R.id.xiaofeiTextView);
		mJourneyTextView = findView(R.id.journeyTextView);
		mTimeTextView = findView(R.id.timeTextView);
		mPayLinearLayout = findView(R.id.payLinearLayout);
		selectPayMethod = findView(R.id.linear7);
		mPayMethodTextView = findView(R.id.method);
		mPayMoneyNumberTextView = findView(R.id.payMoneyNumberTextView);
		mPayTextView = findView(R.id.payTextView);
        // initListener attaches the pay listener to this popup and initData gives it the amount,
        // so the popup has to exist before either of them runs.
        payMethodPopup = new SelectPayMethodPopup(this);
        payMethodPopup.setOnDismissListener(onDismissListener);
		// Looks up the driver views that setDriverInfo fills later, when initData runs.
		initDriverInfoView();
	}


	
	@Override
	protected void initListener() {
		setTitle("行程结束");
		getLeftTitleBtn(R.drawable.title_btn_back, this);
		addListener(mPhoneIconImageView);
		addListener(mPayTextView);
		addListener(mPayLinearLayout);
        addListener(selectPayMethod);
        payMethodPopup.setListener(new SelectPayMethodListener() {
            @Override
            public void pay(SelectPayMethodListener.Method method) {
                if (method == Method.CANCEL) {
                    return; // 取消：保留之前选的支付方式
                }
                // Kept for submit; payType is set alongside it as 1, 2 or 9 for Alipay, WeChat or
                // balance, and the label shows the current choice.
                submitPayMethod = method;
                switch (method) {
				case ZHIFUBAO:
					payType = 1;
					mPayMethodTextView.setText("支付宝");
					break;
				case WEIXIN:
					payType = 2;
					mPayMethodTextView.setText("微信");
					break;
				case REST:
					payType = 9;
					mPayMethodTextView.setText("余额支付");
					break;
				}
            }
        });
	}

	private void initDriverInfoView(){
		/**
		 * 司机个人信息
		 */
		mPhoneIconImageView = findView(R.id.phoneIconImageView);
		mDriverIconImageView = findView(R.id.driverIconImageView);
		mDriverNameTextView = findView(R.id.driverNameTextView);
		mCarNumberTextView = findView(R.id.carNumberTextView);// 车牌号码
		mCarBrandTextView = findView(R.id.carBrandTextView);// 车辆品牌
		mDriverStartNumberTextView = findView(R.id.driverStartNumberTextView); // 个人等级
		mViewStatusLinearLayout = findView(R.id.viewStatusLinearLayout); // 查看行程状态
		mViewStatusLinearLayout.setVisibility(View.GONE);
		mJourneyStatusTextView = findView(R.id.journeyStatusTextView);
		mJourneyInfoTextView = findView(R.id.journeyInfoTextView);
	}


	private void setDriverInfo(){
		// Without an entity the driver views keep whatever the layout gives them.
		if(mJourneyEndEntity != null){
			ImageLoader.getInstance().displayImage(mJourneyEndEntity.getDriver_avatar(), mDriverIconImageView,
					BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar));
			mDriverNameTextView.setText(mJourneyEndEntity.getDriver_name());
			mCarNumberTextView.setText(mJourneyEndEntity.getPlate());
			mCarBrandTextView.setText(mJourneyEndEntity.getModel());
			mDriverStartNumberTextView.setText(mJourneyEndEntity.getDriver_score());
		}
	}

	/**
	 * 评价行程
	 */
	private void evaluateJourney() {

		/**
		 * 把行程结束的数据传到评价行程界面上
		 */
		Intent intent = new Intent(mContext, EvaluateTaxiJourneyActivity.class);
		// Uses the same extra key that initData reads, so the evaluation screen receives the
		// journey unchanged.
		intent.putExtra("journey_end_info", mJourneyEndEntity);
		intent.putExtra("name_start", nameStart);
		intent.putExtra("name_end", nameEnd);
		startActivity(intent);
		// This screen is closed, so going back from the evaluation screen does not return to a
		// journey that has already been paid.
		finish();
	}

	@Override
	protected void initData() {
		mContext = this;
		// The defaults "起点" and "终点" are used when the intent carries no names.
		nameStart = getIntent().getExtras().getString("name_start", "起点");
		nameEnd = getIntent().getExtras().getString("name_end", "终点");
		mJourneyEndEntity = (JourneyEndEntity) getIntent().getSerializableExtra("journey_end_info");

		// Without a journey entity none of the cost fields are filled, the popup gets no amount,
		// and paying and calling the driver do nothing.
		if(mJourneyEndEntity != null){
			mNumDescTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost_total()));
			mMoneyTextView.setText(String.format(costFormat, mJourneyEndEntity.getCost()));
			mXiaofeiTextView.setText(String.format(costFormat, mJourneyEndEntity.getTip()));
			mJourneyTextView.setText(mJourneyEndEntity.getDistance());
			// The duration string is turned into an int by Util.string2Int and then formatted by
			// Util.secondToHour.
			mTimeTextView.setText(Util.secondToHour(Util.string2Int(mJourneyEndEntity.getDuration())));
			// The pay row shows the same total that is passed to the popup on the next line.
			mPayMoneyNumberTextView.setText(String.format("费用：%s 元", mJourneyEndEntity.getCost_total()));
	        payMethodPopup.setSpendMoney(mJourneyEndEntity.getCost_total());
		}
		setDriverInfo();
	}

    /**
     * Starts as ZHIFUBAO, matching payType 1, so paying without opening the popup goes through
     * Alipay.
     */
    private SelectPayMethodListener.Method submitPayMethod = SelectPayMethodListener.Method.ZHIFUBAO;
    private void showPayDialog(){
        payMethodPopup.show(mPayTextView);
	}

	
	// 使用余额支付
    private void payWithMoney(){
    	// Nothing is sent until "确定" is pressed; "取消" has no listener and only closes the dialog.
    	DialogUtils.showNotice(this, "支付金额：" + mJourneyEndEntity.getCost_total() + "元", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mJourneyEndEntity != null){
					// The reply comes back through onSocketResponse with the method
					// "user_pay_with_money", and only status 1 moves on to evaluation.
					socketClient.send(WWSocketUtil.userPayWithMoney(
							mContext, 
							mJourneyEndEntity.getId(), 
							mJourneyEndEntity.getType(), 
							mJourneyEndEntity.getCost_total()), 
							TaxiJourneyEndActivity.this, 
							true);
				}
			}
		}, "取消", null);
    }
    
    private int payType = 1;
	private void payWithWeixin() {
		DialogUtils.showNotice(this, "支付金额：" + mJourneyEndEntity.getCost_total() + "元", "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Asks the server for WeChat order data for this journey; the client is only
				// started if that data parses.
				RouteApi.payWithWeixin(
						mJourneyEndEntity.getId(), 
						mJourneyEndEntity.getType(), 
						"", 
						new HttpCallback(mContext, true) {
					
					@Override
					public void resultSuccess(ResponseBean response) {
						// The response data is serialized back to JSON text and parsed into a
						// PayInfoBean.
						PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), 
							 			 PayInfoBean.class);
						if(payInfoBean != null)
						{
							// Marked as a taxi payment for the WeChat result. The journey and its
							// start and end names go into preferences, because the WeChat result
							// is not handled in this class.
							PayUtils.setPayTypeFor(Constants.PAY_FOR_CHUZUCHE_INT);
							PayUtils.weixinPay(mContext, payInfoBean);
							JourneyInfoTaxiEntity mJourneyInfoTaxiEntity = new JourneyInfoTaxiEntity();
							mJourneyInfoTaxiEntity.setStart(nameStart);
							mJourneyInfoTaxiEntity.setEnd(nameEnd);
							mJourneyInfoTaxiEntity.setJourneyEndEntity(mJourneyEndEntity);
							PreferencesUtil.saveJourneyInfoTaxiEntityToSharedPreferences(mContext, mJourneyInfoTaxiEntity);
						}
						else
						{
							ToastUtil.showToast(mContext, "订单信息出错");
						}
					}
					
					@Override
					protected void onResultError(int status, String url, String msg){
						super.onResultError(status, url, msg);
					} 
				});
			}
		}, "取消", null);

	}
	
	private void payWithAlipay() {
		System.out.println("------------> 开始调用支付宝支付 ");
		// Unlike the WeChat and balance paths, Alipay starts at once, without a confirmation
		// dialog.
		RouteApi.payWithAlipay(mJourneyEndEntity.getId(), 
				mJourneyEndEntity.getType(), 
				"", 
				new HttpCallback(mContext, true) {
			
			@Override
			public void resultSuccess(ResponseBean response) {
				System.out.println("------------> 调用赵六支付成功 " + response);
				PayInfoBean payInfoBean = JSON.parseObject(response.getData().toJSONString(), 
						 			 PayInfoBean.class);
				if(payInfoBean != null) {
					// The SDK callbacks only log; this screen moves on to evaluation only from
					// onSocketResponse.
					WWAlipay mAlipay = WWAlipay.cretateAlipay(TaxiJourneyEndActivity.this, 
							new WWAlipay.AlipayListener() {
								
								@Override
								public void onPaySuccess(String tradeNo) 
								{
									System.out.println("------------> 调用支付宝SDK支付成功 " + tradeNo);
								}
								
								@Override
								public void onPayFail(String code, String error) 
								{
									System.out.println("------------> 调用支付宝SDK支付失败 " + error);
								}
							});
					// Order number, amount and notify URL all come from the server's order data,
					// and the app name is used as the subject.
					mAlipay.pay(payInfoBean.getOrder_no(), 
							getString(R.string.app_name), 
							"--------------", 
							payInfoBean.getAmount(), 
							payInfoBean.getNotify_url());
				} 
				else
				{
					ToastUtil.showToast(mContext, "订单信息出错");
				}
			}
			
			@Override
			protected void onResultError(int status, String url, String msg){
				System.out.println("------------> 支付失败 22 msg=" + msg);
				super.onResultError(status, url, msg);
			} 
		});  
		
	}
    
    @Override
    public void onSocketResponse(String txt) {
    	// The base handling runs first, for every message, before this screen checks for payment
    	// results.
    	super.onSocketResponse(txt);
		try {
			JSONObject json = new JSONObject(txt);
			ResponseEntity entity = ResponseEntity.parseObj(json);
			System.out.println("-----> TaxiJourneyEndActivity SocketResponse=" + txt + ",msg=" + entity.getMsg());
			// 支付成功
			if("user_pay_ticket".equals(entity.getMethod())
					|| ("user_pay_with_money".equals(entity.getMethod())
					&& 1 == entity.getStatus())) {
				evaluateJourney();
			}
		} catch (Exception e) {}
    }


    private void submit(){
        if(submitPayMethod == null){
            showToast("请选择支付方式");
            return;
        }

        // Without a journey entity the tap does nothing.
        if(mJourneyEndEntity != null){
            onPay(submitPayMethod);
        }
    }


    private void onPay(SelectPayMethodListener.Method method){
        // The popup listener returns before it assigns CANCEL, so CANCEL never reaches this
        // switch.
        switch (method){
            case ZHIFUBAO:
                payWithAlipay();
                break;
            case WEIXIN:
                payWithWeixin();
                break;
            case REST:
				payWithMoney();
                break;
        }
    }    

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.phoneIconImageView:
			if(mJourneyEndEntity != null){
				Util.call(mContext, mJourneyEndEntity.getDriver_mobile());
			}
			break;
		case R.id.btn_title_left:
			System.out.println("------> direct_back=" + getIntent().getBooleanExtra("direct_back", false));
			// With "direct_back" absent or false, every activity except main is closed and
			// DacheActivity is opened before this screen finishes; with true this screen only
			// finishes.
			if(!getIntent().getBooleanExtra("direct_back", false))
			{
				BaseApplication.getInstance().finishOtherActivityExceptMain();
				Intent mIntent = new Intent(mContext, DacheActivity.class);
				startActivity(mIntent);
			}
			finish();
			break;
		case R.id.linear7:
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = 0.01f;
			mHandler.sendMessageDelayed(msg, 10);
			// The popup is anchored at the tapped row.
			payMethodPopup.show(v);
			break;
		// The pay row and the pay text both lead to the same submit.
		case R.id.payLinearLayout:
		case R.id.payTextView:
			submit();
			break;
		}
	} 

}
