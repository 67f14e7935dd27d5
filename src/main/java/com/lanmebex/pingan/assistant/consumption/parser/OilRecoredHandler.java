// Reads: <pa_fuel_consumption_record_query_v_2_1><il><i><id>7</id><date>2010-10-01 08:30:00</date><oil>40.5</oil><price>6.65</price><consumption>8.2</consumption></i></il></pa_fuel_consumption_record_query_v_2_1>
package com.lanmebex.pingan.assistant.consumption.parser;

import com.lanmebex.pingan.assistant.consumption.baen.OilRecoredBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 加油记录查询结果解析
 */
public class OilRecoredHandler extends DefaultHandler {
	private boolean in_il = false;
	private boolean in_i = false;
	private boolean in_id = false;
	private boolean in_date = false;
	private boolean in_oil = false;
	private boolean in_price = false;
	private boolean in_consumption = false;
	private StringBuffer buffer = new StringBuffer();

	/**
	 * One record per i element, in document order. An il start replaces the list with a new one,
	 * so with two il elements only the second one's records remain.
	 */
	public ArrayList<OilRecoredBean> list = new ArrayList<OilRecoredBean>();
	/**
	 * Record being filled between an i start and its end. The finished object goes into list, and
	 * the next i start creates a fresh one, so added records are not reused.
	 */
	private OilRecoredBean data = new OilRecoredBean();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("il".equals(localName)) {
			list = new ArrayList<OilRecoredBean>();
			in_il = true;
		} else if ("i".equals(localName)) {
			data = new OilRecoredBean();
			in_i = true;
		} else if ("id".equals(localName)) {
			in_id = true;
		} else if ("date".equals(localName)) {
			in_date = true;
		} else if ("oil".equals(localName)) {
			in_oil = true;
		} else if ("price".equals(localName)) {
			in_price = true;
		} else if ("consumption".equals(localName)) {
			in_consumption = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("il".equals(localName)) {
			in_il = false;
		} else if ("i".equals(localName)) {
			// Example: the i holding id 7, oil 40.5 and price 6.65 becomes one record appended
			// here.
			list.add(data);
			in_i = false;
		} else if ("id".equals(localName)) {
			data.recoredId = buffer.toString().trim();
			in_id = false;
		} else if ("date".equals(localName)) {
			data.recoredDate = buffer.toString().trim();
			in_date = false;
		} else if ("oil".equals(localName)) {
			data.oil = buffer.toString().trim();
			in_oil = false;
		} else if ("price".equals(localName)) {
			data.price = buffer.toString().trim();
			in_price = false;
		} else if ("consumption".equals(localName)) {
			data.consumption = buffer.toString().trim();
			in_consumption = false;
		}
		// Emptied at every end tag, so each field receives only its own element's text.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split an element's text across several calls, so text is appended here and read
		// only at the end tag.
		if (in_id || in_date || in_oil || in_price || in_consumption) {
			buffer.append(ch, start, length);
		}
	}
}
