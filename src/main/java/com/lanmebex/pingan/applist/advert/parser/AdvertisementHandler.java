/*
 * Builds a list of Advertisement objects from XML in which each a element inside an al element is
 * one item, and its s_t, t, ad, amg, url and pt children are its fields. startElement raises a
 * flag for the field being entered, characters collects text into one shared buffer only while a
 * field flag is up, and endElement stores the trimmed buffer and empties it. An item joins the
 * list when its a element closes.
 */
package com.lanmebex.pingan.applist.advert.parser;

import com.lanmebex.pingan.applist.advert.bean.Advertisement;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * 描述：解析公告的xml
 * java文件名 AdvertisementHandler.java
 */

public class AdvertisementHandler extends DefaultHandler {
	private boolean in_al = false;
	private boolean in_a = false;
	private boolean in_s_t = false;
	private boolean in_t = false;
	private boolean in_ad = false;
	private boolean in_amg = false;
	private boolean in_url = false;
	private boolean in_pt = false;
	/**
	 * Reset in startDocument, so a handler reused for a second parse returns only the second
	 * document's items.
	 */
	private ArrayList<Advertisement> adl = new ArrayList<Advertisement>();
	private Advertisement ad = new Advertisement();
	private StringBuffer buf = new StringBuffer();

	public ArrayList<Advertisement> getParsedData() {
		return this.adl;
	}

	@Override
	public void startDocument() throws SAXException {
		this.adl = new ArrayList<Advertisement>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("al")) {//al
			this.in_al = true;
		} else if (localName.equals("a")) {//a
			if (this.in_al) {
				this.in_a = true;
				// A fresh object per a element, so fields missing from the XML keep the
				// empty-string defaults of Advertisement.
				this.ad = new Advertisement();
			}
		} else if (localName.equals("s_t")) {//s_t
			if (this.in_a) {
				this.in_s_t = true;
			}
		} else if (localName.equals("t")) {
			if (this.in_a) {
				this.in_t = true;
			}
		} else if (localName.equals("ad")) {
			if (this.in_a) {
				this.in_ad = true;
			}
		} else if (localName.equals("amg")) {
			if (this.in_a) {
				this.in_amg = true;
			}
		} else if (localName.equals("url")) {
			if (this.in_a) {
				this.in_url = true;
			}
		} else if (localName.equals("pt")) {
			if (this.in_a) {
				this.in_pt = true;
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("al")) {
			this.in_al = false;
		} else if (localName.equals("a")) {
			if (this.in_al) {
				// For example, <al><a><s_t>1</s_t><t> Hi </t></a></al> yields one item with s_t
				// "1", t "Hi" and the other fields empty.
				this.adl.add(this.ad);
				this.in_a = false;
			}
		} else if (localName.equals("s_t")) {
			if (this.in_a) {
				this.ad.setS_t(buf.toString().trim());
				// Emptying the buffer after each field keeps the text of one field out of the
				// next.
				buf.setLength(0);
				this.in_s_t = false;
			}
		} else if (localName.equals("t")) {
			if (this.in_a) {
				this.ad.setT(buf.toString().trim());
				buf.setLength(0);
				this.in_t = false;
			}
		} else if (localName.equals("ad")) {
			if (this.in_a) {
				this.ad.setAd(buf.toString().trim());
				buf.setLength(0);
				this.in_ad = false;
			}
		} else if (localName.equals("amg")) {
			if (this.in_a) {
				this.ad.setAmg(buf.toString().trim());
				buf.setLength(0);
				this.in_amg = false;
			}
		} else if (localName.equals("url")) {
			if (this.in_a) {
				this.ad.setUrl(buf.toString().trim());
				buf.setLength(0);
				this.in_url = false;
			}
		} else if (localName.equals("pt")) {
			if (this.in_a) {
				this.ad.setPt(buf.toString().trim());
				buf.setLength(0);
				this.in_pt = false;
			}
		}
	}

	/**
	 * Text between fields, or outside any a element, is dropped because no field flag is up.
	 */
	public void characters(char ch[], int start, int length) {
		if (this.in_s_t || this.in_t || this.in_ad || this.in_amg
				|| this.in_url || this.in_pt) {
			buf.append(ch, start, length);
		}
	}
}
