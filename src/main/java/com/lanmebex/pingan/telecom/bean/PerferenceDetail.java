/*
 * Holds one offer's type id, offer id, name, description and image as strings defaulting to "".
 * This class only sets them and provides no getters.
 */
package com.lanmebex.pingan.telecom.bean;

/**
 * 商家优惠详情
 */
public class PerferenceDetail {
	private String typeId = "";
	private String perId = "";
	private String perName = "";
	private String perDesc = "";
	private String perImage = "";

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setPerId(String perId) {
		this.perId = perId;
	}

	public void setPerName(String perName) {
		this.perName = perName;
	}

	public void setPerDesc(String perDesc) {
		this.perDesc = perDesc;
	}

	public void setPerImage(String perImage) {
		this.perImage = perImage;
	}
}
