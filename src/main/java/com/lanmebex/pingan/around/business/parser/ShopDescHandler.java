/*
 * SAX handler that stores the trimmed text of a desc element in the public desc field. Text is
 * collected only while inside desc, and the buffer is emptied at each desc end so a later desc
 * starts fresh; the last desc read is the value kept.
 */
package com.lanmebex.pingan.around.business.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**解析商家的描述信息  ---biz_description_v_2_1
 */
public class ShopDescHandler extends DefaultHandler{
	//返回信息结果
	private boolean in_biz_description_v_2_1 = false;
	//描述
	private boolean in_desc = false;

	public String desc = "";
	private StringBuffer buf = new StringBuffer();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	// Entering the root element resets desc, so a reply with no desc leaves it as "".
    	if(localName.equals("biz_description_v_2_1")){
    		desc = "";
    		in_biz_description_v_2_1 = true;
    	}else if(localName.equals("desc")){
    		in_desc = true;
    	}
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (in_desc)
            buf.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if(localName.equals("biz_description_v_2_1")){
    		in_biz_description_v_2_1 = false;
    	}else if(localName.equals("desc")){
    		desc = buf.toString().trim();
    		buf.setLength(0);
    		in_desc = false;
    	}
    }

}
