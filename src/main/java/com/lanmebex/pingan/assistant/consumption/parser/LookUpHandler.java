// Reads: <pa_total_fuel_consumption_v_2_1><avg_consumption>8.2</avg_consumption><consumption>326.5</consumption><mileage>3980</mileage></pa_total_fuel_consumption_v_2_1>
//   and: <pa_average_petrol_wear_query_v_2_1><avg_consumption>8.1</avg_consumption></pa_average_petrol_wear_query_v_2_1> (one block a period, in the order asked)
package com.lanmebex.pingan.assistant.consumption.parser;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 油耗统计查询结果解析
 */
public class LookUpHandler extends DefaultHandler {
	/**
	 * True only between the start and end of a pa_average_petrol_wear_query_v_2_1 element; it
	 * decides where an avg_consumption value is stored.
	 */
	private boolean in_pa_average_petrol_wear_query_v_2_1 = false;
	private boolean in_avg_consumption = false;
	private boolean in_consumption = false;
	private boolean in_mileage = false;
	private StringBuffer buffer = new StringBuffer();

	public String avgConsumption = "";
	public String consumption = "";
	public String mileage = "";
	/**
	 * One average per period block, in document order: blocks holding 8.1 then 7.9 give [8.1,
	 * 7.9]. Nothing here clears it, so parsing again with the same handler appends to the earlier
	 * values.
	 */
	public LinkedList<String> dataList = new LinkedList<String>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("pa_average_petrol_wear_query_v_2_1".equals(localName)) {
			in_pa_average_petrol_wear_query_v_2_1 = true;
		} else if ("avg_consumption".equals(localName)) {
			in_avg_consumption = true;
		} else if ("consumption".equals(localName)) {
			in_consumption = true;
		} else if ("mileage".equals(localName)) {
			in_mileage = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("pa_average_petrol_wear_query_v_2_1".equals(localName)) {
			in_pa_average_petrol_wear_query_v_2_1 = false;
		} else if ("avg_consumption".equals(localName)) {
			// Inside a period block the value is appended to dataList; outside one, as in the
			// total reply, it replaces avgConsumption.
			if (in_pa_average_petrol_wear_query_v_2_1) {
				dataList.add(buffer.toString().trim());
			} else {
				avgConsumption = buffer.toString().trim();
			}
			in_avg_consumption = false;
		} else if ("consumption".equals(localName)) {
			// consumption and mileage are taken wherever they appear, and a later element of the
			// same name overwrites an earlier one.
			consumption = buffer.toString().trim();
			in_consumption = false;
		} else if ("mileage".equals(localName)) {
			mileage = buffer.toString().trim();
			in_mileage = false;
		}
		// Emptied at every end tag, so text from one value element never carries into the next.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_avg_consumption || in_consumption || in_mileage) {
			buffer.append(ch, start, length);
		}
	}
}
