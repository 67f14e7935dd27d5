/*
 * Collects the message entries of an XML response into a list of LatestMessage records through SAX
 * callbacks. A message element counts only inside messages, which counts only inside Placemark;
 * its start creates a fresh record and its end appends that record to the list. Child elements of
 * a counted message raise a flag, characters buffers their text while any flag is up, and the
 * child's end copies the trimmed text into the matching record field and empties the buffer.
 * getParsedData returns the list built by the most recent parse.
 */
package com.lanmebex.pingan.messagecenter.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LatestMessageHandler extends DefaultHandler {
	
	/**
	 * Outermost gate; messages start and end are honoured only while it is true.
	 */
	private boolean in_placemark = false;
	private boolean in_messages = false;
	private boolean in_message = false;
	private boolean in_msg_id = false;
	private boolean in_msgtype = false;
	private boolean in_typedescription = false;
	private boolean in_title = false;
	private boolean in_content = false;
	private boolean in_user_id = false;
	private boolean in_belong_to = false;
	private boolean in_gender = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_is_read = false;
	private boolean in_createtime = false;
	private boolean in_time_display = false;

	
	/**
	 * Plain record of one message; fields start as empty strings, so a child missing from the XML
	 * reads as "" rather than null.
	 */
	public class LatestMessage{
		public String msg_id = "";
		public String msgtype = "";
		public String typedescription = "";
		public String title = "";
		public String content = "";
		public String user_id = "";
		public String belong_to = "";
		public String gender = "";
		public String image = "";
		public String icon = "";
		public String is_read = "";
		public String createtime = "";
		public String time_display = "";
	}

	private List<LatestMessage> messageList = new ArrayList<LatestMessage>();
	/**
	 * Placeholder until the first counted message start replaces it.
	 */
	private LatestMessage message = new LatestMessage();

	public List<LatestMessage> getParsedData() {
		return messageList;
	}
	
	/**
	 * Shared by all fields; each field end clears it, so one field's text never leaks into the
	 * next.
	 */
	private StringBuffer buf = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
		// Gives each parse its own list, so a list returned by an earlier parse is not added to.
		this.messageList = new ArrayList<LatestMessage>();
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
		else if (localName.equals("messages")) {
			if (in_placemark)
				in_messages = true;
		} else if (localName.equals("message")){ 
			if (in_messages){
				// A new object per message keeps list entries distinct; reusing one object would
				// make every entry share the same fields.
				message = new LatestMessage();
				in_message=true;
			}
		} else if (localName.equals("msg_id")) {
			if (in_message) 
				in_msg_id = true;
		} else if (localName.equals("msgtype")) {
			if (in_message) 
				in_msgtype = true;			
		} else if (localName.equals("typedescription")) {
			if (in_message) 
				in_typedescription = true;			
		} else if (localName.equals("title")) {
			if (in_message) 
				in_title = true;
		} else if (localName.equals("content")) {
			if (in_message) 
				in_content = true;
		} else if (localName.equals("user_id")) {
			if (in_message) 
				in_user_id = true;
		} else if (localName.equals("belong_to")) {
			if (in_message) 
				in_belong_to = true;
		} else if (localName.equals("gender")) {
			if (in_message) 
				in_gender = true;
		} else if (localName.equals("image")) {
			if (in_message) 
				in_image = true;
		} else if (localName.equals("icon")) {
			if (in_message) 
				in_icon = true;	
		} else if (localName.equals("is_read")) {
			if (in_message) 
				in_is_read = true;	
		} else if (localName.equals("createtime")) {
			if (in_message) 
				in_createtime = true;	
		} else if (localName.equals("time_display")) {
			if (in_message) 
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
		else if (localName.equals("messages")) {
			// Closing messages stops later message elements from being collected, even if more
			// appear inside the same Placemark.
			if (in_placemark)
				in_messages = false;
		} else if (localName.equals("message")){ 
			if (in_messages){
				// Appends the record that the matching start created; because the check is on
				// in_messages, a message end outside messages adds nothing.
				this.messageList.add(this.message);
				in_message=false;
			}
		} else if (localName.equals("msg_id")) {
			if (in_message) {
				// Example: a msg_id holding a newline, " 17 " and another newline buffers all of
				// it, and trim stores "17".
				message.msg_id = buf.toString().trim();
				buf.setLength(0);
				in_msg_id = false;
			}
		} else if (localName.equals("msgtype")) {
			if (in_message) {
				message.msgtype = buf.toString().trim();
				buf.setLength(0);
				in_msgtype = false;
			}
		} else if (localName.equals("typedescription")) {
			if (in_message) {
				message.typedescription = buf.toString().trim();
				buf.setLength(0);
				in_typedescription = false;
			}
		} else if (localName.equals("title")) {
			if (in_message) {
				message.title = buf.toString().trim();
				buf.setLength(0);
				in_title = false;
			} 
		} else if (localName.equals("content")) {
			if (in_message) {
				message.content = buf.toString().trim();
				buf.setLength(0);
				in_content =false;
			} 
		} else if (localName.equals("user_id")) {
			if (in_message) {
				message.user_id = buf.toString().trim();
				buf.setLength(0);
				in_user_id = false;
			}
		} else if (localName.equals("belong_to")) {
			if (in_message) {
				message.belong_to = buf.toString().trim();
				buf.setLength(0);
				in_belong_to = false;
			}
		} else if (localName.equals("gender")) {
			if (in_message) {
				message.gender = buf.toString().trim();
				buf.setLength(0);
				in_gender = false;
			}
		} else if (localName.equals("image")) {
			if (in_message) {
				message.image = buf.toString().trim();
				buf.setLength(0);
				in_image = false;
			}
		} else if (localName.equals("icon")) {
			if (in_message) {
				message.icon = buf.toString().trim();
				buf.setLength(0);
				in_icon = false;
			}
		} else if (localName.equals("is_read")) {
			if (in_message) {
				message.is_read = buf.toString().trim();
				buf.setLength(0);
				in_is_read = false;
			}
		} else if (localName.equals("createtime")) {
			if (in_message) {
				message.createtime = buf.toString().trim();
				buf.setLength(0);
				in_createtime = false;
			}
		} else if (localName.equals("time_display")) {
			if (in_message) {
				message.time_display = buf.toString().trim();
				buf.setLength(0);
				in_time_display = false;
			} 
		} 
	}
	
	
	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	public void characters(char ch[], int start, int length) {
		
		// Only text inside a flagged field reaches the buffer, so whitespace between tags and the
		// text of unknown elements is dropped; one field's text may arrive in several calls, which
		// is why it is appended.
		if (in_msg_id || in_msgtype || in_typedescription 
				|| in_title || in_content || in_user_id 
				|| in_belong_to || in_gender || in_image
				|| in_icon || in_is_read || in_createtime
				|| in_time_display) {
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
