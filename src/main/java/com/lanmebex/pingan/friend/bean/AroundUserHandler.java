/*
 * Collects AroundUser objects from SAX events, one per around_user element, wherever it appears,
 * since no parent element is checked. Entering around_user creates a fresh object. Field tags
 * inside it set a flag that lets characters add text to a shared buffer. Each field's end stores
 * the trimmed text on the object and clears the buffer, and closing around_user appends the object
 * to the list that getParsedData returns.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AroundUserHandler extends DefaultHandler{

	/**
	 * Gates all six field flags; field tags met outside an around_user are ignored and their text
	 * is not buffered.
	 */
	private boolean in_around_user = false; 
	private boolean in_user_id = false; 
	private boolean in_user_name = false;  
	private boolean in_gender = false; 
	private boolean in_image = false; 
	private boolean in_lat = false; 
	private boolean in_lon = false;  
	
	private List<AroundUser> aroundUserList = new ArrayList<AroundUser>();	
	private AroundUser aroundUser = new AroundUser();	
	private StringBuffer buf = new StringBuffer();	
	
	public List<AroundUser> getParsedData() {		
		return aroundUserList;	
	}	
	
	@Override	
	public void startDocument() throws SAXException { 
		// A new list per parse; getParsedData returns this very list, so its content belongs to
		// the latest parse.
		aroundUserList = new ArrayList<AroundUser>();		
	}	
	@Override	
	public void endDocument() throws SAXException {		
		// DO NOTHING	
	}	
	@Override	
	public void startElement(String namespaceURI, String localName,			 
			String qName, Attributes atts) throws SAXException {		
		if (localName.equals("around_user")) { 
			this.in_around_user = true;	
			// A new object per entry, because the list holds references and the previous user is
			// already in it.
			aroundUser = new AroundUser();
		}else if(localName.equals("user_id")){
			if(this.in_around_user){
				this.in_user_id = true; 
			}
		}else if(localName.equals("user_name")){
			if(this.in_around_user){
				this.in_user_name = true; 
			}
		}else if(localName.equals("gender")){
			if(this.in_around_user){
				this.in_gender = true; 
			}
		}else if(localName.equals("image")){
			if(this.in_around_user){
				this.in_image = true; 
			}
		}else if(localName.equals("lat")){
			if(this.in_around_user){
				this.in_lat = true; 
			}
		}else if(localName.equals("lon")){
			if(this.in_around_user){
				this.in_lon = true; 
			}
		}
	}	
	@Override	
	public void endElement(String namespaceURI, String localName,			
			String qName) throws SAXException {		
		if (localName.equals("around_user")) { 
			this.in_around_user = false;	
			aroundUserList.add(aroundUser);
		}else if(localName.equals("user_id")){
			if(this.in_around_user){
				aroundUser.setUser_id(buf.toString().trim()) ; 
				// Emptying the buffer here keeps this value from being prefixed to the next
				// field's text.
				buf.setLength(0); 
				this.in_user_id = false; 
			}
		}else if(localName.equals("user_name")){
			if(this.in_around_user){
				aroundUser.setUser_name(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_user_name = false; 
			}
		}else if(localName.equals("gender")){
			if(this.in_around_user){
				aroundUser.setGender(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_gender = false; 
			}
		}else if(localName.equals("image")){
			if(this.in_around_user){
				aroundUser.setImage(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_image = false; 
			}
		}else if(localName.equals("lat")){
			if(this.in_around_user){
				// lat and lon are kept as the trimmed strings from the XML; no number parsing
				// happens here.
				aroundUser.setLat(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_lat = false; 
			}
		}else if(localName.equals("lon")){
			if(this.in_around_user){
				aroundUser.setLon(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_lon = false; 
			}
		}
	}	
	@Override	
	public void characters(char[] ch, int start, int length) { 
		// Text can arrive across several calls for one element, so it is appended until the end
		// tag.
		if (this.in_user_id || this.in_user_name || this.in_gender    
				|| this.in_image || this.in_lat || this.in_lon)		
		{ 			
			buf.append(ch, start, length);		
		}	
	}
	
}
