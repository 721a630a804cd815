/*
 * Holds the names of a route's start and arrival stations as two strings with plain accessors;
 * CharterOrderEntity copies them into name_start and name_arrive.
 */
package com.talvetro.entity.charter;

public class RouteEntity
{
	private String station_arrive;

	private String station_start;

	public void setStation_start(String station_start)
	{
		this.station_start = station_start;
	}

	public void setStation_arrive(String station_arrive)
	{
		this.station_arrive = station_arrive;
	}

	public String getStation_start()
	{
		return station_start;
	}

	public String getStation_arrive()
	{
		return station_arrive;
	}
}
