/*
 * Receives WeChat SDK callbacks for payments. onCreate and onNewIntent pass the intent to the SDK
 * api, which calls onResp. For a pay response, onResp shows a toast, and on success resultSuccess
 * picks a follow-up based on PayUtils.PAY_TYPE_FOR: an order or evaluation page, a broadcast, or
 * both. Ride and order branches rebuild their extras from data read through PreferencesUtil.
 * onResp finishes the activity at the end.
 */
package com.talvetro.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talvetro.BaseApplication;
import com.talvetro.acty.bookticket.OrderDetailOkActivity;
import com.talvetro.acty.charteredbus.CharteredOrderOKActivity;
import com.talvetro.acty.dache.EvaluateTaxiJourneyActivity;
import com.talvetro.acty.dache.EvaluateZhuancheJourneyActivity;
import com.talvetro.entity.dache.JourneyInfoTaxiEntity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.bean.SaveOderBean;
import com.ww.util.Constants;
import com.ww.util.PayUtils;
import com.ww.util.PreferencesUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// The api is created once here and reused by onNewIntent.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Dispatches the intent's payload to onReq or onResp on this object.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() current when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("------> WXPayEntryActivity resp="  +resp.toString()
				+",resp.getType()="+resp.getType()+",errstr="+resp.errStr);
		String result = "";

		// 5 为微信支付的回调类型
		if (resp.getType() == 5) {
			// Code 0 maps to success, -1 to failure and -2 to user cancel. Only success leads to a
			// follow-up, and other codes leave result unchanged.
			switch (resp.errCode) {
				case 0:
					result = "支付成功";
					resultSuccess();
					break;
				case -1:
					result = "支付失败";
					break;
				case -2:
					result = "用户取消";
					break;
				default:
					break;
			}
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		// Runs after resultSuccess, so this activity ends on every path, including branches that
		// do not finish it themselves.
		finish();
	}

	/**
	 * 根据支付类型枚举值，决定支付成功后跳转到哪个页面
	 */
	private void resultSuccess() {
		// Reads the shared static PayUtils.PAY_TYPE_FOR, so the payment flow has to set it before
		// the callback arrives. Unmatched values do nothing beyond the toast.
		switch (PayUtils.PAY_TYPE_FOR) {
			case Constants.PAY_FOR_DINGPIAO_INT:
				payFinish_dingpiao();
				break;
			case Constants.PAY_FOR_CHUZUCHE_INT:
				payFinish_chuzuche();
				break;
			case Constants.PAY_FOR_KUAICHE_INT:
				// KUAICHE and ZHUANCHE payments share one follow-up, which opens
				// EvaluateZhuancheJourneyActivity.
				payFinish_kuaicheAndzhuanche();
				break;
			case Constants.PAY_FOR_ZHUANCHE_INT:
				payFinish_kuaicheAndzhuanche();
				break;
			case Constants.PAY_FOR_BAOCHE_INT:
				payFinish_baoche();
				break;
			case Constants.PAY_FOR_CHONGZHI_INT:
				payFinish_chongzhi();
				break;
			default:
				break;
		}
	}

	/**
	 * 充值成功后发送广播
	 */
	private void payFinish_chongzhi() {
			Intent intent = new Intent();
			intent.setAction("cc.ff");
			// setPackage limits delivery to receivers inside this app.
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
	}

	/**
	 * 快车转车
	 */
	private void payFinish_kuaicheAndzhuanche() {
		System.out.println("-----> WXPayEntryActivity payFinish_kuaicheAndzhuanche() ");
		Intent j = new Intent(mContext, EvaluateZhuancheJourneyActivity.class);
		// Journey details are read back through PreferencesUtil and become the evaluation page's
		// extras.
		JourneyInfoTaxiEntity journeyInfoTaxiEntity = PreferencesUtil.getJourneyInfoTaxiEntityFromSharedPreferences(mContext);
		j.putExtra("journey_end_info", journeyInfoTaxiEntity.getJourneyEndEntity());
		j.putExtra("name_start", journeyInfoTaxiEntity.getStart());
		j.putExtra("name_end", journeyInfoTaxiEntity.getEnd());
		startActivity(j);
		finish();
	}

	private void payFinish_chuzuche() {
		System.out.println("-----> WXPayEntryActivity payFinish_chuzuche() ");
		// Uses the same extras as payFinish_kuaicheAndzhuanche but opens
		// EvaluateTaxiJourneyActivity.
		Intent i = new Intent(mContext, EvaluateTaxiJourneyActivity.class);
		JourneyInfoTaxiEntity journeyInfoTaxiEntity = PreferencesUtil.getJourneyInfoTaxiEntityFromSharedPreferences(mContext);
		i.putExtra("journey_end_info", journeyInfoTaxiEntity.getJourneyEndEntity());
		i.putExtra("name_start", journeyInfoTaxiEntity.getStart());
		i.putExtra("name_end", journeyInfoTaxiEntity.getEnd());
		startActivity(i);
		finish();
	}

	/**
	 * 包车支付成功后的操作
	 */
	private void payFinish_baoche() {
		System.out.println("-----> WXPayEntryActivity payFinish_baoche()  111111");
		Intent broadcast = new Intent ();
		broadcast.setAction("cc.cc");
		broadcast.setPackage(getPackageName());
		// Sent to receivers in this package before the order page opens. Unlike the ride branches,
		// this method leaves finishing to onResp.
		sendBroadcast(broadcast);
		Intent i = new Intent(mContext, CharteredOrderOKActivity.class);
		i.putExtra("CharterOrderEntity", PreferencesUtil.getCharteredOrderFromSharedPreferences(mContext));
		startActivity(i);
	}

	/**
	 * 支付成功后的操作
	 * 1.跳转到订单详情页
	 * 2.判断是否直接返回，是 结束本页，否 结束除首页外的其他页面后再打开详情页
	 */
	private void payFinish_dingpiao() {
		System.out.println("-----> WXPayEntryActivity payFinish_dingpiao()  111111");
		// The order id and state read through PreferencesUtil become the extras for
		// OrderDetailOkActivity.
		SaveOderBean saveOderBean = PreferencesUtil.getOrderInfo(mContext);

		Intent i = new Intent(mContext, OrderDetailOkActivity.class);
		i.putExtra("id", saveOderBean.getId());
		i.putExtra("state", saveOderBean.getState());
		// When direct back is false, every activity except the main one is finished before the
		// detail page starts. Otherwise the detail page starts and only this page finishes.
		if (!saveOderBean.getDirect_back()) {
			System.out.println("-----> WXPayEntryActivity payFinish_dingpiao()  22222");
			((BaseApplication) getApplication()).finishOtherActivityExceptMain();
			startActivity(i);
		} else {
			System.out.println("-----> WXPayEntryActivity payFinish_dingpiao()  33333");
			startActivity(i);
			finish();
		}
	}
}
