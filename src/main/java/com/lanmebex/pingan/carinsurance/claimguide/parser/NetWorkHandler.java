/*
 * Parses a city list from XML with SAX. Each city element becomes a CityBean whose id and name
 * come from its i and n children, and the bean is added to the list when city closes. Text is
 * gathered in one buffer only while inside i or n, and is trimmed and cleared at each end tag.
 */
package com.lanmebex.pingan.carinsurance.claimguide.parser;

import com.lanmebex.pingan.carinsurance.claimguide.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xml解析类
 */
public class NetWorkHandler extends DefaultHandler {
	private boolean in_cities = false;
	private boolean in_city = false;
	private boolean inId = false;
	private boolean inName = false;
	private CityBean cityBean = new CityBean();
	private List<CityBean> list = new ArrayList<CityBean>();
	private StringBuffer buf = new StringBuffer();

	public List<CityBean> getList() {
		return list;
	}

	public void setList(List<CityBean> list) {
		this.list = list;
	}



	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if(localName.equals("cities")){
			// A cities start discards any list built earlier.
			list = new ArrayList<CityBean>();
			in_cities = true;
		}else if(localName.equals("city")){
			cityBean = new CityBean();
			in_city = true;
		}else if(localName.equals("i")){
			inId = true;
		}else if(localName.equals("n")){
			inName = true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(inId||inName){
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("cities")){
			in_cities = false;
		}
		else if(localName.equals("city")){
			list.add(cityBean);
			in_city = false;
		}else if(localName.equals("i")){
			// Example: <city><i> 12 </i><n>Town</n></city> gives id 12 and name Town.
			cityBean.setId(buf.toString().trim());
			buf.setLength(0);
			inId = false;
		}else if(localName.equals("n")){
			cityBean.setName(buf.toString().trim());
			buf.setLength(0);
			inName = false;
		}
	}

	
	
}
