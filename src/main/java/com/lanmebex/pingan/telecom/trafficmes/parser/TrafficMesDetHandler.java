/*
 * A SAX handler that builds a TrafficMesDet from the gomn, gomd and gomt children of a gom
 * element, and a StateBean from s and d elements. startElement raises a flag per element,
 * characters gathers text into one shared buffer while a gom child flag is up, and endElement
 * sends that text to the matching setter. Because each gom or s start replaces its bean, the
 * getters return the most recent one once parsing ends.
 */
package com.lanmebex.pingan.telecom.trafficmes.parser;

import com.lanmebex.pingan.telecom.bean.StateBean;
import com.lanmebex.pingan.telecom.bean.TrafficMesDet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TrafficMesDetHandler extends DefaultHandler {
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_c = false;
	
	
	
	private boolean in_gom = false;
	private boolean in_gomi = false;
	private boolean in_gomn = false;
	private boolean in_gomd = false;
	private boolean in_gomt = false;
	
	/**
	 * Shared by every field; endElement empties it after each use so one element's text never
	 * joins the next.
	 */
	private StringBuffer buf=new StringBuffer();
	
	/**
	 * Starts non-null, so the getter returns an empty bean when no gom element appears.
	 */
	private TrafficMesDet traMesDet=new TrafficMesDet();;
	private StateBean stateBean=new StateBean();
	
	public TrafficMesDet getTraMesDet() {
		return traMesDet;
	}

	public StateBean getStateBean() {
		return stateBean;
	}
	
	@Override 
	public void startDocument() throws SAXException 
	{ 
		super.startDocument(); 
	} 
	@Override 
	public void startElement(String uri, String localName, String name, 
			Attributes attributes) throws SAXException 
	{
		if(localName.equals("s"))
		{
			stateBean=new StateBean();
			in_s=true;
		}else if(localName.equals("d"))
		{
			in_d=true;
		}else if(localName.equals("gom"))
		{
			traMesDet=new TrafficMesDet();
			in_gom=true;
		}else if(localName.equals("gomn"))
		{
			in_gomn=true;
		}else if(localName.equals("gomd"))
		{
			in_gomd=true;
		}else if(localName.equals("gomt"))
		{
			in_gomt=true;
		}
		
	}
	@Override 
	public void characters (char[] ch, int start, int length) 
	throws SAXException 
	{ 
		// A parser may split one element's text across several calls, hence appending.
		if(in_gomi||in_gomn||in_gomd||in_gomt){
			buf.append(ch,start,length);
		}
		
	} 
	@Override 
	public void endElement(String uri, String localName, String name) 
	throws SAXException 
	{  
		// The first raised flag picks the branch. For <gomn>abc</gomn>, the gom test fails on the
		// name "gomn", so setName receives "abc".
		if (in_s) {
			stateBean.setState(buf.toString());
			buf.setLength(0);
			in_s = false;
		} else if (in_d) {
			stateBean.setState(buf.toString());
			buf.setLength(0);
			in_d = false;
		} else if (in_gom && localName.equals("gom")) {
			in_gom=false;
		} else if(in_gomi){
			traMesDet.setId(buf.toString());
			buf.setLength(0);
			in_gomi=false;
		}else if(in_gomn){
			traMesDet.setName(buf.toString());
			buf.setLength(0);
			in_gomn=false;
		}else if(in_gomd){
			traMesDet.setDesc(buf.toString());
			buf.setLength(0);
			in_gomd=false;
		}else if(in_gomt){
			traMesDet.setTime(buf.toString());
			buf.setLength(0);
			in_gomt=false;
		}
		
	} 
	@Override 
	public void endDocument() throws SAXException 
	{ 
		super.endDocument(); 
	} 
	
	
	
}
