/*
 * SAX handler that parses a single shop-detail response into a ShopDetailBean. A getbiz_v_2_1
 * start creates a fresh bean. After that, each leaf element (i, n, addr, phone, img, ad, lat, lng,
 * pn, gn, cc) raises a flag while its text gathers in a shared buffer, and its end stores the
 * trimmed text in the matching field and clears the buffer. Elements are matched by localName
 * alone. No dist element is handled, so dist stays empty. Callers read the public shopBean field
 * after the parse.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.ShopDetailBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopDetailHandler extends DefaultHandler{
	//返回信息结果
	private boolean in_getbiz_v_2_1=false;
	private boolean in_biz =false;
	private boolean in_i = false;
	private boolean in_n =false;
	private boolean in_addr =false;
	private boolean in_phone =false;
	private boolean in_img =false;
	private boolean in_ad =false;
	private boolean in_lat =false;
	private boolean in_lng =false;
	private boolean in_pn =false;
	private boolean in_gn =false;
	private boolean in_cc =false;
	/**
	 * Result of the parse. It starts as an empty bean, so a response without getbiz_v_2_1 still
	 * fills this instance, or leaves it with all fields empty.
	 */
	public ShopDetailBean shopBean = new ShopDetailBean();
	private StringBuffer  buf =new StringBuffer();
	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	if(localName.equals("getbiz_v_2_1")){
    		// Resets the result for each response root, so values left over from an earlier parse
    		// with the same handler are dropped.
    		shopBean = new ShopDetailBean();
    		in_getbiz_v_2_1 = true;
    	}else if(localName.equals("biz")){
    		in_biz = true;
    	}else if(localName.equals("i")){
    		in_i = true;
    	}else if(localName.equals("n")){
    		in_n = true;
    	}else if(localName.equals("addr")){
    		in_addr = true;
    	}else if(localName.equals("phone")){
    		in_phone = true;
    	}else if(localName.equals("img")){
    		in_img = true;
    	}else if(localName.equals("ad")){
    		in_ad = true;
    	}else if(localName.equals("lat")){
    		in_lat = true;
    	}else if(localName.equals("lng")){
    		in_lng = true;
    	}else if(localName.equals("pn")){
    		in_pn = true;
    	}else if(localName.equals("gn")){
    		in_gn = true;
    	}else if(localName.equals("cc")){
    		in_cc =true;
    	}
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Appends only while inside one of the eleven leaf elements, so whitespace between tags
        // never reaches the stored values.
        if (in_i ||in_n||in_addr||in_phone||in_img||in_ad||in_lat
        		||in_lng||in_pn||in_gn||in_cc)
            buf.append(ch, start, length);
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if(localName.equals("getbiz_v_2_1")){
    		in_getbiz_v_2_1=false;
    	}else if(localName.equals("biz")){
    		in_biz =false;
    	}else if(localName.equals("i")){
    		// Each leaf's end stores the trimmed text and then clears the buffer. Clearing here
    		// stops the next leaf's value from starting with this one's text.
    		shopBean.id=buf.toString().trim();
    		buf.setLength(0);
    		in_i = false;
    	}else if(localName.equals("n")){
    		shopBean.name = buf.toString().trim();
    		buf.setLength(0);
    		in_n = false;
    	}else if(localName.equals("addr")){
    		shopBean.addr = buf.toString().trim();
    		buf.setLength(0);
    		in_addr = false;
    	}else if(localName.equals("phone")){
    		shopBean.phone = buf.toString().trim();
    		buf.setLength(0);
    		in_phone =false;
    	}else if(localName.equals("img")){
    		shopBean.img = buf.toString().trim();
    		buf.setLength(0);
    		in_img = false;
    	}else if(localName.equals("ad")){
    		shopBean.ad = buf.toString().trim();
    		buf.setLength(0);
    		in_ad = false;
    	}else if(localName.equals("lat")){
    		shopBean.lat = buf.toString().trim();
    		buf.setLength(0);
    		in_lat = false;
    	}else if(localName.equals("lng")){
    		shopBean.lng = buf.toString().trim();
    		buf.setLength(0);
    		in_lng = false;
    	}else if(localName.equals("pn")){
    		shopBean.pn = buf.toString().trim();
    		buf.setLength(0);
    		in_pn = false;
    	}else if(localName.equals("gn")){
    		shopBean.gn = buf.toString().trim();
    		buf.setLength(0);
    		in_gn =false;
    	}else if(localName.equals("cc")){
    		// cc is stored as a string, just like the other fields; no conversion to a number is
    		// done here.
    		shopBean.cc=buf.toString().trim();
    		buf.setLength(0);
    		in_cc=false;
    	}
    }
}
