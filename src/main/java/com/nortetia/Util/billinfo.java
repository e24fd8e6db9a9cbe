package com.nortetia.Util;

/**
 * 账单列表的回调
 */
public interface billinfo {

	void Open(int position);

	/** 点了第 position 条账单的支付，id 为账单 id */
	void billObject(int position, String id);
}
