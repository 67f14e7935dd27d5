/*
 * SAX handler that collects the status text and each shout's text from inside Placemark, plus the
 * size attribute of shouts. Text goes into one shared buffer that endElement trims, stores and
 * clears. The shout list is rebuilt at the start of every document.
 */
package com.lanmebex.pingan.game.tiger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析shouts
public class TigerShoutsHandler extends DefaultHandler {
	private String status;
	private String shoutSize;
	private List<String> shoutList;
	// shouts中不同节点信息
	private boolean in_placemark = false, in_status = false,
			in_shouts = false, in_shout = false;
	// 作为缓存使用
	private StringBuffer buf = new StringBuffer();
	
	public String getStatus() {
		return status;
	}
	public String getShoutSize() {
		return shoutSize;
	}
	public List<String> getShoutList() {
		return shoutList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		shoutList = new ArrayList<String>();
	}
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// The separate ifs match at most one name each, so they act like an else-if chain.
		if (localName.equals("Placemark")) {
			in_placemark = true;
		}
		if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}
		} 
		if (localName.equals("shouts")) {
			if (in_placemark) {
				in_shouts = true;
				shoutSize = getAttributeValue("size", atts);
			}
		}
		if (localName.equals("shout")) {
			if (in_shouts) {
				in_shout = true;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is also gathered inside shouts between shout elements; that whitespace is prepended
		// to the next shout and removed by trim when the shout closes.
		if (in_status || in_shout || in_shouts) {
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("status")) {
			status = buf.toString().trim();
			buf.setLength(0);
			in_status = false;
			
		} else if (localName.equals("shouts")) {
			in_shouts = false;
		}
		else if (localName.equals("shout")) {
			// One entry per closing shout, in document order.
			shoutList.add(buf.toString().trim());
			buf.setLength(0);
			in_shout = false;
		}
	}
	/**
	 * Returns the value of the first attribute whose local name equals attName, or null.
	 */
	private String getAttributeValue(String attName, Attributes atts) {
		String result = null;
		for (int i = 0; i < atts.getLength(); i++) {
			String thisAtt = atts.getLocalName(i);
			if (attName.equals(thisAtt)) {
					result = atts.getValue(i);
					break;
				}
		}
		return result;
	}
}
