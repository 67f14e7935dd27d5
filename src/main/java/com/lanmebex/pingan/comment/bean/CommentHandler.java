/*
 * Parses an XML response with SAX into one Comment and one StateBean. startElement raises a flag
 * for each field tag it recognises. characters appends text to the shared buffer only while a flag
 * is up. endElement stores the trimmed buffer through the matching setter, clears the buffer and
 * lowers the flag. Results are read through getParsedData and getStateBean once parsing has
 * finished.
 */
package com.lanmebex.pingan.comment.bean;

import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentHandler extends DefaultHandler {

	/**
	 * True between a Placemark's start and end tags; the Comment field tags are ignored outside
	 * it.
	 */
	private boolean in_placemark = false;
	private boolean in_has_gold=false;
	private boolean in_status=false;
	private boolean in_get_score=false;
	private boolean in_display=false;
	private boolean in_score=false;
	private boolean in_rank=false;
	private boolean in_s=false;
	private boolean in_d=false;
	/**
	 * Replaced at every Placemark start, so when the document holds several Placemark elements
	 * only the last one's values are kept.
	 */
	private Comment comment = new Comment();
	private StateBean stateBean=new StateBean();
	/**
	 * characters may deliver one element's text in several chunks, so the chunks are appended here
	 * and read once at the end tag.
	 */
	private StringBuffer buf = new StringBuffer();
	
	

	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}
	
	public Comment getParsedData() {
		return comment;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// Matching uses localName, which SAX fills in only when the parser is namespace-aware.
		if (localName.equals("Placemark")) {
			in_placemark = true;
			comment = new Comment();
		} 
		else if (localName.equals("has_gold")) {
			if (in_placemark) {
				in_has_gold = true;
			}
		}
		else if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}
		}
		else if (localName.equals("get_score")) {
			if (in_placemark) {
				in_get_score = true;
			}
		}
		else if (localName.equals("display")) {
			if (in_placemark) {
				in_display = true;
			}
		}
		else if (localName.equals("score")) {
			if (in_placemark) {
				in_score = true;
			}
		}
		else if (localName.equals("rank")) {
			if (in_placemark) {
				in_rank = true;
			}
		}
		
		else if (localName.equals("s")) {
				in_s = true;
			
		}
		else if (localName.equals("d")) {
				in_d = true;
			
		}
		
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {

		if (localName.equals("Placemark")) {
			in_placemark = false;
		}

		else if (localName.equals("has_gold")) {
			if (in_placemark) {
				// Trimming strips the whitespace around the value, so text "\n  1\n" is stored as
				// "1".
				comment.setHas_gold(buf.toString().trim());
				buf.setLength(0);
				in_has_gold = false;
			}
		}
		else if (localName.equals("status")) {
			if (in_placemark) {
				comment.setStatus(buf.toString().trim());
				buf.setLength(0);
				in_status = false;
			}
		}
		else if (localName.equals("get_score")) {
			if (in_placemark) {
				comment.setGet_score(buf.toString().trim());
				buf.setLength(0);
				in_get_score = false;
			}
		}
		else if (localName.equals("display")) {
			if (in_placemark) {
				comment.setDisplay(buf.toString().trim());
				buf.setLength(0);
				in_display = false;
			}
		}
		else if (localName.equals("score")) {
			if (in_placemark) {
				comment.setScore(buf.toString().trim());
				buf.setLength(0);
				in_score = false;
			}
		}
		else if (localName.equals("rank")) {
			if (in_placemark) {
				comment.setRank(buf.toString().trim());
				buf.setLength(0);
				in_rank = false;
			}
		}
		
		else if (localName.equals("s")) {
			// Unlike the Comment fields, s and d fill the StateBean whether or not they sit inside
			// a Placemark.
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
				in_s = false;
			
		}
		else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
				in_d = false;
			
		}
		
	}

	@Override
	public void characters(char ch[], int start, int length) {

		// Text outside the listed fields, such as whitespace between tags, is dropped here so it
		// cannot leak into the next field's value.
		if (in_has_gold||in_status||in_get_score
				||in_display||in_score||in_rank||in_s||in_d) {
			buf.append(ch, start, length);

		}
	}

	

	

}
