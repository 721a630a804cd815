package com.talvetro.acty.map;

/**
 * Implementing classes inherit x and y as constants, since interface fields are implicitly public
 * static final.
 */
public interface IMap
{
	/**
	 * 默认坐标 (纬度, 经度)
	 */
		double x = 28.877577;
		double y = 105.449092;
}
