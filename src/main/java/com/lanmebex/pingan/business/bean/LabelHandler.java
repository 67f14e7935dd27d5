/*
 * SAX callbacks that turn the bt elements inside a btl element into a list of Label objects.
 * startElement begins a new Label at each bt inside btl and raises a flag for bti or btn inside a
 * bt. characters buffers text while either flag is up. endElement stores the trimmed text, and
 * closing bt adds the finished Label to the list. The flags, the current Label and the buffer are
 * shared across callbacks, so events must arrive in document order, and tags are matched by
 * localName.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LabelHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_btl = false;
	private boolean in_bt = false;
	private boolean in_bti = false;
	private boolean in_btn = false;
	/**
	 * Results in document order; repeated bt elements each produce their own entry.
	 */
	private List<Label> labels = new ArrayList<Label>();
	private Label label = new Label();
	private StringBuffer buf = new StringBuffer();

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public List<Label> getParsedData() {
		return this.labels;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		// Each parse starts from an empty list, so a document without bt elements yields an empty
		// list rather than null.
		this.labels = new ArrayList<Label>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("btl")) {
			this.in_btl = true;
		} else if (localName.equals("bt")) {
			// A bt outside btl is skipped entirely: no Label is created and its children are not
			// collected.
			if (this.in_btl) {
				this.in_bt = true;
				label = new Label();
			}
		} else if (localName.equals("bti")) {
			if (this.in_bt)
				this.in_bti = true;
		} else if (localName.equals("btn")) {
			if (this.in_bt) 
				this.in_btn = true;
		}
	}

	/** Gets be called on closing tags like: </tag> */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("btl")) {
			this.in_btl = false;
		} else if (localName.equals("bt")) {
			if (this.in_btl) {
				this.in_bt = false;
				// The Label is appended only when bt closes, after both of its fields have had the
				// chance to be set.
				this.labels.add(label);
			}
		} else if (localName.equals("bti")) {
			if (this.in_bt) {
				// Stored trimmed, e.g. " 3 " becomes "3"; an empty element gives "".
				label.setBti(buf.toString().trim());
				buf.setLength(0);
				this.in_bti = false;
			}			
		} else if (localName.equals("btn")) {
			if (this.in_bt) {
				label.setBtn(buf.toString().trim());
				buf.setLength(0);
				this.in_btn = false;
			}
		} 
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	public void characters(char[] ch, int start, int length) {
		// Text between tags is dropped because neither flag is up while it arrives.
		if (this.in_bti || this.in_btn) {
			buf.append(ch, start, length);
		}
	}
}
