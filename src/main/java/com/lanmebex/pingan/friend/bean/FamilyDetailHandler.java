/*
 * Turns a details/detail XML document into a list of FamilyDetail objects using SAX. A detail tag
 * starts a new object only inside details. Each of the seven field tags inside a detail turns on
 * its flag so characters collects its text into a shared buffer. Each field's end tag stores the
 * trimmed text, clears the buffer and turns the flag off, and closing detail inside details adds
 * the object to the list.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FamilyDetailHandler extends DefaultHandler{

	/**
	 * in_details gates in_detail, which in turn gates the field flags; a detail outside details is
	 * not collected.
	 */
	private boolean in_details = false; 
	private boolean in_detail = false; 
	private boolean in_user_id = false; 
	private boolean in_user_name = false; 
	private boolean in_image = false; 
	private boolean in_icon = false; 
	private boolean in_gold_count = false; 
	private boolean in_score = false; 
	private boolean in_rank_name = false; 
	
	private List<FamilyDetail> details = new ArrayList<FamilyDetail>();	
	private FamilyDetail detail = new FamilyDetail();	
	/**
	 * One buffer serves all fields; this works because fields are not nested and each end tag
	 * empties it.
	 */
	private StringBuffer buf = new StringBuffer();	
	
	public List<FamilyDetail> getParsedData() {		
		return details;	
	}	
	
	@Override	
	public void startDocument() throws SAXException { 
		// A fresh list at each parse start; the list returned by getParsedData is this one.
		details = new ArrayList<FamilyDetail>();		
	}	
	@Override	
	public void endDocument() throws SAXException {		
		// DO NOTHING	
	}	
	@Override	
	public void startElement(String namespaceURI, String localName,			 
			String qName, Attributes atts) throws SAXException {		
		if (localName.equals("details")) { 
			this.in_details = true;		
		}else if(localName.equals("detail")){
			if(this.in_details){
				this.in_detail = true; 
				// A new object, so the entry added at the previous detail end is not changed.
				detail = new FamilyDetail(); 
			}
		}else if(localName.equals("user_id")){
			if(this.in_detail){
				this.in_user_id = true;
			}
		}else if(localName.equals("user_name")){
			if(this.in_detail){
				this.in_user_name = true;
			}
		}else if(localName.equals("image")){
			if(this.in_detail){
				this.in_image = true;
			}
		}else if(localName.equals("icon")){
			if(this.in_detail){
				this.in_icon = true;
			}
		}else if(localName.equals("gold_count")){
			if(this.in_detail){
				this.in_gold_count = true;
			}
		}else if(localName.equals("score")){
			if(this.in_detail){
				this.in_score = true;
			}
		}else if(localName.equals("rank_name")){
			if(this.in_detail){
				this.in_rank_name = true;
			}
		}
	}	
	@Override	
	public void endElement(String namespaceURI, String localName,			
			String qName) throws SAXException {		
		if (localName.equals("details")) { 
			this.in_details = false;		
		}else if(localName.equals("detail")){
			if(this.in_details){
				this.in_detail = false;
				// Added only inside details, matching the check at the detail start.
				details.add(detail);
			}
		}else if(localName.equals("user_id")){
			if(this.in_detail){
				detail.setUser_id(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_user_id = false;
			}
		}else if(localName.equals("user_name")){
			if(this.in_detail){
				detail.setUser_name(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_user_name = false;
			}
		}else if(localName.equals("image")){
			if(this.in_detail){
				detail.setImage(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_image = false;
			}
		}else if(localName.equals("icon")){
			if(this.in_detail){
				detail.setIcon(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_icon = false;
			}
		}else if(localName.equals("gold_count")){
			if(this.in_detail){
				// gold_count and score are stored as trimmed text, e.g. " 120 " becomes "120";
				// nothing is parsed to a number.
				detail.setGold_count(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_gold_count = false;
			}
		}else if(localName.equals("score")){
			if(this.in_detail){
				detail.setScore(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_score = false;
			}
		}else if(localName.equals("rank_name")){
			if(this.in_detail){
				detail.setRank_name(buf.toString().trim()) ; 
				buf.setLength(0); 
				this.in_rank_name = false;
			}
		}
	}	
	@Override	
	public void characters(char[] ch, int start, int length) { 
		// SAX can split one element's text over several calls, and appending joins them; text
		// between tags is dropped while no flag is on.
		if (this.in_user_id || this.in_user_name || this.in_image    
				|| this.in_icon || this.in_gold_count || this.in_score		
				|| this.in_rank_name) 
		{ 			
			buf.append(ch, start, length);		
		}	
	}
	
}
