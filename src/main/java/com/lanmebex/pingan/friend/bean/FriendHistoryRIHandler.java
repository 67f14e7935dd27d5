/*
 * Parses each r element into a FriendHistoryRI, including the reply nested in its cm child, and
 * lists the results in document order. startElement raises a flag for the tag entered, and
 * characters appends text to buf while any text flag is up. endElement stores the trimmed text in
 * either the current record or the current reply, then clears buf and the flag. Record fields need
 * in_r and reply fields need in_cm; t_d is routed by whether in_cm is set.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *         <info>
 *         <r><ri>$ri</ri>
 *         <rd>$zft</rd>
 *         <cm>好友回复信息xml</cm>
 *         <t_d>?</t_d>??</r>此类解析的每一条r部分
 */
public class FriendHistoryRIHandler extends DefaultHandler {

	/**
	 * Raised from the r start to its end; ri, rd, t_d and cm are recognized only while it is set.
	 */
	private boolean in_r = false;
	private boolean in_ri = false;
	private boolean in_rd = false;
	private boolean in_t_d = false;
	/**
	 * Marks being inside cm; it both enables the reply field tags and sends t_d to the reply
	 * instead of the record.
	 */
	private boolean in_cm = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_umg = false;
	private boolean in_mi = false;
	private boolean in_md = false;
	private boolean in_cmmg = false;
	private boolean in_n_f = false;
	private boolean in_r_c = false;
	private boolean in_g = false;
	/**
	 * Separate flag for a t_d inside cm, so characters keeps collecting reply text while in_t_d
	 * stays false.
	 */
	private boolean in_cm_t_d = false;

	private List<FriendHistoryRI> friendHistoryRIL = new ArrayList<FriendHistoryRI>();
	private FriendHistoryRI friendHistoryRI = new FriendHistoryRI();
	/**
	 * The reply under construction, replaced at each cm start and handed to the record at cm end.
	 */
	private FriendReply cm = new FriendReply();

	private StringBuffer buf = new StringBuffer();

	public List<FriendHistoryRI> getParsedData() {
		return this.friendHistoryRIL;
	}

	@Override
	public void startDocument() throws SAXException {
		this.friendHistoryRIL = new ArrayList<FriendHistoryRI>();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("r")) {
			this.in_r = true;
			this.friendHistoryRI = new FriendHistoryRI();
		} else if (localName.equals("ri")) {
			if (this.in_r) {
				this.in_ri = true;
			}
		} else if (localName.equals("rd")) {
			if (this.in_r) {
				this.in_rd = true;
			}
		} else if (localName.equals("t_d")) {
			// Example: <r><cm><t_d>a</t_d></cm><t_d>b</t_d></r> gives the reply t_d "a" and the
			// record t_d "b", because in_cm is cleared at </cm> before the second t_d starts.
			if (this.in_r) {
				if (this.in_cm) {
					this.in_cm_t_d = true;
				} else {
					this.in_t_d = true;
				}
			}
		} else if (localName.equals("cm")) {
			if (this.in_r) {
				this.in_cm = true;
				// A fresh reply per cm keeps each record's reply separate; an r without cm keeps
				// the FriendReply created with its FriendHistoryRI.
				this.cm = new FriendReply();

			}
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				this.in_ui = true;
			}
		} else if (localName.equals("un")) {
			if (this.in_cm) {
				this.in_un = true;
			}
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				this.in_ui = true;
			}
		} else if (localName.equals("umg")) {
			if (this.in_cm) {
				this.in_umg = true;
			}
		} else if (localName.equals("mi")) {
			if (this.in_cm) {
				this.in_mi = true;
			}
		} else if (localName.equals("md")) {
			if (this.in_cm) {
				this.in_md = true;
			}
		} else if (localName.equals("cmmg")) {
			if (this.in_cm) {
				this.in_cmmg = true;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_cm) {
				this.in_n_f = true;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_cm) {
				this.in_r_c = true;
			}
		} else if (localName.equals("g")) {
			if (this.in_cm) {
				this.in_g = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("r")) {
			this.in_r = false;
			// Appends the record when r closes, after any cm has already been attached by its own
			// end tag.
			this.friendHistoryRIL.add(this.friendHistoryRI);
		} else if (localName.equals("ri")) {
			if (this.in_r) {
				this.friendHistoryRI.setRi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_ri = false;
			}
		} else if (localName.equals("rd")) {
			if (this.in_r) {
				this.friendHistoryRI.setRd(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_rd = false;
			}
		} else if (localName.equals("t_d")) {
			if (this.in_r) {
				if (this.in_cm) {
					this.cm.setT_d(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_cm_t_d = false;
				} else {
					this.friendHistoryRI.setT_d(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_t_d = false;
				}
			}
		} else if (localName.equals("cm")) {
			if (this.in_r) {
				this.in_cm = false;
				// The reply is attached only here, so the cm must close while in_r is still set
				// for the record to receive it.
				this.friendHistoryRI.setCm(this.cm);
			}
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				// Reply fields are set only while in_cm, so the same tag names appearing directly
				// under r are not stored.
				this.cm.setUi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_ui = false;
			}
		} else if (localName.equals("un")) {
			if (this.in_cm) {
				this.cm.setUn(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("umg")) {
			if (this.in_cm) {
				this.cm.setUmg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_umg = false;
			}
		} else if (localName.equals("mi")) {
			if (this.in_cm) {
				this.cm.setMi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_mi = false;
			}
		} else if (localName.equals("md")) {
			if (this.in_cm) {
				this.cm.setMd(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_md = false;
			}
		} else if (localName.equals("cmmg")) {
			if (this.in_cm) {
				this.cm.setCmmg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_cmmg = false;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_cm) {
				this.cm.setN_f(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_n_f = false;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_cm) {
				this.cm.setR_c(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_r_c = false;
			}
		} else if (localName.equals("g")) {
			if (this.in_cm) {
				this.cm.setG(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_g = false;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (this.in_ri || this.in_rd || this.in_t_d || this.in_ui
				|| this.in_un || this.in_umg || this.in_mi || this.in_md
				|| this.in_cmmg || this.in_n_f || this.in_r_c
				|| this.in_g || this.in_cm_t_d) {
			this.buf.append(ch, start, length);
		}
	}

}
