/*
 * A SAX handler that builds a list of TyServiceBean and a StateBean from service-list XML;
 * TianyiCarAct reads the list on its worker thread once parse returns. Opening "tysl" starts a new
 * list and each "tys" starts a new bean. The leaf elements tysi, tysn, tysf and url, and the
 * status elements s and d, set flags while characters collects their text into one buffer.
 * endElement is keyed on the closing element's name: it stores the trimmed text in the current
 * bean or the state bean and clears the buffer. Closing "tys" appends the finished bean to the
 * list.
 */
package com.lanmebex.pingan.telecom.tyservicelist.parser;

import com.lanmebex.pingan.telecom.bean.StateBean;
import com.lanmebex.pingan.telecom.bean.TyServiceBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TyServiceListHandler extends DefaultHandler {
	private boolean in_s = false;

	private boolean in_d = false;

	private boolean in_tysl = false;

	private boolean in_tys = false;

	private boolean in_tysi = false;

	private boolean in_tysn = false;

	private boolean in_tysf = false;

	private boolean in_url = false;

	private StateBean stateBean = new StateBean();

	/**
	 * Starts empty, so getTySerList returns an empty list rather than null when no "tysl" appears.
	 */
	private List<TyServiceBean> tySerList = new ArrayList<TyServiceBean>();

	private TyServiceBean tySerBean = new TyServiceBean();

	private StringBuffer buf = new StringBuffer();

	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	public List<TyServiceBean> getTySerList() {
		return tySerList;
	}

	public void setTySerList(List<TyServiceBean> tySerList) {
		this.tySerList = tySerList;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("s")) {
			stateBean = new StateBean();
			in_s = true;
		} else if (localName.equals("d")) {
			in_d = true;
		} else if (localName.equals("tysl")) {
			// A second "tysl" replaces the list, dropping the entries collected before it.
			tySerList = new ArrayList<TyServiceBean>();
			in_tysl = true;
		} else if (localName.equals("tys")) {
			tySerBean = new TyServiceBean();
			in_tys = true;
		} else if (localName.equals("tysi")) {
			in_tysi = true;
		} else if (localName.equals("tysn")) {
			in_tysn = true;
		} else if (localName.equals("tysf")) {
			in_tysf = true;
		} else if (localName.equals("url")) {
			in_url = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Whitespace between tags is ignored; only leaf text is buffered.
		if (in_s || in_d || in_tysi || in_tysn || in_tysf || in_url) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("s")) {
			// Both "s" and "d" write into the StateBean created when "s" opened.
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
			in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_d = false;
		} else if (localName.equals("tysl")) {
			in_tysl = false;
		} else if (localName.equals("tys")) {
			// The bean is added when it closes, after its children have set its fields; a "tys"
			// with no children adds a bean with unset fields.
			tySerList.add(tySerBean);
			in_tys = false;
		} else if (localName.equals("tysi")) {
			tySerBean.setSerId(buf.toString().trim());
			buf.setLength(0);
			in_tysi = false;
		} else if (localName.equals("tysn")) {
			tySerBean.setSerName(buf.toString().trim());
			buf.setLength(0);
			in_tysn = false;
		} else if (localName.equals("tysf")) {
			// Trimming turns a value such as " 3 " into "3", which is the form TianyiCarAct
			// compares against "1" to "5".
			tySerBean.setSerFlag(buf.toString().trim());
			buf.setLength(0);
			in_tysf = false;
		} else if (localName.equals("url")) {
			tySerBean.setSerUrl(buf.toString().trim());
			buf.setLength(0);
			in_url = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
