/*
 * SAX handler that pulls the typ and typd element texts out of a phone-lookup response, for
 * callers to read through getPhone and getTypd once parsing ends. Each start tag raises a matching
 * in_* flag. characters buffers text only while typ or typd is open. Each end tag stores the
 * trimmed buffer and empties it.
 */
package com.lanmebex.pingan.telecom.getPhone.parser;

import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TelephoneHandler extends DefaultHandler {
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_typ = false;
	private boolean in_typd = false;
	private boolean in_p = false;
	/**
	 * Empty until a typ end tag is seen; if typ appears more than once, the last value wins.
	 */
	private String phone="";
	private String typd="";
	private StringBuffer buf = new StringBuffer();
	private StateBean stateBean = new StateBean();


	public String getTypd() {
		return typd;
	}

	public void setTypd(String typd) {
		this.typd = typd;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String name, Attributes attributes)
			throws SAXException {
		
			if (localName.equals("p")) {
				in_p = true;
				// Replaced at every p element, so s and d values go into a fresh bean per p.
				stateBean = new StateBean();
			} else if (localName.equals("s")) {
				in_s = true;
			} else if (localName.equals("d")) {
				in_d = true;
			}else if (localName.equals("typ")) {
				in_typ = true;
			}else if (localName.equals("typd")) {
				in_typd = true;
			}

	}

	/**
	 * 取得标签内部的文本内容
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		
		// SAX may split one text node across several calls; appending them all turns chunks "123"
		// and "45" into "12345".
		if (in_typ||in_typd) {
			buf.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		
		if (localName.equals("p")) {
			in_p = false;
		} else if (localName.equals("s")) {
			stateBean.setState(buf.toString().trim());
			// Emptying the buffer after each end tag keeps one element's text from leaking into
			// the next.
			buf.setLength(0);
			in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_d = false;
		}else if (localName.equals("typ")) {
			phone=buf.toString().trim();
			buf.setLength(0);
			in_typ = false;
		}else if (localName.equals("typd")) {
			typd=buf.toString().trim();
			buf.setLength(0);
			in_typd = false;
		}
		
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
