/*
 * Holds the Chinese messages shown to users for network failure, wrong search conditions and empty
 * results.
 */
package com.lanmebex.pingan;

public class Constant {

	/** 网络异常 **/
	public final static String EXCEPTION_NET_WORK_ = "网络异常，请检查网络连接，请稍侯再重试！";
	/** 查询条件有误 **/
	public final static String SEARCH_CONDITION_EXCEPTION = "请检查查询条件是否输入正确！";
	/** 暂时没有数据 **/
	public final static String EMPTY_DATA_EXCEPTION = "暂没有数据，请稍侯再重试！";
}
