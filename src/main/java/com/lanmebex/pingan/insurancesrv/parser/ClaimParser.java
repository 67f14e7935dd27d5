/*
 * SAX callbacks that turn a claim list reply into ClaimVO objects in list. Each a element starts a
 * fresh vo, and its child elements fill the vo's fields from the trimmed text collected by
 * characters. The closing a tag appends the vo to list. The buffer is emptied after every closing
 * tag, so each field gets only the text of its own element.
 */
package com.lanmebex.pingan.insurancesrv.parser;

import com.lanmebex.pingan.insurancesrv.bean.ClaimVO;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 结案信息解析类
 * 
 * 
 */
public class ClaimParser extends DefaultHandler {
	private boolean in_anjian_list_query_v_2_1 = false;
	private boolean in_al = false;
	private boolean in_a = false;
	private boolean in_report_no = false; // 报案号
	private boolean in_policy_no = false; // 保单编号
	private boolean in_n = false;
	private boolean in_t = false;
	private boolean in_stat = false;

	private ClaimVO vo = new ClaimVO();
	private StringBuffer buffer = new StringBuffer();
	private int attr = 0;

	/**
	 * Never cleared, so parsing a second document with the same instance appends to the earlier
	 * entries. A document with no a elements leaves it empty.
	 */
	public ArrayList<ClaimVO> list = new ArrayList<ClaimVO>();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("anjian_list_query_v_2_1".equals(localName)) {
			in_anjian_list_query_v_2_1 = true;
		} else if ("al".equals(localName)) {
			in_al = true;
		} else if ("a".equals(localName)) {
			// Replacing vo here, not at the end, keeps entries already added to list from being
			// overwritten by the next a element's fields.
			vo = new ClaimVO();
			in_a = true;
		} else if ("report_no".equals(localName)) {
			in_report_no = true;
		} else if ("policy_no".equals(localName)) {
			in_policy_no = true;
		} else if ("n".equals(localName)) {
			in_n = true;
		} else if ("t".equals(localName)) {
			in_t = true;
		} else if ("stat".equals(localName)) {
			in_stat = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_report_no || in_policy_no || in_n || in_stat || in_t) {
			buffer.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("anjian_list_query_v_2_1".equals(localName)) {
			in_anjian_list_query_v_2_1 = false;
		} else if ("al".equals(localName)) {
			in_al = false;
		} else if ("a".equals(localName)) {
			list.add(vo);
			in_a = false;
		} else if ("report_no".equals(localName)) {
			in_report_no = false;
			vo.claimId = buffer.toString().trim();
		} else if ("policy_no".equals(localName)) {
			in_policy_no = false;
			vo.policyId = buffer.toString().trim();
		} else if ("n".equals(localName)) {
			in_n = false;
			vo.tName = buffer.toString().trim();
		} else if ("t".equals(localName)) {
			in_t = false;
			vo.rDate = buffer.toString().trim();
		} else if ("stat".equals(localName)) {
			in_stat = false;
			// The stat text is stored as is, without conversion to a number.
			vo.state = buffer.toString().trim();
		}
		buffer.delete(0, buffer.length());
	}
}
