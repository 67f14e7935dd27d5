/*
 * Holds seven boolean flags, one for each vehicle field that also appears as a string in
 * BreakRuleFormBean, each read and written only through its own getter and setter, with no logic
 * between them.
 */
package com.lanmebex.pingan.breakrules.bean;

public class BreakRuleFlagBean {
	/**
	 * Every flag starts false, so a newly built bean reports none of the fields as set until a
	 * setter passes true.
	 */
	private boolean car_type = false;
	private boolean car_card_pre = false;
	private boolean car_card_num = false;
	private boolean car_engine_num = false;
	private boolean car_vin = false;
	private boolean car_file_no = false;
	private boolean car_frame_no = false;
	public boolean isCar_type() {
		return car_type;
	}
	public void setCar_type(boolean carType) {
		car_type = carType;
	}
	public boolean isCar_card_pre() {
		return car_card_pre;
	}
	public void setCar_card_pre(boolean carCardPre) {
		car_card_pre = carCardPre;
	}
	public boolean isCar_card_num() {
		return car_card_num;
	}
	public void setCar_card_num(boolean carCardNum) {
		car_card_num = carCardNum;
	}
	public boolean isCar_engine_num() {
		return car_engine_num;
	}
	public void setCar_engine_num(boolean carEngineNum) {
		car_engine_num = carEngineNum;
	}
	
	public boolean isCar_vin() {
		return car_vin;
	}
	public void setCar_vin(boolean carVin) {
		car_vin = carVin;
	}
	public boolean isCar_file_no() {
		return car_file_no;
	}
	public void setCar_file_no(boolean carFileNo) {
		car_file_no = carFileNo;
	}
	public boolean isCar_frame_no() {
		return car_frame_no;
	}
	public void setCar_frame_no(boolean carFrameNo) {
		car_frame_no = carFrameNo;
	}
	
	
}
