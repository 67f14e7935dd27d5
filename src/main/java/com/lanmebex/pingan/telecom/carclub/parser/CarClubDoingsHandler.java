/*
 * Reads one club activity's detail with SAX: cfgai, cfgan and cfgad fill a CarClubDoingsDetail,
 * and s and d fill a StateBean, both read through the getters after parsing. It uses the same
 * scheme as CarClubDetHandler: a flag per element, text gathered into buf, and a setter call plus
 * buf reset at each end tag.
 */
package com.lanmebex.pingan.telecom.carclub.parser;

import com.lanmebex.pingan.telecom.bean.CarClubDoingsDetail;
import com.lanmebex.pingan.telecom.bean.StateBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CarClubDoingsHandler extends DefaultHandler {

	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_cfgai = false;
	private boolean in_cfgan = false;
	private boolean in_cfgad = false;

	private StringBuffer buf = new StringBuffer();
	private StateBean stateBean = new StateBean();
	private CarClubDoingsDetail carClubDoingsDetail = new CarClubDoingsDetail();

	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	public CarClubDoingsDetail getCarClubDoingsDetail() {
		return carClubDoingsDetail;
	}

	public void setCarClubDoingsDetail(CarClubDoingsDetail carClubDoingsDetail) {
		this.carClubDoingsDetail = carClubDoingsDetail;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if (localName.equals("s")) {
			stateBean = new StateBean();
			in_s = true;
		} else if (localName.equals("d")) {
			in_d = true;
		} else if (localName.equals("cfgai")) {
			// The detail object is recreated when cfgai opens, so a cfgan or cfgad that comes
			// before cfgai is lost; in the order cfgai, cfgan, cfgad, all three land on one
			// object.
			carClubDoingsDetail = new CarClubDoingsDetail();
			in_cfgai = true;
		} else if (localName.equals("cfgan")) {
			in_cfgan = true;
		} else if (localName.equals("cfgad")) {
			in_cfgad = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only text inside these five elements is kept; whitespace between them is skipped.
		if (in_s || in_d || in_cfgai || in_cfgan || in_cfgad) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("s")) {
			stateBean.setState(buf.toString());
			buf.setLength(0);
			in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString());
			buf.setLength(0);
			in_d = false;
		} else if (localName.equals("cfgai")) {
			carClubDoingsDetail.setId(buf.toString());
			buf.setLength(0);
			in_cfgai = false;
		} else if (localName.equals("cfgan")) {
			carClubDoingsDetail.setName(buf.toString());
			buf.setLength(0);
			in_cfgan = false;
		} else if (localName.equals("cfgad")) {
			carClubDoingsDetail.setDesc(buf.toString());
			buf.setLength(0);
			in_cfgad = false;
		}
	}
}
