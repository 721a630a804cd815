/*
 * Taxi tab: requests type 2 trips and loads only when onLoad is first called.
 */
package com.talvetro.fragment.trip;

/**
 * 打车Fragment
 */
public class DacheTripFragment extends BaseTripFragment
{
	
	@Override
	public String getType()
	{
		return "2";
	}
	
	@Override
	public String getNoResultHintText() {
		return "暂无打车行程";
	}
}
