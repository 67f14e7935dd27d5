/*
 * Parses a smaller XML response with SAX: status, gold, jackpot, an image group number and, for
 * each image, its id, show type and text. Flags mark the open element. characters copies text into
 * the shared sbf buffer only while status, gold, jackpot or image is open. Each end tag stores the
 * trimmed text and clears the buffer. The image id, show type and text go into three lists that
 * share one index per image. The three lists stay null until startDocument runs, so their getters
 * return null before a parse.
 */
package com.lanmebex.pingan.game.tiger;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TigerImgChangeHandler extends DefaultHandler {

	private boolean in_placemark = false;
	private boolean in_status = false;
	private boolean in_gold = false;
	private boolean in_jackpoint = false;
	// <images img_group_no="66">
	private boolean in_images = false;
	//    <image img_id="222">
	//    <image img_id="223">
	private boolean in_image = false;

	private String status = "";
	private String gold = "";
	private String jackpot = "";

	private String image_group_no = "";
	private List<String> imageIdList = null;
	private List<String> imageIdShowType = null;
	private List<String> imageURList = null;
	/**
	 * Holds the text of the element that is open; it is cleared after each stored value.
	 */
	private StringBuffer sbf = new StringBuffer();

	public String getStatus() {
		return status;
	}

	public String getJackpot() {
		return jackpot;
	}

	public List<String> getImageIdList() {
		return imageIdList;
	}


	public List<String> getImageIdShowType() {
		return imageIdShowType;
	}

	public List<String> getImageURList() {
		return imageURList;
	}

	public String getGold() {
		return gold;
	}

	@Override
	public void startDocument() throws SAXException {
		// Makes new lists on each parse, so results from an earlier document are not mixed in.
		imageIdList = new ArrayList<String>();
		imageIdShowType = new ArrayList<String>();
		imageURList = new ArrayList<String>();

	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = true;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}
		} else if (localName.equals("gold")) {
			if (in_placemark) {
				in_gold = true;
			}

		} else if (localName.equals("jackpot")) {
			if (in_placemark) {
				in_jackpoint = true;
			}

		} else if (localName.equals("images")) {
			if (in_placemark) {
				in_images = true;
				image_group_no = getAttributeValue("img_group_no", atts);
			}
		} else if (localName.equals("image")) {
			if (in_images) {
				in_image = true;
				// A missing attribute adds null, which keeps the id and show-type lists aligned
				// with imageURList.
				imageIdList.add(getAttributeValue("img_id", atts));
				imageIdShowType.add(getAttributeValue("show_type", atts));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text between container tags is ignored because none of these flags is set there.
		if (in_status || in_gold || in_jackpoint || in_image) {
			sbf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Status, gold and jackpot are taken only while a Placemark is open, and image text only
		// while an images element is open.
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				status = sbf.toString().trim();
				sbf.setLength(0);
				in_status = false;
			}

		} else if (localName.equals("gold")) {
			if (in_placemark) {
				gold = sbf.toString().trim();
				sbf.setLength(0);
				in_gold = false;
			}

		} else if (localName.equals("jackpot")) {
			if (in_placemark) {
				jackpot = sbf.toString().trim();
				sbf.setLength(0);
				in_jackpoint = false;
			}

		} else if (localName.equals("images")) {
			if (in_placemark) {
				in_images = false;
			}
		} else if (localName.equals("image")) {
			if (in_images) {
				// The image text is added at the same index as the id and show type recorded at
				// the start tag.
				imageURList.add(sbf.toString().trim());
				sbf.setLength(0);
				in_image = false;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {

	}

	/**
	 * Returns the value of the first attribute whose local name matches, or null if none matches.
	 */
	private String getAttributeValue(String attName, Attributes atts) {
		String result = null;
		for (int i = 0; i < atts.getLength(); i++) {
			String thisAtt = atts.getLocalName(i); // 获取元素节点中特定的属性名和属性值
			if (attName.equals(thisAtt)) {
				result = atts.getValue(i);
				break;
			}
		}
		return result;
	}

	public String getImage_group_no() {
		return image_group_no;
	}

}
