/*
 * Builds flight-route requests covering flight search, orders, payment, cancellation, refunds and
 * shuttle pickup. Most public methods fill a JSONObject body, merge it into getParams through
 * addJson and hand it with the callback to the inherited json call. The two payment methods build
 * their URL with getSocketUrl instead of getUrl. Private helpers turn passenger lists into JSON:
 * plain id arrays for orderSave, address lookup and orderSaveShuttle. For orderSaveShuttle they
 * also produce a half-fare count and pickup records of the selected passengers.
 */
package com.ww.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvetro.entity.PassengerEntity;
import com.ww.network.HttpCallback;

import java.util.List;

public class RouteApi extends BaseApi {
	public static String time_limit;
	public static String time_expire;
	/**
	 * 支付宝支付
	 * @param id
	 * @param type
	 * @param cost_total
	 * @param callback
	 *
	 */
	public static void payWithAlipay(String id,String type,String cost_total,HttpCallback callback){
		System.out.println("------------> payWithAlipay() ");
		// Payment calls use getSocketUrl rather than getUrl; cost_total is sent as the caller's
		// string, without conversion.
		String url = getSocketUrl("/common/payWithAlipay");
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("type", type);
		data.put("cost_total", cost_total);
		json(url, getParams().addJson(data), callback);
	}
	/**
	 * 微信支付
	 * @param id
	 * @param type
	 * @param cost_total
	 * @param callback
	 *
	 */
	public static void payWithWeixin(String id,String type,String cost_total,HttpCallback callback){
		System.out.println("------------> payWithWeixin() ");
		String url = getSocketUrl("/common/payWithWeixin");
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("type", type);
		data.put("cost_total", cost_total);
		json(url, getParams().addJson(data), callback);
	}
	/**
	 * 机票票务详情
	 */
	public static void ticketDetail(String id,HttpCallback back){
		String url = getUrl("route/ticketDetail");
		JSONObject data = new JSONObject();
		data.put("id", id);
		json(url, getParams().addJson(data), back);
	}
	/**
	 * 设置班车乘坐信息
	 * @param id     机票ID
	 * @param dt_start     上车时间
	 * @param city     上车城市
	 * @param address   上车地址
	 * @param ticket    机票号
	 * @param back
	 */
	public static void shuttleSave(String id,String dt_start,String city,String address,String ticket,HttpCallback back){
		String url = getUrl("route/shuttleSave");
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("dt_start", dt_start);
		data.put("city", city);
		data.put("address", address);
		data.put("ticket", ticket);
		json(url, getParams().addJson(data), back);
	}

	/**
	 * 支付接口
	 */
	public static void orderPay(String id,String payType, HttpCallback back){

		String url = getUrl("route/orderPay");
		JSONObject data = new JSONObject();
		data.put("id", id);
		data.put("pay_type", payType);
		json(url, getParams().addJson(data), back);
	}
	
	/**
	 * 订单详情
	 */
	public static void orderDetail(String id, HttpCallback back){
		String url = getUrl("route/orderDetail");
		JSONObject data = new JSONObject();
		data.put("id", id);
		json(url, getParams().addJson(data), back);
	}
	
	/**
	 * 航班列表
	 * 
	 * @param city_start
	 *            出发城市ID
	 * @param city_arrive
	 *            到达城市ID
	 * @param day
	 *            出发时间
	 */
	public static void flightList(String route_type, String city_start, String city_arrive, String day,
								  HttpCallback callback) {
		String url = getUrl("route/flightList");
		JSONObject data = new JSONObject();
		data.put("route_type", route_type);
		data.put("city_start", city_start);
		data.put("city_arrive", city_arrive);
		data.put("day", day);
		json(url, getParams().addJson(data), callback);
	}

	/**
	 * 取消订单
	 * @param id 订单id
	 */
	public static void orderCancel(String id,HttpCallback back){
		String url = getUrl("route/orderCancel");
		JSONObject data = new JSONObject();
		data.put("id", id);
		json(url, getParams().addJson(data), back);
	}
	/**
	 * 改签详情 
	 * @param callback
	 */
	public static void changeTicket(HttpCallback callback) {
		String url = getUrl("/user/getEincheckenUrl");
		// No body is added; only the shared params are sent.
		json(url, getParams(), callback);
	}
	/**
	 * 计算退票金额
	 */
	public static void computeRefundTicketMoney(String ids,HttpCallback callback){
		String url = getUrl("/user/ticketRefundMoney");
		JSONObject data = new JSONObject();
		// ids is sent unchanged as a single ticketCode string, the same key commitTickets uses, so
		// one string can serve both calls.
		data.put("ticketCode", ids);
		json(url, getParams().addJson(data), callback);
	}
	/**
	 * 提交退票
	 */
	public static void commitTickets(String ids,HttpCallback callback){
		String url = getUrl("/user/ticketRefund");
		JSONObject data = new JSONObject();
		data.put("ticketCode", ids);
		json(url, getParams().addJson(data), callback);
	}

	/**
	 * 航班下单
	 * 
	 * @param id_flight
	 *            航班ID
	 * @param passengers
	 *            乘客列表
	 */
    public static void orderSave(String id_flight, List<PassengerEntity> passengers, HttpCallback callback) {
        String url = getUrl("route/orderSave");
        JSONObject data = new JSONObject();
        data.put("id_flight", id_flight);
        // passenger_list carries only the passenger ids, in list order.
        data.put("passenger_list", generateId(passengers));
        json(url, getParams().addJson(data), callback);
    }
    private static JSONArray generateId(List<PassengerEntity> passengers){
    	// Collects each passenger's id in list order; an empty list gives an empty array.
    	JSONArray array = new JSONArray();
    	for(PassengerEntity entity : passengers){
    		array.add(entity.getId());
    	}
    	return array;
    }
    public static void getPassengerAddress(List<PassengerEntity> passengers, HttpCallback callback){
		String url = getUrl("Route/getPassengerAddress");
		JSONObject data = new JSONObject();
		// id_user_passenger holds an array of all passenger ids, whether or not a passenger is
		// selected.
		data.put("id_user_passenger", generatePassengersId(passengers));
		json(url, getParams().addJson(data), callback);
    }
	/**
	 * Both ids are sent as given strings; unlike getPassengerAddress, this takes a single
	 * passenger id, not a list.
	 */
	public static void getPassengerPickUp(String id_order, String id_user_passenger, HttpCallback callback){
		String url = getUrl("Route/shuttleLook");
		JSONObject data = new JSONObject();
		data.put("id_order", id_order);
		data.put("id_user_passenger", id_user_passenger);
		json(url, getParams().addJson(data), callback);
	}
    /**
	 * @param return_passenger_fare 返费金额
	 * @param is_batch
	 *            0 或 1 时附带接送乘客信息，2 时 shuttle_user 为空
	 * @param id_flight
	 *            航班ID
	 * @param passengers
	 *            乘客列表
	 */
	public static void orderSaveShuttle(String return_passenger_fare, int is_batch, String id_flight,
			List<PassengerEntity> passengers, HttpCallback callback) {
		String url = getUrl("Route/orderSaveShuttle");
		JSONObject data = new JSONObject();
		data.put("id_flight", id_flight);
		// all_id_user_passenger lists every passenger, whereas shuttle_user below keeps only the
		// selected passengers whose pickup info is saved.
		data.put("all_id_user_passenger", generatePassengersId(passengers));
		data.put("is_batch", is_batch);
		data.put("half_fare_num", praseFareCount(passengers));
		// A null or empty fare is sent as an empty string, so the key is always present in the
		// body.
		if (!TextUtils.isEmpty(return_passenger_fare)) {
			data.put("return_passenger_fare", return_passenger_fare);
		} else {
			data.put("return_passenger_fare", "");
		}
		// is_batch 0 and 1 both attach pickup records, 2 puts null, and any other value leaves
		// shuttle_user out of the body.
		switch (is_batch) {
		case 1:
			data.put("shuttle_user", generatePassengers(passengers));
			break;
		case 0:
			data.put("shuttle_user", generatePassengers(passengers));
			break;
		case 2:
			data.put("shuttle_user", null);
			break;
		default:
			break;
		}

		json(url, getParams().addJson(data), callback);
	}

	private static int praseFareCount(List<PassengerEntity> passengers) {
		int halfFareCount = 0;
		for (int i = 0; i < passengers.size(); i++) {
			// Example: passengers whose is_adult values are "1", "2" and "2" give a half_fare_num
			// of 2.
			if (passengers.get(i).getIs_adult().equals("2")) {
				halfFareCount++;
			}
		}
		return halfFareCount;
	}

	/**
	 * 生成已选中且已保存的乘客接送信息
	 * 
	 * @param passengers
	 * @return
	 */
	private static JSONArray generatePassengers(List<PassengerEntity> passengers) {
		JSONArray array = new JSONArray();
		for (PassengerEntity entity : passengers) {
			// A passenger is skipped unless it is selected and its info is marked saved. For
			// example, three selected passengers with one unsaved yield two records, each holding
			// the id, city code, area code as id_street, street text and time.
			if (entity.isSelect()) {
				boolean isSave = entity.getInfo().isSave();
				if (isSave) {
					JSONObject object = new JSONObject();
					object.put("id_user_passenger", entity.getId());
					object.put("id_city", entity.getInfo().getCityCode());
					object.put("id_street", entity.getInfo().getAreaCode());
					object.put("address", entity.getInfo().getStreets());
					object.put("dt_start", entity.getInfo().getTimes());
					array.add(object);
				}
			}

		}
		return array;
	}

	/**
	 * 生成id_user_passenger
	 * 
	 * @param passengers
	 * @return
	 */
	private static JSONArray generatePassengersId(List<PassengerEntity> passengers) {
		JSONArray array = new JSONArray();
		for (PassengerEntity entity : passengers) {
			array.add(entity.getId());
		}
		return array;
	}
}
