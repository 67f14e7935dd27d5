/*
 * SAX handler that reads a status, two timers, two colours and the message texts found inside a
 * Placemark element. startElement raises a flag only for elements nested in Placemark (message
 * only inside messages). characters appends text to one shared buffer while a flag is up, and
 * endElement stores the trimmed buffer and clears it. Results are read through the getters after
 * parsing, and each parse starts a fresh message list.
 */
package com.lanmebex.pingan.game.tiger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析message
public class TigerMesHandler extends DefaultHandler {
	private String status;
	private String updateTimer;
	private String refreshTimer;
	private String color1;
	private String color2;
	/**
	 * Text of the size attribute on messages; null when that attribute is missing.
	 */
	private String messageSize;
	private List<String> messageList;
	// 标记元素标志
	private boolean in_placemark = false, in_status = false,in_updateTimer = false,in_refreshTimer=false,
			in_color1=false,in_color2=false,in_messages=false,in_message=false;
	// 作为缓存使用
	private StringBuffer buf = new StringBuffer();
	
	public String getStatus() {
		return status;
	}
	public String getUpdateTimer() {
		return updateTimer;
	}
	public String getRefreshTimer() {
		return refreshTimer;
	}
	public String getColor1() {
		return color1;
	}
	public String getColor2() {
		return color2;
	}
	public String getMessageSize() {
		return messageSize;
	}
	public List<String> getMessageList() {
		return messageList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new list per document, so messages from an earlier parse are not carried over; the
		// other fields keep their last values.
		messageList = new ArrayList<String>();
	}
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// Matching uses localName, which SAX fills in when namespace processing is on.
		if (localName.equals("Placemark")) {
			in_placemark = true;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}
		} else if (localName.equals("update_timer")) {
			if (in_placemark) {
				in_updateTimer = true;
			}
		} else if (localName.equals("refresh_timer")) {
			if (in_placemark) {
				in_refreshTimer = true;
			}
		} else if (localName.equals("color1")) {
			if (in_placemark) {
				in_color1 = true;
			}
		} else if (localName.equals("color2")) {
			if (in_placemark) {
				in_color2 = true;
			}
		} else if (localName.equals("messages")) {
			if (in_placemark) {
				in_messages = true;
				messageSize = getAttributeValue("size", atts);
			}
		} else if (localName.equals("message")) {
			if (in_messages) {
				in_message = true;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_color1 || in_color2 || in_status || in_updateTimer
				|| in_refreshTimer || in_status || in_message) {
			// One element's text may arrive over several calls, so it is appended rather than
			// assigned.
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("status")) {
			// The buffer is shared by every field, so it is cleared here to keep the next
			// element's text separate.
			status = buf.toString().trim();
			buf.setLength(0);
			in_status = false;
			
		} else if (localName.equals("update_timer")) {
			updateTimer = buf.toString().trim();
			buf.setLength(0);
			in_updateTimer = false;
		} else if (localName.equals("refresh_timer")) {
			refreshTimer = buf.toString().trim();
			buf.setLength(0);
			in_refreshTimer = false;
		} else if (localName.equals("color1")) {
			color1 = buf.toString().trim();
			buf.setLength(0);
			in_color1 = false;
		} else if (localName.equals("color2")) {
			color2 = buf.toString().trim();
			buf.setLength(0);
			in_color2 = false;
		} else if (localName.equals("messages")) {
			in_messages = false;
		} else if (localName.equals("message")) {
			// Each closing message tag adds one entry in document order; an empty message adds an
			// empty string.
			messageList.add(buf.toString().trim());
			buf.setLength(0);
			in_message = false;
		}
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	/**
	 * Returns the value of the first attribute whose local name matches, or null if none does.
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
