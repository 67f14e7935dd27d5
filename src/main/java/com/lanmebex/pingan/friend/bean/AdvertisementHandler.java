/*
 * Parses a Placemark document into a list of Advertisement objects plus one placemark-level time
 * string. startElement turns on a flag for the element entered. characters copies text into a
 * shared buffer while a field flag is on. endElement moves the trimmed buffer into the current ad
 * or into plac_time and clears it. The tag time means two things: directly under Placemark it is
 * the placemark time, and inside an ad it is that ad's time. The !in_ad test chooses between them.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvertisementHandler extends DefaultHandler{
	
	/**
	 * Flags form a chain Placemark > ads > ad > field, so the same tag outside its parent is not
	 * captured.
	 */
	private boolean in_placemark = false; 
	private boolean in_pla_time = false; 
	private boolean in_ads = false; 
	private boolean in_ad = false; 
	private boolean in_ad_id = false; 
	private boolean in_title = false; 
	private boolean in_desc = false; 
	private boolean in_show_type = false; 
	private boolean in_time = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	
	private List<Advertisement> ads = new ArrayList<Advertisement>(); 
	private Advertisement ad = new Advertisement();  
	private StringBuffer buf = new StringBuffer(); 
	
	/**
	 * Trimmed text of the time element under Placemark; stays empty if the document has none.
	 */
	private String plac_time = "";
	
	public String getPlac_time() {
		return plac_time;
	}
	public List<Advertisement> getAdvertisementList() { 
		return this.ads;        
	} 
	/**
	 * Returns the ad built last, or an empty Advertisement if no ad has been parsed yet.
	 */
	public Advertisement getAdvertisement(){
		return this.ad;
	}
	@Override
	public void startDocument() throws SAXException {		
		// Only the list is reset here; plac_time and ad keep values from an earlier parse until
		// overwritten.
		this.ads = new ArrayList<Advertisement>(); 
	} 
	@Override 
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException { 
		if(localName.equals("Placemark")){  //2
			in_placemark = true;  
		}else if(localName.equals("time") && !in_ad){
			if(in_placemark){ //2.1
				in_pla_time = true;
			}
		}else if(localName.equals("ads")){
			if(in_placemark){//2.2
				in_ads = true;
			} 
		}else if(localName.equals("ad")){
			if(in_ads){//2.2.1     
				in_ad = true;    
				// Each ad gets its own object, since the list keeps references to those already
				// added.
				ad = new Advertisement();    
			}  
		}else if(localName.equals("ad_id")){
			if(in_ad){ //2.2.1.1      
				in_ad_id = true; 
			} 
		}else if(localName.equals("title")){
			if(in_ad){ //2.2.1.2      
				in_title = true; 
			} 
		}else if(localName.equals("description")){
			if(in_ad){ //2.2.1.3      
				in_desc = true; 
			} 
		}else if(localName.equals("show_type")){
			if(in_ad){  //2.2.1.4     
				in_show_type = true; 
			} 
		}else if(localName.equals("time")){
			if(in_ad){ //2.2.1.5      
				in_time = true; 
			} 
		}else if(localName.equals("image")){
			if(in_ad){ //2.2.1.6      
				in_image = true; 
			} 
		}else if(localName.equals("icon")){
			if(in_ad){ //2.2.1.7   
				in_icon = true; 
			} 
		} 
	}
	@Override  
	public void characters(char[] ch, int start, int length) throws SAXException { 
		if (this.in_pla_time || in_ad_id || in_title ||      
				in_desc || in_show_type || in_time || in_image || in_icon) {   
			buf.append(ch, start, length); 
		} 
	}  
	@Override  
	public void endElement(String uri, String localName, String name) throws SAXException { 
		if(localName.equals("Placemark")){  //2  
			this.in_placemark = false;  
		}else if(localName.equals("time") && !in_ad){  //2.1
			if(in_placemark){ 
				plac_time = buf.toString().trim(); 
				buf.setLength(0); 
				in_pla_time = false;  
			}
		}else if(localName.equals("ads")){ //2.2 
			this.in_ads = false; 
		}else if(localName.equals("ad")){ //2.2.1
			// Adds the ad only if it was opened inside ads; in_ad is cleared either way.
			if(in_ad){
				this.ads.add(ad);  
			}
			this.in_ad = false; 
		}else if(localName.equals("ad_id")){ //2.2.1.1 
			if(in_ad){ 
				ad.setAd_id(buf.toString().trim()); 
				buf.setLength(0); 
				in_ad_id = false; 
			}
		}else if(localName.equals("title")){ //2.2.1.2 
			if(in_ad){ 
				ad.setTitle(buf.toString().trim()); 
				buf.setLength(0); 
				in_title = false; 
			}
		}else if(localName.equals("description")){ //2.2.1.3 
			if(in_ad){ 
				ad.setDescription(buf.toString().trim()); 
				buf.setLength(0); 
				in_desc = false; 
			}
		}else if(localName.equals("show_type")){ //2.2.1.4
			if(in_ad){
				ad.setShow_type(buf.toString().trim()); 
				buf.setLength(0); 
				in_show_type = false;  
			}
		}else if(localName.equals("time")){ //2.2.1.5  
			if(in_ad){ 
				ad.setTime(buf.toString().trim()); 
				buf.setLength(0); 
				in_time = false; 
			}
		}else if(localName.equals("image")){ //2.2.1.6  
			if(in_ad){ 
				ad.setImage(buf.toString().trim()); 
				buf.setLength(0); 
				in_image = false; 
			}
		}else if(localName.equals("icon") && in_ad){ //2.2.1.7
			ad.setIcon(buf.toString().trim()); 
			buf.setLength(0); 
			in_icon = false;  
		} 
	}
	@Override  
	public void endDocument() throws SAXException { 

	}
}
