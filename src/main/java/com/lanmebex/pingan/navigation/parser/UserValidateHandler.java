/*
 * Reads a pa_validation_v_2_1 XML response through SAX and stores the trimmed text of its flg and
 * desc elements in public fields. Those fields are meaningful only after the parser returns.
 */
package com.lanmebex.pingan.navigation.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserValidateHandler extends DefaultHandler{
	/**
	 * Keeps its empty default if flg is absent; with repeated flg elements the last one wins.
	 */
	public String flg = "";
	public String desc = "";
	
	private boolean in_pa_validation_v_2_1 = false;
	private boolean in_flg = false;
	private boolean in_desc = false;
	
	private StringBuffer buffer = new StringBuffer();
	
    public void 
    startElement(String uri, String localName, String qName, 
                 Attributes attributes) throws SAXException {
    	if ("pa_validation_v_2_1".equals(localName)){
    		in_pa_validation_v_2_1 = true;
    	}else if ("flg".equals(localName)){
    		in_flg = true;
    	}else if ("desc".equals(localName)){
    		in_desc = true;
    	}
    }

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_flg == true || in_desc == true){
			buffer.append(ch, start, length);
		}
	}

    public void 
    endElement(String uri, String localName, String qName) 
    	throws SAXException {
    	if ("pa_validation_v_2_1".equals(localName)){
    		in_pa_validation_v_2_1 = false;
    	}else if ("flg".equals(localName)){
    		// trim drops leading and trailing whitespace, such as line breaks around the value in
    		// indented XML.
    		flg = buffer.toString().trim();
    		in_flg = false;
    	}else if ("desc".equals(localName)){
    		desc = buffer.toString().trim();
    		in_desc = false;
    	}
    	// Emptied after any end tag, including the root's, so text never carries over into the
    	// next element.
    	buffer.delete(0, buffer.length());
    }
}
