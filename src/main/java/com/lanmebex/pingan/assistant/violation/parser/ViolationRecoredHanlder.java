/*
 * Turns an XML result into a list of records, each record being a list of key/value rows, using
 * SAX callbacks. The nesting is il, then i for one record, then kvl for one row, then k and v for
 * its key and value, while flg, desc and code_img text is copied into public string fields.
 * startElement creates the container for each nesting level, endElement fills or appends it, and
 * characters buffers text only inside leaf elements. Callers read dataList, flag, desc and
 * code_image after parsing ends.
 */
package com.lanmebex.pingan.assistant.violation.parser;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ViolationRecoredHanlder extends DefaultHandler {
	private boolean in_pa_wz_query_v_2_2 = false;
	private boolean in_flg = false;
	private boolean in_desc = false;
	private boolean in_il = false;
	private boolean in_i = false;
	private boolean in_kvl = false;
	private boolean in_k = false;
	private boolean in_v = false;
	private boolean in_code_img;
	private StringBuffer buffer = new StringBuffer();

	/**
	 * The record being built; replaced at each i start and appended to dataList at i end.
	 */
	private ArrayList<DataRow> recored = new ArrayList<DataRow>();
	/**
	 * Reset at each il start; a document without il leaves the initial empty list.
	 */
	public ArrayList<ArrayList<DataRow>> dataList = new ArrayList<ArrayList<DataRow>>();
	/**
	 * The row being built; the k and v end tags fill it, and kvl end appends it to recored.
	 */
	private DataRow row = new DataRow();

	/**
	 * These keep their empty default when the matching element is absent.
	 */
	public String desc = "";
	public String flag = "";
	public String code_image="";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("pa_wz_query_v_2_2".equals(localName)) {
			in_pa_wz_query_v_2_2 = true;
		} else if ("flg".equals(localName)) {
			in_flg = true;
		} else if ("desc".equals(localName)) {
			in_desc = true;
		} else if ("il".equals(localName)) {
			// For example, <il><i><kvl><k>a</k><v>1</v></kvl></i></il> produces dataList [[{key a,
			// value 1}]].
			dataList = new ArrayList<ArrayList<DataRow>>();
			in_il = true;
		} else if ("i".equals(localName)) {
			recored = new ArrayList<DataRow>();
			in_i = true;
		} else if ("kvl".equals(localName)) {
			row = new DataRow();
			in_kvl = true;
		} else if ("k".equals(localName)) {
			in_k = true;
		} else if ("v".equals(localName)) {
			in_v = true;
		} else if ("code_img".equals(localName)) {
			in_code_img=true;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("pa_wz_query_v_2_2".equals(localName)) {
			in_pa_wz_query_v_2_2 = false;
		} else if ("flg".equals(localName)) {
			flag = buffer.toString().trim();
			in_flg = false;
		} else if ("desc".equals(localName)) {
			desc = buffer.toString().trim();
			in_desc = false;
		} else if ("il".equals(localName)) {
			in_il = false;
		} else if ("i".equals(localName)) {
			dataList.add(recored);
			in_i = false;
		} else if ("kvl".equals(localName)) {
			recored.add(row);
			in_kvl = false;
		} else if ("k".equals(localName)) {
			row.key = buffer.toString().trim();
			in_k = false;
		} else if ("v".equals(localName)) {
			row.value = buffer.toString().trim();
			in_v = false;
		} else if ("code_img".equals(localName)) {
			code_image = buffer.toString().trim();
			in_code_img = false;
		}
		buffer.delete(0, buffer.length());
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only leaf elements collect text, so whitespace between container tags never enters a key
		// or value.
		if (in_code_img||in_k || in_v || in_flg || in_desc) {
			buffer.append(ch, start, length);
		}
	}

	/**
	 * Both fields default to "", so a row missing k or v keeps an empty string instead of null.
	 */
	public static class DataRow {
		public String key = "";
		public String value = "";
	}
}
