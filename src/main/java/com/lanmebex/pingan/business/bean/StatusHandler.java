/*
 * Reads the <status> and <display> text of a <Placemark> element from a SAX stream into a Status
 * object returned by getParsedData. Flags mark the open elements, and a buffer gathers text only
 * inside the two fields.
 */
package com.lanmebex.pingan.business.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusHandler extends DefaultHandler {
	private boolean in_placemark = false;
	private boolean in_status = false;
	private boolean in_display = false;
	
	/**
	 * Returned as is if no <Placemark> is seen; each <Placemark> replaces it, so with several the
	 * last one wins.
	 */
	private Status status = new Status();
	private StringBuffer buf = new StringBuffer();
	
	public Status getParsedData() {
		return this.status;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Nothing to do
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
			this.status = new Status();
		} else if (localName.equals("status")) {
			if (this.in_placemark) {
				this.in_status = true;
			}
		} else if (localName.equals("display")) {
			if (this.in_placemark) {
				this.in_display = true;
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,
						   String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
		} else if (localName.equals("status")) {
			if (this.in_placemark) {
				// Trimmed, so ' ok ' becomes 'ok'; the buffer is then cleared for the next field.
				this.status.setStatus(buf.toString().trim());
				buf.setLength(0);
				this.in_status = false;
			}
		} else if (localName.equals("display")) {
			if (this.in_placemark) {
				this.status.setDisplay(buf.toString().trim());
				buf.setLength(0);
				this.in_display = false;
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		if (in_status || in_display) {
			buf.append(ch, start, length);
		}
	}

}
