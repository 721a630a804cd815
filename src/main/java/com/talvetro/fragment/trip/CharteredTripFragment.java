/*
 * Charter tab: requests type 3 trips and loads only when onLoad is first called.
 */
package com.talvetro.fragment.trip;

/**
 * 包车Fragment
 */
public class CharteredTripFragment extends BaseTripFragment{
	
	@Override
	public String getType() {
		return "3";
	}
	
	@Override
	public String getNoResultHintText() {
		return "暂无包车行程";
	}
}
