/*
 * Serializable list-level view of a charter order, built either empty and filled through setters
 * or from a CharterOrderInfoEntity. The second constructor flattens that entity's nested route and
 * flight values into plain string fields. Most accessors pass strings through unchanged, but
 * getDt_start trims seconds from a "yyyy-MM-dd HH:mm:ss" value and getPay_price substitutes "0"
 * when empty. toString prints the raw fields, so its dt_start and pay_price can differ from what
 * the getters return.
 */
package com.talvetro.entity.charter;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CharterOrderEntity implements Serializable
{
	private String id;
	private String code;
	private String status;
	private String status_name;
	private String name_start;
	private String name_arrive;
	private String loc_lon_start;
	private String loc_lon_arrive;
	private String loc_lat_start;
	private String loc_lat_arrive;
	private String dt_start;
	private String model;
	private String model_name;
	private String pay_type;
	private String pay_type_name;
	private String pay_price;
	private String type;
	private String price;
	private String payTypeStr;

	private String charter_type_id;
	private String charter_type_name;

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

	public String getPrice()
	{
		return price;
	}

	public String getStatus_name()
	{
		return status_name;
	}

	public void setStatus_name(String status_name)
	{
		this.status_name = status_name;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public CharterOrderEntity()
	{
	}

	/**
	 * Copies from infoEntity in one pass. infoEntity, its route and its flight must all be
	 * non-null, and so must its pay_type, because getPayTypeStr switches on it; otherwise a
	 * NullPointerException ends construction. status_name, pay_price, pay_type, type and the four
	 * coordinates are not copied and stay null.
	 */
	public CharterOrderEntity(CharterOrderInfoEntity infoEntity)
	{
		this.id = infoEntity.getId();
		this.code = infoEntity.getCode();
		this.status = infoEntity.getStatus();
		this.name_start = infoEntity.getRoute().getStation_start();
		this.name_arrive = infoEntity.getRoute().getStation_arrive();
		// The value comes from FlightEntity.getDt_start, which has already cut the seconds, so it
		// is usually stored as "yyyy-MM-dd HH:mm". This class's getter then fails to parse it and
		// returns it unchanged.
		this.dt_start = infoEntity.getFlight().getDt_start();
		this.model = infoEntity.getModel();
		this.model_name = infoEntity.getModel_name();
		this.price = infoEntity.getPrice();
		// payTypeStr is computed once, at construction, so a later setPay_type call does not
		// refresh it.
		this.payTypeStr = infoEntity.getPayTypeStr();
		this.pay_type_name=infoEntity.getPay_type_name();

		this.charter_type_id=infoEntity.getCharter_type_id();
		this.charter_type_name=infoEntity.getCharter_type_name();
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * Parses the value with "yyyy-MM-dd HH:mm:ss", then reuses the formatter with "yyyy-MM-dd
	 * HH:mm"; for example, "2021-05-03 08:30:45" returns "2021-05-03 08:30". An empty, null or
	 * non-matching value comes back unchanged because the exception is swallowed. Each call builds
	 * its own SimpleDateFormat, so no formatter state is shared between calls.
	 */
	public String getDt_start()
	{
		if(!TextUtils.isEmpty(dt_start)){
			try{
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf1.parse(dt_start);
				sdf1.applyPattern("yyyy-MM-dd HH:mm");//转换格式
				return sdf1.format(date);
			}catch(Exception e){
			}
		}
		return dt_start;
	}

	public void setDt_start(String dt_start)
	{
		this.dt_start = dt_start;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLoc_lat_arrive()
	{
		return loc_lat_arrive;
	}

	public void setLoc_lat_arrive(String loc_lat_arrive)
	{
		this.loc_lat_arrive = loc_lat_arrive;
	}

	public String getLoc_lat_start()
	{
		return loc_lat_start;
	}

	public void setLoc_lat_start(String loc_lat_start)
	{
		this.loc_lat_start = loc_lat_start;
	}

	public String getLoc_lon_arrive()
	{
		return loc_lon_arrive;
	}

	public void setLoc_lon_arrive(String loc_lon_arrive)
	{
		this.loc_lon_arrive = loc_lon_arrive;
	}

	public String getLoc_lon_start()
	{
		return loc_lon_start;
	}

	public void setLoc_lon_start(String loc_lon_start)
	{
		this.loc_lon_start = loc_lon_start;
	}

	public String getModel()
	{
		return model;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public String getName_arrive()
	{
		return name_arrive;
	}

	public void setName_arrive(String name_arrive)
	{
		this.name_arrive = name_arrive;
	}

	public String getName_start()
	{
		return name_start;
	}

	public void setName_start(String name_start)
	{
		this.name_start = name_start;
	}

	public String getPay_price()
	{
		// An empty or null pay_price reads as "0", so the result is never null; any other value is
		// returned unchanged.
		return TextUtils.isEmpty(pay_price) ? "0" : pay_price;
	}

	public void setPay_price(String pay_price)
	{
		this.pay_price = pay_price;
	}

	public String getPay_type()
	{
		return pay_type;
	}

	public void setPay_type(String pay_type)
	{
		this.pay_type = pay_type;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPayTypeStr()
	{
		return payTypeStr;
	}

	public void setPayTypeStr(String payTypeStr)
	{
		this.payTypeStr = payTypeStr;
	}

	public String getModel_name()
	{
		return model_name;
	}

	public void setModel_name(String model_name)
	{
		this.model_name = model_name;
	}

	@Override
	public String toString()
	{
		return "CharterOrderEntity{" +
				"id='" + id + '\'' +
				", code='" + code + '\'' +
				", status='" + status + '\'' +
				", status_name='" + status_name + '\'' +
				", name_start='" + name_start + '\'' +
				", name_arrive='" + name_arrive + '\'' +
				", loc_lon_start='" + loc_lon_start + '\'' +
				", loc_lon_arrive='" + loc_lon_arrive + '\'' +
				", loc_lat_start='" + loc_lat_start + '\'' +
				", loc_lat_arrive='" + loc_lat_arrive + '\'' +
				", dt_start='" + dt_start + '\'' +
				", model='" + model + '\'' +
				", model_name='" + model_name + '\'' +
				", pay_type='" + pay_type + '\'' +
				", pay_type_name='" + pay_type_name + '\'' +
				", pay_price='" + pay_price + '\'' +
				", type='" + type + '\'' +
				", price='" + price + '\'' +
				", payTypeStr='" + payTypeStr + '\'' +
				'}';
	}
}
