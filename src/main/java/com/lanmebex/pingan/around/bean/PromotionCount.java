/*
 * Holds one promotion type id and its count as strings; both start as empty strings, so the
 * getters return "" rather than null until set.
 */
package com.lanmebex.pingan.around.bean;

public class PromotionCount {

    private String promotion_type_id = "";
    private String promotion_count = "";
    
	public String getPromotion_type_id() {
		return promotion_type_id;
	}
	
	public void setPromotion_type_id(String promotion_type_id) {
		this.promotion_type_id = promotion_type_id;
	}
	
	public String getPromotion_count() {
		return promotion_count;
	}
	
	public void setPromotion_count(String promotion_count) {
		this.promotion_count = promotion_count;
	}
    
}
