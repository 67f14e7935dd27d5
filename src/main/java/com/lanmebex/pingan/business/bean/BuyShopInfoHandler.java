/*
 * SAX callbacks that read the status and display texts of a Placemark into one BuyShopInfo. A tag
 * opening inside a Placemark raises its flag, characters buffers text while a flag is up, and the
 * closing tag stores the trimmed text and resets the buffer. Matching uses localName, so the
 * parser must report local names.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BuyShopInfoHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_placemark = false;
	private boolean in_status = false;
	private boolean in_display = false;
	/**
	 * Replaced only in startDocument, not per Placemark, so several Placemarks in one document
	 * write into this same object and later values overwrite earlier ones.
	 */
	private BuyShopInfo info = new BuyShopInfo();
	private StringBuffer buf = new StringBuffer();

	public BuyShopInfo getParsedData() {
		return this.info;
	}

	@Override
	public void startDocument() throws SAXException {
		// A new object per parse keeps results from an earlier document out of the current one.
		this.info = new BuyShopInfo();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
		} else if (localName.equals("status")) {
			if (this.in_placemark)
				this.in_status = true;
		} else if (localName.equals("display")) {
			if (this.in_placemark)
				this.in_display = true;
		}
	}

	/** Gets be called on closing tags like: </tag> */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
		} else if (localName.equals("status")) {
			if (this.in_placemark) {
				// Stored trimmed, e.g. " 1 \n" becomes "1"; an empty element gives "".
				info.setStatus(buf.toString().trim());
				buf.setLength(0);
				this.in_status = false;
			}
		} else if (localName.equals("display")) {
			if (this.in_placemark) {
				info.setDisplay(buf.toString().trim());
				buf.setLength(0);
				this.in_display = false;
			}
		}
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	public void characters(char[] ch, int start, int length) {
		// Only text inside status or display reaches the buffer; whitespace between tags is
		// ignored.
		if (this.in_status || this.in_display) {
			buf.append(ch, start, length);
		}
	}
}
