/*
 * SAX callbacks that collect the cities of a city-by-province reply into citiesList. Each pc
 * element starts a new InsureCityBean whose id and name come from its i and n children. The
 * closing pc tag adds that bean to the list.
 */
package com.lanmebex.pingan.insurancesrv.parser;

import com.lanmebex.pingan.insurancesrv.bean.InsureCityBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 理赔服务 城市解析类
 * 
 * 
 */
public class InsureCitiesHandler extends DefaultHandler {

	private boolean in_pa_cities_by_province_code_v_2_1 = false;
	private boolean in_pcl = false;
	private boolean in_pc = false;
	private boolean in_i = false; // "编号"
	private boolean in_n = false; // 简称

	public List<InsureCityBean> citiesList = new ArrayList<InsureCityBean>();
	private InsureCityBean cityBean = new InsureCityBean();

	private StringBuffer buf = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Matches any local name ending with the root name, while endElement needs an exact match.
		if (localName.endsWith("pa_cities_by_province_code_v_2_1")) {
			in_pa_cities_by_province_code_v_2_1 = true;
		} else if (localName.equals("pcl")) {
			in_pcl = true;
			// The list is replaced at each pcl start, so if a reply holds several pcl lists only
			// the last one's cities remain.
			citiesList = new ArrayList<InsureCityBean>();
		} else if (localName.equals("pc")) {
			in_pc = true;
			cityBean = new InsureCityBean();
		} else if (localName.equals("i")) {
			in_i = true;
		} else if (localName.equals("n")) {
			in_n = true;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (in_i || in_n) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equals("pa_cities_by_province_code_v_2_1")) {
			in_pa_cities_by_province_code_v_2_1 = false;
		} else if (localName.equals("pcl")) {
			in_pcl = false;
		} else if (localName.equals("pc")) {
			citiesList.add(cityBean);
			in_pc = false;
		} else if (localName.equals("i")) {
			// Here the buffer is emptied only at the ends of i and n. characters appends only
			// inside i or n, so the buffer holds no other text.
			cityBean.id = buf.toString().trim();
			buf.setLength(0);
			in_i = false;
		} else if (localName.equals("n")) {
			cityBean.name = buf.toString().trim();
			buf.setLength(0);
			in_n = false;
		}

	}
}
