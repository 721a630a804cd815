/*
 * Booking tab: requests type 1 trips and, as the first tab, loads as soon as its data is set up.
 */
package com.talvetro.fragment.trip;

/**
 * 订票Fragment
 */
public class BookTicketTripFragment extends BaseTripFragment
{

	@Override
	public String getType()
	{
		return "1";
	}

	@Override
	protected boolean isFirst()
	{
		return true;
	}
	
	@Override
	public String getNoResultHintText()
	{
		return "暂无订票行程";
	}
}
