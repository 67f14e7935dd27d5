/*
 * Reads a club detail response with SAX into a CarClubDetail, three lists of activities, comments
 * and members, and a StateBean from the s and d elements. startElement raises the in_ flag named
 * after the tag and, for a container or item tag, starts a fresh list or object. characters
 * collects text into the shared buf while a leaf flag is up. endElement moves buf into the
 * matching setter, empties buf and drops the flag. Closing an item tag (cfga, cm, cfgu) adds the
 * current object to its list, and results are read through the getters after parsing ends.
 */
package com.lanmebex.pingan.telecom.carclub.parser;

import com.lanmebex.pingan.business.bean.Comments;
import com.lanmebex.pingan.telecom.bean.CarClubDetail;
import com.lanmebex.pingan.telecom.bean.CarClubDoings;
import com.lanmebex.pingan.telecom.bean.CarClubMember;
import com.lanmebex.pingan.telecom.bean.StateBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CarClubDetHandler extends DefaultHandler {

	/**
	 * Each in_ flag is true from the start tag to the end tag of the element named after it; the
	 * leaf flags decide whether characters keeps input.
	 */
	private boolean in_s = false;
	private boolean in_d = false;

	private boolean in_c = false;
	private boolean in_cfg = false;

	private boolean in_cfgi = false;
	private boolean in_cfgn = false;
	private boolean in_cfgd = false;

	private boolean in_cfgal = false;
	private boolean in_cfga = false;
	private boolean in_cfgai = false;
	private boolean in_cfgan = false;

	private boolean in_cml = false;
	private boolean in_cm = false;

	private boolean in_ui = false;
	private boolean in_un = false;
	// user img
	private boolean in_umg = false;
	private boolean in_mi = false;
	private boolean in_md = false;

	// club_member_imgs
	private boolean in_cmmg = false;
	// new_feedback
	private boolean in_n_f = false;
	//client_code
	private boolean in_r_c = false;
	//score
	private boolean in_g = false;
	//time_day
	private boolean in_t_d = false;

	private boolean in_cfgul = false;
	private boolean in_cfgu = false;
	private boolean in_cfgui = false;
	private boolean in_cfgun = false;

	private boolean in_qq = false;

	/**
	 * Replaced by a new object each time cfg opens, so only the last cfg block's fields survive.
	 */
	private CarClubDetail carClubDetail = new CarClubDetail();

	/**
	 * Each list is replaced when its container tag (cfgal, cml, cfgul) opens; if the container
	 * never appears, the getter returns this empty list.
	 */
	private List<CarClubDoings> carClubDoingsList = new ArrayList<CarClubDoings>();
	private List<Comments> carClubCommentList = new ArrayList<Comments>();

	private List<CarClubMember> carClubMemberList = new ArrayList<CarClubMember>();

	private StateBean stateBean = new StateBean();
	/**
	 * Current item being filled. A new one starts at each item tag, and the same instance is added
	 * to its list when that tag closes.
	 */
	private CarClubDoings carClubDoings = new CarClubDoings();
	private Comments carClubComment = new Comments();
	private CarClubMember carClubMember = new CarClubMember();

	/**
	 * Single text buffer shared by all leaves. characters may deliver one element's text in
	 * several chunks, which is why it appends, and each leaf end clears it.
	 */
	private StringBuffer buf = new StringBuffer();

	public CarClubDetail getCarClubDetail() {
		return carClubDetail;
	}

	public void setCarClubDetail(CarClubDetail carClubDetail) {
		this.carClubDetail = carClubDetail;
	}

	public List<CarClubDoings> getCarClubDoingsList() {
		return carClubDoingsList;
	}

	public void setCarClubDoingsList(List<CarClubDoings> carClubDoingsList) {
		this.carClubDoingsList = carClubDoingsList;
	}

	public List<Comments> getCarClubCommentList() {
		return carClubCommentList;
	}

	public void setCarClubCommentList(List<Comments> carClubCommentList) {
		this.carClubCommentList = carClubCommentList;
	}

	public List<CarClubMember> getCarClubMemberList() {
		return carClubMemberList;
	}

	public void setCarClubMemberList(List<CarClubMember> carClubMemberList) {
		this.carClubMemberList = carClubMemberList;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Elements are matched by localName alone, with no check of nesting, and attributes are
		// ignored. For <cfga><cfgai>7</cfgai><cfgan>Run</cfgan></cfga>, a new CarClubDoings gets
		// id "7" and name "Run" and is added to carClubDoingsList when cfga closes.
		if (localName.equals("s")) {
			stateBean = new StateBean();
			in_s = true;
		} else if (localName.equals("d")) {
			in_d = true;
		} else if (localName.equals("cfg")) {
			carClubDetail = new CarClubDetail();
			in_cfg = true;
		} else if (localName.equals("cfgi")) {
			in_cfgi = true;
		} else if (localName.equals("cfgn")) {
			in_cfgn = true;
		} else if (localName.equals("cfgd")) {
			in_cfgd = true;
		} else if (localName.equals("qq")) {
			in_qq = true;
		} else if (localName.equals("cfgal")) {
			carClubDoingsList = new ArrayList<CarClubDoings>();
			in_cfgal = true;
		} else if (localName.equals("cfga")) {
			carClubDoings = new CarClubDoings();
			in_cfga = true;
		} else if (localName.equals("cfgai")) {
			in_cfgai = true;
		} else if (localName.equals("cfgan")) {
			in_cfgan = true;
		} else if (localName.equals("cml")) {
			carClubCommentList = new ArrayList<Comments>();
			in_cml = true;
		} else if (localName.equals("cm")) {
			carClubComment = new Comments();
			in_cm = true;
		} else if (localName.equals("ui")) {
			in_ui = true;
		} else if (localName.equals("un")) {
			in_un = true;
		} else if (localName.equals("umg")) {
			in_umg = true;
		} else if (localName.equals("mi")) {
			in_mi = true;
		} else if (localName.equals("md")) {
			in_md = true;
		} else if (localName.equals("cmmg")) {
			in_cmmg = true;
		} else if (localName.equals("n_f")) {
			in_n_f = true;
		} else if (localName.equals("r_c")) {
			in_r_c = true;
		} else if (localName.equals("g")) {
			in_g = true;
		} else if (localName.equals("t_d")) {
			in_t_d = true;
		} else if (localName.equals("cfgul")) {
			carClubMemberList = new ArrayList<CarClubMember>();
			in_cfgul = true;
		} else if (localName.equals("cfgu")) {
			carClubMember = new CarClubMember();
			in_cfgu = true;
		} else if (localName.equals("cfgui")) {
			in_cfgui = true;
		} else if (localName.equals("cfgun")) {
			in_cfgun = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Container and item flags are not in this test, so whitespace between child tags is never
		// collected; only text inside a leaf element lands in buf.
		if (in_cfgi || in_cfgn || in_cfgd || in_cfgi || in_cfgn || in_ui
				|| in_un || in_umg || in_mi || in_md || in_cmmg || in_n_f
				|| in_r_c || in_g || in_t_d || in_cfgui || in_cfgun || in_qq
				|| in_cfgai || in_cfgan || in_s || in_d) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("s")) {
			// s and d both fill the stateBean created when s opened.
			stateBean.setState(buf.toString());
			buf.setLength(0);
			in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString());
			buf.setLength(0);
			in_d = false;
		} else if (localName.equals("cfg")) {
			in_cfg = false;
		} else if (localName.equals("cfgi")) {
			carClubDetail.setId(buf.toString());
			buf.setLength(0);
			in_cfgi = false;
		} else if (localName.equals("cfgn")) {
			carClubDetail.setName(buf.toString());
			buf.setLength(0);
			in_cfgn = false;
		} else if (localName.equals("cfgd")) {
			carClubDetail.setDesc(buf.toString());
			buf.setLength(0);
			in_cfgd = false;
		} else if (localName.equals("qq")) {
			carClubDetail.setQq(buf.toString());
			buf.setLength(0);
			in_qq = false;
		} else if (localName.equals("cfgal")) {
			in_cfgal = false;
		} else if (localName.equals("cfga")) {
			// Added at close, after its cfgai and cfgan children have already set its fields.
			carClubDoingsList.add(carClubDoings);
			in_cfga = false;
		} else if (localName.equals("cfgai")) {
			carClubDoings.setId(buf.toString());
			buf.setLength(0);
			in_cfgai = false;
		} else if (localName.equals("cfgan")) {
			carClubDoings.setName(buf.toString());
			buf.setLength(0);
			in_cfgan = false;
		} else if (localName.equals("cml")) {
			in_cml = false;
		} else if (localName.equals("cm")) {
			// The comment fields ui through t_d are set on the comment opened by the latest cm
			// tag.
			carClubCommentList.add(carClubComment);
			in_cm = false;
		} else if (localName.equals("ui")) {
			carClubComment.setUi(buf.toString());
			buf.setLength(0);
			in_ui = false;
		} else if (localName.equals("un")) {
			carClubComment.setUn(buf.toString());
			buf.setLength(0);
			in_un = false;
		} else if (localName.equals("umg")) {
			carClubComment.setUmg(buf.toString());
			buf.setLength(0);
			in_umg = false;
		} else if (localName.equals("mi")) {
			carClubComment.setMi(buf.toString());
			buf.setLength(0);
			in_mi = false;
		} else if (localName.equals("md")) {
			carClubComment.setMd(buf.toString());
			buf.setLength(0);
			in_md = false;
		} else if (localName.equals("cmmg")) {
			carClubComment.setCmmg(buf.toString());
			buf.setLength(0);
			in_cmmg = false;
		} else if (localName.equals("n_f")) {
			carClubComment.setN_f(buf.toString());
			buf.setLength(0);
			in_n_f = false;
		} else if (localName.equals("r_c")) {
			carClubComment.setR_c(buf.toString());
			buf.setLength(0);
			in_r_c = false;
		} else if (localName.equals("g")) {
			carClubComment.setG(buf.toString());
			buf.setLength(0);
			in_g = false;
		} else if (localName.equals("t_d")) {
			carClubComment.setT_d(buf.toString());
			buf.setLength(0);
			in_t_d = false;
		} else if (localName.equals("cfgul")) {
			in_cfgul = false;
		} else if (localName.equals("cfgu")) {
			// Members are built the same way: cfgui and cfgun fill the member opened by the latest
			// cfgu, which is added here.
			carClubMemberList.add(carClubMember);
			in_cfgu = false;
		} else if (localName.equals("cfgui")) {
			carClubMember.setId(buf.toString());
			buf.setLength(0);
			in_cfgui = false;
		} else if (localName.equals("cfgun")) {
			carClubMember.setName(buf.toString());
			buf.setLength(0);
			in_cfgun = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
