/*
 * Describes one input control of the violation query form, with its label, request flag, chosen
 * value, note, unit, hint and captcha image, plus a fixed table of labels looked up by number.
 */
package com.lanmebex.pingan.assistant.violation.baen;

import java.io.Serializable;
import java.util.ArrayList;

public class ViolationQueryBean implements Serializable { 
	/** version id */
	private static final long serialVersionUID = -1571788884866570540L;

	/** 违章查询控件类型 */
	public static final String[] VIOLATION_QUERY_TYPES = { "城市:", "车辆类型：",
			"车牌前缀：", "车牌号：", "发动机号：", "车辆识别代码：", "档案编号:", "起始时间:", "结束时间:",
			"车架号:", "验证码:" };

	/** 控件类型对应的显示标签 */
	public String label = "";

	/** 控件类型对应的请求的标识,也做为控件标志的id */
	public String flg = "";

	/** 控件类型对应的选择的值 */
	public String arg = "";

	/** 控件类型对应的注释语 */
	public String des = "";

	/** 控件类型对应的单位 */
	public String op = "";

	/** 控件类型对应的提示语 */
	public String hint = "";
	
	/** 控件类型对应的验证码图片 */
	public String codeImage = "";

	public ArrayList<String[]> children = new ArrayList<String[]>();
	
	/**
	 * Parses the trimmed flag as an index into VIOLATION_QUERY_TYPES, so "3" gives "车牌号：". A null,
	 * non-numeric or out-of-range flag returns an empty string.
	 */
	public String getLabel(String flag){
		String label = "";
		try{
			int pos = Integer.parseInt(flag.trim());
			label = VIOLATION_QUERY_TYPES[pos];
		}catch(Exception e){
			
		}
		return label ;
	}
}
