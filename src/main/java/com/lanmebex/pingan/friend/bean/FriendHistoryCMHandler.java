/*
 * Turns each cm element of an XML document into a FriendHistoryCM and gathers them in the order
 * their closing tags appear. The SAX callbacks share state. startElement raises a per-tag flag
 * inside cm, and characters accumulates text into buf while any such flag is up. endElement moves
 * the trimmed text into the matching setter and resets buf and the flag. startDocument starts a
 * fresh list, and getParsedData hands it out after parsing.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/***
 * 
 * 
 *         <info> <cm> <ui>$useridA</ui> <un>A</nu> <umg>A测试</umg> <bi>$useridB</bi>
 *         <bn>B</bn> <mi>$useridC</mi> <md>C</md> <cmmg>$cmmg</cmmg>
 *         <n_f>?</n_f> <r_c>?</r_c> <g>?</g> <t_d>?</t_d> </cm>
 *         <cm>?</cm> </info>??此类解析的是CM部分
 * 
 */
public class FriendHistoryCMHandler extends DefaultHandler {

	/**
	 * True between the cm start and end tags; outside it, ui, un and the other field tags are
	 * ignored on both start and end.
	 */
	private boolean in_cm = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_umg = false;
	private boolean in_bi = false;
	private boolean in_bn = false;
	private boolean in_mi = false;
	private boolean in_md = false;
	private boolean in_cmmg = false;
	private boolean in_n_f = false;
	private boolean in_r_c = false;
	private boolean in_g = false;
	private boolean in_t_d = false;

	/**
	 * startDocument swaps in a new list, so reusing the handler for a second parse leaves the
	 * first list untouched.
	 */
	private List<FriendHistoryCM> friendHistoryCML = new ArrayList<FriendHistoryCM>();
	/**
	 * Reassigned at every cm start, so the object added at each cm end is distinct.
	 */
	private FriendHistoryCM friendHistoryCM = new FriendHistoryCM();

	/**
	 * One buffer serves all fields and is emptied after each field's end tag, which relies on
	 * field elements not nesting inside one another.
	 */
	private StringBuffer buf = new StringBuffer();

	public List<FriendHistoryCM> getParsedData() {
		return this.friendHistoryCML;
	}

	@Override
	public void startDocument() throws SAXException {
		this.friendHistoryCML = new ArrayList<FriendHistoryCM>();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("cm")) {
			this.in_cm = true;
			this.friendHistoryCM = new FriendHistoryCM();
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				this.in_ui = true;
			}
		} else if (localName.equals("un")) {
			if (this.in_cm) {
				this.in_un = true;
			}
		} else if (localName.equals("umg")) {
			if (this.in_cm) {
				this.in_umg = true;
			}
		} else if (localName.equals("bi")) {
			if (this.in_cm) {
				this.in_bi = true;
			}
		} else if (localName.equals("bn")) {
			if (this.in_cm) {
				this.in_bn = true;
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
		} else if (localName.equals("t_d")) {
			if (this.in_cm) {
				this.in_t_d = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("cm")) {
			this.in_cm = false;
			// The record is appended only at the closing tag, so a parse that fails inside a cm
			// does not add that partial record.
			this.friendHistoryCML.add(this.friendHistoryCM);
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				// Example: <ui> newline, indentation, 42, newline </ui> inside cm sets ui to "42";
				// trim strips the whitespace that characters collected along with the digits.
				this.friendHistoryCM.setUi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_ui = false;
			}
		} else if (localName.equals("un")) {
			if (this.in_cm) {
				this.friendHistoryCM.setUn(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("umg")) {
			if (this.in_cm) {
				this.friendHistoryCM.setUmg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_umg = false;
			}
		} else if (localName.equals("bi")) {
			if (this.in_cm) {
				this.friendHistoryCM.setBi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_bi = false;
			}
		} else if (localName.equals("bn")) {
			if (this.in_cm) {
				this.friendHistoryCM.setBn(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_bn = false;
			}
		} else if (localName.equals("mi")) {
			if (this.in_cm) {
				this.friendHistoryCM.setMi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_mi = false;
			}
		} else if (localName.equals("md")) {
			if (this.in_cm) {
				this.friendHistoryCM.setMd(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_md = false;
			}
		} else if (localName.equals("cmmg")) {
			if (this.in_cm) {
				this.friendHistoryCM.setCmmg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_cmmg = false;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_cm) {
				this.friendHistoryCM.setN_f(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_n_f = false;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_cm) {
				this.friendHistoryCM.setR_c(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_r_c = false;
			}
		} else if (localName.equals("g")) {
			if (this.in_cm) {
				this.friendHistoryCM.setG(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_g = false;
			}
		} else if (localName.equals("t_d")) {
			if (this.in_cm) {
				this.friendHistoryCM.setT_d(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_t_d = false;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is kept only inside a field tag, so the newline and indentation between </ui> and
		// <un> never reach buf.
		if (this.in_ui || this.in_un || this.in_umg || this.in_bi
				|| this.in_bn || this.in_mi || this.in_md
				|| this.in_cmmg || this.in_n_f || this.in_r_c
				|| this.in_g || this.in_t_d) {
			this.buf.append(ch, start, length);
		}
	}

}
