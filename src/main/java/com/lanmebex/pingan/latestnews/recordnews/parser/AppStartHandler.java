// Reads: <synl><syn><syni>1</syni><synt>新浪微博</synt><syns>0</syns><syn0mg>/images/syn/sina_0.png</syn0mg><syn1mg>/images/syn/sina_1.png</syn1mg></syn></synl>
package com.lanmebex.pingan.latestnews.recordnews.parser;

import com.lanmebex.pingan.latestnews.recordnews.bean.SynBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析同步网站列表(syns: 0 未同步, 1 已同步)
 */
public class AppStartHandler extends DefaultHandler {
	/**
	 * One flag per element. characters checks only the five leaf flags to decide whether text
	 * belongs to a value.
	 */
	private boolean in_synl = false;
	private boolean in_syn = false;
	private boolean in_syni = false;
	private boolean in_synt = false;
	private boolean in_syns = false;
	private boolean in_syn0mg = false;
	private boolean in_syn1mg = false;
	/**
	 * SAX may deliver one element's text in several chunks, so the chunks are appended here. When
	 * a leaf closes it takes the trimmed text and clears the buffer for the next leaf.
	 */
	private StringBuffer buf = new StringBuffer();
	/**
	 * Replaced at each syn start. Leaf values seen before the first syn land in this initial
	 * instance, which is never added to the list.
	 */
	private SynBean bean = new SynBean();
	private List<SynBean> list = new ArrayList<SynBean>();

	/**
	 * Read after parsing finishes. The list is replaced when synl opens, so a document without
	 * synl yields the initial empty list.
	 */
	public List<SynBean> getList() {
		return list;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("synl")) {
			// A second synl in one document would discard the entries gathered under the first.
			list = new ArrayList<SynBean>();
			in_synl = true;
		} else if (localName.equals("syn")) {
			bean = new SynBean();
			in_syn = true;
		} else if (localName.equals("syni")) {
			in_syni = true;
		} else if (localName.equals("synt")) {
			in_synt = true;
		} else if (localName.equals("syns")) {
			in_syns = true;
		} else if (localName.equals("syn0mg")) {
			in_syn0mg = true;
		} else if (localName.equals("syn1mg")) {
			in_syn1mg = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside the five leaf elements, such as whitespace between tags, is dropped.
		if (in_syni || in_synt || in_syns || in_syn0mg || in_syn1mg) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("synl")) {
			in_synl = false;
		} else if (localName.equals("syn")) {
			// Added when syn closes, after its leaves. A leaf that is absent leaves its value at
			// "".
			list.add(bean);
			in_syn = false;
		} else if (localName.equals("syni")) {
			// Example: "<syni> 1 </syni>" stores "1".
			bean.setSyni(buf.toString().trim());
			buf.setLength(0);
			in_syni = false;
		} else if (localName.equals("synt")) {
			bean.setSynt(buf.toString().trim());
			buf.setLength(0);
			in_synt = false;
		} else if (localName.equals("syns")) {
			bean.setSyns(buf.toString().trim());
			buf.setLength(0);
			in_syns = false;
		} else if (localName.equals("syn0mg")) {
			bean.setSyn0mg(buf.toString().trim());
			buf.setLength(0);
			in_syn0mg = false;
		} else if (localName.equals("syn1mg")) {
			bean.setSysn1mg(buf.toString().trim());
			buf.setLength(0);
			in_syn1mg = false;
		}
	}
}
