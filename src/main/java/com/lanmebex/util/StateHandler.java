/*
 * Collects the s, d and c children of p elements into a StateBean through SAX callbacks, and
 * ignores those tags anywhere outside a p. Each p start replaces the bean, so getParsedData
 * returns the values of the last p read, or an empty StateBean if none occurred. Text for s, d and
 * c accumulates in one buffer, which is trimmed and cleared when that element closes.
 */
package com.lanmebex.util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StateHandler extends DefaultHandler {

	private boolean in_p = false;
	
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_c = false;
	
	private StateBean stateBean = new StateBean();
	private StringBuffer buf = new StringBuffer();

	/**
	 * Meant to be read after parsing ends; during parsing it returns the bean as filled so far.
	 */
	public StateBean getParsedData() {
		return this.stateBean;
	}

	@Override
	public void startDocument() throws SAXException {
	 }
	
	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("p")) {
			this.in_p = true;
			stateBean = new StateBean();
		} else if (localName.equals("s")) {
			if(in_p){
				this.in_s = true;
			}
		}else if (localName.equals("d")) {
			if(in_p){
				this.in_d = true;
			}
		}else if (localName.equals("c")) {
			if(in_p){
			this.in_c = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	if(localName.equals("p")){
		    
			this.in_p = false;
	}else if (localName.equals("s")) {
			if(in_p){
			stateBean.setS(buf.toString().trim());
			buf.setLength(0);

			this.in_s = false;
			}
		}else if (localName.equals("d")) {
					if(in_p){
					stateBean.setD(buf.toString().trim());
					buf.setLength(0);

					this.in_d = false;
					}
				}else if (localName.equals("c")) {
					if(in_p){
					stateBean.setC(buf.toString().trim());
					buf.setLength(0);

					this.in_c = false;
					}
				}
	}

	@Override
	public void characters(char ch[], int start, int length) {
		// Chunks are appended because SAX can split one text node across several calls.
		if (in_s || in_d || in_c){	
		buf.append(ch, start, length);
		 }
	}	
}
