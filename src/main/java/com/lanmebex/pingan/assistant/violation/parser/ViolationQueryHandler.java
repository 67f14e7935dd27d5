/*
 * Builds query-condition data from an XML document as a SAX handler: the id and name inside a city
 * element go into the static city array, each pc element becomes a ViolationQueryBean appended to
 * the static dataList, and each i element inside it becomes an [id, name] pair added to that
 * bean's children. Boolean flags record which element is open. characters collects text only while
 * a text-bearing element is open, and endElement trims it, stores it by element name, then empties
 * the buffer. The results sit in static fields, so every handler instance shares them and they
 * should be read after parsing ends.
 */
package com.lanmebex.pingan.assistant.violation.parser;

import com.lanmebex.pingan.assistant.violation.baen.ViolationQueryBean;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * 违章类型参数解析
 * */

public class ViolationQueryHandler extends DefaultHandler {
	/**
	 * A fresh array is created at each city start tag, so after parsing this holds the values of
	 * the last city element, with a null slot if its id or name was absent.
	 */
	public static String[] city=new String[2];//城市结果:0-城市ID,1-城市名称
	/**
	 * Replaced with an empty list at each pcl start tag; pc beans from a document with no pcl are
	 * appended to whatever list is already here.
	 */
	public static LinkedList<ViolationQueryBean> dataList=new LinkedList<ViolationQueryBean>();//查询条件结果集合
	private boolean in_city=false;
	private boolean in_id=false;
	private boolean in_name=false;
	private boolean in_pcl=false;
	private boolean in_pc=false;
	private boolean in_flg=false;
	private boolean in_arg_name=false;
	private boolean in_des=false;
	private boolean in_op=false;
	private boolean in_i=false;
	private boolean in_il=false;
	private boolean in_hint=false;
	/**
	 * The bean being filled; replaced at each pc start, filled by the flg, arg_name, des, op, hint
	 * and i end tags, and added to dataList at pc end.
	 */
	private static ViolationQueryBean data=new ViolationQueryBean();
	/**
	 * A new array is made at each i start, so every entry added to data.children is a separate
	 * object.
	 */
	private String[] array=new String[2];
	/**
	 * Text can arrive in several characters calls, so it is appended here and emptied after each
	 * end tag.
	 */
	private StringBuffer buffer=new StringBuffer();
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("city")){
			city=new String[2];
			in_city=true;
		}else if(localName.equals("id")){
			in_id=true;
		}else if(localName.equals("name")){
			in_name=true;
		}else if(localName.equals("i")){
			array=new String[2];
			in_i=true;
		}else if(localName.equals("flg")){
			in_flg=true;
		}else if(localName.equals("arg_name")){
			in_arg_name=true;
			// Only a non-empty code_img attribute is written into the current bean; without one,
			// the bean keeps its earlier codeImage.
			if (attributes.getValue("code_img")!=null&&!"".equals(attributes.getValue("code_img"))) {
				data.codeImage=attributes.getValue("code_img");
			}
		}else if(localName.equals("des")){
			in_des=true;
		}else if(localName.equals("il")){
			in_il=true;
		}else if(localName.equals("pcl")){
			in_pcl=true;
			dataList=new LinkedList<ViolationQueryBean>();
		}else if(localName.equals("pc")){
			data=new ViolationQueryBean();
			in_pc=true;
		}else if(localName.equals("op")){
			in_op=true;
		}else if(localName.equals("hint")){
			in_hint=true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Container elements such as city, pcl, pc, il and i are not listed, so whitespace between
		// their children is never collected.
		if (in_id||in_name||in_flg||in_arg_name||in_des||in_op||in_hint) {
			buffer.append(ch,start,length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("city")){
			in_city=false;
		}else if(localName.equals("id")){
			// The enclosing element decides where an id goes: city[0] inside city, array[0] inside
			// i; outside both its text is only dropped by the buffer clear below.
			if (in_city) {
				city[0]=buffer.toString().trim();
				in_id=false;
			}else if (in_i) {
				array[0]=buffer.toString().trim();
				in_id=false;
			}
		}else if(localName.equals("name")){
			if (in_city) {
				city[1]=buffer.toString().trim();
				in_name=false;
			}else if (in_i) {
				array[1]=buffer.toString().trim();
				in_name=false;
			}
		}else if(localName.equals("flg")){
			data.flg=buffer.toString().trim();
			// The label is derived from the flg text by the bean's own getLabel.
			data.label=data.getLabel(data.flg);
			in_flg=false;
		}else if(localName.equals("arg_name")){
			data.arg=buffer.toString().trim();
			in_arg_name=false;
		}else if(localName.equals("des")){
			data.des=buffer.toString().trim();
			in_des=false;
		}else if(localName.equals("il")){
			in_il=false;
		}else if(localName.equals("i")){
			// The pair is added even when id or name was missing, leaving null in that slot.
			data.children.add(array);
			in_i=false;
		}else if(localName.equals("pc")){
			dataList.add(data);
			in_pc=false;
		}else if(localName.equals("op")){
			data.op=buffer.toString().trim();
			in_op=false;
		}else if(localName.equals("pcl")){
			in_pcl=false;
		}else if(localName.equals("hint")){
			data.hint=buffer.toString().trim();
			in_hint=false;
		}
		// Clearing after every end tag keeps text from leaking between elements;
		// <flg>1</flg><des>x</des> yields flg "1" and des "x", not "1x".
		buffer.delete(0, buffer.length());
	}
}
