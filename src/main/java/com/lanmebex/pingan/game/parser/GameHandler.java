/*
 * Turns the game-list XML into GameBean objects during a SAX parse. startElement sets a
 * per-element flag, and begins a new list on gsl and a new bean on gs. characters collects text
 * into buf only while inside one of the text elements. endElement copies the trimmed text into the
 * current bean or into stateBean, clears buf, and on gs adds the bean to the list. getList is
 * meant to be read after parsing ends.
 */
package com.lanmebex.pingan.game.parser;

import com.lanmebex.pingan.game.bean.GameBean;
import com.lanmebex.pingan.telecom.bean.StateBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @description 游戏列表XML解析
 */
public class GameHandler extends DefaultHandler {
	/**
	 * One flag per element; characters reads only the flags for s, d, gsi, gsn, gsmg and gsd.
	 */
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_gs = false;
	private boolean in_gsl = false;
	private boolean in_gsi = false;
	private boolean in_gsn = false;
	private boolean in_gsmg = false;
	private boolean in_gsd = false;

	private List<GameBean> list = new ArrayList<GameBean>();
	private GameBean bean = new GameBean();
	private StateBean stateBean = new StateBean();
	/**
	 * SAX may call characters several times for one element's text, so pieces accumulate here
	 * until the matching end tag clears it.
	 */
	private StringBuffer buf = new StringBuffer();

	public List<GameBean> getList() {
		return list;
	}

	public void setList(List<GameBean> list) {
		this.list = list;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("s")) {
			in_s = true;
		} else if (localName.equals("d")) {
			in_d = true;
		} else if (localName.equals("gsl")) {
			in_gsl = true;
			// Each gsl starts a new list, so only the games under the last gsl are returned.
			list = new ArrayList<GameBean>();
		} else if (localName.equals("gs")) {
			in_gs = true;
			// A fresh bean per gs keeps a bean already added to the list from being overwritten by
			// the next record.
			bean = new GameBean();
		} else if (localName.equals("gsi")) {
			in_gsi = true;
		} else if (localName.equals("gsn")) {
			in_gsn = true;
		} else if (localName.equals("gsmg")) {
			in_gsmg = true;
		} else if (localName.equals("gsd")) {
			in_gsd = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_s || in_d || in_gsi || in_gsn || in_gsmg || in_gsd) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("s")) {
			// The s and d values go into stateBean, not into the game list.
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
			in_s = false;
		}else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_d = false;
		} else if (localName.equals("gs")) {
			// The bean is added when gs closes, after its child end tags have set its fields. For
			// example, <gs><gsi>1</gsi><gsn>X</gsn></gs> adds a bean with id "1" and name "X".
			list.add(bean);
			buf.setLength(0);
			in_gs = false;
		} else if (localName.equals("gsi")) {
			bean.setId(buf.toString().trim());
			buf.setLength(0);
			in_gsi = false;
		} else if (localName.equals("gsn")) {
			bean.setName(buf.toString().trim());
			buf.setLength(0);
			in_gsn = false;
		} else if (localName.equals("gsmg")) {
			bean.setImage(buf.toString().trim());
			buf.setLength(0);
			in_gsmg = false;
		} else if (localName.equals("gsd")) {
			bean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_gsd = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
