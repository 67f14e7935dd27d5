/*
 * Collects the text of one shop record from a SAX stream into bizBean. startElement raises a flag
 * for the tag that opened, characters appends text to buf only while a leaf-field flag is up, and
 * endElement copies the trimmed buffer into the matching ShopBean field, clears buf and lowers the
 * flag. A getbiz_v_2_1 start tag replaces bizBean with a fresh bean, so bizBean should be read
 * after parsing ends. If several biz elements appear, each later value overwrites the earlier one
 * in the same bean.
 */
package com.lanmebex.pingan.around.business.parser;

import com.lanmebex.pingan.around.business.bean.ShopBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description: 解析获取的xml文档
 * 
 *        重写startElement方法，获取起始标签 重写characters方法，获取标签中的内容 重写endElement方法，获取结束标签
 * 
 */
public class ShopHandler extends DefaultHandler {

	/**
	 * Set and cleared with the root and biz tags; characters does not consult these two, so text
	 * lying directly inside them is not collected.
	 */
	private boolean in_getbiz_v_2_1 = false;

	private boolean in_biz = false;

	private boolean in_i = false;// 商店ID

	private boolean in_n = false;// 商店名称

	private boolean in_addr = false;// 商店地址

	private boolean in_phone = false;// 电话

	private boolean in_img = false;

	private boolean in_ad = false;

	private boolean in_lat = false;// 商店纬度

	private boolean in_lng = false;// 商店经度

	private boolean in_pn = false;

	private boolean in_gn = false;

	private boolean in_cc = false;

	/**
	 * Public result of the parse, read by callers after parse returns; a field whose tag never
	 * appears keeps ShopBean's default.
	 */
	public ShopBean bizBean = new ShopBean();

	/**
	 * Shared text buffer for whichever leaf tag is open; SAX may split one text node across
	 * several characters calls, so text is accumulated here rather than assigned directly.
	 */
	private StringBuffer buf = new StringBuffer();

	@Override
	// 一旦检测到xml解析到了开始标签，就会触发这个方法
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Only localName is compared and qName is ignored; an unrecognised tag changes no state.
		if (localName.equals("getbiz_v_2_1")) {
			bizBean = new ShopBean();
			in_getbiz_v_2_1 = true;
		} else if (localName.equals("biz")) {
			in_biz = true;
		} else if (localName.equals("i")) {
			in_i = true;
		} else if (localName.equals("n")) {
			in_n = true;
		} else if (localName.equals("addr")) {
			in_addr = true;
		} else if (localName.equals("phone")) {
			in_phone = true;
		} else if (localName.equals("img")) {
			in_img = true;
		} else if (localName.equals("ad")) {
			in_ad = true;
		} else if (localName.equals("lat")) {
			in_lat = true;
		} else if (localName.equals("lng")) {
			in_lng = true;
		} else if (localName.equals("pn")) {
			in_pn = true;
		} else if (localName.equals("gn")) {
			in_gn = true;
		} else if (localName.equals("cc")) {
			in_cc = true;
		}
	}

	@Override
	// 一旦检测到xml解析到了标签中的内容，就会触发这个方法
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Whitespace between tags outside any leaf field is dropped here, which keeps buf empty
		// when the next leaf starts.
		if (in_i || in_n || in_addr || in_phone || in_img || in_ad || in_lat || in_lng || in_pn || in_gn || in_cc) {
			buf.append(ch, start, length);
		}

	}

	@Override
	// 一旦检测到xml解析到了结束标签，就会触发这个方法
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("getbiz_v_2_1")) {
			in_getbiz_v_2_1 = false;
		} else if (localName.equals("biz")) {
			in_biz = false;
		} else if (localName.equals("i")) {
			// Each leaf branch trims, so "  12 " becomes "12", then empties buf so the next field
			// starts clean.
			bizBean.id = buf.toString().trim();
			buf.setLength(0);
			in_i = false;
		} else if (localName.equals("n")) {
			bizBean.name = buf.toString().trim();
			buf.setLength(0);
			in_n = false;
		} else if (localName.equals("addr")) {
			bizBean.addr = buf.toString().trim();
			buf.setLength(0);
			in_addr = false;
		} else if (localName.equals("phone")) {
			bizBean.phone = buf.toString().trim();
			buf.setLength(0);
			in_phone = false;
		} else if (localName.equals("img")) {
			bizBean.img = buf.toString().trim();
			buf.setLength(0);
			in_img = false;
		} else if (localName.equals("ad")) {
			bizBean.ad = buf.toString().trim();
			buf.setLength(0);
			in_ad = false;
		} else if (localName.equals("lat")) {
			bizBean.lat = buf.toString().trim();
			buf.setLength(0);
			in_lat = false;
		} else if (localName.equals("lng")) {
			bizBean.lng = buf.toString().trim();
			buf.setLength(0);
			in_lng = false;
		} else if (localName.equals("pn")) {
			bizBean.pn = buf.toString().trim();
			buf.setLength(0);
			in_pn = false;
		} else if (localName.equals("gn")) {
			bizBean.gn = buf.toString().trim();
			buf.setLength(0);
			in_gn = false;
		} else if (localName.equals("cc")) {
			bizBean.cc = buf.toString().trim();
			buf.setLength(0);
			in_cc = false;
		}
	}
}
