/*
 * Holds a business category: its id, name, image and child-category count as strings, plus a list
 * of CateBean children, so categories can nest. The parent id and the child list are set only.
 * chCateCount stays text and is not checked against the list's size.
 */
package com.lanmebex.pingan.telecom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家分类
 */
public class CateBean {
	private String cateId = "";
	private String cateName = "";
	private String cateImage = "";
	private String parCateId = "";
	private String chCateCount = "";
	/**
	 * Defaults to an empty list, so a category never given children still has a non-null list.
	 */
	private List<CateBean> list = new ArrayList<CateBean>();

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateImage() {
		return cateImage;
	}

	public void setCateImage(String cateImage) {
		this.cateImage = cateImage;
	}

	public void setParCateId(String parCateId) {
		this.parCateId = parCateId;
	}

	public String getChCateCount() {
		return chCateCount;
	}

	public void setChCateCount(String chCateCount) {
		this.chCateCount = chCateCount;
	}

	public void setList(List<CateBean> list) {
		this.list = list;
	}
}
