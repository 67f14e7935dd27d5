/*
 * Builds result objects from a SAX stream of a search response. A status pair goes into a
 * StateBean, and the text of "ct" picks the branch that reads the rest: "2" fills busList with
 * Business entries and their Perference lists, "1" fills cateList with CateBean entries nested up
 * to two levels, "4" fills traList with TrafficMes and "5" fills carClubList with CarClub.
 * startElement raises per-tag flags and replaces the bean or list being built. characters appends
 * text to the shared buf while a listed flag is up. endElement stores the trimmed text in the
 * current bean, empties buf and lowers the flag.
 */
package com.lanmebex.pingan.telecom.searchbiz.parser;

import com.lanmebex.pingan.telecom.bean.Business;
import com.lanmebex.pingan.telecom.bean.CarClub;
import com.lanmebex.pingan.telecom.bean.CateBean;
import com.lanmebex.pingan.telecom.bean.Perference;
import com.lanmebex.pingan.telecom.bean.StateBean;
import com.lanmebex.pingan.telecom.bean.TrafficMes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchBizHandler extends DefaultHandler {
	
	/**
	 * Each in_ flag means the parser is inside the element of that name. characters collects text
	 * only while at least one flag in its list is set.
	 */
	private boolean in_s = false;
	private boolean in_d = false;
	private boolean in_c = false;
	private boolean in_ct = false;
	private boolean in_bl = false;
	private boolean in_b = false;
	private boolean in_bi = false;
	private boolean in_bn = false;
	private boolean in_gc= false;
	private boolean in_ba = false;
	private boolean in_lat= false;
	private boolean in_lon =false;
	private boolean in_bmg=false;
	private boolean in_dist = false;
	private boolean in_ptl = false;
	private boolean in_pt = false;
	private boolean in_pti= false;
	private boolean in_pc = false;
	
	private boolean in_cgl = false;
	private boolean in_cg = false;
	private boolean in_cgi = false;
	private boolean in_cgn = false;
	private boolean in_cgmg = false;
	private boolean in_cgpi = false;
	private boolean in_cgcc = false;
	private boolean in_cdl = false;
	private boolean in_cd = false;

	
	private boolean in_goml = false;
	private boolean in_gom = false;
	private boolean in_gomi = false;
	private boolean in_gomn = false;
	private boolean in_gomt =false;
	
	private boolean in_cfgl = false;
	private boolean in_cfg = false;
	private boolean in_cfgi = false;
	private boolean in_cfgn = false;
	private boolean in_cfgp = false;
	
	private boolean in_level1 = false;
	private boolean in_level2 = false;

	/**
	 * The _level1 flags mark tags inside a first-level "cd" entry of a category's "cdl" list. They
	 * are raised together with the plain flag for the same tag.
	 */
	private boolean in_cd_level1 = false;
	private boolean in_cgi_level1 = false;
	private boolean in_cgn_level1 = false;
	private boolean in_cgpi_level1 = false;
	private boolean in_cgcc_level1 = false;
	private boolean in_cdl_level1 = false;
	private boolean in_cgmg_level1 = false;

	
	/**
	 * The _level2 flags mark tags inside a "cd" of a "cdl" nested in a first-level entry.
	 * endElement clears each one together with its _level1 partner, because both are raised for
	 * the same tag.
	 */
	private boolean in_cd_level2 = false;
	private boolean in_cgi_level2 = false;
	private boolean in_cgn_level2 = false;
	private boolean in_cgmg_level2 = false;
	private boolean in_cgpi_level2 = false;
	private boolean in_cgcc_level2 = false;
	
	private StateBean stateBean = new StateBean();;
	private List<Business> busList = new ArrayList<Business>();
	private List<Perference> perList = new ArrayList<Perference>();
	/**
	 * Holds the text of the last "ct" element. It stays empty until then, so no list branch runs,
	 * and "ct" must come before the elements it governs.
	 */
	private String resultType = "";
	private Business business = new Business();
	private Perference per = new Perference();
	
	/**
	 * Shared by every field. Each endElement that reads it also empties it.
	 */
	private StringBuffer buf = new StringBuffer();
	
	/**
	 * Holds the "s" attribute of "bl" as given, or null when the attribute is absent.
	 */
	private String bl_size = "";
	
	/**
	 * cateBean is the current top-level "cg" entry, cateBean1 a first-level "cd" inside it and
	 * cateBean2 a "cd" of the nested list.
	 */
	private CateBean cateBean = new CateBean();
	
	private CateBean cateBean1 = new CateBean();
	private CateBean cateBean2 = new CateBean();
	
	/**
	 * cateList collects the "cg" entries. cateList1 collects the children of the current cateBean,
	 * and cateList2 collects the children of the current cateBean1.
	 */
	private List<CateBean> cateList = new ArrayList<CateBean>();
	private List<CateBean> cateList1 = new ArrayList<CateBean>();
	private List<CateBean> cateList2 = new ArrayList<CateBean>();
	
	private List<TrafficMes> traList = new ArrayList<TrafficMes>();
	private List<CarClub> carClubList = new ArrayList<CarClub>();
	private TrafficMes traBean = new TrafficMes();
	private CarClub carClubBean = new CarClub();
	
	/**
	 * These hold the parsed "s" attributes of the outer and the nested "cdl". While a value is 0,
	 * "cd" tags are not read at that level.
	 */
	private int level1Size = 0;
	private int level2Size = 0;
	
	
	public List<TrafficMes> getTraList() {
		return traList;
	}

	public void setTraList(List<TrafficMes> traList) {
		this.traList = traList;
	}

	public List<CarClub> getCarClubList() {
		return carClubList;
	}

	public void setCarClubList(List<CarClub> carClubList) {
		this.carClubList = carClubList;
	}

	public List<Business> getBusList() {
		return busList;
	}

	public void setBusList(List<Business> busList) {
		this.busList = busList;
	}

	public List<Perference> getPerList() {
		return perList;
	}

	public void setPerList(List<Perference> perList) {
		this.perList = perList;
	}

	public CateBean getCateBean() {
		return cateBean;
	}

	public void setCateBean(CateBean cateBean) {
		this.cateBean = cateBean;
	}

	public List<CateBean> getCateList() {
		return cateList;
	}

	public void setCateList(List<CateBean> cateList) {
		this.cateList = cateList;
	}

	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	/**
	 * Returns the same list as getBusList.
	 */
	public List<Business> getList() {
		return busList;
	}

	public void setList(List<Business> list) {
		this.busList = list;
	}

	/**
	 * Returns resultType, the text of "ct".
	 */
	public String getCt() {
		return resultType;
	}

	public void setCt(String ct) {
		this.resultType = ct;
	}

	public Business getBusiness() {
		return business;
	}

	public void setBusiness(Business business) {
		this.business = business;
	}

	public Perference getPer() {
		return per;
	}

	public void setPer(Perference per) {
		this.per = per;
	}

	/**
	 * Returns the live buffer, not a copy.
	 */
	public StringBuffer getBuf() {
		return buf;
	}

	public void setBuf(StringBuffer buf) {
		this.buf = buf;
	}

	public String getBl_size() {
		return bl_size;
	}

	public void setBl_size(String bl_size) {
		this.bl_size = bl_size;
	}

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// A new StateBean starts at each "s", so "d" must follow its "s" or its text goes into a
		// bean that is then replaced.
		if (localName.equals("s")) {
			this.in_s = true;
			stateBean = new StateBean();
		}else if (localName.equals("d")) {
			this.in_d = true;
		}else if (localName.equals("c")) {
			this.in_c = true;
		}else if (localName.equals("ct")) {
			this.in_ct = true;
		}
		
		// "b" counts only inside "bl", its fields only inside "b", "pt" only inside "ptl" and
		// "pti"/"pc" only inside "pt". A new "bl" replaces busList, so only the last list's
		// entries are kept.
		if("2".equals(resultType)){
			if (localName.equals("bl")) {
				in_bl = true;
				bl_size = getAttributeValue("s", attributes);
				busList = new ArrayList<Business>();
			} else if (localName.equals("b")) {
				if(this.in_bl){
					in_b = true;
					business = new Business();
				}
			}else if (localName.equals("bi")) {
				if(this.in_b){
					in_bi = true;
				}
			}else if (localName.equals("bn")) {
				if(this.in_b){
					in_bn = true;
				}
			}else if (localName.equals("gc")) {
				if(this.in_b){
					in_gc = true;
				}
			}else if (localName.equals("ba")) {
				if(this.in_b){
					in_ba = true;
				}
			}else if (localName.equals("lat")) {
				if(this.in_b){
					in_lat = true;
				}
			}else if (localName.equals("lon")) {
				if(this.in_b){
					in_lon = true;
				}
			}else if (localName.equals("bmg")) {
				if(this.in_b){
					in_bmg = true;
				}
			}else if (localName.equals("dist")) {
				if(this.in_b){
					in_dist = true;
				}
			}else if (localName.equals("ptl")) {
				if(this.in_b){
					in_ptl = true;
					// Each "ptl" gets a fresh list, so every Business keeps its own Perference
					// list, which is attached at the matching end tag.
					perList = new ArrayList<Perference>();
				}
			}else if (localName.equals("pt")) {
				if(this.in_ptl){
					in_pt = true;
					per = new Perference();
				}
			}else if (localName.equals("pti")) {
				if(this.in_pt){
					in_pti = true;
				}
			}else if (localName.equals("pc")) {
				if(this.in_pt){
					in_pc = true;
				}
			}
		}
		
		// Plain flags are raised for category fields at any depth. The checks below add the _level
		// flags that tell endElement which bean the text belongs to.
		if("1".equals(resultType)){
			if (localName.equals("cgl")) {
				in_cgl = true;
				cateList = new ArrayList<CateBean>();
			} else if (localName.equals("cg")) {
				in_cg = true;
				cateBean = new CateBean();
			} else if (localName.equals("cgi")) {
				in_cgi = true;
			}else if (localName.equals("cgn")) {
				in_cgn = true;
			}else if (localName.equals("cgmg")) {
				in_cgmg = true;
			}else if (localName.equals("cgpi")) {
				in_cgpi = true;
			}else if (localName.equals("cgcc")) {
				in_cgcc = true;
			}
			
			// The outer "cdl" is only recognised outside a first-level entry. One met inside an
			// entry is the nested list, handled further down.
			if(localName.equals("cdl") && !in_cd_level1){
				in_cdl = true;
				cateList1 = new ArrayList<CateBean>();
				// If "s" is empty, level1Size keeps its previous value.
				if(!"".equals(getAttributeValue("s", attributes))){
					this.level1Size = Integer.parseInt(getAttributeValue("s", attributes)); 
				}
			}
			
			// level1Size stays above zero for later "cg" entries. Their direct fields are not
			// affected, because the _level1 flags also need in_cd_level1.
			if(this.level1Size > 0){
				if (localName.equals("cd") && !in_cd_level1) {
					cateBean1 = new CateBean();
					in_cd_level1 = true;
				} else if (localName.equals("cgi")) {
					if(in_cd_level1){
						in_cgi_level1 = true;
					}
				}else if (localName.equals("cgn")) {
					if(in_cd_level1){
						in_cgn_level1 = true;
					}
				}else if (localName.equals("cgmg")) {
					if(in_cd_level1){
						in_cgmg_level1 = true;
					}
				}else if (localName.equals("cgpi")) {
					if(in_cd_level1){
						in_cgpi_level1 = true;
					}
				}else if (localName.equals("cgcc")) {
					if(in_cd_level1){
						in_cgcc_level1 = true;
					}
				}
			}
			
			// A "cdl" inside a first-level entry starts the nested list and sets in_cdl_level1,
			// which endElement uses to tell the two list ends apart.
			if(in_cd_level1){
				if(localName.equals("cdl")){
					in_cdl = true;
					in_cdl_level1 = true;
					cateList2 = new ArrayList<CateBean>();
					if(!"".equals(getAttributeValue("s", attributes))){
						this.level2Size = Integer.parseInt(getAttributeValue("s", attributes)); 
					}
				}
			}
			
			// Example: with an outer "cdl" of s=3 and a nested one of s=2, a nested "cd" starts
			// cateBean2 and raises in_cd_level2. A "cgi" inside it then has the plain, _level1 and
			// _level2 flags all raised.
			if(this.level2Size > 0){
				if (localName.equals("cd")) {
					cateBean2 = new CateBean();
					in_cd_level2 = true;
				} else if (localName.equals("cgi")) {
					if(in_cd_level2){
						in_cgi_level2 = true;
					}
				}else if (localName.equals("cgn")) {
					if(in_cd_level2){
						in_cgn_level2 = true;
					}
				}else if (localName.equals("cgpi")) {
					if(in_cd_level2){
						in_cgpi_level2 = true;
					}
				}else if (localName.equals("cgmg")) {
					if(in_cd_level2){
						in_cgmg_level2 = true;
					}
				}else if (localName.equals("cgcc")) {
					if(in_cd_level2){
						in_cgcc_level2 = true;
					}
				}
			}

		}

		// For type "4", each "gom" starts a TrafficMes, and "goml" starts a new list.
		if("4".equals(resultType)){
			if (localName.equals("goml")) {
				traList = new ArrayList<TrafficMes>();
				in_goml = true;
			} else if (localName.equals("gom")) {
				traBean = new TrafficMes();
				in_gom = true;
			}else if (localName.equals("gomi")) {
				in_gomi = true;
			}else if (localName.equals("gomn")) {
				in_gomn = true;
			}else if (localName.equals("gomt")) {
				in_gomt = true;
			}
		}
		
		// For type "5", each "cfg" starts a CarClub, and "cfgl" starts a new list.
		if("5".equals(resultType)){
			if (localName.equals("cfgl")) {
				carClubList = new ArrayList<CarClub>();
				in_cfgl = true;
			} else if (localName.equals("cfg")) {
				carClubBean = new CarClub();
				in_cfg = true;
			}else if (localName.equals("cfgi")) {
				in_cfgi = true;
			}else if (localName.equals("cfgn")) {
				in_cfgn = true;
			}else if (localName.equals("cfgp")) {
				in_cfgp = true;
			}
		}
		
	}
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// The container flags in_cd_level1, in_cdl_level1 and in_cd_level2 also take in whitespace
		// between child tags. trim removes it when the next field is read.
		if (this.in_s 
				|| this.in_d
				|| this.in_ct
				|| this.in_bi
				|| this.in_bn
				|| this.in_gc
				|| this.in_ba
				|| this.in_lat
				|| this.in_lon
				|| this.in_bmg
				|| this.in_dist
				|| this.in_pti
				|| this.in_pc
				
				|| this.in_cgi
				|| this.in_cgn
				|| this.in_cgpi
				|| this.in_cgcc
				
				|| this.in_gomi
				|| this.in_gomn
				|| this.in_gomt
				
				|| this.in_cfgi
				|| this.in_cfgn
				
				|| this.in_cd_level1
				|| this.in_cgi_level1
				|| this.in_cgn_level1
				|| this.in_cgpi_level1
				|| this.in_cgcc_level1
				|| this.in_cdl_level1
				|| this.in_cgmg
				|| this.in_cgmg_level1
				|| this.in_cgmg_level2
				
				|| this.in_cd_level2
				|| this.in_cgi_level2
				|| this.in_cgn_level2
				|| this.in_cgpi_level2
				|| this.in_cgcc_level2
				|| this.in_cfgp) {
			buf.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("s")) {
			stateBean.setState(buf.toString().trim());
			buf.setLength(0);
			this.in_s = false;
		} else if (localName.equals("d")) {
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			this.in_d = false;
		} else if (localName.equals("ct")) {
			// The checks below already see the new resultType, but none of them matches the "ct"
			// tag itself.
			this.resultType = buf.toString().trim();
			buf.setLength(0);
			this.in_ct = false;
		}
		if(resultType.equals("2")){
			if (localName.equals("bl")) {
				in_bl = false;
			} else if (localName.equals("b")) {
				// The Business is added at its end tag, after all its fields are set.
				in_b = false;
				busList.add(business);
			}else if (localName.equals("bi")) {
				business.setId(buf.toString().trim());
				buf.setLength(0);
				in_bi = false;
			}else if (localName.equals("bn")) {
				business.setName(buf.toString().trim());
				buf.setLength(0);
				in_bn = false;
			}else if (localName.equals("gc")) {
				business.setGold(buf.toString().trim());
				buf.setLength(0);
				in_gc = false;
			}else if (localName.equals("ba")) {
				business.setAddress(buf.toString().trim());
				buf.setLength(0);
				in_ba = false;
			}else if (localName.equals("lat")) {
				business.setLat(buf.toString().trim());
				buf.setLength(0);
				in_lat = false;
			}else if (localName.equals("lon")) {
				business.setLon(buf.toString().trim());
				buf.setLength(0);
				in_lon = false;
			}else if (localName.equals("bmg")) {
				business.setImagePath(buf.toString().trim());
				buf.setLength(0);
				in_bmg = false;
			}else if (localName.equals("dist")) {
				business.setDist(buf.toString().trim());
				buf.setLength(0);
				in_dist = false;
			}else if (localName.equals("ptl")) {
				// Attaches the list built since "ptl" began to the current Business.
				business.setList(perList);
				in_ptl = false;
			}else if (localName.equals("pt")) {
				// Each Perference is added when its "pt" closes, after "pti" and "pc" have filled
				// it.
				perList.add(per);
				in_pt = false;
			}else if (localName.equals("pti")) {
				per.setPId(buf.toString().trim());
				buf.setLength(0);
				in_pti = false;
			}else if (localName.equals("pc")) {
				per.setPCount(buf.toString().trim());
				buf.setLength(0);
				in_pc = false;
			}
		}
		
		if("1".equals(resultType)){
			if (localName.equals("cgl")) {
				in_cgl = false;
			} else if (localName.equals("cg")) {
				cateList.add(cateBean);
				in_cg = false;
			} else if (localName.equals("cgi")) {
				// Three cases are checked in order. With no _level1 flag the text belongs to the
				// top-level cateBean. With _level1 but not _level2 it belongs to cateBean1, and
				// that case clears in_cgi_level1 so the third cannot also fire. With both flags it
				// belongs to cateBean2, and both flags are cleared.
				if(!in_cgi_level1){
					if(!in_cgi_level2){
						cateBean.setCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgi = false;
					}
				}
				if(in_cgi_level1){
					if(!in_cgi_level2){
						cateBean1.setCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgi_level1 = false;
					}
				}
				
				if(in_cgi_level1){
					if(in_cgi_level2){
						cateBean2.setCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgi_level2 = false;
						in_cgi_level1 = false;
					}
				}
			}else if (localName.equals("cgn")) {
				// Same three-way choice as for "cgi", here for the name.
				if(!in_cgn_level1){
					if(!in_cgn_level2){
						cateBean.setCateName(buf.toString().trim());
						buf.setLength(0);
						in_cgn = false;
					}
				}
				if(in_cgn_level1){
					if(!in_cgn_level2){
						cateBean1.setCateName(buf.toString().trim());
						buf.setLength(0);
						in_cgn_level1 = false;
					}
				}
				if(in_cgn_level1){
					if(in_cgn_level2){
						cateBean2.setCateName(buf.toString().trim());
						buf.setLength(0);
						in_cgn_level2 = false;
						in_cgn_level1 = false;
					}
				}
			}else if (localName.equals("cgmg")) {
				// Same three-way choice, here for the image field.
				if(!in_cgmg_level1){
					if(!in_cgmg_level2){
						cateBean.setCateImage(buf.toString().trim());
						buf.setLength(0);
						in_cgmg = false;
					}
				}
				if(in_cgmg_level1){
					if(!in_cgmg_level2){
						cateBean1.setCateImage(buf.toString().trim());
						buf.setLength(0);
						in_cgmg_level1 = false;
					}
				}
				if(in_cgmg_level1){
					if(in_cgmg_level2){
						cateBean2.setCateImage(buf.toString().trim());
						buf.setLength(0);
						in_cgmg_level2 = false;
						in_cgmg_level1 = false;
					}
				}
			}else if (localName.equals("cgpi")) {
				// Same three-way choice, here for the parent id.
				if(!in_cgpi_level1){
					if(!in_cgpi_level2){
						cateBean.setParCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgpi = false;
					}
				}
				if(in_cgpi_level1){
					if(!in_cgpi_level2){
						cateBean1.setParCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgpi_level1 = false;
					}
				}
				if(in_cgpi_level1){
					if(in_cgpi_level2){
						cateBean2.setParCateId(buf.toString().trim());
						buf.setLength(0);
						in_cgpi_level2 = false;
						in_cgpi_level1 = false;
					}
				}
				
			}else if (localName.equals("cgcc")) {
				// Same three-way choice, here for the child count.
				if(!in_cgcc_level1){
					if(!in_cgcc_level2){
						cateBean.setChCateCount(buf.toString().trim());
						buf.setLength(0);
						in_cgcc = false;
					}
				}
				if(in_cgcc_level1){
					if(!in_cgcc_level2){
						cateBean1.setChCateCount(buf.toString().trim());
						buf.setLength(0);
						in_cgcc_level1 = false;
					}
				}
				if(in_cgcc_level1){
					if(in_cgcc_level2){
						cateBean2.setChCateCount(buf.toString().trim());
						buf.setLength(0);
						in_cgcc_level2 = false;
						in_cgcc_level1 = false;
					}
				}
				
			}else if (localName.equals("cd")) {
				// When the first check fires it clears in_cd_level1, so the second one is skipped.
				// A nested "cd" end leaves in_cd_level1 set and adds cateBean2 to cateList2
				// instead.
				if(in_cd_level1){
					if(!in_cd_level2){
						cateList1.add(cateBean1);
						in_cd_level1 = false;
					}
				}
				if(in_cd_level1){
					if(in_cd_level2){
						cateList2.add(cateBean2);
						in_cd_level2 = false;
					}
				}
			}else if(localName.equals("cdl")){
				// Ending a nested list attaches cateList2 to cateBean1 and zeroes level2Size.
				// Without the reset, the next first-level "cd" would also start cateBean2, and its
				// end tag would go to cateList2.
				if(in_cdl_level1){
					if(in_cdl){
						cateBean1.setList(cateList2);
						in_cdl_level1 = false;
						level2Size = 0;
					}
				}
				
				// Attaches cateList1 to the current top-level cateBean and lowers in_cdl.
				if(!in_cdl_level1){
					if(in_cdl){
						cateBean.setList(cateList1);
						in_cdl = false;
					}
				}
			}
		}

		if("4".equals(resultType)){
			if (localName.equals("goml")) {
				in_goml = false;
			} else if (localName.equals("gom")) {
				// Each TrafficMes is added at its "gom" end tag, after its fields are set.
				traList.add(traBean);
				in_gom = false;
			}else if (localName.equals("gomi")) {
				traBean.setTraId(buf.toString().trim());
				buf.setLength(0);
				in_gomi = false;
			}else if (localName.equals("gomn")) {
				traBean.setTraName(buf.toString().trim());
				buf.setLength(0);
				in_gomn = false;
			}else if (localName.equals("gomt")) {
				traBean.setTraTime(buf.toString().trim());
				buf.setLength(0);
				in_gomt = false;
			}
		}
		
		if("5".equals(resultType)){
			if (localName.equals("cfgl")) {
				in_cfgl = false;
			} else if (localName.equals("cfg")) {
				// Each CarClub is added at its "cfg" end tag, after its fields are set.
				carClubList.add(carClubBean);
				in_cfg = false;
			}else if (localName.equals("cfgi")) {
				carClubBean.setClubId(buf.toString().trim());
				buf.setLength(0);
				in_cfgi = false;
			}else if (localName.equals("cfgn")) {
				carClubBean.setClubName(buf.toString().trim());
				buf.setLength(0);
				in_cfgn = false;
			}else if (localName.equals("cfgp")) {
				carClubBean.setAddClubPhone(buf.toString().trim());
				buf.setLength(0);
				in_cfgp = false;
			}
		}
	}
	
	private void addCateToListEnd(String localName){
		if(localName.equals("cdl")){
			cateBean1.setList(cateList);
			in_cdl = false;
			level1Size = 0;
		}else if (localName.equals("cd")) {
			if(in_cdl){
				cateList1.add(cateBean1);
			}
			in_cd = false;
		}else if (localName.equals("cgi")) {
			cateBean1.setCateId(buf.toString().trim());
			buf.setLength(0);
			in_cgi = false;
		}else if (localName.equals("cgn")) {
			cateBean1.setCateName(buf.toString().trim());
			buf.setLength(0);
			in_cgn = false;
		}else if (localName.equals("cgpi")) {
			cateBean1.setParCateId(buf.toString().trim());
			buf.setLength(0);
			in_cgpi = false;
		}else if (localName.equals("cgcc")) {
			cateBean1.setChCateCount(buf.toString().trim());
			buf.setLength(0);
			in_cgcc = false;
		}
		if(!"".equals(cateBean1.getChCateCount())){
			if(Integer.parseInt(cateBean1.getChCateCount()) != 0){
				addCateToListEnd(localName);
			}
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * Compares each attribute's local name in turn and returns the first match's value. It returns
	 * null when nothing matches, which includes an element with no attributes.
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
