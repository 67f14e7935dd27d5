/*
 * Reads one c element of counts into a single UserStatsBean. startElement raises a flag for m_c,
 * f_c or b_c only inside c. characters gathers text into buf only while such a flag is up.
 * endElement trims the buffer into the bean's matching setter and clears it for the next count.
 */
package com.lanmebex.pingan.friend.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析依据
 * <c>
 * 		 <m_c>32</m_c>
 * 		 <f_c>45</f_c>
 * 		 <b_c>0</b_c>
 * </c>
 */
public class UserStatsHandler extends DefaultHandler {
	
	private boolean in_c = false;
	private boolean in_m_c = false;
	private boolean in_f_c = false;
	private boolean in_b_c = false;
	
	
	private UserStatsBean userStats = new UserStatsBean();
	
	private StringBuffer buf =new StringBuffer();
	
	/**
	 * Returns the same bean for the handler's whole life, since startDocument does not replace it;
	 * a second parse overwrites only the fields it finds.
	 */
	public UserStatsBean getParsedData() {
		return this.userStats;
		}
	@Override
	//在遍历xml文档开始的时候，调用此方法
	public void startDocument() throws SAXException {
		super.startDocument();
		}
	@Override
	//在遍历xml的元素开始时候，回调的方法
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		if("c".equals(localName)){
			in_c = true;
		}else if("m_c".equals(localName)){
			if(in_c){
				in_m_c = true;
			}
		}else if("f_c".equals(localName)){
			if(in_c){
				in_f_c = true;
			}
		}else if("b_c".equals(localName)){
			if(in_c){
				in_b_c = true;
			}
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(in_m_c || in_f_c || in_b_c){
			buf.append(ch,start,length);
		}
		}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// These branches do not check in_c, but buf only gathered text while a child flag set
		// inside c was up, so an m_c found elsewhere stores an empty string.
		if ("c".equals(localName)) {
					this.in_c = false;
				} else if ("m_c".equals(localName)) {
					this.userStats.setM_c(buf.toString().trim());
					buf.setLength(0);
					this.in_m_c = false;
				} else if ("f_c".equals(localName)) {
					this.userStats.setF_c(buf.toString().trim());
					buf.setLength(0);
					this.in_f_c = false;
				} else if ("b_c".equals(localName)) {
					this.userStats.setB_c(buf.toString().trim());
					buf.setLength(0);
					this.in_b_c = false;
				}
	}
	

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
