/*
 * A SAX handler that collects the trimmed text of `status` and `display` elements nested inside a
 * `Placemark` element into a `Status` object, which `getParsedData` returns after parsing. Three
 * flags track nesting: `status` and `display` are only honoured inside a `Placemark`, and
 * `characters` only buffers text while inside one of them. Each new `Placemark` start replaces the
 * object, so with several placemarks only the last one's values are returned.
 */
package com.lanmebex.pingan.state.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusHandler extends DefaultHandler {
 
	private boolean in_placemark = false; 
	private boolean in_status = false;
	private boolean in_display = false;
	/**
	 * Starts as an empty `Status`, so `getParsedData` returns a non-null object even when the
	 * document has no `Placemark`.
	 */
	private Status close = new Status();
	/**
	 * Shared text buffer for `status` and `display`. It is emptied when each of those elements
	 * closes inside a placemark, so one value does not run into the next.
	 */
	private StringBuffer buf = new StringBuffer();
	
	public Status getParsedData() {
		return this.close;
	}

	@Override
	public void startDocument() throws SAXException {}

	@Override
	public void endDocument() throws SAXException {}

	/**
	 * Gets called on opening tags like: <tag>
	 * Can provide attribute(s), when xml was like: <tag attribute="attributeValue">
	 */
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = true;
			// A fresh object per placemark discards values gathered from any earlier placemark.
			close = new Status();
		} else if(localName.equals("status")) {
			if(in_placemark) in_status = true;
		} else if(localName.equals("display")) {
			if(in_placemark) in_display = true;
		}
	}
	
	/**
	 * Gets called on closing tags like:
	 * </tag>
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false; 
		} else if (localName.equals("status")) {
			if(in_placemark)
			{
				// Trimming drops surrounding whitespace, e.g. `<status> ok </status>` stores "ok".
				close.setStatus(buf.toString().trim());
				buf.setLength(0);
				in_status = false;
			}
		}else if(localName.equals("display")){
			if(in_placemark){
				close.setDisplay(buf.toString().trim());
				buf.setLength(0);
				in_display = false;
			}
		}
	}

	/**
	 * Gets called on the following structure:
	 * <tag>characters</tag>
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so chunks are appended here and
		// only read when the closing tag arrives.
		if(in_status || in_display) {
			buf.append(ch,start,length);
		}
	}
}
