/*
 * A SAX content handler that turns a city-list XML document into a list of CityBean objects. A "c"
 * start tag begins a fresh bean. Text inside the "i", "n", "a_c" and "py" children is gathered in
 * one shared buffer and stored on that bean when the child's end tag arrives. The bean is appended
 * to the list when "c" closes. After parsing, getCitiesList returns the result.
 */
package com.lanmebex.pingan.city.parser;

import com.lanmebex.pingan.city.bean.CityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class WeatherCitiesHandler extends DefaultHandler {
	private boolean in_pa_weather_cities_v_2_1 = false;
	private boolean in_cl = false;
	private boolean in_c = false;
	private boolean in_i = false;
	private boolean in_n = false;
	private boolean in_a_c = false;
	private boolean in_py = false;
	private List<CityBean> citiesList = new ArrayList<CityBean>();
	/**
	 * The bean currently being filled, replaced at every "c" start tag so that each city gets its
	 * own object.
	 */
	private CityBean cityBean = new CityBean();
	/**
	 * The parser may deliver one element's text in several characters calls, so the chunks are
	 * appended here and read only at the child's end tag. It is then reset to length 0 so the next
	 * field starts empty.
	 */
	private StringBuffer buf = new StringBuffer();

	public List<CityBean> getCitiesList() {
		return citiesList;
	}

	public void setCitiesList(List<CityBean> citiesList) {
		this.citiesList = citiesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.endsWith("pa_weather_cities_v_2_1")) {
			in_pa_weather_cities_v_2_1 = true;
		} else if (localName.equals("cl")) {
			in_cl = true;
			// Each "cl" start replaces the list, so cities gathered under an earlier "cl" drop out
			// of the returned list. A reference the caller took earlier still holds them.
			citiesList = new ArrayList<CityBean>();
		} else if (localName.equals("c")) {
			in_c = true;
			cityBean = new CityBean();
		} else if (localName.equals("i")) {
			in_i = true;
		} else if (localName.equals("n")) {
			in_n = true;
		} else if (localName.equals("a_c")) {
			in_a_c = true;
		} else if (localName.equals("py")) {
			in_py = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is kept only inside the four leaf fields, so whitespace between other tags never
		// reaches the buffer.
		if (in_i || in_n || in_a_c || in_py) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("pa_weather_cities_v_2_1")) {
			in_pa_weather_cities_v_2_1 = false;
		} else if (localName.equals("cl")) {
			in_cl = false;
		} else if (localName.equals("c")) {
			// The bean was filled by the child end tags below. A field absent from this "c" keeps
			// whatever a new CityBean holds.
			citiesList.add(cityBean);
			in_c = false;
		} else if (localName.equals("i")) {
			// Trimming strips the indentation and newlines that surround the value in the XML.
			cityBean.setId(buf.toString().trim());
			buf.setLength(0);
			in_i = false;
		} else if (localName.equals("n")) {
			cityBean.setName(buf.toString().trim());
			buf.setLength(0);
			in_n = false;
		} else if (localName.equals("a_c")) {
			cityBean.setA_c(buf.toString().trim());
			buf.setLength(0);
			in_a_c = false;
		} else if (localName.equals("py")) {
			cityBean.setPy(buf.toString().trim());
			buf.setLength(0);
			in_py = false;
		}
	}
}
