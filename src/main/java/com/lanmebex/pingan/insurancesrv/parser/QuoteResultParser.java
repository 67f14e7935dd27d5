/*
 * SAX callbacks that read a quoted-price reply into three QuoteResultBean objects, one each for
 * the hot, basic and overall sections. Opening a section replaces its bean, and the closing tags
 * of d, m_p and d_p are routed to the bean of whichever section is open. Results are stored only
 * inside a pa_quoted_price_v_2_1 root. The overridden methods also call the DefaultHandler
 * versions, which do nothing.
 */
package com.lanmebex.pingan.insurancesrv.parser;

import com.lanmebex.pingan.insurancesrv.bean.QuoteResultBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 报价信息解析类
 * 
 * 
 */
public class QuoteResultParser extends DefaultHandler {

	private boolean in_pa_quoted_price_v_2_1 = false;
	private boolean in_hot = false;
	private boolean in_basic = false;
	private boolean in_overall = false;
	private boolean in_d = false; // 险种
	private boolean in_m_p = false; // 市场价
	private boolean in_d_p = false; // 优惠价

	/**
	 * Callers read these public beans after parsing; a section missing from the reply leaves its
	 * bean with empty strings.
	 */
	public QuoteResultBean hotBean = new QuoteResultBean();
	public QuoteResultBean basicBean = new QuoteResultBean();
	public QuoteResultBean allBean = new QuoteResultBean();
	private StringBuffer buffer = new StringBuffer();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("pa_quoted_price_v_2_1".equals(localName)) {
			in_pa_quoted_price_v_2_1 = true;
		} else if ("hot".equals(localName)) {
			in_hot = true;
			hotBean = new QuoteResultBean();
		} else if ("basic".equals(localName)) {
			in_basic = true;
			basicBean = new QuoteResultBean();
		} else if ("overall".equals(localName)) {
			in_overall = true;
			allBean = new QuoteResultBean();
		} else if ("d".equals(localName)) {
			in_d = true;
		} else if ("m_p".equals(localName)) {
			in_m_p = true;
		} else if ("d_p".equals(localName)) {
			in_d_p = true;
		}

		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_d || in_d_p || in_m_p) {
			buffer.append(ch, start, length);
		}
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Section flags are cleared first, so the closing tag of a section itself never reaches
		// the field routing below.
		if ("pa_quoted_price_v_2_1".equals(localName)) {
			in_pa_quoted_price_v_2_1 = false;
		} else if ("hot".equals(localName)) {
			in_hot = false;
		} else if ("basic".equals(localName)) {
			in_basic = false;
		} else if ("overall".equals(localName)) {
			in_overall = false;
		}

		// Section checks run hot, then basic, then overall, so only one bean receives each value.
		// For example, inside the root <basic><m_p>120</m_p></basic> sets basicBean.marketPrice to
		// "120", while the same element outside the root is dropped.
		if (in_pa_quoted_price_v_2_1) {
			if (in_hot) {
				/*
				 * d 险种 m_p 市场价 d_p 优惠价
				 */
				if ("d".equals(localName)) {
					in_d = false;
					hotBean.describe = buffer.toString().trim();
				} else if ("m_p".equals(localName)) {
					in_m_p = false;
					hotBean.marketPrice = buffer.toString().trim();
				} else if ("d_p".equals(localName)) {
					in_d_p = false;
					hotBean.offerPrice = buffer.toString().trim();
				}
			} else if (in_basic) {
				if ("d".equals(localName)) {
					in_d = false;
					basicBean.describe = buffer.toString().trim();
				} else if ("m_p".equals(localName)) {
					in_m_p = false;
					basicBean.marketPrice = buffer.toString().trim();
				} else if ("d_p".equals(localName)) {
					in_d_p = false;
					basicBean.offerPrice = buffer.toString().trim();
				}
			} else if (in_overall) {
				if ("d".equals(localName)) {
					in_d = false;
					allBean.describe = buffer.toString().trim();
				} else if ("m_p".equals(localName)) {
					in_m_p = false;
					allBean.marketPrice = buffer.toString().trim();
				} else if ("d_p".equals(localName)) {
					in_d_p = false;
					allBean.offerPrice = buffer.toString().trim();
				}
			}
		}
		// Emptied after every closing tag, including section and root tags, so no collected text
		// carries over into the next field.
		buffer.delete(0, buffer.length());
		super.endElement(uri, localName, qName);
	}
}
