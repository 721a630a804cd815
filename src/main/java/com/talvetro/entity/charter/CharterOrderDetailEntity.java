/*
 * Mutable, serializable record of one charter order. It holds identifiers, status and prepay
 * status each as a code plus a display name, start and arrival names with longitude and latitude,
 * the start time, the model, payment fields, the type and the price. Every field is a String and
 * every accessor stores or returns it unchanged. Unlike CharterOrderEntity, whose getters reformat
 * dt_start and default pay_price, no parsing, formatting or defaulting happens here.
 */
package com.talvetro.entity.charter;

import java.io.Serializable;

public class CharterOrderDetailEntity implements Serializable
{
	private String id;
	private String code;
	private String status;
	private String status_name;
	/**
	 * prepay_status and its name are held separately from status, so the two statuses may differ.
	 * Nothing here derives one from the other or keeps a code in step with its name.
	 */
	private String prepay_status;
	private String prepay_status_name;
	private String name_start;
	private String name_arrive;
	/**
	 * Each end has a longitude and a latitude kept as strings, so a caller must parse them before
	 * doing arithmetic. An empty or null value is returned as is.
	 */
	private String loc_lon_start;
	private String loc_lon_arrive;
	private String loc_lat_start;
	private String loc_lat_arrive;
	/**
	 * dt_start is returned exactly as stored, including seconds if the source had them, because no
	 * format is applied in this class.
	 */
	private String dt_start;
	private String model;
	private String model_name;
	private String pay_type;
	/**
	 * pay_price and price are separate strings, and nothing here relates one to the other.
	 */
	private String pay_price;
	private String type;
	private String price;
	private String pay_type_name;
	/**
	 * payTypeStr is filled only through its setter, and pay_type_name sits beside it as a separate
	 * string; neither is derived from pay_type.
	 */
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

	public String getPayTypeStr()
	{
		return payTypeStr;
	}

	public void setPayTypeStr(String payTypeStr)
	{
		this.payTypeStr = payTypeStr;
	}

	public String getPay_type_name()
	{
		return pay_type_name;
	}

	public void setPay_type_name(String pay_type_name)
	{
		this.pay_type_name = pay_type_name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getStatus_name()
	{
		return status_name;
	}

	public void setStatus_name(String status_name)
	{
		this.status_name = status_name;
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

	public String getName_start()
	{
		return name_start;
	}

	public void setName_start(String name_start)
	{
		this.name_start = name_start;
	}

	public String getName_arrive()
	{
		return name_arrive;
	}

	public void setName_arrive(String name_arrive)
	{
		this.name_arrive = name_arrive;
	}

	public String getLoc_lon_start()
	{
		return loc_lon_start;
	}

	public void setLoc_lon_start(String loc_lon_start)
	{
		this.loc_lon_start = loc_lon_start;
	}

	public String getLoc_lon_arrive()
	{
		return loc_lon_arrive;
	}

	public void setLoc_lon_arrive(String loc_lon_arrive)
	{
		this.loc_lon_arrive = loc_lon_arrive;
	}

	public String getLoc_lat_start()
	{
		return loc_lat_start;
	}

	public void setLoc_lat_start(String loc_lat_start)
	{
		this.loc_lat_start = loc_lat_start;
	}

	public String getLoc_lat_arrive()
	{
		return loc_lat_arrive;
	}

	public void setLoc_lat_arrive(String loc_lat_arrive)
	{
		this.loc_lat_arrive = loc_lat_arrive;
	}

	public String getDt_start()
	{
		return dt_start;
	}

	public void setDt_start(String dt_start)
	{
		this.dt_start = dt_start;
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

	public String getPay_type()
	{
		return pay_type;
	}

	public void setPay_type(String pay_type)
	{
		this.pay_type = pay_type;
	}

	public String getPay_price()
	{
		return pay_price;
	}

	public void setPay_price(String pay_price)
	{
		this.pay_price = pay_price;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	@Override
	public String toString()
	{
		// The debug string covers every field except charter_type_id and charter_type_name, in
		// declaration order, with each value in single quotes.
		return "CharterOrderDetailEntity{" +
				"id='" + id + '\'' +
				", code='" + code + '\'' +
				", status='" + status + '\'' +
				", status_name='" + status_name + '\'' +
				", prepay_status='" + prepay_status + '\'' +
				", prepay_status_name='" + prepay_status_name + '\'' +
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
				", pay_price='" + pay_price + '\'' +
				", type='" + type + '\'' +
				", price='" + price + '\'' +
				", pay_type_name='" + pay_type_name + '\'' +
				", payTypeStr='" + payTypeStr + '\'' +
				'}';
	}
}
