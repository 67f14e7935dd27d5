/*
 * Collects the trimmed text of a url element nested inside a Placemark element during a SAX parse.
 * getParsedData returns it afterwards, or null if none was seen, and a later match overwrites an
 * earlier one.
 */
package com.lanmebex.pingan.game.tiger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TigerURLHandler extends DefaultHandler {
	
		
		private String 		url;
		private boolean		in_placemark = false;
		private boolean 	in_url = false;
		private StringBuffer buf = new StringBuffer();
		
		public String getParsedData(){
			return this.url;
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
				// Matching uses localName, so the parser must report local names; a url element
				// outside any Placemark is ignored.
				if (localName.equals("Placemark")) { 
					this.in_placemark = true;
				}
				else if (localName.equals("url") && this.in_placemark) {
					this.in_url = true;
				}
		    }
		 @Override
		 public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		        if (localName.equals("Placemark")) {
		        	this.in_placemark = false;
		        }
		        else if (localName.equals("url") && this.in_placemark) {
					this.url = this.buf.toString().trim();		
					// Clearing the buffer keeps text from one url element out of the next.
					buf.setLength(0);
		        	this.in_url = false;
		        }
		    }
		 
		 @Override
		 public void characters(char ch[], int start, int length) {
			if (this.in_url) {
				buf.append(ch,start,length);		
			}
		}
}
