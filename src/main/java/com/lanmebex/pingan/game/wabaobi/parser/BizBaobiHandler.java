/*
 * Parses an XML reply with SAX into one status record and a list of item records. startElement
 * raises a flag for each recognised element name, and it creates a fresh StateBean on s, a fresh
 * list on bl and a fresh bean on b. characters collects text into one shared buffer only while a
 * leaf flag is up. endElement trims that text into the matching setter, clears the buffer and
 * drops the flag. Callers read getStateBean and getList after parsing ends, and both objects are
 * replaced rather than cleared when their start tags appear.
 */
package com.lanmebex.pingan.game.wabaobi.parser;

import com.lanmebex.pingan.game.wabaobi.bean.BizBaobiBean;
import com.lanmebex.pingan.telecom.bean.StateBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BizBaobiHandler extends DefaultHandler {

	 
	/**
	 * There is one flag per element name; in_b and in_bl are set and cleared, but characters does
	 * not check them, so text directly inside b or bl is not collected.
	 */
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_bl = false;
	private boolean in_b = false;
	private boolean in_bi = false;
	private boolean in_bn = false;
	private boolean in_ba = false;
	private boolean in_lat = false;
	private boolean in_lon = false;
	private boolean in_bmg = false;
	private boolean in_gc = false;
	private boolean in_dist = false;
	
	private BizBaobiBean bean = new BizBaobiBean();
	private StateBean stateBean = new StateBean();
	private List<BizBaobiBean> list  = new ArrayList<BizBaobiBean>();
	/**
	 * The text buffer is shared by all fields; each leaf end tag empties it so neighbouring values
	 * do not run together, e.g. <bi>7</bi><bn>x</bn> gives id 7 and name x rather than 7x.
	 */
	private StringBuffer buf = new StringBuffer();
	 
	public StateBean getStateBean() {
		return stateBean;
	}
	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}
	 
	public List<BizBaobiBean> getList() {
		return list;
	}
	public void setList(List<BizBaobiBean> list) {
		this.list = list;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
	  	if (localName.equals("s")){
	  		stateBean = new StateBean();
			in_s =true;

		}else if (localName.equals("d")){
			in_d =true;

		}else if (localName.equals("bl")){
			list = new ArrayList<BizBaobiBean>();
			in_bl =true;

		}else if (localName.equals("b")){
			bean = new BizBaobiBean();
			in_b =true;
		}else if (localName.equals("bi")){
			in_bi =true;
		} else if (localName.equals("bn")){
			in_bn =true;
		} else if (localName.equals("ba")){
			in_ba =true;
		} else if (localName.equals("lat")){
			in_lat =true;
		} else if (localName.equals("lon")){
			in_lon =true;
		} else if (localName.equals("bmg")){
			in_bmg = true;
		} else if (localName.equals("gc")){
			in_gc = true;
		} else if (localName.equals("dist")){
			in_dist = true;
		}
		
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A SAX parser may deliver one element's text in several chunks, so the chunks are
		// appended here and read only at the end tag.
		if (in_s|| in_d || in_bi || in_bn || in_ba || in_lat || in_lon || in_bmg || in_gc || in_dist){
			buf.append(ch,start,length);
		}	
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("s")){
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
			in_s =false;
		}
		else if(localName.equals("d")){
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_d =false;
		}
		else if(localName.equals("b")){
			// The bean is added when b closes, after its child fields have been set; the next b
			// start makes a new object, so list entries are distinct.
			list.add(bean);		
			buf.setLength(0);
			in_b =false;
		}
		else if(localName.equals("bl")){
			
			in_bl =false;
		}else if (localName.equals("bi")){
			bean.setId(buf.toString().trim());
			buf.setLength(0);
			in_bi =false;
		} else if (localName.equals("bn")){
			bean.setName(buf.toString().trim());
			buf.setLength(0);
			in_bn =false;
		} else if (localName.equals("ba")){
			bean.setAddress(buf.toString().trim());
			buf.setLength(0);
			in_ba =false;
		} else if (localName.equals("lat")){
			bean.setLat(buf.toString().trim());
			buf.setLength(0);
			in_lat =false;
		} else if (localName.equals("lon")){
			bean.setLon(buf.toString().trim());
			buf.setLength(0);
			in_lon =false;
		} else if (localName.equals("bmg")){
			bean.setImage(buf.toString().trim());
			buf.setLength(0);
			in_bmg =false;
		} else if (localName.equals("gc")){
			bean.setGoldCount(buf.toString().trim());
			buf.setLength(0);
			in_gc =false;
		} else if (localName.equals("dist")){
			bean.setDistance(buf.toString().trim());
			buf.setLength(0);
			in_dist =false;
		}
		
	}
	
}
