/*
 * SAX callbacks that read four text fields of a bm element into one Master. startElement makes a
 * fresh Master at each bm and raises a flag for each known field tag inside it. characters buffers
 * text while a flag is up, and endElement stores the trimmed text and clears the buffer. State is
 * carried by the flags and the buffer between callbacks, so events must come in document order,
 * and tags are matched by localName.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MasterHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_bm = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_g = false;
	private boolean in_umg = false;
	/**
	 * Replaced at each bm start, so with several bm elements only the last one's values are
	 * returned.
	 */
	private Master master = new Master();
	private StringBuffer buf = new StringBuffer();
	
	public Master getParsedData() {
		return this.master;
	}

	@Override
	public void startDocument() throws SAXException {
		// Resetting here means a document without any bm returns an object whose fields are all at
		// their defaults, not the previous parse's result.
		this.master = new Master();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("bm")) {
			this.in_bm = true;
			// A fresh object per bm keeps fields this bm omits from inheriting values of an
			// earlier one.
			master = new Master();
		} else if (localName.equals("ui")) {
			// Field tags outside a bm raise no flag, so their text is never stored.
			if (this.in_bm)
				this.in_ui = true;
		} else if (localName.equals("un")) {
			if (this.in_bm)
				this.in_un = true;
		} else if (localName.equals("g")) {
			if (this.in_bm)
				this.in_g = true;
		} else if (localName.equals("umg")) {
			if (this.in_bm) 
				this.in_umg = true;
		} 
	}

	/** Gets be called on closing tags like: </tag> */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("bm")) {
			this.in_bm = false;
		} else if (localName.equals("ui")) {
			if (this.in_bm) {
				// Stored trimmed, e.g. " 7\n" becomes "7"; the buffer is then emptied so the next
				// field starts clean.
				master.setUi(buf.toString().trim());
				buf.setLength(0);
				this.in_ui = false;	
			}			
		} else if (localName.equals("un")) {
			if (this.in_bm) {
				master.setUn(buf.toString().trim());
				buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("g")) {
			if (this.in_bm) {
				master.setG(buf.toString().trim());
				buf.setLength(0);
				this.in_g = false;
			}
		} else if (localName.equals("umg")) {
			if (this.in_bm) {
				master.setUmg(buf.toString().trim());
				buf.setLength(0);
				this.in_umg = false;
			}
		} 
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	public void characters(char[] ch, int start, int length) {
		// Only text inside the four field elements reaches the buffer; whitespace between tags is
		// ignored.
		if (this.in_ui || this.in_un || this.in_g || this.in_umg) {
			buf.append(ch, start, length);
		}
	}
}
