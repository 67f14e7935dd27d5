/*
 * Reads a SAX stream holding a status and a code. The "s" and "d" texts go into a fresh StateBean,
 * and the "c" text goes into code, which getC returns. characters collects text into buf only
 * while one of the three flags is raised. endElement trims buf, stores it and empties buf. Read
 * the results with the getters after the parse ends.
 */
package com.lanmebex.pingan.telecom.joingroup.parser;

import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JoincfgHandler extends DefaultHandler{
	
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_c = false;
	/**
	 * Replaced by a new instance at every "s" start tag, so after parsing it holds the last status
	 * pair.
	 */
	private StateBean stateBean = new StateBean();
	private String code = "";
	
	private StringBuffer buf = new StringBuffer();
	
	
	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}
	
	public String getC() {
		return code;
	}

	public void setC(String code) {
		this.code = code;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Matching uses localName, which SAX fills in when the parser is namespace-aware.
		if (localName.equals("s")) {
			this.in_s = true;
			stateBean = new StateBean();
		}else if (localName.equals("d")) {
			this.in_d = true;
		}else if (localName.equals("c")) {
			this.in_c = true;
		}
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (this.in_s || this.in_d|| this.in_c) {
			// SAX may deliver one element's text in several chunks, so it is appended here and
			// only read at the end tag.
			buf.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String name) throws SAXException {
		if (localName.equals("s")) {
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
			this.in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			this.in_d = false;
		} else if (localName.equals("c")) {
			// Emptying buf after each read keeps one element's text out of the next one.
			code = buf.toString().trim();
			buf.setLength(0);
			this.in_c = false;
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
