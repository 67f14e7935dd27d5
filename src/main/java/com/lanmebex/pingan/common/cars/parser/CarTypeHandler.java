/*
 * SAX callbacks parse a ts/t/i/name XML document into the public list of CarTypeBean, one bean per
 * t element. A t start makes a new bean, i and name text fill its id and name, and a t end appends
 * it. Character data is buffered only inside i or name, and the buffer is reset at each closing
 * tag.
 */
package com.lanmebex.pingan.common.cars.parser;

import com.lanmebex.pingan.common.cars.bean.CarTypeBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CarTypeHandler extends DefaultHandler{
	
	private boolean in_ts = false;
	private boolean in_t = false;
	private boolean in_i = false;
	private boolean in_name = false;
	private CarTypeBean carType = new CarTypeBean();

	private StringBuffer buffer = new StringBuffer();
	
	public ArrayList<CarTypeBean> list = new ArrayList<CarTypeBean>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if("ts".equals(localName)){
			this.in_ts = true;
			// Each ts start discards earlier results, so only the last ts's beans remain in list.
			list = new ArrayList<CarTypeBean>();
		}else if("t".equals(localName)){
			this.in_t = true;
			carType = new CarTypeBean();
		}else if("i".equals(localName)){
			this.in_i = true;
		}else if("name".equals(localName)){
			this.in_name = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if("ts".equals(localName)){
			this.in_ts = false;
		}else if("t".equals(localName)){
			this.in_t = false;
			// Added even if no i or name was seen, leaving those fields as empty strings.
			list.add(carType);
		}else if("i".equals(localName)){
			this.in_i = false;
			carType.id = buffer.toString().trim();
		}else if("name".equals(localName)){
			this.in_name = false;
			carType.name = buffer.toString().trim();
		}
		// Reset after every end tag so the next i or name starts from empty text.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(this.in_i || this.in_name){
			buffer.append(ch, start, length);
		}
	}
}
