/*
 * Collects each ci element of a SAX-parsed document into a list of FriendHistoryCI records, one
 * record per ci. startElement raises the flag for the child tag being entered. characters appends
 * text to a shared buffer only while a child flag is up. endElement then copies the trimmed buffer
 * into the current record, empties the buffer and lowers the flag. Closing ci appends the record
 * to the list, which getParsedData returns once parsing has finished.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *         <info>
 *          <ci>
 *          <ui>$useridA</ui>
 *          <un>A</nu>
 *          <umg>A测试</umg>
 *          <bi>$useridB</bi>
 *          <bn>B</bn>
 *          <mi>$useridC</mi>
 *          <md>C</md>
 *          <cimg>$ci</cimg>
 *          <n_f>?</n_f>
 *          <r_c>?</r_c>
 *          <g>?</g>
 *          <t_d>?</t_d>
 *         </ci>
 *         <ci>
 *          ...
 *         </ci>
 *       </info> 此类解析的是ci
 */
public class FriendHistoryCIHandler extends DefaultHandler {

	
	
	/**
	 * Set from the ci start tag to its end tag; each child flag below can be raised only while
	 * this is true, so same-named tags outside ci are skipped.
	 */
	private boolean in_ci = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_umg = false;
	private boolean in_bi = false;
	private boolean in_bn = false;
	private boolean in_mi = false;
	private boolean in_md = false;
	private boolean in_cimg = false;
	private boolean in_n_f = false;
	private boolean in_r_c = false;
	private boolean in_g = false;
	private boolean in_t_d = false;

	/**
	 * Replaced by startDocument, so a list obtained from getParsedData before a later parse keeps
	 * the older records.
	 */
	private List<FriendHistoryCI> friendHistoryCIL = new ArrayList<FriendHistoryCI>();
	/**
	 * The record being filled; a new one is made at each ci start, so a later ci fills a new
	 * object instead of the one already listed.
	 */
	private FriendHistoryCI friendHistoryCI = new FriendHistoryCI();

	/**
	 * Shared by all child tags, because characters may deliver one element's text in several
	 * chunks; it is read only at the end tag.
	 */
	private StringBuffer buf = new StringBuffer();

	/**
	 * Returns the list itself rather than a copy; read it after the parse has returned.
	 */
	public List<FriendHistoryCI> getParsedData() {
		return this.friendHistoryCIL;
	}

	@Override
	public void startDocument() throws SAXException {
		this.friendHistoryCIL = new ArrayList<FriendHistoryCI>();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Elements are matched on localName, so the parser must supply local names
		// (namespace-aware SAX); the qName argument is not consulted.
		if (localName.equals("ci")) {
			this.in_ci = true;
			this.friendHistoryCI = new FriendHistoryCI();
		} else if (localName.equals("ui")) {
			if (this.in_ci) {
				this.in_ui = true;
			}
		} else if (localName.equals("un")) {
			if (this.in_ci) {
				this.in_un = true;
			}
		} else if (localName.equals("umg")) {
			if (this.in_ci) {
				this.in_umg = true;
			}
		} else if (localName.equals("bi")) {
			if (this.in_ci) {
				this.in_bi = true;
			}
		} else if (localName.equals("bn")) {
			if (this.in_ci) {
				this.in_bn = true;
			}
		} else if (localName.equals("mi")) {
			if (this.in_ci) {
				this.in_mi = true;
			}
		} else if (localName.equals("md")) {
			if (this.in_ci) {
				this.in_md = true;
			}
		} else if (localName.equals("cimg")) {
			if (this.in_ci) {
				this.in_cimg = true;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_ci) {
				this.in_n_f = true;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_ci) {
				this.in_r_c = true;
			}
		} else if (localName.equals("g")) {
			if (this.in_ci) {
				this.in_g = true;
			}
		} else if (localName.equals("t_d")) {
			if (this.in_ci) {
				this.in_t_d = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// The record is added at the close of ci whether or not any child was seen, so an empty ci
		// yields a record none of whose setters were called.
		if (localName.equals("ci")) {
			this.in_ci = false;
			this.friendHistoryCIL.add(this.friendHistoryCI);
		} else if (localName.equals("ui")) {
			if (this.in_ci) {
				// Example: text " 1001 " delivered as " 10" and "01 " becomes "1001" after trim;
				// setLength(0) then keeps it from leaking into the next field.
				this.friendHistoryCI.setUi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_ui = false;
			}
		} else if (localName.equals("un")) {
			if (this.in_ci) {
				this.friendHistoryCI.setUn(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("umg")) {
			if (this.in_ci) {
				this.friendHistoryCI.setUmg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_umg = false;
			}
		} else if (localName.equals("bi")) {
			if (this.in_ci) {
				this.friendHistoryCI.setBi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_bi = false;
			}
		} else if (localName.equals("bn")) {
			if (this.in_ci) {
				this.friendHistoryCI.setBn(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_bn = false;
			}
		} else if (localName.equals("mi")) {
			if (this.in_ci) {
				this.friendHistoryCI.setMi(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_mi = false;
			}
		} else if (localName.equals("md")) {
			if (this.in_ci) {
				this.friendHistoryCI.setMd(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_md = false;
			}
		} else if (localName.equals("cimg")) {
			if (this.in_ci) {
				this.friendHistoryCI.setCimg(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_cimg = false;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_ci) {
				this.friendHistoryCI.setN_f(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_n_f = false;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_ci) {
				this.friendHistoryCI.setR_c(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_r_c = false;
			}
		} else if (localName.equals("g")) {
			if (this.in_ci) {
				this.friendHistoryCI.setG(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_g = false;
			}
		} else if (localName.equals("t_d")) {
			if (this.in_ci) {
				this.friendHistoryCI.setT_d(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_t_d = false;
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Whitespace between tags arrives while no field flag is set and is dropped here, so the
		// buffer holds only field text.
		if (this.in_ui || this.in_un || this.in_umg || this.in_bi
				|| this.in_bn || this.in_mi || this.in_md
				|| this.in_cimg || this.in_n_f || this.in_r_c
				|| this.in_g || this.in_t_d) {
			this.buf.append(ch, start, length);
		}
	}

}
