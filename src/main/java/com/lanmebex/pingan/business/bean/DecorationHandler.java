/*
 * SAX callbacks that read the five text fields of a Placemark into a Decoration. startElement
 * creates a fresh Decoration when a Placemark opens and raises a flag for each known field tag
 * inside it. characters collects text only while a flag is up. endElement stores the trimmed text
 * and clears the shared buffer. Events must arrive in document order because the flags and buffer
 * carry all state between callbacks, and tags are matched by localName.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DecorationHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_placemark = false;
	private boolean in_status = false;
	private boolean in_has_gold = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_display = false;
	/**
	 * Replaced at each Placemark start, so when a document has several Placemarks only the last
	 * one's values are returned.
	 */
	private Decoration decoration = new Decoration();
	/**
	 * Shared by all five fields; chunks that characters delivers for one element are joined here
	 * until the closing tag.
	 */
	private StringBuffer buf = new StringBuffer();

	public Decoration getParsedData() {
		return this.decoration;
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
			// A new object here means fields this Placemark omits remain "" rather than keeping
			// earlier values.
			decoration = new Decoration();
		} else if (localName.equals("status")) {
			// Field tags outside a Placemark raise no flag, so their text is neither buffered nor
			// stored.
			if (this.in_placemark)
				this.in_status = true;
		} else if (localName.equals("has_gold")) {
			if (this.in_placemark)
				this.in_has_gold = true;
		} else if (localName.equals("image")) {
			if (this.in_placemark)
				this.in_image = true;
		} else if (localName.equals("icon")) {
			if (this.in_placemark)
				this.in_icon = true;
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
				// Stored trimmed, e.g. " a.png " becomes "a.png"; an empty element gives "".
				decoration.setStatus(buf.toString().trim());
				// Emptying the buffer keeps this text from being prefixed to the next field's
				// value.
				buf.setLength(0);
				this.in_status = false;
			}
		} else if (localName.equals("has_gold")) {
			if (this.in_placemark) {
				decoration.setHas_gold(buf.toString().trim());
				buf.setLength(0);
				this.in_has_gold = false;
			}
		} else if (localName.equals("image")) {
			if (this.in_placemark) {
				decoration.setImage(buf.toString().trim());
				buf.setLength(0);
				this.in_image = false;
			}
		} else if (localName.equals("icon")) {
			if (this.in_placemark) {
				decoration.setIcon(buf.toString().trim());
				buf.setLength(0);
				this.in_icon = false;
			}
		} else if (localName.equals("display")) {
			if (this.in_placemark) {
				decoration.setDisplay(buf.toString().trim());
				buf.setLength(0);
				this.in_display = false;
			}
		}
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	public void characters(char[] ch, int start, int length) {
		// Whitespace between tags is skipped because no field flag is up while it arrives.
		if (this.in_status || this.in_has_gold || this.in_image || this.in_icon || this.in_display) {
			buf.append(ch, start, length);
		}
	}
}
