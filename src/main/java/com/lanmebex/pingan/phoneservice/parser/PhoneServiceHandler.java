// Reads: <hlcl><hlc><hlci>1</hlci><hlcn>车险报案</hlcn></hlc></hlcl>
package com.lanmebex.pingan.phoneservice.parser;

import com.lanmebex.pingan.phoneservice.bean.PhoneCateBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析客服电话分类
 */
public class PhoneServiceHandler extends DefaultHandler {
	/**
	 * characters checks only in_hlci and in_hlcn, so only text inside those two leaves is
	 * collected.
	 */
	private boolean in_hlcl = false;
	private boolean in_hlc = false;
	private boolean in_hlci = false;
	private boolean in_hlcn = false;
	/**
	 * Chunks of one leaf's text build up here until the leaf closes, which stores the trimmed text
	 * and clears the buffer.
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * Replaced at each hlc start. Leaf values seen before the first hlc go to this initial
	 * instance, which is never listed.
	 */
	private PhoneCateBean bean = new PhoneCateBean();
	private List<PhoneCateBean> list1 = new ArrayList<PhoneCateBean>();

	/**
	 * Read after parsing. Without an hlcl element the initial empty list is returned.
	 */
	public List<PhoneCateBean> getList1() {
		return list1;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("hlcl")) {
			// A second hlcl in the same document would drop the categories gathered under the
			// first.
			list1 = new ArrayList<PhoneCateBean>();
			in_hlcl = true;
		} else if (localName.equals("hlc")) {
			bean = new PhoneCateBean();
			in_hlc = true;
		} else if (localName.equals("hlci")) {
			in_hlci = true;
		} else if (localName.equals("hlcn")) {
			in_hlcn = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_hlci || in_hlcn) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("hlcl")) {
			in_hlcl = false;
		} else if (localName.equals("hlc")) {
			// Added when hlc closes, after its leaves. A leaf that is absent keeps "".
			list1.add(bean);
			in_hlc = false;
		} else if (localName.equals("hlci")) {
			// Example: "<hlci> 2 </hlci>" stores "2".
			bean.setId(buf.toString().trim());
			buf.setLength(0);
			in_hlci = false;
		} else if (localName.equals("hlcn")) {
			bean.setName(buf.toString().trim());
			buf.setLength(0);
			in_hlcn = false;
		}
	}
}
