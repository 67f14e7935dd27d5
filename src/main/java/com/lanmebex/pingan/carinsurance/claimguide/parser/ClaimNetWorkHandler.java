/*
 * Parses claim-network XML with SAX into one CityBean and a list of ClaimNetWorkBean entries.
 * startElement sets a flag for the element being read, and creates a fresh bean or list at city,
 * il and i. characters appends text to the shared buffer only while a text flag is set. endElement
 * trims the buffer into the matching setter and clears it. Each finished i element is appended to
 * the list, so getList and getCityBean are meant to be read once parsing ends.
 */
package com.lanmebex.pingan.carinsurance.claimguide.parser;

import com.lanmebex.pingan.carinsurance.claimguide.bean.CityBean;
import com.lanmebex.pingan.carinsurance.claimguide.bean.ClaimNetWorkBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 定损送修理赔点解析类
 */
public class ClaimNetWorkHandler extends DefaultHandler {
	private boolean in_city = false;
	private boolean in_id = false;
    private boolean in_name = false;
    private boolean inItemList = false;
    private boolean inItem = false;
    private boolean inNetName = false;
    private boolean inLocation = false;
    private boolean inPhone = false;
    private boolean inZip = false;
    private CityBean cityBean = new CityBean();
	private List<ClaimNetWorkBean> list = new ArrayList<ClaimNetWorkBean>();
	/**
	 * Collects text across several characters callbacks, because SAX may split one element's text;
	 * it is emptied after each value is stored.
	 */
	private StringBuffer buf = new StringBuffer();
	private ClaimNetWorkBean  claimNetBean = new  ClaimNetWorkBean();
	public List<ClaimNetWorkBean> getList() {
		return list;
	}

	public void setList(List<ClaimNetWorkBean> list) {
		this.list = list;
	}

	public CityBean getCityBean() {
		return cityBean;
	}

	public void setCityBean(CityBean cityBean) {
		this.cityBean = cityBean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Matching uses localName, which SAX fills only when the parser is namespace-aware.
		if(localName.equals("city")){
			cityBean = new CityBean();
			in_city = true;
		}
		else if(localName.equals("id")){
			in_id = true;
		}else if(localName.equals("name")){
			in_name = true;
		}else if(localName.equals("n")){
			inNetName = true;
		}else if(localName.equals("l")){
			inLocation = true;
		}else if(localName.equals("p")){
			inPhone = true;
		}else if(localName.equals("z")){
			inZip = true;
		}else if(localName.equals("il")){
			// Each il start replaces the list, so a second il drops the entries gathered before
			// it.
			list = new ArrayList<ClaimNetWorkBean>();
			inItemList = true;
		}else if(localName.equals("i")){
			claimNetBean = new ClaimNetWorkBean ();
			inItem = true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if(in_id||in_name||inNetName||inLocation||inPhone||inZip){
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(localName.equals("city")){
			in_city = false;
		}
		else if(localName.equals("id")){
			// An id is routed by context: inside city it becomes the city id, and inside i it
			// becomes the network id.
			if(in_city){
				cityBean.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
			if(inItem){
				claimNetBean.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
		}else if(localName.equals("name")){
			cityBean.setName(buf.toString().trim());
			buf.setLength(0);
			in_name = false;
		}else if(localName.equals("n")){
			claimNetBean.setName(buf.toString().trim());
			buf.setLength(0);
			inNetName = false;
		}else if(localName.equals("l")){
			claimNetBean.setLocation(buf.toString().trim());
			buf.setLength(0);
			inLocation = false;
		}else if(localName.equals("p")){
			if(inItem){
				claimNetBean.setPhone(buf.toString().trim());
				buf.setLength(0);
				inPhone = false;
			}
		}else if(localName.equals("z")){
			claimNetBean.setZip(buf.toString().trim());
			buf.setLength(0);
			inZip = false;
		}else if(localName.equals("il")){
			inItemList = false;
		}else if(localName.equals("i")){
			// Trace: <i><n>Shop</n><p> 123 </p></i> yields one bean with name Shop and phone 123,
			// the spaces removed by trim.
			list.add(claimNetBean);
			inItem = false;
		}
	}

	
	
}
