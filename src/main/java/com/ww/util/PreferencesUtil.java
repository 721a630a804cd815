/*
 * Stores app state in Android SharedPreferences. Plain values such as the login token, push
 * channel id, username and prompt options go straight into the default preferences file. Journey,
 * charter and place objects are Java-serialized, Base64-encoded and saved as strings that only the
 * matching get method turns back into objects. Two private files, journey_info and order_info,
 * hold the taxi journey and the order id, state and direct_back flag; everything else shares the
 * default file. Every getter supplies a default, and the object methods swallow any exception, so
 * a missing or unreadable entry comes back as a default or null.
 */
package com.ww.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talvetro.entity.PlaceEntity;
import com.talvetro.entity.charter.CharterOrderEntity;
import com.talvetro.entity.dache.JourneyInfoTaxiEntity;
import com.ww.bean.SaveOderBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferencesUtil {
    private static boolean tipsCancel;
	/**
	 * Keys for the two prompt options read by getTipsCancel and getCityTipsCancel; both read as
	 * false until saved.
	 */
	public static final String PREFERENCE_TIPS_CANCEL = "cancel_pickup_tips";
	public static final String PREFERENCE_TIPS_CANCEL_CITY = "cancel_pickup_tips_city";
	public static final String APP_FIRST_FLAG = "first";
	/**
	 * Key for the login token; emptyPreference stores "" here instead of removing the entry.
	 */
	public static final String PREFERENCES_ACCESS_TOKEN_KEY = "access_token";
	public static final String PREFERENCES_USER_AGENT_KEY = "user_agent";
	public static final String PREFERENCES_PUSH_CHANNELID = "channel_id";
    public static final String STATE = "state";
	public static final String ID = "id";
	public static final String DIRECT_BACK = "direct_back";
	/**
	 * ORDER_INFO and JOURNEY_INFO name preference files, not keys. CHARTERED_ORDER is the key for
	 * both the taxi journey in journey_info and the charter order in the default file; because the
	 * files differ, the two entries never overwrite each other.
	 */
	public static final String ORDER_INFO = "order_info";
	public static final String JOURNEY_INFO = "journey_info";
	public static final String CHARTERED_ORDER = "chartered_order";
	public static final String WAIT_PERDON = "wait_person";
	public static final String  CHUZUCHE_INFO = "chuzuche_info" ;
	public static final String  KUAICHEZHUANGCHE_INFO = "kuaichezhuangche_info" ;
	/**
	 * Writes the journey into the private journey_info file. If serialization throws, for example
	 * because some field can't be serialized, the exception is swallowed and commit is never
	 * reached, so any earlier entry stays as it was. A null value is written as a serialized null
	 * and reads back as null.
	 */
	public static void saveJourneyInfoTaxiEntityToSharedPreferences(Context context,
			JourneyInfoTaxiEntity value) {
		try {

			SharedPreferences preferences = context.getSharedPreferences(JOURNEY_INFO, Context.MODE_PRIVATE);
							
			SharedPreferences.Editor editor = preferences.edit();

			// Pass the object to a ByteArrayOutputStream for serialization
			ByteArrayOutputStream objectStream = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(objectStream);
			stream.writeObject(value);

			// To ensure Unicode compatibility Base64 encode the stored bytes
			byte[] serializedBytes = objectStream.toByteArray();
			byte[] base64EncodedBytes = android.util.Base64.encode(
					serializedBytes, android.util.Base64.DEFAULT);
			String base64EncodedString = new String(base64EncodedBytes);

			// Save the Base64 encoded String in the SharedPreferences
			editor.putString(CHARTERED_ORDER, base64EncodedString);

			// You are now able to synchronously commit the changes to the
			// SharedPreferences
			editor.commit();

		} catch (Exception e) {
		}
	}
	
	/**
	 * Reverses saveJourneyInfoTaxiEntityToSharedPreferences: read the string, Base64-decode it,
	 * deserialize and cast. With no saved entry there are no bytes to read, so the
	 * ObjectInputStream constructor throws on the missing stream header and null is returned;
	 * corrupt data or an object of another class ends the same way.
	 */
	public static JourneyInfoTaxiEntity getJourneyInfoTaxiEntityFromSharedPreferences(
			Context context) {
		JourneyInfoTaxiEntity value = null;
		try {
			SharedPreferences preferences = context.getSharedPreferences(
					JOURNEY_INFO, Context.MODE_PRIVATE);

			// Extract Base64 encoded String
			String base64EncodedString = preferences.getString(CHARTERED_ORDER,
					"");

			// Decode the Base64 encoded String to get a Byte Array
			byte[] base64EncodedBytes = android.util.Base64.decode(
					base64EncodedString.getBytes(), android.util.Base64.DEFAULT);

			// Extract object from Byte Array
			ByteArrayInputStream objectStream = new ByteArrayInputStream(
					base64EncodedBytes);
			ObjectInputStream stream = new ObjectInputStream(objectStream);

			value = (JourneyInfoTaxiEntity) stream.readObject();

			// The object has been retrieved from SharedPreferences
			preferences.edit().clear();
			System.out.println("Object from SharedPreferences:" + value);
		} catch (Exception e) {
		}
		return value;
	}
	
	
	
	/**
	 * 包车保存
	 * @param context
	 * @param value
	 */
	public static void saveCharteredOrderToSharedPreferences(Context context,
			CharterOrderEntity value) {
		// Same serialize-then-Base64 steps as the journey save, but into the default preferences
		// file; a failure anywhere skips commit and leaves the previous charter order stored.
		try {

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = preferences.edit();

			// Pass the object to a ByteArrayOutputStream for serialization
			ByteArrayOutputStream objectStream = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(objectStream);
			stream.writeObject(value);

			// To ensure Unicode compatibility Base64 encode the stored bytes
			byte[] serializedBytes = objectStream.toByteArray();
			byte[] base64EncodedBytes = android.util.Base64.encode(
					serializedBytes, android.util.Base64.DEFAULT);
			String base64EncodedString = new String(base64EncodedBytes);

			// Save the Base64 encoded String in the SharedPreferences
			editor.putString(CHARTERED_ORDER, base64EncodedString);

			// You are now able to synchronously commit the changes to the
			// SharedPreferences
			editor.commit();

		} catch (Exception e) {
		}
	}
	
	/**
	 * 包车取出
	 * @param context
	 * @return
	 */
	public static CharterOrderEntity getCharteredOrderFromSharedPreferences(
			Context context) {
		CharterOrderEntity value = null;
		// Returns null when no charter order was saved, when the string can't be decoded or
		// deserialized, or when the stored object isn't a CharterOrderEntity, since every such
		// exception is caught.
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			// Extract Base64 encoded String
			String base64EncodedString = preferences.getString(CHARTERED_ORDER,
					"");

			// Decode the Base64 encoded String to get a Byte Array
			byte[] base64EncodedBytes = android.util.Base64.decode(
					base64EncodedString.getBytes(), android.util.Base64.DEFAULT);

			// Extract object from Byte Array
			ByteArrayInputStream objectStream = new ByteArrayInputStream(
					base64EncodedBytes);
			ObjectInputStream stream = new ObjectInputStream(objectStream);

			value = (CharterOrderEntity) stream.readObject();

			// The object has been retrieved from SharedPreferences
			System.out.println("Object from SharedPreferences:" + value);
		} catch (Exception e) {
		}
		return value;
	}
	
	public static void saveOrderInfo(Context context, String id, String state,
			boolean direct_back) {
		// All three fields go through one editor and one commit, so they are stored together;
		// commit writes synchronously before returning.
		SharedPreferences sp = context.getSharedPreferences(ORDER_INFO,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(ID, id);
		editor.putString(STATE, state);
		editor.putBoolean(DIRECT_BACK, direct_back);
		editor.commit();
		System.out.println("------> 保存的订单 id=" + id + ",state=" + state
				+ ",direct_back=" + direct_back);
	}

	public static SaveOderBean getOrderInfo(Context context) {
		if (context == null) {
			System.out.println("------> context 为空");
		}else {
			System.out.println("------> context 不为空");
		}
		// Missing entries fall back to id "", state "0" and direct_back false, so an order that
		// was never saved reads as an empty id with state "0".
		SaveOderBean bean = new SaveOderBean();
		SharedPreferences sp = context.getSharedPreferences(ORDER_INFO,
				context.MODE_PRIVATE);
		String id = sp.getString(ID, "");
		String state = sp.getString(STATE, "0");
		boolean direct_back = sp.getBoolean(DIRECT_BACK, false);
		bean.setId(id);
		bean.setState(state);
		bean.setDirect_back(direct_back);
		sp.edit().clear();
		System.out.println("------> 取出的订单 id=" + id + ",state=" + state
				+ ",direct_back=" + direct_back);
		return bean;

	}
	
	/**
	 * Unlike the fixed-key object saves, the caller picks the key. It lives in the default file
	 * beside access_token, first, username and the other keys used here, so reusing one of those
	 * would overwrite that entry.
	 */
	public static void saveObjectToSharedPreferences(Context context,String key,PlaceEntity value){
		try {

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			SharedPreferences.Editor editor = preferences.edit();

			// Pass the object to a ByteArrayOutputStream for serialization
			ByteArrayOutputStream objectStream = new ByteArrayOutputStream();
			ObjectOutputStream stream = new ObjectOutputStream(objectStream);
			stream.writeObject(value);

			// To ensure Unicode compatibility Base64 encode the stored bytes
			byte[] serializedBytes = objectStream.toByteArray();
			byte[] base64EncodedBytes = android.util.Base64.encode(
					serializedBytes, android.util.Base64.DEFAULT);
			String base64EncodedString = new String(base64EncodedBytes);

			// Save the Base64 encoded String in the SharedPreferences
			editor.putString(key, base64EncodedString);

			// You are now able to synchronously commit the changes to the
			// SharedPreferences
			editor.commit();

		} catch (Exception e) {
		}
	}
	
	/**
	 * Reads back what saveObjectToSharedPreferences stored under the same key; a key that was
	 * never saved, or data that fails to decode, deserialize or cast to PlaceEntity, yields null.
	 */
	public static PlaceEntity getObjectFromSharedPreferences(
			Context context,String key) {
		PlaceEntity value = null;
		try {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			// Extract Base64 encoded String
			String base64EncodedString = preferences.getString(key,
					"");

			// Decode the Base64 encoded String to get a Byte Array
			byte[] base64EncodedBytes = android.util.Base64.decode(
					base64EncodedString.getBytes(), android.util.Base64.DEFAULT);

			// Extract object from Byte Array
			ByteArrayInputStream objectStream = new ByteArrayInputStream(
					base64EncodedBytes);
			ObjectInputStream stream = new ObjectInputStream(objectStream);

			value = (PlaceEntity) stream.readObject();

			// The object has been retrieved from SharedPreferences
			System.out.println("Object from SharedPreferences:" + value);
		} catch (Exception e) {
		}
		return value;
	}
	

	public static String getAppFirstFlag(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" until saveAppFirstFlag has stored a value.
		String firstFlag = sp.getString(APP_FIRST_FLAG, "");
		return firstFlag;
	}

	public static void saveAppFirstFlag(Context context, String flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(APP_FIRST_FLAG, flag);
		editor.commit();
	}
	public static void savePushChannelId(Context context, String channel_id) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFERENCES_PUSH_CHANNELID, channel_id);
		editor.commit();
	}
	public static String getPushChannelId(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String channel_id = sp.getString(PREFERENCES_PUSH_CHANNELID, "");
		return channel_id;
	}
	/**
	 * 存储登录 accessToken.
	 */
	public static void saveAccessToken(Context context, String accessToken) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(PREFERENCES_ACCESS_TOKEN_KEY, accessToken);
		editor.commit();
	}
	
	/**
	 * 获得登录accessToken.
	 */
	public static String getAccessToken(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String currentToken = sp.getString(PREFERENCES_ACCESS_TOKEN_KEY, "");
		return currentToken;
	}
	
	/**
	 * 清除用户登录信息
	 * @param context
	 */
	public static void emptyPreference(Context context) {
		// Logs out only by overwriting the token with ""; getAccessToken then returns the same ""
		// it gives when no token was ever saved, and every other entry, such as the username, is
		// kept.
		saveAccessToken(context, "");
	}
	
	/**
	 * 获得User-Agent
	 */
	public static String getUserAgent(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		String userAgent = sp.getString(PREFERENCES_USER_AGENT_KEY, "");
		// The string is built only when nothing is cached: a fixed prefix, the app version from
		// Util.getAppVersion and the default WebView user agent. It is then committed, so later
		// calls return the cached copy and skip creating a WebView, even if the app version has
		// changed since.
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = "Wishplus / " + Util.getAppVersion(context) + " " + new WebView(context).getSettings().getUserAgentString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PREFERENCES_USER_AGENT_KEY, userAgent);
			editor.commit();
		}
		return userAgent;
	}

    /**
     * 获得司机取消订单时，是否提示的选项
     * @param mContext
     * @return
     */
	public static boolean getTipsCancel(Context mContext){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(PREFERENCE_TIPS_CANCEL,false);
    }

    /**
     * 保存司机取消订单时，是否提示选项
     * @param mContext
     * @param newValue
     */
    public static void saveTipsCancel(Context mContext,boolean newValue){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFERENCE_TIPS_CANCEL,newValue);
        // apply updates the in-memory values at once and writes to disk in the background, so an
        // immediate getTipsCancel already sees newValue.
        editor.apply();
    }
	
	/**
     * 获得预计接车到达取消订单时，是否提示的选项
     * @param mContext
     * @return
     */
	public static boolean getCityTipsCancel(Context mContext){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sp.getBoolean(PREFERENCE_TIPS_CANCEL_CITY,false);
    }

    /**
     * 保存预计接车到达取消订单时，是否提示选项
     * @param mContext
     * @param newValue
     */
    public static void saveCityTipsCancel(Context mContext,boolean newValue){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFERENCE_TIPS_CANCEL_CITY,newValue);
        // Written with apply, like saveTipsCancel, so getCityTipsCancel sees the new value at
        // once.
        editor.apply();
    }
	
	/**
	 * 储存待人
	 * @param mContext
	 * @param latitude
	 * @param longitude
	 */
	public static void saveWaitPerson(Context mContext, Double latitude,Double longitude){
		 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = sp.edit();
	        // Coordinates are kept as decimal strings under the literal keys latitude and
	        // longitude; getWaitPerson parses them back with Double.valueOf.
	        editor.putString("latitude", String.valueOf(latitude));
	        editor.putString("longitude", String.valueOf(longitude));
	        editor.apply();
	}
	public static Double[] getWaitPerson(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Each missing coordinate defaults to "0", so a position that was never saved comes back
		// as {0.0, 0.0} in latitude, longitude order.
		return new Double[]{Double.valueOf(sp.getString("latitude", "0")),Double.valueOf(sp.getString("longitude", "0"))};
	}
	
	public static void saveTipsMoney(Context mContext, String s) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tipsMoney", s);
		editor.apply();		
	}
	/**
	 * Returns "" until saveTipsMoney has stored a value under the literal key tipsMoney.
	 */
	public static String getTipsMoney(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sp.getString("tipsMoney", "");
	}
	/**
	 * 保存请求成功
	 * @param mContext
	 * @param s
	 */
	public static void saveNetContent(Context mContext, String s) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("network", s);
		editor.apply();		
	}
	/**
	 * 获取请求成功标识
	 * @param mContext
	 * @return
	 */
	public static String getNetContent(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sp.getString("network", "");
	}
	
	
	/**
	 * 保存用户名
	 * @param mContext
	 * @param s
	 */
	public static void saveUsername(Context mContext, String s) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		// The stored username is also the key getUserType reads, so changing it switches which
		// user type is returned.
		editor.putString("username", s);
		editor.apply();		
	}
	/**
	 * 获取用户名
	 * @param mContext
	 * @return
	 */
	public static String getUsername(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		return sp.getString("username", "");
	}
	
	public static void saveUserType(Context mContext, String username,String s) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = sp.edit();
		// The type is stored under a key equal to the given username, not a fixed key, so each
		// username keeps its own value in the default file.
		editor.putString(username, s);
		editor.apply();
	}
	/**
	 * 获取用户类型 司机和乘客
	 * @param mContext
	 * @return
	 */
	public static String getUserType(Context mContext){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Looks the type up with the current username as key, defaulting to "0". Example: after
		// saveUsername(ctx, "u1") and saveUserType(ctx, "u1", "2") this returns "2"; once
		// saveUsername stores "u2", it returns "0" until a type is saved for "u2".
		return sp.getString(getUsername(mContext), "0");
	}
}
