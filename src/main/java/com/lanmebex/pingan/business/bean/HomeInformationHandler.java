/*
 * SAX callbacks that read eight text fields from a Placemark element into one HomeInformation.
 * startElement raises a flag when a known field tag opens inside a Placemark, characters appends
 * text to a shared buffer only while a flag is up, and endElement passes the trimmed buffer to the
 * matching setter and resets buffer and flag. The object is created once per parse, not per
 * Placemark. All state lives in the flags, the buffer and the current object, so callbacks must
 * come in document order, and tags are matched by localName.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HomeInformationHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_placemark = false;
	private boolean in_bid = false;
	private boolean in_b_gold_count = false;
	private boolean in_b_score = false;
	private boolean in_u_score = false;
	private boolean in_gold_count = false;
	private boolean in_rank = false;
	private boolean in_flag = false;
	private boolean in_display = false;
	/**
	 * Filled across the whole document, so if several Placemarks appear, each field ends up
	 * holding the value from the last Placemark that contained it.
	 */
	private HomeInformation info = new HomeInformation();
	/**
	 * One buffer serves all eight fields, which is why every field's end handler empties it.
	 */
	private StringBuffer buf = new StringBuffer();
	
	public HomeInformation getParsedData() {
		return this.info;
	}

	@Override
	public void startDocument() throws SAXException {
		// A new object per parse keeps values from a previous document out of the current result.
		this.info = new HomeInformation();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		// Unlike the Decoration handler, opening a Placemark does not replace the object; it only
		// enables collection of the field tags inside.
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
		} else if (localName.equals("bid")) {
			// Field tags outside a Placemark are ignored, leaving both flag and buffer untouched.
			if (this.in_placemark)
				this.in_bid = true;
		} else if (localName.equals("b_gold_count")) {
			if (this.in_placemark)
				this.in_b_gold_count = true;
		} else if (localName.equals("b_score")) {
			if (this.in_placemark)
				this.in_b_score = true;
		} else if (localName.equals("u_score")) {
			if (this.in_placemark)
				this.in_u_score = true;
		} else if (localName.equals("gold_count")) {
			if (this.in_placemark)
				this.in_gold_count = true;
		} else if (localName.equals("rank")) {
			if (this.in_placemark)
				this.in_rank = true;
		} else if (localName.equals("flag")) {
			if (this.in_placemark)
				this.in_flag = true;
		} else if (localName.equals("display")) {
			if (this.in_placemark)
				this.in_display = true;
		}
	}

	/** Gets be called on closing tags like: </tag> */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
		} else if (localName.equals("bid")) {
			if (this.in_placemark) {
				// Stored trimmed, e.g. " 12\n" becomes "12"; an empty element gives "".
				info.setBid(buf.toString().trim());
				// Clearing here keeps the bid text from being prefixed to whichever field comes
				// next.
				buf.setLength(0);
				this.in_bid = false;
			}
		} else if (localName.equals("b_gold_count")) {
			if (this.in_placemark) {
				// Both b_gold_count and gold_count are compared as whole local names, so each tag
				// reaches only its own setter.
				info.setB_gold_count(buf.toString().trim());
				buf.setLength(0);
				this.in_b_gold_count = false;
			}
		} else if (localName.equals("b_score")) {
			if (this.in_placemark) {
				info.setB_score(buf.toString().trim());
				buf.setLength(0);
				this.in_b_score = false;
			}
		} else if (localName.equals("u_score")) {
			if (this.in_placemark) {
				info.setU_score(buf.toString().trim());
				buf.setLength(0);
				this.in_u_score = false;
			}
		} else if (localName.equals("gold_count")) {
			if (this.in_placemark) {
				info.setGold_count(buf.toString().trim());
				buf.setLength(0);
				this.in_gold_count = false;
			}
		} else if (localName.equals("rank")) {
			if (this.in_placemark) {
				info.setRank(buf.toString().trim());
				buf.setLength(0);
				this.in_rank = false;
			}
		} else if (localName.equals("flag")) {
			if (this.in_placemark) {
				info.setFlag(buf.toString().trim());
				buf.setLength(0);
				this.in_flag = false;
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
		// Indentation and other text between field elements is discarded because no flag is up at
		// that moment.
		if (this.in_bid || this.in_b_gold_count || this.in_b_score || this.in_u_score || this.in_gold_count
				|| this.in_rank || this.in_flag || this.in_display) {
			buf.append(ch, start, length);
		}
	}
}
