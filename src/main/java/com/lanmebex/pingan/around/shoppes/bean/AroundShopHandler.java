/*
 * SAX callback handler that turns a shop-list XML document into a list of AroundShop objects.
 * startElement raises boolean flags for the open element, and characters appends text to a shared
 * buffer only while one of the five field flags is set. endElement copies the trimmed buffer into
 * the current shop and clears the buffer, and it adds the shop to the list when a pp element
 * closes inside ppl. Call getParsedData after parsing finishes; startDocument replaces the list,
 * so each parse starts empty.
 */
package com.lanmebex.pingan.around.shoppes.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AroundShopHandler extends DefaultHandler{

	/**
	 * Set between the start and end of ppl; a pp element outside it neither creates nor stores a
	 * shop.
	 */
	private boolean inShopList = false;	
	
	private boolean inShop = false;

	/**
	 * Field flags are raised only inside a pp, so a field element anywhere else leaves its text
	 * uncollected.
	 */
	private boolean inShopId = false;
	
	private boolean inShopName = false;
	
	private boolean inImageUrl = false;
	
	private boolean inPhone = false;	
	
	private boolean inDistrict = false;	
		
	private List<AroundShop> aroundShopList = new ArrayList<AroundShop>();
	
	/**
	 * Replaced by a fresh instance at each pp start, so a field missing from one pp stays ""
	 * instead of carrying over from the previous shop.
	 */
	private AroundShop aroundShop = new AroundShop();
		
	private StringBuffer buf = new StringBuffer();

	public List<AroundShop> getParsedData() {
		return this.aroundShopList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		this.aroundShopList = new ArrayList<AroundShop>();
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("ppl")) {
			inShopList = true;
		} else if (localName.equals("pp")) {
			if(inShopList){
				inShop = true;
				aroundShop = new AroundShop();
			}
		} else if (localName.equals("ppi")) {
			if(inShop){
			inShopId = true;
			}
		} else if (localName.equals("ppn")) {
			if(inShop){
			inShopName = true;
			}
		}  else if (localName.equals("ppmg")) {
			if(inShop){
			inImageUrl = true;
			}
		}else if (localName.equals("ppq")) {
			if(inShop){
			inPhone = true;
			}
		} else if (localName.equals("ppsq")) {
			if(inShop){
			inDistrict = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("ppl")) {
			inShopList = false;
		} else if (localName.equals("pp")) {
			if(inShopList){
				inShop = false;
				aroundShopList.add(aroundShop);
			}
		} else if (localName.equals("ppi")) {
			if(inShop){
				aroundShop.setPpi(buf.toString().trim());				
				inShopId = false;
				buf.setLength(0);
			}
		} else if (localName.equals("ppn")) {
			if(inShop){
				aroundShop.setPpn(buf.toString().trim());
				inShopName = false;
				buf.setLength(0);
			}
		} else if (localName.equals("ppmg")) {
			if(inShop){
				aroundShop.setPpmg(buf.toString().trim());
				inImageUrl = false;
				buf.setLength(0);
			}
		}
		else if (localName.equals("ppq")) {
			if(inShop){
				aroundShop.setPpq(buf.toString().trim());
				inPhone = false;
				buf.setLength(0);
			}
		} else if (localName.equals("ppsq")) {
			if(inShop){
				aroundShop.setPpsq(buf.toString().trim());
				inDistrict = false;
				buf.setLength(0);
			}
		}
	}

	public void characters(char[] ch, int start, int length) {
		if (inShopId || inShopName || inImageUrl || inPhone || inDistrict) {
			buf.append(ch, start, length);
		}
	}	
}
