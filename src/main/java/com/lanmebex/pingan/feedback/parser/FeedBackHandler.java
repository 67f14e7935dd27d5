// Reads: <Placemark><promt>感谢您的宝贵意见！</promt></Placemark>
package com.lanmebex.pingan.feedback.parser;

import com.lanmebex.pingan.feedback.bean.FeedBackBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析意见反馈的返回结果
 */
public class FeedBackHandler extends DefaultHandler {
	/**
	 * True only between a promt start tag and its end tag, so text anywhere else in the document
	 * is ignored.
	 */
	private boolean in_promt = false;
	/**
	 * SAX may deliver one element's text in several characters() calls, so the pieces are joined
	 * here until the end tag.
	 */
	private StringBuffer buf = new StringBuffer();
	private FeedBackBean bean = new FeedBackBean();

	public FeedBackBean getBean() {
		return bean;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("promt")) {
			in_promt = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_promt) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("promt")) {
			// Trims surrounding whitespace, then clears the buffer and the flag so a later promt
			// element starts fresh; if several appear, the last one wins.
			bean.setPromt(buf.toString().trim());
			buf.setLength(0);
			in_promt = false;
		}
	}
}
