/*
 * Builds a list of Friend objects from SAX events, one per friend element, with no check on what
 * encloses it. Opening friend creates a new Friend. Field tags inside it set flags that let
 * characters buffer their text. Each field end tag writes the trimmed text to the current Friend
 * and empties the buffer, and closing friend appends the Friend to the list from getParsedData.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 动态解析无父结点的树形XML格式的列表数据
 * */
public class FriendHandler extends DefaultHandler{

	/**
	 * All five field flags are set only while this is true.
	 */
	private boolean in_friend = false; 
	private boolean in_user_id = false; 
	private boolean in_user_name = false;  
	private boolean in_gender = false; 
	private boolean in_image = false; 
	private boolean in_icon = false; 
	
	private List<Friend> messages = new ArrayList<Friend>();	
	private Friend message = new Friend();	
	private StringBuffer buf = new StringBuffer();	
	
	public List<Friend> getParsedData() {		
		return messages;	
	}	
	
	@Override	
	public void startDocument() throws SAXException { 
		// Reset per parse, so results from an earlier document are not mixed in.
		messages = new ArrayList<Friend>();		
	}	
	@Override	
	public void endDocument() throws SAXException {		
		// DO NOTHING	
	}	
	@Override	
	public void startElement(String namespaceURI, String localName,			 
			String qName, Attributes atts) throws SAXException {		
		if (localName.equals("friend")) { 
			this.in_friend = true;	
			// A new object per entry, since the list keeps a reference to each one added.
			message = new Friend();
		}else if(localName.equals("user_id")){
			if(this.in_friend){
				this.in_user_id = true; 
			}
		}else if(localName.equals("user_name")){
			if(this.in_friend){
				this.in_user_name = true;
			}
		}else if(localName.equals("gender")){
			if(this.in_friend){
				this.in_gender = true; 
			}
		}else if(localName.equals("image")){
			if(this.in_friend){
				this.in_image = true;
			}
		}else if(localName.equals("icon")){
			if(this.in_friend){
				this.in_icon = true;  
			}
		} 
	}	
	@Override	
	public void endElement(String namespaceURI, String localName,			
			String qName) throws SAXException {		
		if (localName.equals("friend")) { 
			this.in_friend = false;	
			messages.add(message);
		}else if(localName.equals("user_id")){
			if(this.in_friend){
				message.setUser_id(buf.toString().trim()) ; 
				// Clearing here keeps the next field from starting with this text.
				buf.setLength(0); 
				this.in_user_id = false; 
			}
		}else if(localName.equals("user_name")){
			if(this.in_friend){
				message.setUser_name(buf.toString().trim()) ; 
				buf.setLength(0);
				this.in_user_name = false;  
			}
		}else if(localName.equals("gender")){
			if(this.in_friend){
				message.setGender(buf.toString().trim()) ; 
				buf.setLength(0);
				this.in_gender = false; 
			}
		}else if(localName.equals("image")){
			if(this.in_friend){
				message.setImage(buf.toString().trim()) ; 
				buf.setLength(0);
				this.in_image = false;  
			}
		}else if(localName.equals("icon")){
			if(this.in_friend){
				message.setIcon(buf.toString().trim()) ; 
				buf.setLength(0);
				this.in_icon = false; 
			}
		} 
	}	
	@Override	
	public void characters(char[] ch, int start, int length) { 
		if (this.in_user_id || this.in_user_name || this.in_gender    
				|| this.in_image || this.in_icon)		
		{ 			
			buf.append(ch, start, length);		
		}	
	}
	
}
