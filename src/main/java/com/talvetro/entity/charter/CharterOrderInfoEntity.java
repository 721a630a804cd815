/*
 * Full detail of one charter order as received. It holds string codes for status, prepay status,
 * pay type and sub type, plus a nested RouteEntity and FlightEntity. getPayTypeStr, getSubTypeName
 * and getPayStatus turn those codes into Chinese display labels, isPay reads prepay_status, and
 * getTime combines the flight type with its formatted times. CharterOrderEntity's second
 * constructor reads this class, including getPayTypeStr, route and flight.
 */
package com.talvetro.entity.charter;

import android.text.TextUtils;

public class CharterOrderInfoEntity
{
	private String id;
	private String code;
	private String discard;
	private String dt_create;
	private String model;
	private String model_name;
	private String pay_price;
	private String pay_time;
	private String pay_type;
	private String prepay_status;
	private String prepay_status_name;
	private String price;
	private String quantity;
	private String status;
	private String sub_type;
	private String pay_type_name;
	private String status_name;

	private RouteEntity route;

	private FlightEntity flight;

	private String charter_type_id;
	private String charter_type_name;
	private String half_fare_num;

	public String getHalf_fare_num() {
		return half_fare_num;
	}

	public void setHalf_fare_num(String half_fare_num) {
		this.half_fare_num = half_fare_num;
	}

	public String getCharter_type_id() {
		return charter_type_id;
	}

	public void setCharter_type_id(String charter_type_id) {
		this.charter_type_id = charter_type_id;
	}

	public String getCharter_type_name() {
		return charter_type_name;
	}

	public void setCharter_type_name(String charter_type_name) {
		this.charter_type_name = charter_type_name;
	}

	public String getPay_type_name()
	{
		return pay_type_name;
	}

	public void setPay_type_name(String pay_type_name)
	{
		this.pay_type_name = pay_type_name;
	}

	public String getStatus_name()
	{
		return status_name;
	}

	public void setStatus_name(String status_name)
	{
		this.status_name = status_name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getDiscard()
	{
		return discard;
	}

	public String getPrepay_status()
	{
		return prepay_status;
	}

	public void setPrepay_status(String prepay_status)
	{
		this.prepay_status = prepay_status;
	}

	public String getPrepay_status_name()
	{
		return prepay_status_name;
	}

	public void setPrepay_status_name(String prepay_status_name)
	{
		this.prepay_status_name = prepay_status_name;
	}

	public void setDiscard(String discard)
	{
		this.discard = discard;
	}

	public String getDt_create()
	{
		return dt_create;
	}

	public void setDt_create(String dt_create)
	{
		this.dt_create = dt_create;
	}

	public FlightEntity getFlight()
	{
		return flight;
	}

	public void setFlight(FlightEntity flight)
	{
		this.flight = flight;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPay_price()
	{
		return pay_price;
	}

	public void setPay_price(String pay_price)
	{
		this.pay_price = pay_price;
	}

	public String getPay_time()
	{
		return pay_time;
	}

	public void setPay_time(String pay_time)
	{
		this.pay_time = pay_time;
	}

	public String getPay_type()
	{
		return pay_type;
	}

	/**
	 * Maps pay_type "0", "1" and "9" to fixed labels and any other non-null code to a fallback
	 * label. pay_type must be non-null, because a switch on a null String throws
	 * NullPointerException.
	 */
	public String getPayTypeStr()
	{
		String payTypeStr = "";
		switch (pay_type)
		{
			case "0":
				payTypeStr = "支付宝";
				break;
			case "1":
				payTypeStr = "微信";
				break;
			case "9":
				payTypeStr = "余额";
				break;
			default:
				payTypeStr = "系统错误";
		}
		return payTypeStr;
	}

	public void setPay_type(String pay_type)
	{
		this.pay_type = pay_type;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getQuantity()
	{
		return quantity;
	}

	public void setQuantity(String quantity)
	{
		this.quantity = quantity;
	}

	public RouteEntity getRoute()
	{
		return route;
	}

	public void setRoute(RouteEntity route)
	{
		this.route = route;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getSub_type()
	{
		return sub_type;
	}

	public void setSub_type(String sub_type)
	{
		this.sub_type = sub_type;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getModel_name()
	{
		return model_name;
	}

	public void setModel_name(String model_name)
	{
		this.model_name = model_name;
	}

	/**
	 * Returns true unless prepay_status is "9" or "0", so for example "1" gives true.
	 * prepay_status must be non-null because equals is called on it.
	 */
	public boolean isPay()
	{
		return !prepay_status.equals("9") && !prepay_status.equals("0");
	}

	/**
	 * An empty or null sub_type returns an empty string. So does any code outside "1" to "4",
	 * because the switch has no default branch.
	 */
	public String getSubTypeName()
	{
		String typeName = "";
		if (TextUtils.isEmpty(sub_type))
			return typeName;
		switch (sub_type)
		{
			case "1":
				typeName = "城市路线";
				break;
			case "2":
				typeName = "机场专线";
				break;
			case "3":
				typeName = "单程";
				break;
			case "4":
				typeName = "全程";
				break;
		}
		return typeName;
	}

	/**
	 * An empty or null status returns an empty string before the switch, so unlike getPayTypeStr
	 * this never fails on null. Codes "0", "1", "2" and "9" map to labels, and anything else maps
	 * to the fallback label. The status is printed to standard output on every call.
	 */
	public String getPayStatus()
	{
		System.out.println("------> 111 status="+status);
		if(TextUtils.isEmpty(status))
			return "";
		String statusName = "";
		switch (status)
		{
			case "0":
				statusName = "未支付";
				break;
			case "1":
				statusName = "已支付";
				break;
			case "2":
				statusName = "已退款";
				break;
			case "9":
				statusName = "已失效";
				break;
			default:
				statusName = "系统错误";
				break;
		}
		return statusName;
	}


	/**
	 * For flight type "1", the start time has its dashes changed to slashes and a suffix added, so
	 * "2021-05-03 08:30:45" becomes "2021/05/03 08:30" plus the suffix. Type "2" also appends "~"
	 * and the arrival clock time, as in "2021/05/03 08:30~10:15" plus the suffix, and any other
	 * type gives a fixed fallback. flight and its type must be non-null.
	 */
	public String getTime()
	{
		return flight.getType().equals("1") ? flight.getDt_start().replace("-", "/") + "发车" : flight.getType().equals("2") ? flight.getDt_start().replace("-", "/") + "~" + flight.getDt_arrive() + "发车" : "未知时间";
	}

	@Override
	public String toString()
	{
		// Omits charter_type_id, charter_type_name and half_fare_num. route and flight print
		// through Object.toString, since neither class overrides it, so they show only a class
		// name and hash.
		return "CharterOrderInfoEntity{" +
				"id='" + id + '\'' +
				", code='" + code + '\'' +
				", discard='" + discard + '\'' +
				", dt_create='" + dt_create + '\'' +
				", model='" + model + '\'' +
				", model_name='" + model_name + '\'' +
				", pay_price='" + pay_price + '\'' +
				", pay_time='" + pay_time + '\'' +
				", pay_type='" + pay_type + '\'' +
				", prepay_status='" + prepay_status + '\'' +
				", prepay_status_name='" + prepay_status_name + '\'' +
				", price='" + price + '\'' +
				", quantity='" + quantity + '\'' +
				", status='" + status + '\'' +
				", sub_type='" + sub_type + '\'' +
				", pay_type_name='" + pay_type_name + '\'' +
				", status_name='" + status_name + '\'' +
				", route=" + route +
				", flight=" + flight +
				'}';
	}
}
