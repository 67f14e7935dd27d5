/*
 * Parses promotion entries with SAX into a list of Promotion objects. Each <pm> inside <pl> starts
 * a fresh Promotion, and its <pti>, <pi>, <pn>, <pmd> and <pmg> children are copied as trimmed
 * text into the matching setters. The closing </pm> appends the Promotion to the list
 * getParsedData returns. Boolean flags record the open elements, and one buffer gathers text only
 * while a field element is open.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PromotionHandler extends DefaultHandler {
	private boolean in_pl = false;
	private boolean in_pm = false;
	private boolean in_pti = false;
	private boolean in_pi = false;
	private boolean in_pn = false;
	private boolean in_pmd = false;
	private boolean in_pmg = false;
	
	private List<Promotion> promotions = new ArrayList<Promotion>();
	private Promotion promotion = new Promotion();
	private StringBuffer buf = new StringBuffer();
	
	public List<Promotion> getParsedData() {
		return this.promotions;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Replaced at each document start so each parse yields its own list.
		this.promotions = new ArrayList<Promotion>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		if (localName.equals("pl")) {
			this.in_pl = true;
		} else if (localName.equals("pm")) {
			if (this.in_pl) {
				this.in_pm = true;
				// A <pm> outside <pl> creates no Promotion, and its fields are ignored, since
				// every field start and end checks in_pm.
				this.promotion = new Promotion();
			}
		} else if (localName.equals("pti")){
			if (in_pm) {
				in_pti = true;
			}
		} else if (localName.equals("pi")){
			if (in_pm) {
				in_pi = true;
			}
		} else if (localName.equals("pn")){
			if (in_pm) {
				in_pn = true;
			}
		} else if (localName.equals("pmd")){
			if (in_pm) {
				in_pmd = true;
			}
		} else if (localName.equals("pmg")){
			if (in_pm) {
				in_pmg = true;
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,
						   String qName) throws SAXException {
		if (localName.equals("pl")) {
			this.in_pl = false;
		} else if (localName.equals("pm")) {
			if (this.in_pl) {
				this.in_pm = false;
				this.promotions.add(this.promotion);
			}
		} else if (localName.equals("pti")){
			if (this.in_pm) {
				// For example '<pti> hot </pti>' stores 'hot', and an empty element stores the
				// empty string; the buffer is then cleared so the next field starts empty.
				promotion.setPti(buf.toString().trim());
				buf.setLength(0);
				in_pti = false;
			}
		} else if (localName.equals("pi")){
			if (this.in_pm) {
				promotion.setPi(buf.toString().trim());
				buf.setLength(0);
				in_pi = false;
			}
		} else if (localName.equals("pn")){
			if (this.in_pm) {
				promotion.setPn(buf.toString().trim());
				buf.setLength(0);
				in_pn = false;
			}
		} else if (localName.equals("pmd")){
			if (this.in_pm) {
				promotion.setPmd(buf.toString().trim());
				buf.setLength(0);
				in_pmd = false;
			}
		} else if (localName.equals("pmg")){
			if (this.in_pm) {
				promotion.setPmg(buf.toString().trim());
				buf.setLength(0);
				in_pmg = false;
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Text may come in several chunks per element, so it is appended rather than assigned.
		if (in_pti || in_pi || in_pn 
				|| in_pmd || in_pmg) {
			buf.append(ch, start, length);
		}
	}

}
