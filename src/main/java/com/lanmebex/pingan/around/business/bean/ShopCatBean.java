/*
 * Holds one shop category and, through childList, its subcategories, forming the two-level tree
 * that ShopCatHandler builds. res holds a local drawable id used by the categories configured in
 * ShopCateListStore.
 */
package com.lanmebex.pingan.around.business.bean;

import java.util.ArrayList;

public class ShopCatBean {
	/**
	 * 当前分类的ID
	 */
	public String id="";
	/**
	 * 当前分类的名称
	 */
	public String name="";
	/**
	 * 当前分类的图标URL
	 */
	public String img="";
	/**
	 * 如果是子分类，则该标签表示父标签的id
	 */
	public String pi="";
	/**
	 * 分类包含的商家数
	 */
	public String cc="";
	/**
	 * 分类图片的id
	 */
	public int res=0;
	/**
	 * 表示子分类，默认为空
	 */
	public ArrayList<ShopCatBean> childList=new ArrayList<ShopCatBean>();
}
