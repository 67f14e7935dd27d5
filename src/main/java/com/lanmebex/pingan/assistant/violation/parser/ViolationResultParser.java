/*
 * Parses a flat XML result into ViolationBean items through SAX callbacks. Each i element becomes
 * one bean whose key and value come from its k and v children, and the beans are collected in
 * dataList, while the flg and desc texts go into flag and desc. Flags mark the open element,
 * characters buffers text only inside k, v, flg or desc, and endElement stores the trimmed text
 * and clears the buffer.
 */
package com.lanmebex.pingan.assistant.violation.parser;

import com.lanmebex.pingan.assistant.violation.baen.ViolationBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ViolationResultParser extends DefaultHandler {
	private boolean in_pa_wz_query_v_2_1 = false;
	private boolean in_flg = false;
	private boolean in_desc = false;
	private boolean in_il = false;
	private boolean in_i = false;
	private boolean in_k = false;
	private boolean in_v = false;
	private StringBuffer buffer=new StringBuffer();
	
	public String key="";
	public String value="";
	public String desc="";
	public String flag="";
	/**
	 * Reset at each il start; the current bean is appended at each i end.
	 */
	public LinkedList<ViolationBean> dataList=new LinkedList<ViolationBean>();
	/**
	 * Replaced at each i start, so each list entry is a distinct object that the k and v end tags
	 * write into.
	 */
	private ViolationBean data=new ViolationBean();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if ("pa_wz_query_v_2_1".equals(localName)){
			in_pa_wz_query_v_2_1=true;
		}else if("flg".equals(localName)){
			in_flg=true;
		}else if("desc".equals(localName)){
			in_desc=true;
		}else if("il".equals(localName)){
			in_il=true;
			dataList=new LinkedList<ViolationBean>();
		}else if("i".equals(localName)){
			in_i=true;
			data=new ViolationBean();
		}else if("k".equals(localName)){
			in_k=true;
		}else if("v".equals(localName)){
			in_v=true;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("pa_wz_query_v_2_1".equals(localName)) {
			in_pa_wz_query_v_2_1=false;
		}else if("flg".equals(localName)){
			flag=buffer.toString().trim();
			buffer.setLength(0);
			in_flg=false;
		}else if("desc".equals(localName)){
			desc=buffer.toString().trim();
			buffer.setLength(0);
			in_desc=false;
		}else if("il".equals(localName)){
			in_il=false;
		}else if("i".equals(localName)){
			in_i=false;
			dataList.add(data);
		}else if("k".equals(localName)){
			in_k=false;
			// When one i holds several k elements, the last one wins; <k>a</k><k>b</k> leaves key
			// "b".
			data.key=buffer.toString().trim();
		}else if("v".equals(localName)){
			in_v=false;
			data.value=buffer.toString().trim();
		}
		buffer.delete(0, buffer.length());
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Container tags are excluded, so whitespace between them is not buffered.
		if (in_k||in_v||in_flg||in_desc) {
			buffer.append(ch, start, length);
		}
	}
}
