/*
 * Builds a list of Subscribe records from an XML response with SAX, nested as Placemark, then
 * subscribes, then subscribe entries. A subscribe start inside subscribes creates a new record,
 * and the subscribe end appends it. In between, flagged child elements have their text buffered
 * and stored trimmed at their end. startDocument gives each parse a new list, which getParsedData
 * returns.
 */
package com.lanmebex.pingan.messagecenter.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubscribeHandler extends DefaultHandler {
	
	/**
	 * Outermost gate; a subscribes element outside Placemark is ignored, and with it every record
	 * inside.
	 */
	private boolean in_placemark = false;
	private boolean in_subscribes = false;
	private boolean in_subscribe = false;
	private boolean in_msg_id = false;
	private boolean in_msgtype = false;
	private boolean in_typedescription = false;
	private boolean in_title = false;
	private boolean in_bid = false;
	private boolean in_belong_to = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_is_read = false;
	private boolean in_createtime = false;
	private boolean in_time_display = false;

	
	/**
	 * Fields have no initial value, so a child element missing from a subscribe leaves its field
	 * null.
	 */
	public class Subscribe{
		public String msg_id;
		public String msgtype;
		public String typedescription;
		public String title;
		public String bid;
		public String belong_to;
		public String image;
		public String icon;
		public String is_read;
		public String createtime;
		public String time_display;
	}

	private List<Subscribe> messageList = new ArrayList<Subscribe>();
	/**
	 * Placeholder until the first counted subscribe start replaces it.
	 */
	private Subscribe message = new Subscribe();

	public List<Subscribe> getParsedData() {
		return messageList;
	}
	
	/**
	 * One buffer for all fields; each field end empties it so text never spills into the next
	 * field.
	 */
	private StringBuffer buf = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		this.messageList = new ArrayList<Subscribe>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag> 
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String namespaceURI, String localName,
              String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("Placemark"))
			in_placemark = true;
		else if (localName.equals("subscribes")) {
			if (in_placemark)
				in_subscribes = true;
		} else if (localName.equals("subscribe")){ 
			if (in_subscribes){
				// A fresh record per entry keeps list items distinct.
				message = new Subscribe();
				in_subscribe=true;
			}
		} else if (localName.equals("msg_id")) {
			if (in_subscribe) 
				in_msg_id = true;
		} else if (localName.equals("msgtype")) {
			if (in_subscribe) 
				in_msgtype = true;			
		} else if (localName.equals("typedescription")) {
			if (in_subscribe) 
				in_typedescription = true;			
		} else if (localName.equals("title")) {
			if (in_subscribe) 
				in_title = true;
		} else if (localName.equals("bid")) {
			if (in_subscribe) 
				in_bid = true;
		} else if (localName.equals("belong_to")) {
			if (in_subscribe) 
				in_belong_to = true;
		} else if (localName.equals("image")) {
			if (in_subscribe) 
				in_image = true;
		} else if (localName.equals("icon")) {
			if (in_subscribe) 
				in_icon = true;	
		} else if (localName.equals("is_read")) {
			if (in_subscribe) 
				in_is_read = true;	
		} else if (localName.equals("createtime")) {
			if (in_subscribe) 
				in_createtime = true;	
		} else if (localName.equals("time_display")) {
			if (in_subscribe) 
				in_time_display = true;
		} 
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Placemark"))
			in_placemark = false;
		else if (localName.equals("subscribes")) {
			if (in_placemark)
				in_subscribes = false;
		} else if (localName.equals("subscribe")){ 
			if (in_subscribes){
				// Adds the record created at the matching start; a subscribe end outside
				// subscribes adds nothing.
				this.messageList.add(this.message);
				in_subscribe=false;
			}
		} else if (localName.equals("msg_id")) {
			if (in_subscribe) {
				message.msg_id = buf.toString().trim();
				buf.setLength(0);
				in_msg_id = false;
			}
		} else if (localName.equals("msgtype")) {
			if (in_subscribe) {
				message.msgtype = buf.toString().trim();
				buf.setLength(0);
				in_msgtype = false;
			}
		} else if (localName.equals("typedescription")) {
			if (in_subscribe) {
				message.typedescription = buf.toString().trim();
				buf.setLength(0);
				in_typedescription = false;
			}
		} else if (localName.equals("title")) {
			if (in_subscribe) {
				message.title = buf.toString().trim();
				buf.setLength(0);
				in_title = false;
			} 
		} else if (localName.equals("bid")) {
			if (in_subscribe) {
				// Example: <bid> 9 </bid> inside a subscribe stores "9", and the buffer is then
				// emptied for the next field.
				message.bid = buf.toString().trim();
				buf.setLength(0);
				in_bid =false;
			} 
		} else if (localName.equals("belong_to")) {
			if (in_subscribe) {
				message.belong_to = buf.toString().trim();
				buf.setLength(0);
				in_belong_to = false;
			}
		} else if (localName.equals("image")) {
			if (in_subscribe) {
				message.image = buf.toString().trim();
				buf.setLength(0);
				in_image = false;
			}
		} else if (localName.equals("icon")) {
			if (in_subscribe) {
				message.icon = buf.toString().trim();
				buf.setLength(0);
				in_icon = false;
			}
		} else if (localName.equals("is_read")) {
			if (in_subscribe) {
				message.is_read = buf.toString().trim();
				buf.setLength(0);
				in_is_read = false;
			}
		} else if (localName.equals("createtime")) {
			if (in_subscribe) {
				message.createtime = buf.toString().trim();
				buf.setLength(0);
				in_createtime = false;
			}
		} else if (localName.equals("time_display")) {
			if (in_subscribe) {
				message.time_display = buf.toString().trim();
				buf.setLength(0);
				in_time_display = false;
			} 
		} 
	}
	
	
	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	public void characters(char ch[], int start, int length) {
		
		// Text is kept only while a field flag is up, so whitespace between tags is dropped; one
		// field's text may come in several calls, hence the append.
		if (in_msg_id || in_msgtype || in_typedescription 
				|| in_title || in_bid || in_belong_to
				|| in_image || in_icon || in_is_read
				|| in_createtime || in_time_display) {
			buf.append(ch, start, length);
		}
	}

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
