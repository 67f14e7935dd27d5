/*
 * Parses the registration reply with SAX. Text of the user fields found inside a Placemark element
 * goes into a Regist, and text of s and d found inside a p element goes into a StateBean. A single
 * StringBuffer collects character data: characters appends only while one of the field flags is
 * set. The end tag of a field stores the trimmed text and clears the buffer. Callers read
 * getParsedData and getStateBean once parse has returned.
 */
package com.lanmebex.pingan.regist.bean;

import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Elements are matched by local name only; a qualified name or namespace never takes part in the
 * checks.
 */
@SuppressWarnings("unused")
public class RegistHandler extends DefaultHandler{
	 /**
	  * in_placemark gates the user fields; each other in_ flag marks the element whose text is
	  * currently being collected.
	  */
	 private boolean in_placemark = false;
	 private boolean in_user_id = false;
	 private boolean in_user_name = false; 
	 private boolean in_gender = false;
	 private boolean in_status = false;
	 private boolean in_display = false;
	 private boolean in_permission = false;
	 
	 /**
	  * in_p decides whether the s and d end tags are stored; in_s and in_d switch on text
	  * collection for those two elements.
	  */
	 private boolean in_p = false;
	 private boolean in_d = false;
	 private boolean in_s = false;
	 /**
	  * Both beans start as empty instances, so the getters return non-null objects even when the
	  * reply has no Placemark or p.
	  */
	 private Regist regist = new Regist();
	 private StateBean stateBean = new StateBean();
	 /**
	  * One buffer serves every field. This works because each field's text is stored and the
	  * buffer cleared at its end tag, before the next field starts.
	  */
	 private StringBuffer buf = new StringBuffer();
	
	 
	 
	 
	 
	 
	 
	 
	/**
	 * Holds the status of the most recent p element; RegistActivity reads its description.
	 */
	public StateBean getStateBean() {
		return stateBean;
	}
	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}
	/**
	 * Returns the Regist built from the most recent Placemark element.
	 */
	public Regist getParsedData() {
	    return this.regist;
	   }
	public RegistHandler() {
		
	}
	@Override
	public void startDocument() throws SAXException {
	   
	}
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		// Each Placemark start replaces regist, so when several appear only the last one is kept.
		if (localName.equals("Placemark")) {
			in_placemark = true;
			regist = new Regist();
		}else if(localName.equals("user_id")){
			// User fields outside a Placemark are ignored, so their text is never collected.
			if(in_placemark){
				in_user_id = true;
			}
		}else if(localName.equals("user_name")){
			if(in_placemark){
				in_user_name = true;
			}
		}else if(localName.equals("gender")){
			if(in_placemark){
				in_gender = true;
			}
		}else if(localName.equals("status")){
			if(in_placemark){
				in_status = true;
			}
		}else if(localName.equals("display")){
			if(in_placemark){
				in_display = true;
			}
		}else if(localName.equals("permission")){
			if(in_placemark){
				in_permission = true;
			}
		}else if(localName.equals("p")){
			// Each p starts a fresh StateBean, so the last p in the reply wins.
			stateBean = new StateBean();
			in_p = true;
		}else if(localName.equals("s")){
			in_s = true;
		}else if(localName.equals("d")){
			in_d = true;
		}

	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException {
		if (localName.equals("Placemark")) {
			 in_placemark = false;
		}else if(localName.equals("user_id")){
			if(in_placemark){
				// Trimming drops the whitespace around the text, so "\n  42 \n" is stored as "42".
				regist.setUser_id(buf.toString().trim());
				buf.setLength(0);
				in_user_id = false;
			}
		}else if(localName.equals("user_name")){
			if(in_placemark){
				regist.setUser_name(buf.toString().trim());
				buf.setLength(0);
				in_user_name = false;
			}
		}else if(localName.equals("gender")){
			if(in_placemark){
				regist.setGender(buf.toString().trim());
				buf.setLength(0);
				in_gender = false;
			}
		}else if(localName.equals("status")){
			if(in_placemark){
				regist.setStatus(buf.toString().trim());
				buf.setLength(0);
				in_status = false;
			}
		}else if(localName.equals("display")){
			if(in_placemark){
				regist.setDisplay(buf.toString().trim());
				buf.setLength(0);
				in_display = false;
			}
		}else if(localName.equals("permission")){
			if(in_placemark){
				regist.setPermission(buf.toString().trim());
				buf.setLength(0);
				in_permission= false;
			}
		}else if(localName.equals("s")){
			// s and d are stored only while in_p is set, which startElement sets at a p element.
			if(in_p){
			   stateBean.setState(buf.toString().trim());
			   buf.setLength(0);
			   in_s = false;
			}
		}else if(localName.equals("d")){
			if(in_p){
			   stateBean.setDesc(buf.toString().trim());
			   buf.setLength(0);
			   in_d = false;
			}
		}
		
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
	  // SAX may deliver one element's text in several chunks, so the chunks are appended. Text
	  // outside the tracked elements is dropped.
	  if(in_user_id||in_user_name||in_gender||in_status||
			  in_display||in_permission||in_s||in_d){
	    buf.append(ch, start, length);
	  }
	 }
	
	
	
	
	
	
	
}
