/*
 * SAX handler that reads a status block (s and d elements) into a StateBean and a location block
 * (province, city and district, each holding a name) into a CityBean. startElement raises one flag
 * per element, and characters buffers text only while inside s, d or name. endElement trims the
 * buffer into the field picked by the enclosing flag, then clears it. Elements are matched by
 * localName, so the parser must report local names; results are read through the getters after
 * parsing.
 */
package com.lanmebex.pingan.rss.baidu.parser;

import com.lanmebex.pingan.rss.baidu.bean.CityBean;
import com.lanmebex.util.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析状态信息及省、市、区名称
 */
public class GetCityNameHandler extends DefaultHandler {
	//是否在标签 S中
	private boolean inState = false;
	//是否在标签D中
	private boolean inStateD = false;
	private boolean inCityBean = false;
	
	//是否在标签province中
	private boolean in_province = false;
	//是否在name标签中
	private boolean in_name = false;
	//是否在city标签中
	private boolean in_city = false;
	//是否在district标签中
	private boolean in_district = false;
	
	/**
	 * Shared text buffer: SAX may split one text node across several characters calls, so the
	 * pieces are joined here and emptied after each value is stored.
	 */
	private StringBuffer buf = new StringBuffer();
	
	
	private StateBean stateBean = new StateBean();
	private CityBean cityBean = new CityBean();
	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	public CityBean getCityBean() {
		return cityBean;
	}

	public void setCityBean(CityBean cityBean) {
		this.cityBean = cityBean;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if(localName.equals("s")){
			// A new s element starts a fresh StateBean; d does not, so its value lands on the bean
			// created by the latest s.
			stateBean = new StateBean();
			inState = true;
		}else if(localName.equals("d")){
			inStateD = true;
		}else if(localName.equals("c")){
			inCityBean = true;
			cityBean = new CityBean();
		}else if(localName.equals("province")){
			in_province = true;
		}else if(localName.equals("name")){
			in_name = true;
		}else if(localName.equals("city")){
			in_city = true;
		}else if(localName.equals("district")){
			in_district = true;
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(inState || inStateD || in_name){
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("s")){
			stateBean.setS(buf.toString().trim());
			buf.setLength(0);
			inState = false;
		}else if(localName.equals("d")){
			stateBean.setD(buf.toString().trim());
			buf.setLength(0);
			inStateD = false;
		}else if(localName.equals("province")){
			in_province = false;
		}else if(localName.equals("city")){
			in_city = false;
		}else if(localName.equals("district")){
			in_district = false;
		}else if(localName.equals("name")){
			// The enclosing element picks the field: a name inside province sets the province,
			// e.g. <province><name> X </name></province> stores "X" after trim.
			if(in_province){
				cityBean.setProvince(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}else if(in_city){
				cityBean.setCity(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}else if(in_district){
				cityBean.setDistrict(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}
		}
	}

}
