/*
 * Holds a flight's start and arrival times as stored strings, plus a type code. Both time getters
 * reparse the stored "yyyy-MM-dd HH:mm:ss" value: the start getter keeps the date and minutes, and
 * the arrival getter keeps only the clock time.
 */
package com.talvetro.entity.charter;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightEntity
{
	private String dt_arrive;

	private String dt_start;

	private String type;

	/**
	 * For example, "2021-05-03 10:15:00" returns "10:15"; an empty, null or unparseable value is
	 * returned unchanged.
	 */
	public String getDt_arrive()
	{
		if(!TextUtils.isEmpty(dt_arrive)){
			try{
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = sdf1.parse(dt_arrive);
				sdf1.applyPattern("HH:mm");//转换格式
				return sdf1.format(date);
			}catch(Exception e){
			}
		}
		return dt_arrive;
	}

	public void setDt_arrive(String dt_arrive)
	{
		this.dt_arrive = dt_arrive;
	}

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

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
}
