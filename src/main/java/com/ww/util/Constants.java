/*
 * App-wide constant values: third-party keys and OAuth scopes, activity request codes, network
 * buffer and timeout sizes, order status codes, payment method and payment purpose codes, vehicle
 * type codes, and action strings for passenger requests. It also creates a few map marker bitmaps
 * and image-loading options as static fields. Constants cannot be instantiated, and nested classes
 * group the analytics key, a developer flag and request codes. Compile-time constants such as the
 * int and String codes are inlined where they are read, so reading them does not load this class.
 * Touching a non-constant field such as a marker or home_banner_opt does load it, and that builds
 * every descriptor and option object.
 */
package com.ww.util;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.talvetro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public final class Constants {

	private Constants() {
	}

	// flurry数据统计key
	public static class FlurryConfig{
		/**
		 * Key passed to the Flurry analytics SDK.
		 */
		public static final String APP_KEY = "FLURRY_APP_KEY_PLACEHOLDER";
	}
	
	public static class Config{
		/**
		 * Compile-time false, so code guarded by it is left out of the build.
		 */
		public static final boolean DEVELOPER_MODE = false; 
	}
	
	public static class ActivityConfig{
		/**
		 * 注册页面向登录页面返回的请求码
		 */
		public static final int REGISTER_REQUEST_CODE = 10000;
		
		/**
		 * 登录页面的请求码
		 */
		public static final int LOGIN_REQUEST_CODE = 10001;
	}
	
	public static final String IMAGE_CAMERA = "Camera";


	public static final String IMAGE_STORE = "A2mato";

	public static final String APP_DOWNLOAD_URL = "www.baidu.com";
	public static final String MEDA_APP_DEBUG = "APP_DEBUG";

	public static final int USER_INDEX = 9527;
	
	public static final String SINA_APP_KEY = "SINA_APP_KEY_PLACEHOLDER";
	/**
	 * Redirect address used in the Sina Weibo OAuth flow; it has to match the one registered for
	 * SINA_APP_KEY.
	 */
	public static final String SINA_REDIRECT_URL = "http://www.xxx.com/auth";
	
	/**
	 * Comma-separated permission scopes requested during Sina authorization, built by
	 * concatenating three string literals into one.
	 */
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write," +
			"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
			"follow_app_official_microblog,invitation_write";

	public static final String QQ_APPID = "QQ_APPID_PLACEHOLDER";
	public static final String QQ_SECRET = "QQ_SECRET_PLACEHOLDER";
	/**
	 * QQ login asks only for basic user info.
	 */
	public static final String QQ_SCOPE = "get_user_info";

	public static final String WX_APPID = "WX_APPID_PLACEHOLDER";
	public static final String WX_SECRET = "WX_SECRET_PLACEHOLDER";

	/**
	 * Separate from WX_APPID and QQ_APPID; those keys are used by their own SDKs.
	 */
	public static final String APP_ID = "12345678";

	public static final String SHARE_APP_TITLE = "";
	public static final String SHARE_APP_DESC = "";

	/**
	 * Result codes: 1 means success and 0 means failure.
	 */
	public static final int API_SUCCESS = 1;
	public static final int API_FAIL = 0;

	/**
	 * Default latitude and longitude in decimal degrees.
	 */
	public static final double LAT = 30.621541;
	public static final double LON = 104.075905;
	public static final int MIN_DISTANCE = 20; 
	//定义位图bitmap，不同车状态下标记不同标尺,
	public static BitmapDescriptor shangBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_taketaxi);
	/**
	 * The start and pick-up markers use the same ic_taketaxi image and the end marker uses ic_end;
	 * all three are built when the class loads.
	 */
	public static BitmapDescriptor qiBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_taketaxi);
	public static BitmapDescriptor endtBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_end);
	
	/**
	 * 32 * 1024 = 32768 bytes; the timeouts are 5000 ms to connect and 20000 ms to read.
	 */
	public final static int BUFFER_SIZE = 32 * 1024;
    public final static int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
    public final static int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
    
    /**
     * Message codes and status codes share the values 1, 2 and 9, so either set can be compared
     * against the same int.
     */
    public static final int TAXI_TICKE_STATUS_MSG_PREPARE = 1;
    public static final int TAXI_TICKE_STATUS_MSG_PROCEED = 2;
    public static final int TAXI_TICKE_STATUS_MSG_END = 9;
    public static final int TAXI_TICKE_STATUS_PREPARE = 1;
    public static final int TAXI_TICKE_STATUS_PROCEED = 2;
    public static final int TAXI_TICKE_STATUS_END = 9;
    
    /**
     * Same 1, 2, 9 scheme as the taxi codes.
     */
    public static final int ZHUANCHE_TICKE_STATUS_MSG_PREPARE = 1;
    public static final int ZHUANCHE_TICKE_STATUS_MSG_PROCEED = 2;
    public static final int ZHUANCHE_TICKE_STATUS_MSG_END = 9;
    public static final int ZHUANCHE_TICKE_STATUS_PREPARE = 1;
    public static final int ZHUANCHE_TICKE_STATUS_PROCEED = 2;
    public static final int ZHUANCHE_TICKE_STATUS_END = 9;
    
    /**
     * 支付相关
     */
    public static final int PAY_TYPE_WEIXIN = 2;	//微信支付
    /**
     * PAY_TYPE_WEIXIN is the int 2 while the other methods are strings ("1", "10", "9"), so
     * comparisons must use the matching type.
     */
    public static final String PAY_TYPE_ZHIFUBAO = "1";	//支付宝支付
    public static final String PAY_TYPE_XIANXIA = "10";	//线下支付
    public static final String PAY_TYPE_YUE = "9";	//余额支付
    
    //支付的类型
    public static final String PAY_FOR_DINGPIAO = "1";	//订票支付
    /**
     * String purpose codes "1" to "7"; each has an int twin below with the same number.
     */
    public static final String PAY_FOR_CHUZUCHE = "2";	//出租车支付
    public static final String PAY_FOR_KUAICHE = "3";	//快车支付
    public static final String PAY_FOR_ZHUANCHE = "4";	//专车支付
    public static final String PAY_FOR_BAOCHE = "5";	//包车支付
    public static final String PAY_FOR_CHONGZHI = "7";	//充值
    
    public static final int PAY_FOR_DINGPIAO_INT = 1;	//订票支付
    public static final int PAY_FOR_CHUZUCHE_INT = 2;	//出租车支付
    public static final int PAY_FOR_KUAICHE_INT = 3;	//快车支付
    public static final int PAY_FOR_ZHUANCHE_INT = 4;	//专车支付
    public static final int PAY_FOR_BAOCHE_INT = 5;	//包车支付
    /**
     * The airport pick-up code 6 comes in both String and int form here.
     */
    public static final String PAY_FOR_JIESHONG = "6";	//接机支付
    public static final int PAY_FOR_JIESHONG_INT = 6;	//接机支付
    public static final int PAY_FOR_CHONGZHI_INT = 7;	//充值
	
    /**
     * 车类型
     */
    /** 出租车 */
	public static final int TAXI = 2;
	/** 快车 */
	public static final int KUAICHE = 3;
	/** 专车 */
	public static final int ZHUANCHE = 4;
	/** 包车 */
	public static final int BAOCHE = 5;
	/** 代驾 */
	public static final int DAIJIA = 6;
	/** 我的 */
	public static final int ME = 7;
	 
	
	 /**
     * 上传地址信息签名标记
     */
    /** 出租车开始 */
	public static final String START_PLACEENITY = "PlaceEntity_start";
	/** 出租车结束 */
	public static final String END_PLACEENITY = "PlaceEntity_end";
	 
	 /**
     * 乘客客户端请求 action 值
     */
    /** 呼叫 */
    public static final String USER_CALL_CAR = "user_call_car";
    
    /** 乘客connect */
    public static final String USER_CONNECT = "user_connect";
    
    /** 乘客分配司机 */
    public static final String USER_ASSIGN_DRIVER = "user_assign_driver";
    
    /** 乘客取消（司机主动取消车）*/
    public static final String USER_CANCEL_CAR = "user_cancel_car";
    
    /** 乘客获取位置*/
    public static final String USER_RECEIVE_TRACK = "user_receive_track";
    
    /** 乘客接收订单开始 */
    public static final String USER_START_TICKET= "user_start_ticket";
    
    /** 乘客接收订单支付*/
    public static final String USER_PAY_TICKET= "user_pay_ticket";
    
    /** 乘客接收订单取消*/
    public static final String USER_CANCEL_TICKET= "user_cancel_ticket";
    
    /**
     * 乘客结束订单*/
    public static final String USER_END_TICKET= "user_end_ticket";
    
    /** 乘客获取付款信息*/
    public static final String USER_PAY_ORDER= "user_pay_order";
    
    /** 使用微信支付*/
    public static final String USER_PAY_WITH_WEIXIN= "user_pay_with_weixin";
    
    /** 使用余额付款*/
    public static final String USER_PAY_WITH_MONEY= "user_pay_with_money";
    
    /** 获取周围车*/
    public static final String USER_GET_CARS= "user_get_cars";
    
	/**
	 * Shows nothing while loading, for an empty URI or on failure; caches in memory and on disc
	 * and honours EXIF orientation.
	 */
	public static final DisplayImageOptions home_banner_opt = new DisplayImageOptions.Builder()
			.showImageOnLoading(null).showImageForEmptyUri(null)
			.showImageOnFail(null).cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
}
