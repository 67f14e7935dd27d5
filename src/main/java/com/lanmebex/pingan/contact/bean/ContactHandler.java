/*
 * SAX callbacks read get_score and display text from Placemark elements into a Contact that
 * getParsedData returns once parsing ends. Each Placemark start replaces the Contact, so with
 * several Placemarks only the last one's values remain, and with none the initial empty Contact is
 * returned. Text is buffered only while inside get_score or display within a Placemark.
 */
package com.lanmebex.pingan.contact.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 分析XML，获得分析后的数据
 * 
 */
public class ContactHandler extends DefaultHandler {

	private boolean in_placemark = false;
	private boolean in_get_score = false;
	private boolean in_display = false;
	private Contact  contact= new Contact();
	private StringBuffer buf = new StringBuffer();

	public Contact getParsedData() {
		return contact;
	}

	public ContactHandler() {
		super();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
			contact = new Contact();
		} 
		else if (localName.equals("get_score")) {
			// get_score or display outside a Placemark is ignored and its text is never buffered.
			if (this.in_placemark)
				this.in_get_score = true;
		}else if(localName.equals("display")){
			if(this.in_placemark)
				this.in_display = true;
		}
			
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
		} 
		else if (localName.equals("get_score")) {
			if (this.in_placemark) {
				contact.setGet_score(buf.toString().trim());
				
				// The buffer is cleared after each field, so get_score and display each receive
				// only their own trimmed text.
				buf.setLength(0);
				this.in_get_score = false;
			}
		}
		else if (localName.equals("display")) {
			if (this.in_placemark) {
				contact.setDisplay(buf.toString().trim());
				buf.setLength(0);
				this.in_display = false;
			}
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.in_get_score || this.in_display) {
			// Chunks are appended because one text node may come in several calls.
			buf.append(ch, start, length);
		}
	}


}
