// Reads: <pa_delete_petrol_wear_detail_v_2_1><desc>油耗记录已删除</desc></pa_delete_petrol_wear_detail_v_2_1>
package com.lanmebex.pingan.assistant.consumption.parser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 删除加油记录结果解析
 */
public class DelOilRecoredHandler extends DefaultHandler {
	private boolean in_desc = false;
	private StringBuffer buffer = new StringBuffer();

	/**
	 * Trimmed text of the last desc element; it stays "" when the reply has no desc.
	 */
	public String desc = "";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("desc".equals(localName)) {
			in_desc = true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("desc".equals(localName)) {
			desc = buffer.toString().trim();
			in_desc = false;
		}
		// Emptied at every end tag, so the text read at a desc end is that element's alone.
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside desc is dropped.
		if (in_desc) {
			buffer.append(ch, start, length);
		}
	}
}
