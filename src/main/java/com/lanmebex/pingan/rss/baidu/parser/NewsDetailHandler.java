/*
 * SAX handler that collects the text of p elements inside body, leaving out any text inside a
 * elements, and appends each paragraph, trimmed and with no separator, to the static DETAIL
 * string.
 */
package com.lanmebex.pingan.rss.baidu.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsDetailHandler extends DefaultHandler {
	/**
	 * Static and never reset here, so text from every parse and every instance piles up until a
	 * caller clears it.
	 */
	public static String DETAIL = "";
	private boolean in_body = false;
	private boolean in_p = false;
	private boolean in_a = false;
	
	private StringBuffer buf = new StringBuffer();
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("body")){
			in_body = true;
		}else if(localName.equals("p")){
			in_p = true;
		}else if(localName.equals("a")){
			in_a = true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(in_p && !in_a){
			buf.append(ch,start,length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("p")){
			if(in_body){
				DETAIL = DETAIL  + buf.toString().trim();
				buf.setLength(0);
			}
			in_p = false;
		}else if(localName.equals("a")){
			in_a = false;
		}else if(localName.equals("body")){
			in_body = false;
		}
	}

}
