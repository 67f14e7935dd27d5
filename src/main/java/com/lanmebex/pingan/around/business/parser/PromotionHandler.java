/*
 * SAX handler that collects a shop's promotions into a list of PromotionBean. Each bp element gets
 * a fresh bean. The leaf elements i, n and img each fill one field from the trimmed text gathered
 * in a shared buffer, and the bean is appended to the list when its bp closes. Elements are
 * matched by localName alone. The result is read from the public list field after parsing.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.PromotionBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**解析商家提供的优惠信息
 * 
 */
public class PromotionHandler extends DefaultHandler{
	//返回信息结果 
	private boolean in_biz_promotions_v_2_1=false;
	//bizpromotionlist
	private boolean in_bpl = false;
	//bizprom
	private boolean in_bp = false;
	//id
	private boolean in_i = false;
	//名称
	private boolean in_n = false;
	private boolean in_img = false;
	
	/**
	 * Holds the parsed promotions in document order. It is replaced by a new empty list at each
	 * bpl start, so only the entries under the last bpl remain.
	 */
	public  ArrayList<PromotionBean> list=new ArrayList<PromotionBean> ();//解析后的数据
	private PromotionBean bizPromBean=new PromotionBean();
	private StringBuffer buf=new StringBuffer();
	public PromotionHandler(){
		
	}
	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	if(localName.equals("in_biz_promotions_v_2_1")){
    		in_biz_promotions_v_2_1=true;
    	}else if(localName.equals("bpl")){
    		in_bpl=true;
    		// If the response has no bpl element, this never runs, and the list keeps whatever it
    		// held before, which for a new handler is empty.
    		list = new ArrayList<PromotionBean> ();
    	}else if(localName.equals("bp")){
    		in_bp=true;
    		bizPromBean = new PromotionBean();
    	}else if(localName.equals("i")){
    		in_i= true;
    	}else if(localName.equals("n")){
    		in_n = true;
    	}else if(localName.equals("img")){
    		in_img = true;
    	}
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (in_i ||in_n||in_img)
            buf.append(ch, start, length);
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if(localName.equals("biz_promotions_v_2_1")){
    		in_biz_promotions_v_2_1=false;
    	}else if(localName.equals("bpl")){
    		in_bpl=false;
    	}else if(localName.equals("bp")){
    		// The bean is added only once its bp closes, after its i, n and img leaves have filled
    		// it. A bp with no leaves is still added, with empty-string fields.
    		list.add(bizPromBean);
    		in_bp=false;
    	}else if(localName.equals("i")){
    		bizPromBean.id = buf.toString().trim();
    		buf.setLength(0);
    		in_i = false;
    	}else if(localName.equals("n")){
    		bizPromBean.name = buf.toString().trim();
    		buf.setLength(0); 
    		in_n = false;
    	}else if(localName.equals("img")){
    		bizPromBean.img = buf.toString().trim();
    		buf.setLength(0);
    		in_img = false;
    	}  
    }

}
