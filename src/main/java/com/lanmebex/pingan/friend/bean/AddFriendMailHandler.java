/*
 * Turns a medias/media XML document into a list of AddFriendMail objects through SAX events.
 * startElement sets a flag for the element being entered. characters adds text to one shared
 * buffer only while a field flag is on. endElement trims the buffer into the current mail, empties
 * the buffer and drops the flag. For example, <medias><media><title> Hi </title></media></medias>
 * gives one mail whose title is "Hi".
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AddFriendMailHandler extends DefaultHandler{

	/**
	 * Flags nest: medias gates media, and media gates each of the seven field flags, so a field
	 * tag outside a media is ignored and its text is not buffered.
	 */
	private boolean in_medias = false; 
	private boolean in_media = false; 
	private boolean in_title = false;  
	private boolean in_type = false; 
	private boolean in_image = false; 
	private boolean in_icon = false; 
	private boolean in_description = false; 
	private boolean in_login_display = false; 
	private boolean in_pwd_display = false; 
	
	private List<AddFriendMail> mails = new ArrayList<AddFriendMail>();	
	private AddFriendMail mail = new AddFriendMail();	
	/**
	 * One buffer serves every field; it must be emptied after each field so one field's text does
	 * not run into the next.
	 */
	private StringBuffer buf = new StringBuffer();	
	
	public List<AddFriendMail> getParsedData() {		
		return mails;	
	}	
	
	@Override	
	public void startDocument() throws SAXException { 
		// The list is replaced at each parse start, so a reused handler reports only the newest
		// document; getParsedData hands out this same list object.
		mails = new ArrayList<AddFriendMail>();		
	}	
	@Override	
	public void endDocument() throws SAXException {		
		// DO NOTHING	
	}	
	@Override	
	public void startElement(String namespaceURI, String localName,			 
			String qName, Attributes atts) throws SAXException {		
		if (localName.equals("medias")) { 
			this.in_medias = true;		
		}else if(localName.equals("media")){
			if(this.in_medias){
				this.in_media = true; 
				// A new object per media, because the list holds references and the previous entry
				// is already in it.
				mail = new AddFriendMail(); 
			}
		}else if(localName.equals("title")){
			if(this.in_media){
				this.in_title = true;
			}
		}else if(localName.equals("type")){
			if(this.in_media){
				this.in_type = true;
			}
		}else if(localName.equals("image")){
			if(this.in_media){
				this.in_image = true;
			}
		}else if(localName.equals("icon")){
			if(this.in_media){
				this.in_icon = true;
			}
		}else if(localName.equals("description")){
			if(this.in_media){
				this.in_description = true;
			}
		}else if(localName.equals("login_display")){
			if(this.in_media){
				this.in_login_display = true;
			}
		}else if(localName.equals("pwd_display")){
			if(this.in_media){
				this.in_pwd_display = true;
			}
		}
	}	
	@Override	
	public void endElement(String namespaceURI, String localName,			
			String qName) throws SAXException {		
		if (localName.equals("medias")) { 
			this.in_medias = false;		
		}else if(localName.equals("media")){
			if(this.in_medias){
				this.in_media = false;
				mails.add(mail);
			}
		}else if(localName.equals("title")){
			if(this.in_media){
				// trim drops surrounding spaces and line breaks, e.g. " Hi " becomes "Hi".
				mail.setTitle(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_title = false;
			}
		}else if(localName.equals("type")){
			if(this.in_media){
				mail.setType(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_type = false;
			}
		}else if(localName.equals("image")){
			if(this.in_media){
				mail.setImage(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_image = false;
			}
		}else if(localName.equals("icon")){
			if(this.in_media){
				mail.setIcon(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_icon = false;
			}
		}else if(localName.equals("description")){
			if(this.in_media){
				mail.setDescription(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_description = false;
			}
		}else if(localName.equals("login_display")){
			if(this.in_media){
				mail.setLogin_display(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_login_display = false;
			}
		}else if(localName.equals("pwd_display")){
			if(this.in_media){
				mail.setPwd_display(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_pwd_display = false;
			}
		}
	}	
	@Override	
	public void characters(char[] ch, int start, int length) { 
		// SAX may split one element's text over several calls, hence appending; whitespace between
		// tags is skipped because no field flag is on then.
		if (this.in_title || this.in_type ||    
				this.in_image || this.in_icon ||   
				this.in_description || this.in_login_display ||  
				this.in_pwd_display) 
		{ 	
			buf.append(ch, start, length);		
		}	
	}
	
}
