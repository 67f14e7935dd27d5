/*
 * SAX callbacks that fill one PolicyBean from a policy query reply. Each tracked element sets its
 * flag when it opens, characters gathers text while any flag is set, and the closing tag stores
 * the trimmed text in the matching field. The bean is replaced at every baodan_query_v_2_1 start,
 * so policyBean holds the last reply parsed, or an all-empty bean if the root never appeared.
 */
package com.lanmebex.pingan.insurancesrv.parser;

import com.lanmebex.pingan.insurancesrv.bean.PolicyBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 保单解析类
 * 
 * 
 */
public class PolicyHandler extends DefaultHandler {
	private boolean in_baodan_query_v_2_1 = false;
	private boolean in_policy_no = false; // 保单编号
	private boolean in_n = false; // 标题
	private boolean in_e_t = false; // 到期时间
	private boolean in_b_t = false; // 起始时间
	private boolean in_d = false; // 投保详情
	private boolean in_s = false; // 投保状态

	public PolicyBean policyBean = new PolicyBean();
	private StringBuffer buffer = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Elements are matched by localName, which SAX reports as empty unless namespace
		// processing is on. The parser must therefore be namespace-aware for any field to be
		// filled.
		if ("baodan_query_v_2_1".equals(localName)) {
			in_baodan_query_v_2_1 = true;
			policyBean = new PolicyBean();
		} else if ("policy_no".equals(localName)) {
			in_policy_no = true;
		} else if ("n".equals(localName)) {
			in_n = true;
		} else if ("e_t".equals(localName)) {
			in_e_t = true;
		} else if ("b_t".equals(localName)) {
			in_b_t = true;
		} else if ("d".equals(localName)) {
			in_d = true;
		} else if ("s".equals(localName)) {
			in_s = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_b_t || in_d || in_policy_no || in_n || in_e_t || in_e_t || in_s) {
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("baodan_query_v_2_1".equals(localName)) {
			in_baodan_query_v_2_1 = false;
		} else if ("policy_no".equals(localName)) {
			in_policy_no = false;
			policyBean.id = buffer.toString().trim();
		} else if ("n".equals(localName)) {
			in_n = false;
			policyBean.title = buffer.toString().trim();
		} else if ("e_t".equals(localName)) {
			in_e_t = false;
			policyBean.endDate = buffer.toString().trim();
		} else if ("b_t".equals(localName)) {
			in_b_t = false;
			policyBean.startDate = buffer.toString().trim();
		} else if ("d".equals(localName)) {
			in_d = false;
			policyBean.detail = buffer.toString().trim();
		} else if ("s".equals(localName)) {
			in_s = false;
			policyBean.state = buffer.toString().trim();
		}
		// Cleared after every closing tag, so a field gets only the text received since the
		// previous closing tag while a flag was set.
		buffer.delete(0, buffer.length());
	}
}
