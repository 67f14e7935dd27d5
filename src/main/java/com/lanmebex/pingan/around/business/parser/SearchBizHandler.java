/*
 * SAX handler that parses a shop search response into a list of BizBeanV2. Each biz element starts
 * a new bean. Leaf elements such as i, n, addr, lat, lng and dist pass their trimmed text to the
 * bean's setters, and the bean is appended to the list when its biz closes. Text is gathered in
 * one shared buffer, which each leaf's end clears, and only while a leaf flag is set. Elements are
 * matched by localName only. Callers read the result through getList after the parse.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.BizBeanV2;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析pa_search_biz_v_2_1回应消息
 */
public class SearchBizHandler extends DefaultHandler{
	//返回信息结果
	private boolean in_pa_search_biz_v_2_1 =false;
	//商家列表
	private boolean in_bizl =false;
	private boolean in_biz=false;
	private boolean in_i =false;
	private boolean in_n  =false;
	private boolean in_addr=false;
	private boolean in_ad =false;
	private boolean in_lat =false;
	private boolean in_lng =false;
	private boolean in_dist =false;
	private boolean in_pn =false;
	private boolean in_gn =false;
	//解析的数据
	private List<BizBeanV2> list=new ArrayList<BizBeanV2>();
	//buffer
	private StringBuffer buf=new StringBuffer();
	private BizBeanV2 bizBean=new BizBeanV2();
	/**
	 * Returns the live list the handler built, not a copy. It is empty if no bizl element was
	 * seen.
	 */
	public List<BizBeanV2> getList() {
		return list;
	}

	/**
	 * A bizl start in the response replaces the list with a new one, so a list passed in here
	 * before parsing does not receive the results when the response contains bizl.
	 */
	public void setList(List<BizBeanV2> list) {
		this.list = list;
	}


	
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    	if("pa_search_biz_v_2_1".equals(localName)){
    		in_pa_search_biz_v_2_1 = true;
    	}else if("bizl".equals(localName)){
    		// Each bizl discards any earlier list, so a response with two bizl elements yields
    		// only the shops of the second.
    		list = new ArrayList<BizBeanV2>();
    		in_bizl  =true;
    	}else if("biz".equals(localName)){
    		bizBean = new BizBeanV2();
    		in_biz=true;
    	}else if("i".equals(localName)){
    		in_i = true;
    	}else if("n".equals(localName)){
    		in_n = true;
    	}else if("addr".equals(localName)){
    		in_addr = true;
    	}else if("ad".equals(localName)){
    		in_ad = true;
    	}else if("lat".equals(localName)){
    		in_lat = true;
    	}else if("lng".equals(localName)){
    		in_lng = true;
    	}else if("dist".equals(localName)){
    		in_dist = true;
    	}else if("pn".equals(localName)){
    		in_pn = true;
    	}else if("gn".equals(localName)){
    		in_gn = true;
    	}
    }
    
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text outside the nine leaf elements, including whitespace between tags, is ignored,
        // which keeps the buffer limited to one leaf's value at a time.
        if (in_i ||in_n||in_addr||in_ad||in_lat||in_lng||in_dist||in_pn||in_gn)
            buf.append(ch, start, length);
    }
    
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
    	if("pa_search_biz_v_2_1".equals(localName)){
    		in_pa_search_biz_v_2_1=false;
    	}else if("bizl".equals(localName)){
    		in_bizl=false;
    	}else if("biz".equals(localName)){
    		// Appended on close, so the bean already carries every field parsed inside it. A biz
    		// with no leaves adds a bean as BizBeanV2's constructor left it.
    		list.add(bizBean);
    		in_biz=false;
    	}else if("i".equals(localName)){
    		// Trimmed so that the whitespace around the element's text is not stored, then the
    		// buffer is cleared before the next leaf starts.
    		bizBean.setId(buf.toString().trim());
    		buf.setLength(0);
    		in_i = false;
    	}else if("n".equals(localName)){
    		bizBean.setName(buf.toString().trim());
    		buf.setLength(0);
    		in_n = false;
    	}else if("addr".equals(localName)){
    		bizBean.setAddr(buf.toString().trim());
    		buf.setLength(0);
    		in_addr =false;
    	}else if("ad".equals(localName)){
    		bizBean.setAd(buf.toString().trim());
    		buf.setLength(0);
    		in_ad = false;
    	}else if("lat".equals(localName)){
    		bizBean.setLat(buf.toString().trim());
    		buf.setLength(0);
    		in_lat = false;
    	}else if("lng".equals(localName)){
    		bizBean.setLng(buf.toString().trim());
    		buf.setLength(0);
    		in_lng =false;
    	}else if("dist".equals(localName)){
    		bizBean.setDist(buf.toString().trim());
    		buf.setLength(0);
    		in_dist =false;
    	}else if("pn".equals(localName)){
    		bizBean.setPn(buf.toString().trim());
    		buf.setLength(0);
    		in_pn = false;
    	}else if("gn".equals(localName)){
    		bizBean.setGn(buf.toString().trim());
    		buf.setLength(0);
    		in_gn =false;
    	}
    }

}
