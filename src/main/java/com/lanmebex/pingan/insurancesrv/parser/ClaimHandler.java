/*
 * SAX callbacks that fill one ClaimBean from a claim query reply. Opening an element sets its in_
 * flag, and characters appends text only while a tracked flag is set. Each closing tag copies the
 * trimmed buffer into the matching field and then empties the buffer. A new ClaimBean is created
 * at each lipei_query_v_2_1 start, so claimBean holds the last reply parsed.
 */
package com.lanmebex.pingan.insurancesrv.parser;

import com.lanmebex.pingan.insurancesrv.bean.ClaimBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 索赔结果解析类
 * 
 * 
 */
public class ClaimHandler extends DefaultHandler {
	private boolean in_lipei_query_v_2_1 = false;
	private boolean in_baoan_no = false; // 报案号
	private boolean in_policy_no = false; // 保单编号
	private boolean in_n = false; // 标题
	private boolean in_t = false; // 时间
	private boolean in_sl = false;
	private boolean in_s = false;

	public ClaimBean claimBean = new ClaimBean();
	private StringBuffer buffer = new StringBuffer();
	private int attr = 0;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("lipei_query_v_2_1".equals(localName)) {
			in_lipei_query_v_2_1 = true;
			claimBean = new ClaimBean();
		} else if ("baoan_no".equals(localName)) {
			in_baoan_no = true;
		} else if ("policy_no".equals(localName)) {
			in_policy_no = true;
		} else if ("n".equals(localName)) {
			in_n = true;
		} else if ("t".equals(localName)) {
			in_t = true;
		} else if ("sl".equals(localName)) {
			in_sl = true;
		} else if ("s".equals(localName)) {
			in_s = true;
			// An s element with no attributes gets state 0. Otherwise its o attribute must parse
			// as an int, or parseInt throws NumberFormatException.
			if (attributes == null || attributes.getLength() == 0) {
				attr = 0;
			} else {
				attr = Integer.parseInt(attributes.getValue("o"));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_baoan_no || in_policy_no || in_n || in_s || in_t) {
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("lipei_query_v_2_1".equals(localName)) {
			in_lipei_query_v_2_1 = false;
		} else if ("baoan_no".equals(localName)) {
			in_baoan_no = false;
			claimBean.claimId = buffer.toString().trim();
		} else if ("policy_no".equals(localName)) {
			in_policy_no = false;
			claimBean.policyId = buffer.toString().trim();
		} else if ("n".equals(localName)) {
			in_n = false;
			claimBean.tName = buffer.toString().trim();
		} else if ("t".equals(localName)) {
			in_t = false;
			claimBean.rDate = buffer.toString().trim();
		} else if ("sl".equals(localName)) {
			in_sl = false;
		}

		// in_sl is cleared above before this check, so only s elements closed inside an sl list
		// are stored. The trimmed text becomes the map key. A stage name already in the map keeps
		// its place and takes the new code, so <s o="1">理赔</s> sets 理赔 to 1; an unknown name is
		// appended.
		if (in_sl) {
			if ("s".equals(localName)) {
				in_s = false;
				claimBean.dataMap.put(buffer.toString().trim(), attr);
				attr = 0;
			}
		}
		buffer.delete(0, buffer.length());
	}
}
