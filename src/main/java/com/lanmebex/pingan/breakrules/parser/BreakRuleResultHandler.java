// Reads: <wz><wz_des><![CDATA[<p>2010-10-01 闯红灯 罚款200元 扣6分</p>]]></wz_des></wz>
package com.lanmebex.pingan.breakrules.parser;

import com.lanmebex.pingan.breakrules.bean.BreakRuleBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析违章查询结果
 */
public class BreakRuleResultHandler extends DefaultHandler {
	private boolean in_wz_des = false;
	private StringBuffer buf = new StringBuffer();
	/**
	 * Stays null until a wz_des element starts, so getBean returns null for a reply without one.
	 */
	private BreakRuleBean bean = null;

	public BreakRuleBean getBean() {
		return bean;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("wz_des")) {
			// Each wz_des start creates a fresh bean, so with several of them only the last is
			// returned.
			bean = new BreakRuleBean();
			in_wz_des = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_wz_des) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("wz_des")) {
			// CDATA content reaches characters like any other text, so the stored description
			// keeps the HTML tags inside it, trimmed.
			bean.setWz_des(buf.toString().trim());
			buf.setLength(0);
			in_wz_des = false;
		}
	}
}
