/*
 * Reads an XML document through SAX callbacks and copies the trimmed text of desc, id and
 * permission elements into an ActivityBean. startElement raises a flag for the element being
 * entered, characters collects text into one shared buffer only while a flag is up, and endElement
 * stores the buffer and empties it. Each Placemark start replaces the bean, so getBean returns the
 * bean of the last Placemark read.
 */
package com.lanmebex.pingan.actaccount.parser;

import com.lanmebex.pingan.actaccount.bean.ActivityBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ActivityHandler extends DefaultHandler {
	private boolean in_placemark = false;
	private boolean in_desc = false;
	private boolean in_id = false;
	private boolean in_permission = false;
	private boolean in_user = false;
	private StringBuffer buf = new StringBuffer();
	/**
	 * Returned by getBean when no Placemark has been read; setBean can replace it, but the next
	 * Placemark start replaces it again.
	 */
	private ActivityBean bean = new ActivityBean();
	

	public ActivityBean getBean() {
		return bean;
	}

	public void setBean(ActivityBean bean) {
		this.bean = bean;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("Placemark")) {
			bean = new ActivityBean();
			in_placemark = true;
		} else if (localName.equals("desc")) {
			if (in_placemark)
				in_desc = true;
		} else if (localName.equals("user")) {
			in_user = true;
		} else if (localName.equals("id")) {            //用户id
			in_id = true;
		} else if (localName.equals("permission")) {    //用户类别
			in_permission = true;
		}

	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		if (in_desc || in_id || in_permission) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("desc")) {
			if (in_placemark) {
				bean.setDesc(buf.toString().trim());
				buf.setLength(0);
				in_desc = false;
			}
		} else if (localName.equals("user")) {
			in_user = false;
		} else if (localName.equals("id")) {
			// id and permission are stored only while inside a user element, and the buffer is
			// emptied after each store so the next field starts clean.
			if (in_user) {
				bean.setUserId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
		} else if (localName.equals("permission")) {
			if (in_user) {
				bean.setUserPermission(buf.toString().trim());
				buf.setLength(0);
				in_permission = false;
			}
		} else if (localName.equals("Placemark")) {
			in_placemark = false;			
		}
		
	}

}
