/*
 * SAX handler that turns a city list reply into CityBean objects. Each city element starts a new
 * bean, the text of its i and n children becomes the id and the name, and the bean is added to the
 * list when the city element closes.
 */
package com.lanmebex.pingan.carinsurance.addvalue.parser;

import com.lanmebex.pingan.carinsurance.addvalue.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddValueCityHandler extends DefaultHandler {

	private boolean in_cities = false,in_city = false;
	private boolean in_i=false,in_n=false;
	private CityBean cityBean=new CityBean();
	private List<CityBean> list=new ArrayList<CityBean>();
	private StringBuffer buf = new StringBuffer();
	
	public List<CityBean> getList() {
		return list;
	}
	
	public void setList(List<CityBean> list) {
		this.list = list;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("cities")) {
			// A cities element starts a new list, so getList returns only the cities from the last
			// such element.
			list=new ArrayList<CityBean>();
			in_cities = true;
		}else if(localName.equals("city")){
			cityBean = new CityBean();
			in_city = true;
		}else if(localName.equals("i")){
			in_i = true;
		}else if(localName.equals("n")){
			in_n = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text can arrive in several chunks, so it is gathered until the element closes.
		if (in_i||in_n ) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("cities")) {
			in_cities = false;
		}else if(localName.equals("city")){
			list.add(cityBean);
			in_city = false;
		}else if(localName.equals("i")){
			cityBean.setId(buf.toString().trim());
			// Clearing the buffer after each use keeps one field's text from leaking into the
			// next.
			buf.setLength(0);
			in_i = false;
		}else if(localName.equals("n")){
			cityBean.setName(buf.toString().trim());
			buf.setLength(0);
			in_n = false;
		}
	}
}
