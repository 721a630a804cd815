/*
 * Hook that lets a host start a page's deferred first data load.
 */
package com.talvetro.fragment.charter;

public interface IOrderLoad {
	/**
	 * 数据加载
	 */
	public void onLoad();
}
