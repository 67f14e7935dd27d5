/*
 * SAX callbacks that fill a BaoDao from XML. startElement raises a flag when one of six known tags
 * opens inside a Placemark. characters appends text only while some flag is up. endElement copies
 * the trimmed buffer into the matching setter, then clears the buffer and lowers the flag. The
 * flags and the one shared buffer carry all state between callbacks, so events must arrive in
 * document order. Tags are compared by localName, so the parser must report local names.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BaoDaoHandler extends DefaultHandler {

	private boolean in_placemark = false;
	private boolean in_status = false;
	private boolean in_has_gold = false;
	private boolean in_get_score = false;
	private boolean in_score = false;
	private boolean in_rank = false;
	private boolean in_display = false;

	/**
	 * Replaced at each Placemark start, so after parsing two Placemarks only the second one's
	 * values remain.
	 */
	private BaoDao baoDao = new BaoDao();
	/**
	 * All six fields share this buffer; characters may deliver one element's text in several
	 * chunks, and appending joins them before endElement reads the result.
	 */
	private StringBuffer buf = new StringBuffer();
	
	public BaoDao getParsedData() {
		return this.baoDao;
	}

	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	/** 开始节点 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
			// Starting a fresh object here means that fields absent from this Placemark stay ""
			// instead of keeping values from an earlier one.
			baoDao = new BaoDao();
		} else if (localName.equals("status")) {
			// Field tags are honoured only inside a Placemark; the same tag elsewhere raises no
			// flag, so its text is never collected.
			if (this.in_placemark)
				this.in_status = true;
		} else if (localName.equals("has_gold")) {
			if (this.in_placemark)
				this.in_has_gold = true;
		} else if (localName.equals("get_score")) {
			if (this.in_placemark)
				this.in_get_score = true;
		} else if (localName.equals("score")) {
			if (this.in_placemark)
				this.in_score = true;
		} else if (localName.equals("rank")) {
			if (this.in_placemark)
				this.in_rank = true;
		} else if (localName.equals("display")) {
			if (this.in_placemark)
				this.in_display = true;
		}
	}

	/** 结束节点 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
		} else if (localName.equals("status")) {
			if (this.in_placemark) {
				// Trimming removes surrounding whitespace and newlines, e.g. " 5\n" is stored as
				// "5"; an empty element is stored as "".
				baoDao.setStatus(buf.toString().trim());
				// Clearing is what keeps one field's text from being prefixed to the next field's
				// value.
				buf.setLength(0);
				this.in_status = false;
			}
		} else if (localName.equals("has_gold")) {
			if (this.in_placemark) {
				baoDao.setHas_gold(buf.toString().trim());
				buf.setLength(0);
				this.in_has_gold = false;
			}
		} else if (localName.equals("get_score")) {
			if (this.in_placemark) {
				baoDao.setGet_score(buf.toString().trim());
				buf.setLength(0);
				this.in_get_score = false;
			}
		} else if (localName.equals("score")) {
			if (this.in_placemark) {
				baoDao.setScore(buf.toString().trim());
				buf.setLength(0);
				this.in_score = false;
			}
		} else if (localName.equals("rank")) {
			if (this.in_placemark) {
				baoDao.setRank(buf.toString().trim());
				buf.setLength(0);
				this.in_rank = false;
			}
		} else if (localName.equals("display")) {
			if (this.in_placemark) {
				baoDao.setDisplay(buf.toString().trim());
				buf.setLength(0);
				this.in_display = false;
			}
		}
	}

	public void characters(char[] ch, int start, int length) {
		// Text outside the six field elements, such as indentation between tags, is dropped
		// because no flag is up at that moment.
		if (this.in_status || this.in_has_gold || this.in_get_score || this.in_score || this.in_rank || this.in_display) {
			buf.append(ch, start, length);
		}
	}
}
