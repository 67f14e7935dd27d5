/*
 * SAX callback handler that builds a list of WeatherBean objects from the weather XML.
 * startElement sets a flag for the element just opened; an opening wl starts a new list and an
 * opening w starts a new bean. characters copies text into the shared buffer only while a field
 * flag is set. endElement stores the trimmed buffer into the matching bean field, clears the
 * buffer and drops the flag; a closing w adds the bean to the list. Matching uses localName, which
 * SAX fills only when the parser is namespace-aware. Read getWeatherList after parsing ends.
 */
package com.lanmebex.pingan.weather.parser;

import com.lanmebex.pingan.weather.bean.WeatherBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 平安天气xml解析
 *
 */
public class PaWeatherHandler extends DefaultHandler {
	private boolean in_date = false;
	private boolean in_xq = false;
	private boolean in_ct = false;
	private boolean in_tq = false;
	private boolean in_wd = false;
	private boolean in_img = false;
	private boolean in_wai = false;
	private boolean in_waid = false;
	private boolean in_w_d = false;
	private boolean in_w_p = false;
	private boolean in_img_id = false;
	private boolean in_pa_weather_v_2_1 = false;
	private boolean in_wl = false;
	private boolean in_w = false;
	/**
	 * The list is replaced at each opening wl. With two wl blocks, only the entries of the second
	 * one remain in the list.
	 */
	private ArrayList<WeatherBean> weatherList = new ArrayList<WeatherBean>();
	/**
	 * One bean is reused until the next opening w. A field element that appears outside any w is
	 * written into whichever bean is current.
	 */
	private WeatherBean weatherBean = new WeatherBean();
	/**
	 * All fields share this single buffer. Only the end of a field element empties it, so text is
	 * collected for one field at a time.
	 */
	private StringBuffer buf = new StringBuffer();
	public PaWeatherHandler() {
		super();
	}
	public ArrayList<WeatherBean> getWeatherList() {
		return weatherList;
	}
	public void setWeatherList(ArrayList<WeatherBean> weatherList) {
		this.weatherList = weatherList;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("pa_weather_v_2_1")){
			in_pa_weather_v_2_1 = true;
		}else if(localName.equals("wl")){
			in_wl = true;
			// A new list is made here instead of clearing the old one. A list already handed out
			// by getWeatherList is left as it was.
			weatherList = new ArrayList<WeatherBean>();
		}else if(localName.equals("w")){
			in_w = true;
			// A fresh bean per w keeps entries from sharing one object after they are added to the
			// list.
			weatherBean = new WeatherBean();
		}else if(localName.equals("date")){
			in_date = true;
		}else if(localName.equals("xq")){
			in_xq = true;
		}else if(localName.equals("ct")){
			in_ct = true;
		}else if(localName.equals("tq")){
			in_tq = true;
		}else if(localName.equals("wd")){
			in_wd = true;
		}else if(localName.equals("img")){
			in_img = true;
		}else if(localName.equals("wai")){
			in_wai = true;
		}else if(localName.equals("waid")){
			in_waid = true;
		}else if(localName.equals("w_d")){
			in_w_d = true;
		}else if(localName.equals("w_p")){
			in_w_p = true;
		}else if(localName.equals("img_id")){
			in_img_id = true;
		}
		
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		// SAX may split one text node across several characters calls, so text is appended rather
		// than assigned. Whitespace between elements is ignored when no field flag is set.
		if(in_date||in_xq||in_ct||in_img_id||in_tq||in_wd||in_img||in_wai||in_waid||in_w_d||in_w_p){ 
			buf.append(ch, start, length);
		}
		
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("pa_weather_v_2_1")){
			in_pa_weather_v_2_1 = false;
		}else if(localName.equals("wl")){
			in_wl = false;
		}else if(localName.equals("w")){
			// The bean is added only when w closes, after all its child fields have been stored.
			weatherList.add(weatherBean);
			in_w = false;
		}else if(localName.equals("date")){
			// Trimming removes the layout whitespace around the value, for example "  abc  "
			// becomes "abc".
			weatherBean.setDate(buf.toString().trim());
			// Without this reset, the next field would get this field's text in front of its own.
			buf.setLength(0);
			in_date = false;
		}else if(localName.equals("xq")){
			weatherBean.setXq(buf.toString().trim());
			buf.setLength(0);
			in_xq = false;
		}else if(localName.equals("ct")){
			weatherBean.setCt(buf.toString().trim());
			buf.setLength(0);
			in_ct = false;
		}else if(localName.equals("tq")){
			weatherBean.setTq(buf.toString().trim());
			buf.setLength(0);
			in_tq = false;
		}else if(localName.equals("wd")){
			weatherBean.setWd(buf.toString().trim());
			buf.setLength(0);
			in_wd = false;
		}else if(localName.equals("img")){
			weatherBean.setImg(buf.toString().trim());
			buf.setLength(0);
			in_img = false;
		}else if(localName.equals("wai")){
			weatherBean.setWai(buf.toString().trim());
			buf.setLength(0);
			in_wai = false;
		}else if(localName.equals("waid")){
			weatherBean.setWaid(buf.toString().trim());
			buf.setLength(0);
			in_waid = false;
		}else if(localName.equals("w_d")){
			weatherBean.setW_d(buf.toString().trim());
			buf.setLength(0);
			in_w_d = false;
		}else if(localName.equals("w_p")){
			weatherBean.setW_p(buf.toString().trim());
			buf.setLength(0);
			in_w_p = false;
		}else if(localName.equals("img_id")){
			weatherBean.setImg_id(buf.toString().trim());
			buf.setLength(0);
			in_img_id = false;
		}
	}	
}
