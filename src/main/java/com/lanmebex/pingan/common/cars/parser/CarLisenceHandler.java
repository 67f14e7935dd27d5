/*
 * SAX callbacks turn a pres/pre/i/name XML document into CarLisenceBean objects collected in the
 * public list field. Each pre start creates a fresh bean, the text of its i and name children
 * becomes its id and name, and each pre end appends the bean. Text goes into one shared buffer
 * only while inside i or name, and every closing tag empties it. Read list only after parsing has
 * finished.
 */
package com.lanmebex.pingan.common.cars.parser;

import com.lanmebex.pingan.common.cars.bean.CarLisenceBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CarLisenceHandler extends DefaultHandler{
	
	private boolean in_pres = false;
	private boolean in_pre = false;
	private boolean in_i = false;
	private boolean in_name = false;
	private CarLisenceBean lisence = new CarLisenceBean();
	private StringBuffer buffer = new StringBuffer();
	
	public ArrayList<CarLisenceBean> list = new ArrayList<CarLisenceBean>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if("pres".equals(localName)){
			this.in_pres = true;
			// A new pres replaces the list, so entries from an earlier pres in the same document
			// are no longer in list.
			list = new ArrayList<CarLisenceBean>();
		}else if("pre".equals(localName)){
			this.in_pre = true;
			lisence = new CarLisenceBean();
		}else if("i".equals(localName)){
			this.in_i = true;
		}else if("name".equals(localName)){
			this.in_name = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if("pres".equals(localName)){
			this.in_pres = false;
		}else if("pre".equals(localName)){
			this.in_pre = false;
			// A pre without i or name children is still added, with empty-string id and name.
			list.add(lisence);
		}else if("i".equals(localName)){
			this.in_i = false;
			lisence.id = buffer.toString().trim();
		}else if("name".equals(localName)){
			this.in_name = false;
			lisence.name = buffer.toString().trim();
		}
		// Clearing on every closing tag keeps text from one field out of the next; e.g. <i> 12
		// </i> gives id "12" after trim.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(this.in_i || this.in_name){
			// One text node may arrive in several calls, so chunks are appended, not assigned.
			buffer.append(ch, start, length);
		}
	}
}
