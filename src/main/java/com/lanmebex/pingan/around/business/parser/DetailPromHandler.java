/*
 * SAX handler that turns a promotion-detail XML response into one DetailPromBean. startElement
 * raises a flag for each known leaf element, and characters appends text to a shared buffer only
 * while such a flag is up. endElement then copies the trimmed buffer into the matching bean field,
 * clears the buffer and drops the flag. Elements are matched by localName alone, whatever their
 * nesting, so an i anywhere sets the id and a bi sets the shop id. Read detailPromBean after
 * parsing finishes.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.DetailPromBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**解析优惠的详细信息
 */
public class DetailPromHandler extends DefaultHandler{
	//返回结果
	private boolean in_getprom_v_2_1 = false;
	//优惠结果
	private boolean in_prom = false;
	//id
	private boolean in_i = false;
	//名称
	private boolean in_n = false;
	//开始时间
	private boolean in_b_t = false;
	//结束时间
	private boolean in_e_t = false;
	//pic
	private boolean in_img = false;
	//描述
	private boolean in_desc = false;
	//商家信息
	private boolean in_biz = false;
	//商家id
	private boolean in_bi = false;
	//phone
	private boolean in_phone =false;

	/**
	 * Result of the parse, which callers read directly. A new bean replaces it at each prom start,
	 * so if a response had several prom elements, only the last one would remain.
	 */
	public DetailPromBean detailPromBean=new DetailPromBean();
	/**
	 * Collects element text across calls, because SAX may deliver one element's text in several
	 * characters chunks. It must be emptied after every leaf element so that values do not run
	 * together.
	 */
	private StringBuffer buf=new StringBuffer();
	
	public DetailPromHandler(){
		
	}
	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	if (localName.equals("getprom_v_2_1")){
    		in_getprom_v_2_1 = true;
    	}else if(localName.equals("prom")){
    		// Starting a prom discards any earlier bean, so fields filled before this point do not
    		// carry over into the new result.
    		detailPromBean=new DetailPromBean();
    		in_prom = true;
    	}else if(localName.equals("i")){
    		in_i= true;
    	}else if(localName.equals("n")){
    		in_n = true;
    	}else if(localName.equals("b_t")){
    		in_b_t = true;
    	}else if(localName.equals("e_t")){
    		in_e_t = true;
    	}else if(localName.equals("img")){
    		in_img = true;
    	}else if(localName.equals("desc")){
    		in_desc = true;
    	}else if(localName.equals("biz")){
    		in_biz = true;
    	}else if(localName.equals("bi")){
    		in_bi = true;
    	}else if(localName.equals("phone")){
    		in_phone = true;
    	}
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text between elements, such as indentation whitespace, is skipped because no leaf flag
        // is set at that point. The wrapper flags for getprom_v_2_1, prom and biz are deliberately
        // left out of this check.
        if (in_i ||in_b_t||in_e_t||in_n||in_img||in_desc||in_bi||in_phone)
            buf.append(ch, start, length);
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if (localName.equals("getprom_v_2_1")){
    		in_getprom_v_2_1 = false;
    	}else if(localName.equals("prom")){
    		in_prom = false;
    	}else if(localName.equals("i")){
    		// Trim strips the surrounding whitespace. For example, text split into the chunks "
    		// 12" and "3 " accumulates as " 123 " and is stored as "123".
    		detailPromBean.id = buf.toString().trim();
    		buf.setLength(0);
    		in_i = false;
    	}else if(localName.equals("n")){
    		detailPromBean.name = buf.toString().trim();
    		buf.setLength(0); 
    		in_n = false;
    	}else if(localName.equals("b_t")){
    		detailPromBean.beginTime = buf.toString().trim();
    		buf.setLength(0);
    		in_b_t = false;
    	}else if(localName.equals("e_t")){
    		detailPromBean.endTime = buf.toString().trim();
    		buf.setLength(0);
    		in_e_t = false;
    	}else if(localName.equals("img")){
    		detailPromBean.img = buf.toString().trim();
    		buf.setLength(0);
    		in_img = false;
    	}else if(localName.equals("desc")){
    		detailPromBean.desc = buf.toString().trim();
    		buf.setLength(0);
    		in_desc = false;
    	}else if(localName.equals("biz")){
    		in_biz = false;
    	}else if(localName.equals("bi")){
    		detailPromBean.bizId = buf.toString().trim();
    		buf.setLength(0);
    		in_bi = false;
    	}else if(localName.equals("phone")){
    		detailPromBean.phone = buf.toString().trim();
    		buf.setLength(0);
    		in_phone = false;
    	}
    }

}
