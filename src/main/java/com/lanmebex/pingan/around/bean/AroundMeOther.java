/*
 * Extra details for a nearby merchant: phone, distance text and a list of per-type promotion
 * counts that isPromotion scans.
 */
package com.lanmebex.pingan.around.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边商家的其他信息
 */
public class AroundMeOther {
	private String phone = "";
	private String distance = "";
	private List<PromotionCount> promotion_types = new ArrayList<PromotionCount>();

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setPromotion_types(List<PromotionCount> promotion_types) {
		this.promotion_types = promotion_types;
	}

	/**
	 * Returns true at the first count that is neither "" nor "0", and false for an empty list.
	 * Example: counts "0", "", "2" give true on the third entry.
	 */
	public boolean isPromotion() {
		for (PromotionCount count : promotion_types) {
			if (!"".equals(count.getPromotion_count()) && !"0".equals(count.getPromotion_count())) {
				return true;
			}
		}
		return false;
	}
}
