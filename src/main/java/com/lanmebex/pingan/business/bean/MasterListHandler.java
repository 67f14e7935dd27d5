/*
 * Builds a list of Master objects from a SAX event stream. Each <u> element inside <ul> starts a
 * fresh Master, and the trimmed text of its <ui>, <un>, <g> and <umg> children goes to the
 * matching setter. The closing </u> appends that Master to the list that getParsedData returns.
 * The in_ flags track which elements are open, and a single buffer collects character data only
 * while a field flag is set. Element names are matched on localName, which SAX fills in only when
 * namespace processing is on.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MasterListHandler extends DefaultHandler {
	private boolean in_ul = false;
	private boolean in_u = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_g = false;
	private boolean in_umg = false;
	
	private List<Master> masterList = new ArrayList<Master>();
	private Master master = new Master();
	/**
	 * Shared by all four fields and emptied after each field end, so the text of one field never
	 * runs into the next.
	 */
	private StringBuffer buf = new StringBuffer();
	
	public List<Master> getParsedData() {
		return this.masterList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// A new list per parse, so a handler reused for another document does not add to a list it
		// returned earlier.
		this.masterList = new ArrayList<Master>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		if (localName.equals("ul")) {
			this.in_ul = true;
		} else if (localName.equals("u")) {
			if (this.in_ul) {
				this.in_u = true;
				this.master = new Master();
			}
		} else if (localName.equals("ui")){
			if (this.in_u) {
				this.in_ui = true;
			}
		} else if (localName.equals("un")){
			if (this.in_u) {
				this.in_un = true;
			}
		} else if (localName.equals("g")){
			if (this.in_u) {
				this.in_g = true;
			}
		} else if (localName.equals("umg")){
			if (this.in_u) {
				this.in_umg = true;
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,
						   String qName) throws SAXException {
		if (localName.equals("ul")) {
			this.in_ul = false;
		} else if (localName.equals("u")) {
			if (this.in_ul) {
				this.in_u = false;
				this.masterList.add(this.master);
			}
		} else if (localName.equals("ui")){
			if (this.in_u) {
				this.master.setUi(buf.toString().trim());
				this.buf.setLength(0);
				this.in_ui = false;
			}
		} else if (localName.equals("un")){
			if (this.in_u) {
				this.master.setUn(buf.toString().trim());
				buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("g")){
			if (this.in_u) {
				this.master.setG(buf.toString().trim());
				this.buf.setLength(0);
				this.in_g = false;
			}
		} else if (localName.equals("umg")){
			if (this.in_u) {
				this.master.setUmg(buf.toString().trim());
				this.buf.setLength(0);
				this.in_umg = false;
			}
		}
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		if (this.in_ui || this.in_un || this.in_g 
				|| this.in_umg) {
			buf.append(ch, start, length);
		}
	}

}
