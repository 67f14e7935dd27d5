/*
 * SAX handler that reads a status and two timer texts from Placemark and builds two parallel lists
 * from trophy elements inside trophies. Trophy data comes from the msg and img_url attributes
 * rather than element text, so characters collects text only for the status and the timers. Both
 * lists are created anew at the start of each document.
 */
package com.lanmebex.pingan.game.tiger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//解析trophies
public class TigerTrophiesHandler extends DefaultHandler {
	private String status;
	private String updateTimer;
	private String refreshTimer;
	private String trophiesSize;
	private List<String> trophyMsgList;
	/**
	 * Index-aligned with trophyMsgList: entry i in each comes from the same trophy element.
	 */
	private List<String> tropyImgUrlList;
	// trophies中不同节点信息
	private boolean in_placemark = false, in_status = false,
			in_updateTimer = false, in_refreshTimer = false,
			in_trophies = false, in_tropy = false;
	// 作为缓存使用
	private StringBuffer buf = new StringBuffer();
	
	public String getStatus() {
		return status;
	}
	public String getUpdateTimer() {
		return updateTimer;
	}
	public String getRefreshTimer() {
		return refreshTimer;
	}
	public String getTrophiesSize() {
		return trophiesSize;
	}
	public List<String> getTrophyMsgList() {
		return trophyMsgList;
	}
	public List<String> getTropyImgUrlList() {
		return tropyImgUrlList;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only these three flags feed the buffer; trophy text content is never collected.
		if (in_status || in_updateTimer || in_refreshTimer) {
			buf.append(ch, start, length);
		}
	}
	@Override
	public void startDocument() throws SAXException {
		trophyMsgList = new ArrayList<String>();
		tropyImgUrlList = new ArrayList<String>();
	}
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String name, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = true;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}
		} else if (localName.equals("update_timer")) {
			if (in_placemark) {
				in_updateTimer = true;
			}
		} else if (localName.equals("refresh_timer")) {
			if (in_placemark) {
				in_refreshTimer = true;
			}
		} else if (localName.equals("trophies")) {
			if (in_placemark) {
				in_trophies = true;
				// Kept as text; null when the size attribute is absent.
				trophiesSize = getAttributeValue("size", atts);
			}
		}
		// A separate if outside the chain above; a trophy counts only once a trophies element has
		// opened.
		if (localName.equals("trophy")) {
			if (in_trophies) {
				in_tropy = true;
				// Both lists gain an entry for every trophy, null when its attribute is missing,
				// so they always stay the same length.
				trophyMsgList.add(getAttributeValue("msg", atts));
				tropyImgUrlList.add(getAttributeValue("img_url", atts));
			}
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String name)
			throws SAXException {
		// Only Placemark, status and the two timers are handled on close, and the buffer is
		// cleared after each stored value.
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("status")) {
			status = buf.toString().trim();
			buf.setLength(0);
			in_status = false;
			
		} else if (localName.equals("update_timer")) {
			updateTimer = buf.toString().trim();
			buf.setLength(0);
			in_updateTimer = false;
		} else if (localName.equals("refresh_timer")) {
			refreshTimer = buf.toString().trim();
			buf.setLength(0);
			in_refreshTimer = false;
		}
	}
	/**
	 * The first attribute with a matching local name wins; null if none matches.
	 */
	private String getAttributeValue(String attName, Attributes atts) {
		String result = null;
		for (int i = 0; i < atts.getLength(); i++) {
			String thisAtt = atts.getLocalName(i);
			if (attName.equals(thisAtt)) {
					result = atts.getValue(i);
					break;
				}
		}
		return result;
	}
}
