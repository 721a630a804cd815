/*
 * Starts WeChat payments and checks whether Alipay is installed. weixinPay builds the shared
 * static api and registers the app id. It then checks that the WeChat client is installed and
 * supports payments, copies the order fields from PayInfoBean into a PayReq and sends it. Either
 * failed check shows a toast instead of paying. PAY_TYPE_FOR is a static holder for the current
 * payment purpose, and PayFinishListener is a callback that an instance can hold.
 */
package com.ww.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ww.bean.PayInfoBean;

import java.util.List;

public class PayUtils {
	//支付的类型
	public static int PAY_TYPE_FOR = 0;
	public PayFinishListener mPayFinishListener;
	
	public void setPayFinishListener(PayFinishListener mPayFinishListener) {
		this.mPayFinishListener = mPayFinishListener;
	}
	public static void setPayTypeFor(int pay_type_for){
		PAY_TYPE_FOR = pay_type_for;
	}
	
	/**
	 * Replaced on every weixinPay call, so other code reading it sees the most recently created
	 * instance.
	 */
	public static IWXAPI api;

	/**
	 * 启动微信
	 * @param mContext
	 * @param payInfoBean
	 */
	public static void weixinPay(Context mContext, PayInfoBean payInfoBean) {
		api = WXAPIFactory.createWXAPI(mContext, Constants.WX_APPID);
		api.registerApp(Constants.WX_APPID);
		if (!api.isWXAppInstalled()){
			ToastUtil.showToast(mContext, "请安装微信客户端");
		}else if (api.getWXAppSupportAPI() < 570425345){ // 微信支付所需的最低SDK版本
			ToastUtil.showToast(mContext, "当前版本不支持支付功能");
		}else{
			PayReq req = new PayReq();
			req.appId = Constants.WX_APPID;
			req.partnerId = payInfoBean.getMch_id();
			req.prepayId = payInfoBean.getPrepay_id();
			req.nonceStr = payInfoBean.getNonce_str();
			req.timeStamp = payInfoBean.getTimestamp();
			// Fixed package value that the WeChat app-pay request expects.
			req.packageValue = "Sign=WXPay";
			// The signature has to cover these same field values, or WeChat rejects the request.
			req.sign = payInfoBean.getSign();
			req.extData = "app data"; // optional
			System.out.println("-----------> 微信 req="+ req.toString());
			api.sendReq(req);
		}
	}
	
	/**
	 * 是否安装支付宝
	 * @param context
	 */
	public static boolean isInstalledAlipay(Context context) { 
		boolean isinstall = false;
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, so that case goes
			// to the catch and returns false without a toast.
			PackageInfo packageInfo = context.getPackageManager(). getPackageInfo("com.alipay.android.app", 0); 
			if (packageInfo != null) {
				isinstall = true;
				System.out.println("----------> 已安装支付宝");
			}else {
				ToastUtil.showToast(context, "请安装支付宝");
				System.out.println("----------> 没有安装支付宝");
			}
		} catch (Exception e) {
			System.out.println("----------> Exception="+e.toString());
		}
		return isinstall; 
	}

	/**
	 * 是否安装支付宝客户端，未安装时提示安装
	 * @param context
	 */
	public static boolean isMobile_spExist(Context context) {
		boolean isExist = false; 
		PackageManager mPackageManager = context.getPackageManager();
		// Walks every installed package, printing each name, and compares case-insensitively with
		// a different package name than isInstalledAlipay. It returns true at the first match;
		// otherwise it shows a toast and returns false.
		List<PackageInfo> pinfor = mPackageManager.getInstalledPackages(0); 
		for (int i = 0; i < pinfor.size(); i++) {
			PackageInfo pI = pinfor.get(i); 
			System.out.println("----------> packageName= "+pI.packageName.toString());
			if (pI.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
				System.out.println("----------> 已安装支付宝");
				isExist = true;
				return isExist; 
			}
		}
		ToastUtil.showToast(context, "请安装支付宝");
		System.out.println("----------> 没有安装支付宝");
		return isExist; 
	}
	
	
	//加一个回调监听
	public interface PayFinishListener{
		/**
		 * Receives the payment result text and a status code.
		 */
		public void payFinish(String priceResult,int status);
	}
}
