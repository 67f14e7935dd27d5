/*
 * Reads summary entries, each with an integer type and count, out of a summaries element into a
 * list via SAX. A summary start inside summaries creates a fresh Summary. The type and count ends
 * parse the trimmed buffered text into it, and the summary end appends it. getList returns the
 * list from the most recent parse, since startDocument replaces it.
 */
package com.lanmebex.pingan.messagecenter.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MessageNumParser extends DefaultHandler{

	private List<Summary> list = new ArrayList<Summary>();
	private boolean in_summaries = false;
	private boolean in_summary = false;
	private boolean in_type = false;
	private boolean in_count = false;
	private Summary sum = new Summary();
	
	private StringBuffer buf = new StringBuffer();
	
	public List<Summary> getList(){
		return list;
	}
	
	public void startDocument() throws SAXException {
		this.list = new ArrayList<Summary>();
	}
	
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if("summaries".equals(localName))
		{
			in_summaries= true;
		}
		else if("summary".equals(localName))
		{
			if(in_summaries ){
				in_summary = true;
				sum = new Summary();
			}
		}
		else if("type".equals(localName))
		{
			if(in_summary ){
				in_type = true;
			}
		}
		else if("count".equals(localName))
		{
			if(in_summary ){
				in_count = true;
			}
		}
		
	}
	
	public void characters(char ch[], int start, int length) throws SAXException {
		// Appends because a number's digits may arrive split over several calls.
		if (in_type || in_count) {
			buf.append(ch, start, length);
		}
	};
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if("summaries".equals(localName))
		{
			in_summaries= false;
		}
		else if("summary".equals(localName))
		{
			if(in_summaries ){
				this.list.add(this.sum);
				this.in_summary = false;
			}
		}
		else if("type".equals(localName))
		{
			if(in_summary ){
				// Example: " 3 " is trimmed and stored as 3, while empty or non-numeric text such
				// as "3a" makes Integer.parseInt throw NumberFormatException, which ends the whole
				// parse.
				sum.setType(Integer.parseInt(buf.toString().trim()));
				buf.setLength(0);
				this.in_type = false;
			}
		}
		else if("count".equals(localName))
		{
			if(in_summary ){
				sum.setCount(Integer.parseInt(buf.toString().trim()));
				buf.setLength(0);
				this.in_count = false;
			}
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
