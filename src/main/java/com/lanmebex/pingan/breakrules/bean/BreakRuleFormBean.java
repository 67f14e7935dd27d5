/*
 * Holds the values of a vehicle query form as strings: a record id, a city as id and display name,
 * a plate prefix as code and display name, and the plate, engine, VIN, file and frame numbers.
 * Each getter or setter reads or writes one field directly, without trimming or checking.
 */
package com.lanmebex.pingan.breakrules.bean;

public class BreakRuleFormBean {
	/**
	 * Each field starts as an empty string, so getters return "" rather than null unless a setter
	 * has been handed null.
	 */
	private String _id = "";
	private String city_id = "";
	private String city_name = "";
	private String car_type = "";
	private String car_card_pre = "";
	private String car_card_pre_name = "";
	private String car_card_num = "";
	private String car_engine_num = "";
	private String car_vin = "";
	private String car_file_no = "";
	private String car_frame_no = "";

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		_id = id;
	}
	

	/**
	 * Display counterpart of car_card_pre; the two are set separately and nothing here keeps them
	 * in step.
	 */
	public String getCar_card_pre_name() {
		return car_card_pre_name;
	}

	public void setCar_card_pre_name(String carCardPreName) {
		car_card_pre_name = carCardPreName;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String cityId) {
		city_id = cityId;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String cityName) {
		city_name = cityName;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String carType) {
		car_type = carType;
	}

	public String getCar_card_pre() {
		return car_card_pre;
	}

	public void setCar_card_pre(String carCardPre) {
		car_card_pre = carCardPre;
	}

	public String getCar_card_num() {
		return car_card_num;
	}

	public void setCar_card_num(String carCardNum) {
		car_card_num = carCardNum;
	}

	public String getCar_engine_num() {
		return car_engine_num;
	}

	public void setCar_engine_num(String carEngineNum) {
		car_engine_num = carEngineNum;
	}

	public String getCar_vin() {
		return car_vin;
	}

	public void setCar_vin(String carVin) {
		car_vin = carVin;
	}

	public String getCar_file_no() {
		return car_file_no;
	}

	public void setCar_file_no(String carFileNo) {
		car_file_no = carFileNo;
	}

	public String getCar_frame_no() {
		return car_frame_no;
	}

	public void setCar_frame_no(String carFrameNo) {
		car_frame_no = carFrameNo;
	}
}
