// Reads: <hll><hl><hli>1</hli><hln>车险报案</hln><hlp>95511</hlp></hl></hll>
package com.lanmebex.pingan.phoneservice.parser;

import com.lanmebex.pingan.phoneservice.bean.PhoneServiceBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析客服电话列表
 */
public class PhoneListHandler extends DefaultHandler {
	/**
	 * Flags mark which leaf element is open, so characters keeps only leaf text.
	 */
	private boolean in_hli = false;
	private boolean in_hln = false;
	private boolean in_hlp = false;
	/**
	 * SAX may split one element's text over several characters calls, so the chunks build up here.
	 * When the leaf closes it stores the trimmed text and empties the buffer.
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * Replaced at each hl start. Leaf values seen before the first hl go to this initial instance,
	 * which is never listed.
	 */
	private PhoneServiceBean bean = new PhoneServiceBean();
	private List<PhoneServiceBean> list = new ArrayList<PhoneServiceBean>();

	/**
	 * Read after parsing. An hll start replaces the list, so a document without hll returns the
	 * initial empty list.
	 */
	public List<PhoneServiceBean> getList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("hll")) {
			list = new ArrayList<PhoneServiceBean>();
		} else if (localName.equals("hl")) {
			bean = new PhoneServiceBean();
		} else if (localName.equals("hli")) {
			in_hli = true;
		} else if (localName.equals("hln")) {
			in_hln = true;
		} else if (localName.equals("hlp")) {
			in_hlp = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_hli || in_hln || in_hlp) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Added when hl closes, after its leaves. A leaf that is absent keeps "".
		if (localName.equals("hl")) {
			list.add(bean);
		} else if (localName.equals("hli")) {
			bean.setId(buf.toString().trim());
			buf.setLength(0);
			in_hli = false;
		} else if (localName.equals("hln")) {
			bean.setName(buf.toString().trim());
			buf.setLength(0);
			in_hln = false;
		} else if (localName.equals("hlp")) {
			// Example: "<hlp> 95511 </hlp>" stores "95511".
			bean.setPhone(buf.toString().trim());
			buf.setLength(0);
			in_hlp = false;
		}
	}
}
