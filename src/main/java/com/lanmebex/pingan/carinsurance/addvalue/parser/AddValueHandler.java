/*
 * SAX handler for the service reply, which gives one city and a list of items. The id and name
 * elements fill the CityBean. Each s element becomes an AddValueBean built from its i, pn and ug
 * children, and the bean is added to the list when s closes.
 */
package com.lanmebex.pingan.carinsurance.addvalue.parser;

import com.lanmebex.pingan.carinsurance.addvalue.bean.AddValueBean;
import com.lanmebex.pingan.carinsurance.addvalue.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddValueHandler extends DefaultHandler {

	private boolean in_city = false,in_id=false,in_name=false;
	private boolean in_ug=false,in_i=false,in_pn=false;
	private boolean in_sl = false,in_s=false;
	private StringBuffer buf=new StringBuffer();
	private CityBean cityBean=new CityBean();
	private AddValueBean addValueBean=new AddValueBean();
	private List<AddValueBean> list=new ArrayList<AddValueBean>();
	
	public CityBean getCityBean() {
		return cityBean;
	}

	public void setCityBean(CityBean cityBean) {
		this.cityBean = cityBean;
	}

	public List<AddValueBean> getList() {
		return list;
	}

	public void setList(List<AddValueBean> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("city")) {
			// Each city element replaces the bean, so getCityBean returns the last city seen.
			cityBean=new CityBean();
			in_city = true;
		}else if(localName.equals("id")){
			in_id = true;
		}else if(localName.equals("name")){
			in_name = true;
		}else if(localName.equals("sl")){
			// An sl element starts a fresh list, and items added before it stay in the list it
			// replaces.
			list=new ArrayList<AddValueBean>();
			in_sl = true;
		}else if(localName.equals("s")){
			addValueBean=new AddValueBean();
			in_s = true;
		}else if(localName.equals("i")){
			in_i = true;
		}else if(localName.equals("pn")){
			in_pn = true;
		}else if(localName.equals("ug")){
			in_ug = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is collected only inside the five leaf elements. It may arrive in several chunks,
		// so it is appended rather than set.
		if (in_id || in_name || in_i || in_pn || in_ug ) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("city")) {
			in_city = false;
		}else if(localName.equals("id")){
			cityBean.setId(buf.toString().trim());
			// Clearing the buffer after each leaf keeps its text out of the next field, so id "3"
			// and name "A" stay apart instead of giving "3A".
			buf.setLength(0);
			in_id = false;
		}else if(localName.equals("name")){
			cityBean.setName(buf.toString().trim());
			buf.setLength(0);
			in_name = false;
		}else if(localName.equals("sl")){
			in_sl = false;
		}else if(localName.equals("s")){
			// The bean is added only when s closes, after its children have filled it.
			list.add(addValueBean);
			in_s = false;
		}else if(localName.equals("i")){
			addValueBean.setId(buf.toString().trim());
			buf.setLength(0);
			in_i = false;
		}else if(localName.equals("pn")){
			addValueBean.setProName(buf.toString().trim());
			buf.setLength(0);
			in_pn = false;
		}else if(localName.equals("ug")){
			addValueBean.setUserGroup(buf.toString().trim());
			buf.setLength(0);
			in_ug = false;
		}
	}
}
