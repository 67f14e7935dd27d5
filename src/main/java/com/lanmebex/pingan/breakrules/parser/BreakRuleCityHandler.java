/*
 * SAX handler that turns a cities document into a list of CityBean, one per city element, taking
 * the id from wz_cid and the name from wz_cn. startElement opens a fresh bean or raises a capture
 * flag, characters gathers text only while a capture flag is up, and endElement trims the gathered
 * text into the bean and clears the buffer. getList is read once parsing has finished.
 */
package com.lanmebex.pingan.breakrules.parser;

import com.lanmebex.pingan.breakrules.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析城市
 */
public class BreakRuleCityHandler extends DefaultHandler {
	private boolean in_cities=false;
	private boolean in_city=false;
	private boolean in_wz_cid=false;
	private boolean in_wz_cn=false;
	/**
	 * Shared by both captured tags; each end tag empties it, so the next value starts clean.
	 */
	private StringBuffer buf=new StringBuffer();
	private List<CityBean> list=new ArrayList<CityBean>();
	
	private CityBean bean=new CityBean();
	

	public List<CityBean> getList() {
		return list;
	}

	public void setList(List<CityBean> list) {
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("cities")){
			list=new ArrayList<CityBean>();
			in_cities=true;
		}else if(localName.equals("city")){
			bean=new CityBean();
			in_city=true;
		}else if(localName.equals("wz_cid")){
			in_wz_cid=true;
		}else if(localName.equals("wz_cn")){
			in_wz_cn=true;
		}
	}

	@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			if(in_wz_cid||in_wz_cn){
				buf.append(ch,start,length);
			}
		}
	

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("cities")){
			in_cities=false;
		}else if(localName.equals("city")){
			list.add(bean);
			in_city=false;
		}else if(localName.equals("wz_cid")){
			bean.setId(buf.toString().trim());
			buf.setLength(0);
			in_wz_cid=false;
		}else if(localName.equals("wz_cn")){
			bean.setName(buf.toString().trim());
			buf.setLength(0);
			in_wz_cn=false;
		}
	}
}
