/*
 * SAX handler that reads one city's id and name, plus a pcl list of pc entries into PCBean
 * objects; each pc carries flg, arg_name, des and op texts and an il list of i items read into
 * SelectBean. Start tags create the current bean or list and raise a capture flag. characters
 * appends text to one shared buffer while any text flag is up. End tags move the trimmed text into
 * the current bean and attach finished items and entries to their parent lists. getCityBean and
 * getPcList return the result after parsing.
 */
package com.lanmebex.pingan.breakrules.parser;

import com.lanmebex.pingan.breakrules.bean.CityBean;
import com.lanmebex.pingan.breakrules.bean.PCBean;
import com.lanmebex.pingan.breakrules.bean.SelectBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BreakRuleHandler extends DefaultHandler {

	private boolean in_city = false;
	private boolean in_id = false;
	private boolean in_name = false;
	private boolean in_pcl = false;
	private boolean in_pc = false;
	private boolean in_flg = false;
	private boolean in_arg_name = false;
	private boolean in_des = false;
	private boolean in_op = false;
	private boolean in_i = false;
	private boolean in_il = false;
	private CityBean cityBean = new CityBean();
	private PCBean pcBean = new PCBean();
	private SelectBean selectBean = new SelectBean();
	private StringBuffer buf = new StringBuffer();
	private List<SelectBean> selectlist=new ArrayList<SelectBean>();
	private List<PCBean> pcList = new ArrayList<PCBean>();
	
	
	public List<PCBean> getPcList() {
		return pcList;
	}

	public void setPcList(List<PCBean> pcList) {
		this.pcList = pcList;
	}


	public CityBean getCityBean() {
		return cityBean;
	}

	public void setCityBean(CityBean cityBean) {
		this.cityBean = cityBean;
	}


	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("city")) {
			cityBean = new CityBean();
			in_city = true;
		} else if (localName.equals("id")) {
			in_id = true;
		} else if (localName.equals("name")) {
			in_name = true;
		} else if (localName.equals("i")) {
			selectBean = new SelectBean();
			in_i = true;
		} else if (localName.equals("flg")) {
			in_flg = true;
		} else if (localName.equals("arg_name")) {
			in_arg_name = true;
		} else if (localName.equals("des")) {
			in_des = true;
		} else if (localName.equals("il")) {
			// Each il gets its own new list, so pc entries never share one; the list is handed to
			// the current pc when il closes.
			selectlist=new ArrayList<SelectBean>();
			in_il = true;
		} else if (localName.equals("pcl")) {
			in_pcl = true;
			// A pcl start replaces any list built so far, so only the last pcl's entries remain.
			pcList = new ArrayList<PCBean>();
		} else if (localName.equals("pc")) {
			pcBean = new PCBean();
			in_pc = true;
		} else if (localName.equals("op")) {
			in_op = true;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (in_id || in_name || in_flg || in_arg_name || in_des || in_op) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("city")) {
			in_city = false;
		} else if (localName.equals("id")) {
			// id and name tags occur both in city and in i. The city flag is checked first, so
			// inside city the text goes to the city bean, and otherwise to the current item.
			if (in_city) {
				cityBean.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			} else if (in_i) {
				selectBean.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
		} else if (localName.equals("name")) {
			if (in_city) {
				cityBean.setName(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			} else if (in_i) {
				selectBean.setName(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}
		} else if (localName.equals("flg")) {
			// flg, arg_name, des and op always go to the current pc bean, whatever element
			// encloses them.
			pcBean.setFlg(buf.toString().trim());
			buf.setLength(0);
			in_flg = false;
		} else if (localName.equals("arg_name")) {
			pcBean.setArg_name(buf.toString().trim());
			buf.setLength(0);
			in_arg_name = false;
		} else if (localName.equals("des")) {
			pcBean.setDes(buf.toString().trim());
			buf.setLength(0);
			in_des = false;
		} else if (localName.equals("il")) {
			pcBean.setList(selectlist);
			in_il = false;
		} else if (localName.equals("i")) {
			 selectlist.add(selectBean);
				in_i = false;
		} else if (localName.equals("pc")) {
			pcList.add(pcBean);
			in_pc = false;
		} else if (localName.equals("op")) {
			pcBean.setOp(buf.toString().trim());
			buf.setLength(0);
			in_op = false;
		}
	}
}
