/*
 * SAX handler that fills a WeatherBean from wmg, wdes and c_i elements. A c start tag swaps in a
 * fresh bean, so after parsing, getBean returns the bean for the last c element seen. Text is
 * buffered only inside one of the three field tags, then trimmed and stored when that tag closes,
 * with the buffer cleared for the next field.
 */
package com.lanmebex.pingan.applist.weather.parser;

import com.lanmebex.pingan.applist.weather.bean.WeatherBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherHandler extends DefaultHandler {

	private boolean in_c = false;
	private boolean in_wmg = false;
	private boolean in_wdes = false;
	private boolean in_c_i = false;
	private WeatherBean bean = new WeatherBean();
	private StringBuffer buf = new StringBuffer();
	public WeatherBean getBean() {
		return bean;
	}

	public void setBean(WeatherBean bean) {
		this.bean = bean;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// in_c is set and cleared, but the field tags below are handled whether or not they sit
		// inside a c element.
		if(localName.equals("c")){
			in_c = true;
		    bean = new WeatherBean();
		}else if(localName.equals("wmg")){
			in_wmg=true;
		}else if(localName.equals("wdes")){
			in_wdes = true;
		}else if(localName.equals("c_i")){
			in_c_i = true;
		}
	}

	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(in_wmg||in_wdes||in_c_i){
			// Appends rather than assigns, because one element's text may arrive in several
			// chunks.
			buf.append(ch, start, length);
		}
	}

	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("c")){
			in_c = false;
		}else if(localName.equals("wmg")){
			bean.setWmg(buf.toString().trim());
			buf.setLength(0);
			in_wmg = false;
		}else if(localName.equals("wdes")){
			bean.setWdes(buf.toString().trim());
			buf.setLength(0);
			in_wdes = false;
		}else if(localName.equals("c_i")){
			bean.setCi(buf.toString().trim());
			buf.setLength(0);
			in_c_i = false;
		}
	}
	
}
