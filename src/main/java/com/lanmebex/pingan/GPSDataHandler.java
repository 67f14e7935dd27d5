/*
 * Reads the correction XML with SAX, collecting the text of centerlong, centerlat, deltalong,
 * deltalat and deltaradius elements nested in a longlat element into a GPSData. startElement
 * raises a flag for the child being read. characters appends text to the shared buffer only while
 * such a flag is up. endElement passes the trimmed buffer to the matching setter and then clears
 * both the buffer and the flag. getParsedData returns the collected values once parsing has
 * returned.
 */
package com.lanmebex.pingan;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GPSDataHandler extends DefaultHandler{
	
	private boolean in_longlat = false;
	private boolean in_centerlong = false;
	private boolean in_centerlat = false;
	private boolean in_deltalong = false;
	private boolean in_deltalat = false;
	private boolean in_deltaradius = false;
	
	private GPSData gpsDel = new GPSData();
	private StringBuffer buf = new StringBuffer();
	
	public GPSData getParsedData() {
		return this.gpsDel;
	}
	
	@Override
	public void startDocument() throws SAXException {
	}
	
	@Override
	public void endDocument() throws SAXException {
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("longlat")) {
			this.in_longlat = true;
			// Each longlat start discards earlier values, so with several longlat elements only
			// the children of the last one survive.
			gpsDel = new GPSData();
		} else if (localName.equals("centerlong")) {
			// Children outside a longlat element are ignored because their flag never rises.
			if (this.in_longlat) {
				this.in_centerlong = true;
			}
		} else if (localName.equals("centerlat")) {
			if (this.in_longlat) {
				this.in_centerlat = true;
			}
		} else if (localName.equals("deltalong")) {
			if (this.in_longlat) {
				this.in_deltalong = true;
			}
		} else if (localName.equals("deltalat")) {
			if (this.in_longlat) {
				this.in_deltalat = true;
			}
		} else if (localName.equals("deltaradius")) {
			if (this.in_longlat) {
				this.in_deltaradius = true;
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("longlat")) {
			this.in_longlat = false;
		} else if (localName.equals("centerlong")) {
			if (this.in_longlat) {
				this.gpsDel.setCenterlong(buf.toString().trim());
				// Clearing the buffer here keeps the text of one value from running into the next
				// element.
				buf.setLength(0);
				this.in_centerlong = false;
			}
		} else if (localName.equals("centerlat")) {
			if (this.in_longlat) {
				this.gpsDel.setCenterlat(buf.toString().trim());
				buf.setLength(0);
				this.in_centerlat = false;
			}
		} else if (localName.equals("deltalong")) {
			if (this.in_longlat) {
				this.gpsDel.setDeltalong(buf.toString().trim());
				buf.setLength(0);
				this.in_deltalong = false;
			}
		} else if (localName.equals("deltalat")) {
			if (this.in_longlat) {
				this.gpsDel.setDeltalat(buf.toString().trim());
				buf.setLength(0);
				this.in_deltalat = false;
			}
		} else if (localName.equals("deltaradius")) {
			if (this.in_longlat) {
				this.gpsDel.setDeltaradius(buf.toString().trim());
				buf.setLength(0);
				this.in_deltaradius = false;
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Text can arrive in several chunks, hence appending instead of replacing.
		if (this.in_centerlong || this.in_centerlat || this.in_deltalong || this.in_deltalat || this.in_deltaradius) {
			buf.append(ch, start, length);
		}
	}
	
}
