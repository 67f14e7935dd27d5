/*
 * Turns a SAX stream into a list of Visitors. Every <bv> inside <bvl> starts a fresh Visitors
 * object, and the trimmed text of its <ui>, <un>, <umg> and <t_d> children is passed to the
 * matching setters. The closing </bv> adds the object to the list getParsedData returns. Open
 * elements are tracked by flags, and one buffer takes character data only while a field is open.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VisitorsHandler extends DefaultHandler {
	private boolean in_bvl = false;
	private boolean in_bv = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_umg = false;
	private boolean in_t_d = false;
	
	private List<Visitors> visitorss = new ArrayList<Visitors>();
	private Visitors visitors = new Visitors();
	private StringBuffer buf = new StringBuffer();
	
	public List<Visitors> getParsedData() {
		return this.visitorss;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A fresh list per document, so a list returned from an earlier parse is left untouched.
		this.visitorss = new ArrayList<Visitors>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		if (localName.equals("bvl")) {
			this.in_bvl = true;
		} else if (localName.equals("bv")) {
			if (this.in_bvl) {
				this.in_bv = true;
				// A <bv> outside <bvl> does not start a new object, and its children are ignored
				// because their handlers test in_bv.
				this.visitors = new Visitors();
			}
		} else if (localName.equals("ui")){
			if (this.in_bv) {
				this.in_ui = true;
			}
		} else if (localName.equals("un")){
			if (this.in_bv) {
				this.in_un = true;
			}
		} else if (localName.equals("umg")){
			if (this.in_bv) {
				this.in_umg = true;
			}
		} else if (localName.equals("t_d")){
			if (this.in_bv) {
				this.in_t_d = true;
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,
						   String qName) throws SAXException {
		if (localName.equals("bvl")) {
			this.in_bvl = false;
		} else if (localName.equals("bv")) {
			if (this.in_bvl) {
				this.in_bv = false;
				// in_bvl is still true here, since </bv> arrives before </bvl>.
				this.visitorss.add(this.visitors);
			}
		} else if (localName.equals("ui")){
			if (this.in_bv) {
				this.visitors.setUi(buf.toString().trim());
				this.buf.setLength(0);
				this.in_ui = false;
			}
		} else if (localName.equals("un")){
			if  (this.in_bv) {
				this.visitors.setUn(buf.toString().trim());
				this.buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("umg")){
			if (this.in_bv) {
				this.visitors.setUmg(buf.toString().trim());
				this.buf.setLength(0);
				this.in_umg = false;
			}
		} else if (localName.equals("t_d")){
			if (this.in_bv) {
				this.visitors.setT_d(buf.toString().trim());
				buf.setLength(0);
				this.in_t_d = false;
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Appends because SAX may split one text node over several calls.
		if (in_ui || in_un || in_umg || in_t_d) {
			buf.append(ch, start, length);
		}
	}

}
