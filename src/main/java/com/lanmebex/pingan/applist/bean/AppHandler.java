/*
 * SAX content handler that turns an XML feed into a list of App records. A Placemark start tag
 * begins a new App. Inside it, the id, name, type, uid, params, update_url, image, icon, desc and
 * permission tags each raise a flag, so characters() buffers their text. The matching end tag
 * stores the trimmed text in the App and clears the buffer. A Placemark end tag appends the App to
 * the list that getParsedData returns once parsing is done.
 */
package com.lanmebex.pingan.applist.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AppHandler extends DefaultHandler {

	/**
	 * Gates every field tag: the ten field tags only raise their flags or store text while this is
	 * true, so tags outside a Placemark are ignored.
	 */
	private boolean in_placemark = false;
	private boolean in_id = false;
	private boolean in_name = false;
	private boolean in_type = false;
	private boolean in_uid =false;
	private boolean in_params =false;
	private boolean in_update_url = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_desc = false;
	private boolean in_permission = false;
	
	/**
	 * The record being filled; it is replaced at each Placemark start and added to appList only at
	 * the Placemark end.
	 */
	private App app = new App();
	private List<App> appList = new ArrayList<App>();
	/**
	 * Collects text across several characters() calls, because SAX may split one text node into
	 * chunks; it is emptied after each field is stored.
	 */
	private StringBuffer buf = new StringBuffer();
	public List<App> getParsedData(){
		return this.appList;
	}
	
	public void startDocument() throws SAXException {
	
	}

	
	public void endDocument() throws SAXException {
   
	}

	
	//Document中的所有Element的开始标签,遇到Placemark时新建一个app,qName是消息体的名字
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if(localName.equals("Placemark")){
			in_placemark = true;
		    // A fresh App per Placemark keeps the list entries separate objects instead of one
		    // instance overwritten over and over.
		    app = new App();
		}else if(localName.equals("id")){
			if(in_placemark)
			in_id = true;
		    }else if(localName.equals("name")){
			if(in_placemark)
			in_name = true;
		}else if(localName.equals("type")){
			if(in_placemark)
			in_type = true;
		}else if(localName.equals("uid")){
			if(in_placemark)
			in_uid = true;
		}else if(localName.equals("params")){
			if(in_placemark)
			in_params = true;
		}else if(localName.equals("update_url")){
			if(in_placemark)
			in_update_url = true;
		}else if(localName.equals("image")){
			if(in_placemark)
			in_image = true;
		}else if(localName.equals("icon")){
			if(in_placemark)
			in_icon = true;
		}else if(localName.equals("desc")){
			if(in_placemark)
			in_desc = true;
		}else if(localName.equals("permission")){
			if(in_placemark)
			in_permission = true;
		}
	}

	//Document中的所有Element的结束标签，Placemark结束时将app存放在appList中
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {		
		if(localName.equals("Placemark")){
			in_placemark = false;
			// The App is added even if some field tags were absent; those fields keep whatever App
			// starts with.
			appList.add(app);
		}else if(localName.equals("id")){
			if(in_placemark){
				// For example, <id> 42 </id> buffers " 42 ", which is stored as "42".
				app.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
		}else if(localName.equals("name")){
			if(in_placemark){
				app.setName(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}
		}
		else if(localName.equals("type")){
			if(in_placemark){
				app.setType(buf.toString().trim());
				buf.setLength(0);
				in_type = false;
			}
		}
		else if(localName.equals("uid")){
			if(in_placemark){
				app.setUid(buf.toString().trim());
				buf.setLength(0);
				in_uid = false;
			}
		}
		else if(localName.equals("params")){
			if(in_placemark){
				app.setParams(buf.toString().trim());
				buf.setLength(0);
				in_params = false;
			}
		}
		else if(localName.equals("update_url")){
			if(in_placemark){
				app.setUpdate_url(buf.toString().trim());
				buf.setLength(0);
				in_update_url = false;
			}
		}
		else if(localName.equals("image")){
			if(in_placemark){
				app.setImage(buf.toString().trim());
				buf.setLength(0);
				in_image = false;
			}
		}
		else if(localName.equals("icon")){
			if(in_placemark){
				app.setIcon(buf.toString().trim());
				buf.setLength(0);
				in_icon = false;
			}
		}
		else if(localName.equals("desc")){
			if(in_placemark){
				app.setDesc(buf.toString().trim());
				buf.setLength(0);
				in_desc = false;
			}
		}
		else if(localName.equals("permission")){
			if(in_placemark){
				app.setPermission(buf.toString().trim());
				buf.setLength(0);
				in_permission = false;
			}
		}
	}
	
	public void characters(char ch[], int start, int length) {
		//当前标签在内容开始的地方
		if(in_id||in_name||in_type||in_uid||in_params||in_update_url||in_image||in_icon||in_desc||in_permission){
			buf.append(ch, start, length);
		}
	}

}
