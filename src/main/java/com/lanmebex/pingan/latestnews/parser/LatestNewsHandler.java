/*
 * Turns an XML document into a list of LatestNewsBean records as a SAX parser calls back into this
 * handler. Each element whose local name equals the record tag given to the constructor starts a
 * fresh bean. Inside a record, a known child element raises its flag, so characters() gathers that
 * element's text into one shared buffer. The matching end tag then stores the trimmed text through
 * the bean's setter and clears the buffer and the flag. The closing record tag appends the bean,
 * and getParsedData() yields the list once parsing has ended.
 */
package com.lanmebex.pingan.latestnews.parser;

import com.lanmebex.pingan.latestnews.bean.LatestNewsBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LatestNewsHandler extends DefaultHandler {

	/**
	 * Local name of the record element, matched before any field name in both startElement and
	 * endElement.
	 */
	private String inTitle = "";

	/**
	 * True only between the start and end of a record element; every field branch checks it, so
	 * field tags outside a record are ignored.
	 */
	private boolean in_message = false;
	/**
	 * One flag per field; characters() keeps text while any of them is true.
	 */
	private boolean in_user_id = false;
	private boolean in_user_name = false;
	private boolean in_gender = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_message_id = false;
	private boolean in_description = false;
	private boolean in_reply_image = false;
	private boolean in_flg = false;
	private boolean in_reply_count = false;
	private boolean in_grade = false;
	private boolean in_bid = false;
	private boolean in_b_name = false;
	private boolean in_time = false;
	private boolean in_time_display = false;

	/**
	 * Replaced at startDocument, so a handler reused for a second parse returns only that
	 * document's records.
	 */
	private List<LatestNewsBean> messages = new ArrayList<LatestNewsBean>();
	
	/**
	 * Bean being filled; a new one is created at each record start before any field can be stored
	 * in it.
	 */
	private LatestNewsBean message = new LatestNewsBean();
	/**
	 * Text of one field can arrive over several characters() calls, so it is gathered here and
	 * read only at the end tag.
	 */
	private StringBuffer buf = new StringBuffer();

	/**
	 * 构造方法
	 */
	public LatestNewsHandler(String inTitle) {
		this.inTitle = inTitle;
	}
	
	/**
	 * Returns the live list itself, complete only after endDocument.
	 */
	public List<LatestNewsBean> getParsedData() {
		return messages;
	}

	@Override
	public void startDocument() throws SAXException {
		messages = new ArrayList<LatestNewsBean>();
	}

	@Override
	public void endDocument() throws SAXException {
		return;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Because the record test comes first, an inTitle equal to a field name such as "time"
		// makes that element open a record, not fill a field.
		if (localName.equals(inTitle)) {
			in_message = true;
			message = new LatestNewsBean();
		} else if (localName.equals("user_id")) {
			if (in_message) {
				in_user_id = true;
			}
		} else if (localName.equals("user_name")) {
			if (in_message) {
				in_user_name = true;
			}
		} else if (localName.equals("gender")) {
			if (in_message) {
				in_gender = true;
			}
		} else if (localName.equals("image")) {
			if (in_message) {
				in_image = true;
			}
		} else if (localName.equals("icon")) {
			if (in_message) {
				in_icon = true;
			}
		} else if (localName.equals("message_id")) {
			if (in_message) {
				in_message_id = true;
			}
		} else if (localName.equals("description")) {
			if (in_message) {
				in_description = true;
			}
		} else if (localName.equals("reply_image")) {
			if (in_message) {
				in_reply_image = true;
			}
		} else if (localName.equals("flg")) {
			if (in_message) {
				in_flg = true;
			}
		} else if (localName.equals("reply_count")) {
			if (in_message) {
				in_reply_count = true;
			}
		} else if (localName.equals("grade")) {
			if (in_message) {
				in_grade = true;
			}
		} else if (localName.equals("bid")) {
			if (in_message) {
				in_bid = true;
			}
		} else if (localName.equals("b_name")) {
			if (in_message) {
				in_b_name = true;
			}
		} else if (localName.equals("time")) {
			if (in_message) {
				in_time = true;
			}
		} else if (localName.equals("time_display")) {
			if (in_message) {
				in_time_display = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// The bean is added by reference; the next record start creates a new bean, so entries
		// already in the list are not overwritten.
		if (localName.equals(inTitle)) {
			in_message = false;
			messages.add(message);
		} else if (localName.equals("user_id")) {
			if (in_message) {
				// Trim drops surrounding whitespace, e.g. "\n  42 " becomes "42"; clearing the
				// buffer afterwards keeps this value out of the next field.
				message.setUser_id(buf.toString().trim());
				buf.setLength(0);
				in_user_id = false;
			}
		} else if (localName.equals("user_name")) {
			if (in_message) {
				message.setUser_name(buf.toString().trim());
				buf.setLength(0);
				in_user_name = false;
			}
		} else if (localName.equals("gender")) {
			if (in_message) {
				message.setGender(buf.toString().trim());
				buf.setLength(0);
				in_gender = false;
			}
		} else if (localName.equals("image")) {
			if (in_message) {
				message.setImage(buf.toString().trim());
				buf.setLength(0);
				in_image = false;
			}
		} else if (localName.equals("icon")) {
			if (in_message) {
				message.setIcon(buf.toString().trim());
				buf.setLength(0);
				in_icon = false;
			}
		} else if (localName.equals("message_id")) {
			if (in_message) {
				message.setMessage_id(buf.toString().trim());
				buf.setLength(0);
				in_message_id = false;
			}
		} else if (localName.equals("description")) {
			if (in_message) {
				message.setDescription(buf.toString().trim());
				buf.setLength(0);
				in_description = false;
			}
		} else if (localName.equals("reply_image")) {
			if (in_message) {
				message.setReply_image(buf.toString().trim());
				buf.setLength(0);
				in_reply_image = false;
			}
		} else if (localName.equals("flg")) {
			if (in_message) {
				message.setFlg(buf.toString().trim());
				buf.setLength(0);
				in_flg = false;
			}
		} else if (localName.equals("reply_count")) {
			if (in_message) {
				message.setReply_count(buf.toString().trim());
				buf.setLength(0);
				in_reply_count = false;
			}
		} else if (localName.equals("grade")) {
			if (in_message) {
				message.setGrade(buf.toString().trim());
				buf.setLength(0);
				in_grade = false;
			}
		} else if (localName.equals("bid")) {
			if (in_message) {
				message.setBid(buf.toString().trim());
				buf.setLength(0);
				in_bid = false;
			}
		} else if (localName.equals("b_name")) {
			if (in_message) {
				message.setB_name(buf.toString().trim());
				buf.setLength(0);
				in_b_name = false;
			}
		} else if (localName.equals("time")) {
			if (in_message) {
				message.setTime(buf.toString().trim());
				buf.setLength(0);
				in_time = false;
			}
		} else if (localName.equals("time_display")) {
			if (in_message) {
				message.setTime_display(buf.toString().trim());
				buf.setLength(0);
				in_time_display = false;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text outside the listed fields, such as indentation between elements, is dropped, so the
		// buffer holds only the current field's own text.
		if (in_user_id || in_user_name || in_gender || in_image || in_icon || in_message_id
				|| in_description || in_reply_image || in_flg || in_reply_count || in_grade
				|| in_bid || in_b_name || in_time || in_time_display) {
			buf.append(ch, start, length);
		}
	}
}
