/*
 * Holds a feed's title and its items. The title is set only, and getItemList returns the list
 * itself, which starts empty.
 */
package com.lanmebex.pingan.rss.baidu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度新闻RSS频道
 */
public class RssbaiduBean {
	private String title = "";
	private List<ItemBean> itemList = new ArrayList<ItemBean>();

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ItemBean> getItemList() {
		return itemList;
	}

	public void setItemList(List<ItemBean> itemList) {
		this.itemList = itemList;
	}

}
