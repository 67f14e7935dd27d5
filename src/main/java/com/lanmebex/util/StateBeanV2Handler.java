/*
 * Parses a SAX stream for a code element and an aps element holding desc, url and md5sum children.
 * Text is gathered in one shared buffer only while inside code, desc, url or md5sum, and is
 * trimmed when that tag closes. The code text goes to the public field and the rest goes into the
 * StateBeanV2 created when aps opens. Closing desc, url or md5sum needs a bean, either from an aps
 * start or from setStateBean, or the setter call throws NullPointerException.
 */
package com.lanmebex.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StateBeanV2Handler extends DefaultHandler {

	private boolean in_s = false;
	private boolean in_code = false;

	private boolean in_aps = false;
	private boolean in_desc = false;
	private boolean in_url = false;
	private boolean in_md5sum = false;

	/**
	 * Stays "0" when the stream has no code element.
	 */
	public String code = "0";
	private StringBuffer buf = new StringBuffer();

	private StateBeanV2 stateBean = null;

	public StateBeanV2 getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBeanV2 stateBean) {
		this.stateBean = stateBean;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("s")) {
			this.in_s = true;
		} else if (localName.equals("code")) {
			this.in_code = true;
		} else if (localName.equals("aps")) {
			// A fresh bean for each aps, so after two aps elements only the values of the last one
			// remain.
			stateBean = new StateBeanV2();
			this.in_aps = true;
		} else if (localName.equals("desc")) {
			this.in_desc = true;
		} else if (localName.equals("url")) {
			this.in_url = true;
		} else if (localName.equals("md5sum")) {
			this.in_md5sum = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_code || in_desc || in_url || in_md5sum) {
			// SAX may deliver one text node in several chunks, so chunks are appended here and the
			// buffer is cleared only at the end tag.
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("code")) {
			code = buf.toString().trim();
			buf.setLength(0);
			in_code = false;
		} else if (localName.equals("aps")) {
			// 此处不处理
			in_aps = false;
		} else if (localName.equals("desc")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_desc = false;
		} else if (localName.equals("url")) {
			stateBean.setUrl(buf.toString().trim());
			buf.setLength(0);
			in_url = false;
		} else if (localName.equals("md5sum")) {
			stateBean.setMd5sum(buf.toString().trim());
			buf.setLength(0);
			in_md5sum = false;
		}
	}

}
