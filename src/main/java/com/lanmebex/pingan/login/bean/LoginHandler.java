/*
 * Turns a SAX stream of a login response into one Login and one StateBean. startElement raises a
 * flag for each recognised element. While a leaf flag is up, characters appends text to a shared
 * buffer, and endElement hands the trimmed buffer to the matching setter and empties it. Login
 * fields count only inside a Placemark element, while the s and d texts count only inside a p
 * element, which need not sit in a Placemark. Callers read getParsedData and getStateBean after
 * the parse ends.
 */
package com.lanmebex.pingan.login.bean;

import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LoginHandler extends DefaultHandler {
	
	/**
	 * Gate for every Login field: the leaf flags below are set only while it is true, so a user_id
	 * outside any Placemark is ignored.
	 */
	private boolean in_placemark = false;

	private boolean in_user_id = false;
	private boolean in_user_name = false;
	private boolean in_gender = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_status = false;
	private boolean in_display = false;
	private boolean in_permission = false;
	private boolean in_p = false;
	private boolean in_s = false;
	private boolean in_d = false;

	private Login login;

	/**
	 * Replaced by a fresh StateBean at each p start, so after parsing it holds the last p block; a
	 * value given through setStateBean survives only if the document has no p element.
	 */
	private StateBean stateBean = new StateBean();
	
	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	public LoginHandler()
	{
		super();
		// Gives getParsedData a non-null Login even when the document has no Placemark.
		login = new Login();
	}

	public Login getParsedData() {
		return login;
	}
	
	/**
	 * One buffer serves every field; each field end empties it so text does not carry into the
	 * next field.
	 */
	private StringBuffer buf = new StringBuffer();

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like:
	 * <tag> 
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	@Override
	public void startElement(String namespaceURI, String localName,
              String qName, Attributes atts) throws SAXException {
		
		if (localName.equals("Placemark")) {
			in_placemark = true;
			// Each Placemark starts a new Login, so with two Placemark blocks only the second
			// one's values are returned.
			login = new Login();
		} else if (localName.equals("user_id")) {
			if (in_placemark)
				in_user_id = true;
		} else if (localName.equals("user_name")) {
			if (in_placemark)
				in_user_name = true;
		} else if (localName.equals("gender")) {
			if (in_placemark)
				in_gender = true;
		} else if (localName.equals("image")) {
			if (in_placemark)
				in_image = true;
		} else if (localName.equals("icon")) {
			if (in_placemark) 
				in_icon = true;	
		} else if (localName.equals("status")) {
			if (in_placemark) 
				in_status = true;	
		} else if (localName.equals("display")) {
			if (in_placemark) 
				in_display = true;
		} else if (localName.equals("permission")) {
			if (in_placemark) 
				in_permission =true;
		} else if (localName.equals("p")) {
			in_p = true;
			stateBean = new StateBean();
		} else if (localName.equals("s")) {
			if (in_p) 
				in_s = true;
		} else if (localName.equals("d")) {
			if (in_p)
				in_d =true;
		}
	}

	/** Gets be called on closing tags like:
	 * </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("user_id")) {
			if (in_placemark) {
				// Example: <user_id> 42 </user_id> inside a Placemark buffers " 42 " and stores
				// "42".
				login.setUser_id(buf.toString().trim());
				buf.setLength(0);
				in_user_id = false;
			}
		} else if (localName.equals("user_name")) {
			if (in_placemark) {
				login.setUser_name(buf.toString().trim());
				buf.setLength(0);
				in_user_name = false;
			}
		} else if (localName.equals("gender")) {
			if (in_placemark) {
				login.setGender(buf.toString().trim());
				buf.setLength(0);
				in_gender = false;
			}
		} else if (localName.equals("image")) {
			if (in_placemark) {
				login.setImage(buf.toString().trim());
				buf.setLength(0);
				in_image = false;
			}
		} else if (localName.equals("icon")) {
			if (in_placemark) {
				login.setIcon(buf.toString().trim());
				buf.setLength(0);
				in_icon = false;
			}
		} else if (localName.equals("status")) {
			if (in_placemark) {
				login.setStatus(buf.toString().trim());
				buf.setLength(0);
				in_status = false;
			}
		} else if (localName.equals("display")) {
			if (in_placemark) {
				login.setDisplay(buf.toString().trim());
				buf.setLength(0);
				in_display = false;
			}
		} else if (localName.equals("permission")) {
			if (in_placemark) {
				login.setPermission(buf.toString().trim());
				buf.setLength(0);
				in_permission =false;
			}
		} else if (localName.equals("p")) {
			in_p = false;
		} else if (localName.equals("s")) {
			if (in_p) {
				// An s or d end outside p neither stores nor clears, and nothing was buffered for
				// it because its flag stayed false.
				stateBean.setState(buf.toString().trim());
				buf.setLength(0);
				in_s = false;
			}
		} else if (localName.equals("d")) {
			if (in_p) {
				stateBean.setDesc(buf.toString().trim());
				buf.setLength(0);
				in_d =false;
			}
		}
	}

	/** Gets be called on the following structure:
	 * <tag>characters</tag> */
	public void characters(char ch[], int start, int length) {
		// The parser may split one element's text over several calls, so pieces are appended
		// rather than assigned; text outside the listed leaves, such as whitespace between tags,
		// is dropped.
		if (in_user_id || in_user_name || in_gender || in_image
				|| in_icon || in_status || in_display || in_permission
				|| in_s || in_d) {
			buf.append(ch, start, length);
		}
	}

}
