/*
 * SAX callbacks that turn a cml element into a list of Comments, one per nested cm element.
 * startElement starts a new Comments at each cm inside cml and raises a field flag for each of ten
 * known tags inside a cm. characters buffers text while a field flag is up. endElement stores the
 * trimmed text into the current Comments and clears the buffer; closing cm appends the finished
 * object to the list. The nesting flags, the current object and the buffer form the shared state,
 * so events must come in document order, and tags are matched by localName.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CommentsHandler extends DefaultHandler {
	// ===========================================================
	// Fields
	// ===========================================================

	private boolean in_cml = false;
	private boolean in_cm = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_umg = false;
	private boolean in_mi = false;
	private boolean in_md = false;
	private boolean in_cmmg = false;
	private boolean in_n_f = false;
	private boolean in_r_c = false;
	private boolean in_g = false;
	private boolean in_t_d = false;
	/**
	 * The result list; items appear in document order, and duplicate cm elements are each added as
	 * separate entries.
	 */
	private List<Comments> commentss = new ArrayList<Comments>();
	/**
	 * The object currently being filled; it is replaced at each cm start.
	 */
	private Comments comments = new Comments();
	/**
	 * One buffer serves all ten fields, so it must be emptied after each field closes.
	 */
	private StringBuffer buf = new StringBuffer();

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public List<Comments> getParsedData() {
		// Returns the list itself rather than a copy, so a later parse with this handler replaces
		// it but does not change a list already returned.
		return this.commentss;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		// Each parse starts with an empty list; a document without any cml or cm element therefore
		// yields an empty list, not null.
		this.commentss = new ArrayList<Comments>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> Can provide attribute(s), when xml was like: <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equals("cml")) {
			this.in_cml = true;
		} else if (localName.equals("cm")) {
			// A cm outside cml is ignored: no new object is made and its fields are not collected.
			if (this.in_cml) {
				this.in_cm = true;
				// A new instance per cm keeps values from the previous cm from carrying over into
				// fields this one omits.
				comments = new Comments();
			}
		} else if (localName.equals("ui")) {
			// Each field tag counts only inside a cm; elsewhere its flag stays down and its text
			// is discarded.
			if (this.in_cm)
				this.in_ui = true;
		} else if (localName.equals("un")) {
			if (this.in_cm)
				this.in_un = true;
		} else if (localName.equals("umg")) {
			if (this.in_cm)
				this.in_umg = true;
		} else if (localName.equals("mi")) {
			if (this.in_cm)
				this.in_mi = true;
		} else if (localName.equals("md")) {
			if (this.in_cm)
				this.in_md = true;
		} else if (localName.equals("cmmg")) {
			if (this.in_cm)
				this.in_cmmg = true;
		} else if (localName.equals("n_f")) {
			if (this.in_cm) 
				this.in_n_f = true;
		} else if (localName.equals("r_c")) {
			if (this.in_cm) 
				this.in_r_c = true;
		} else if (localName.equals("g")) {
			if (this.in_cm) 
				this.in_g = true;
		} else if (localName.equals("t_d")) {
			if (this.in_cm) 
				this.in_t_d = true;
		}
	}

	/** Gets be called on closing tags like: </tag> */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("cml")) {
			this.in_cml = false;
		} else if (localName.equals("cm")) {
			if (this.in_cml) {
				this.in_cm = false;
				// The object is added only when cm closes, so a document cut off in the middle of
				// a cm leaves that partial entry out of the list.
				this.commentss.add(comments);
			}
		} else if (localName.equals("ui")) {
			if (this.in_cm) {
				// Stored trimmed, e.g. "\n 42 \n" becomes "42"; an empty element gives "".
				comments.setUi(buf.toString().trim());
				// Without this reset, the next field's value would begin with this field's text.
				buf.setLength(0);
				this.in_ui = false;
			}			
		} else if (localName.equals("un")) {
			if (this.in_cm) {
				comments.setUn(buf.toString().trim());
				buf.setLength(0);
				this.in_un = false;
			}
		} else if (localName.equals("umg")) {
			if (this.in_cm) {
				comments.setUmg(buf.toString().trim());
				buf.setLength(0);
				this.in_umg = false;
			}
		} else if (localName.equals("mi")) {
			if (this.in_cm) {
				comments.setMi(buf.toString().trim());
				buf.setLength(0);
				this.in_mi = false;
			}
		} else if (localName.equals("md")) {
			if (this.in_cm) {
				comments.setMd(buf.toString().trim());
				buf.setLength(0);
				this.in_md = false;
			}
		} else if (localName.equals("cmmg")) {
			if (this.in_cm) {
				comments.setCmmg(buf.toString().trim());
				buf.setLength(0);
				this.in_cmmg = false;
			}
		} else if (localName.equals("n_f")) {
			if (this.in_cm) {
				comments.setN_f(buf.toString().trim());
				buf.setLength(0);
				this.in_n_f = false;
			}
		} else if (localName.equals("r_c")) {
			if (this.in_cm) {
				comments.setR_c(buf.toString().trim());
				buf.setLength(0);
				this.in_r_c = false;
			}
		} else if (localName.equals("g")) {
			if (this.in_cm) {
				comments.setG(buf.toString().trim());
				buf.setLength(0);
				this.in_g = false;
			}
		} else if (localName.equals("t_d")) {
			if (this.in_cm) {
				comments.setT_d(buf.toString().trim());
				buf.setLength(0);
				this.in_t_d = false;
			}
		}
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	public void characters(char[] ch, int start, int length) {
		// Text between tags, such as indentation inside cm or cml, is dropped because no field
		// flag is up then.
		if (this.in_ui || this.in_un || this.in_umg || this.in_mi || this.in_md || this.in_cmmg || this.in_n_f || this.in_r_c || this.in_g || this.in_t_d) {
			buf.append(ch, start, length);
		}
	}
}
