/*
 * SAX handler that builds one BusinessDetail from a merchant-detail response, plus a StateBean
 * holding the s/d status pair. Each startElement raises an in_* flag and, for container tags,
 * creates a fresh bean or list. characters appends text to one shared buffer while any value flag
 * is raised, and each leaf endElement stores the trimmed buffer on the current bean and empties
 * it. Closing a record tag (bv, pm, cm, bt) appends the current bean to its list, while closing bm
 * or a list tag (bvl, pl, cml, btl) attaches the result to busDetail. Callers read getStateBean
 * and getBusDetail after the parse finishes.
 */
package com.lanmebex.pingan.telecom.getbiz.parser;

import com.lanmebex.pingan.telecom.bean.BusManager;
import com.lanmebex.pingan.telecom.bean.BusTag;
import com.lanmebex.pingan.telecom.bean.BusVisitor;
import com.lanmebex.pingan.telecom.bean.BusinessDetail;
import com.lanmebex.pingan.telecom.bean.Comment;
import com.lanmebex.pingan.telecom.bean.PerferenceDetail;
import com.lanmebex.pingan.telecom.bean.StateBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 商家详情解析类
 *
 */
public class GetBizHandler extends DefaultHandler{
	//判断是否到达需要取值的节点
	private boolean in_s=false;
	/**
	 * Value flags: while any of these is true, characters appends to buf, and each is lowered at
	 * its own end tag.
	 */
	private boolean in_d=false;
	
	//商家基本信息
	private boolean in_bi=false;
	private boolean in_has_gold=false;
	private boolean in_bn=false;
	private boolean in_bmg=false;
	private boolean in_ba=false;
	private boolean in_lat=false;
	private boolean in_lon=false;
	private boolean in_bd=false;
	private boolean in_bp=false;  
	private boolean in_oof_f=false;
	private boolean in_typ=false;
	
	//商家管理员信息
	private boolean in_bm=false;
	private boolean in_ui=false;
	private boolean in_un=false;
	private boolean in_g=false;
	private boolean in_umg=false;
	
	//到访单位列表信息
	private boolean in_bv=false;
	private boolean in_t_d=false;
	private boolean in_bvl=false;
	//商家优惠列表信息
	private boolean in_pl=false;
	private boolean in_pm=false;
	private boolean in_pti=false;
	private boolean in_pi=false;
	private boolean in_pn=false;
	private boolean in_pmd=false;
	private boolean in_pmg=false;
	
	//商家评论列表信息
	private boolean in_cml=false;
	private boolean in_cm=false;
	private boolean in_mi=false;
	private boolean in_md=false;
	private boolean in_cmmg=false;
	private boolean in_n_f=false;
	private boolean in_r_c=false;
	
	//商户标签列表信息
	private boolean in_btl=false;
	private boolean in_bt=false;
	private boolean in_bti=false;
	private boolean in_btn=false;
	
	/**
	 * Current beans and lists; each is replaced when its opening tag is seen, so every record is
	 * filled into a fresh object and records already added to a list keep their values.
	 */
	private BusinessDetail busDetail=new BusinessDetail();
	private StateBean stateBean=new StateBean();
	private BusManager bmBean=new BusManager();
	/**
	 * Replaced at each bvl start; if the response has no bvl element, busDetail's visitor list is
	 * never set here.
	 */
	private List<BusVisitor>bvList=new ArrayList<BusVisitor>();
	private BusVisitor bvBean=new BusVisitor();
	private List<PerferenceDetail>perList=new ArrayList<PerferenceDetail>();
	private PerferenceDetail perBean=new PerferenceDetail();
	private List<Comment>comList=new ArrayList<Comment>();
	private List<BusTag>btList=new ArrayList<BusTag>();
	private Comment comBean=new Comment();
	private BusTag btBean=new BusTag();
	
	/**
	 * Shared by every value element; the trim at each end tag strips surrounding whitespace, and
	 * setLength(0) resets it for the next value.
	 */
	private StringBuffer buf=new StringBuffer();
	
	public StateBean getStateBean() {
		return stateBean;
	}

	public void setStateBean(StateBean stateBean) {
		this.stateBean = stateBean;
	}

	public BusinessDetail getBusDetail() {
		return busDetail;
	}

	public void setBusDetail(BusinessDetail busDetail) {
		this.busDetail = busDetail;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if(localName.equals("s")){
			// A new StateBean per s element, so getStateBean returns the bean of the last s seen;
			// d writes into whichever bean is current.
			stateBean=new StateBean();
			in_s=true;
		}else if(localName.equals("d")){
			in_d=true;
		}else if(localName.equals("bi")){
			// Opening bi replaces busDetail, so merchant fields stored before a bi tag are
			// dropped; bi's own text becomes the business id when it closes.
			busDetail=new BusinessDetail();
			in_bi=true;
		}else if(localName.equals("has_gold")){
			// has_gold carries its details as attributes read here, each null when absent; its
			// text content is stored separately at the end tag.
			busDetail.setGoldAvaTime(getAttributeValue("available_time", attributes));
			busDetail.setGoldIcon(getAttributeValue("icon", attributes));
			busDetail.setGoldText(getAttributeValue("text",attributes));
			busDetail.setGoldIsAuto(getAttributeValue("is_auto", attributes));
			busDetail.setGoldId(getAttributeValue("id", attributes));
			in_has_gold=true;
		}else if(localName.equals("bn")){
			in_bn=true;
		}else if(localName.equals("bmg")){
			in_bmg=true;
		}else if(localName.equals("ba")){
			in_ba=true;
		}
		else if(localName.equals("lat")){
			in_lat=true;
		}else if(localName.equals("lon")){
			in_lon=true;
		}else if(localName.equals("bd")){
			in_bd=true;
		}else if(localName.equals("bp")){
			in_bp=true;
		}else if(localName.equals("oof_f")){
			in_oof_f=true;
		}else if(localName.equals("typ")){
			in_typ=true;
		}
		
		//管理员
		else if(localName.equals("bm")){
			// Manager fields ui, un, g and umg are routed here only while in_bm is set; the same
			// tag names belong to visitors or comments otherwise.
			bmBean=new BusManager();
			in_bm=true;
		}
		else if(localName.equals("ui")&&in_bm){
			if(in_bm)
				in_ui=true;
		}else if(localName.equals("un")&&in_bm){
			if(in_bm)
				in_un=true;
		}else if(localName.equals("g")&&in_bm){
			if(in_bm)
				in_g=true;
		}else if(localName.equals("umg")&&in_bm){
			if(in_bm)
				in_umg=true;
		}
		
		//到访用户
		else if(localName.equals("bvl")){
			in_bvl=true;
			bvList=new ArrayList<BusVisitor>();
		}else if(localName.equals("bv")){
			bvBean=new BusVisitor();
			in_bv=true;
		}else if(localName.equals("ui")&&in_bv){
			if(in_bv)
				in_ui=true;
		}else if(localName.equals("un")&&in_bv){
			if(in_bv)
				in_un=true;
		}else if(localName.equals("umg")&&in_bv){
			if(in_bv)
				in_umg=true;
		}else if(localName.equals("t_d")&&in_bv){
			if(in_bv)
				in_t_d=true;
		}
		
		//优惠信息
		else if(localName.equals("pl")){
			// A new list per pl; perBean is replaced at each pm and appended to perList when pm
			// closes.
			perList=new ArrayList<PerferenceDetail>();
			in_pl=true;
		}else if(localName.equals("pm")){
			perBean=new PerferenceDetail();
			in_pm=true;
		}else if(localName.equals("pti")){
			in_pti=true;
		}else if(localName.equals("pi")){
			in_pi=true;
		}else if(localName.equals("pn")){
			in_pn=true;
		}else if(localName.equals("pmd")){
			in_pmd=true;
		}else if(localName.equals("pmg")){
			in_pmg=true;
		}
		
		//评论信息
		else if(localName.equals("cml")){
			comList=new ArrayList<Comment>();
			in_cml=true;
		}else if(localName.equals("cm")){
			comBean=new Comment();
			in_cm=true;
		}else if(localName.equals("ui"))
		{
			// Last branch for ui: outside bm, bv and cm the flag is not raised, so the tag's text
			// is not buffered.
			if(in_cm)
				in_ui=true;
		}else if(localName.equals("un"))
		{
			if(in_cm)
				in_un=true;
		}else if(localName.equals("umg"))
		{
			if(in_cm)
				in_umg=true;
		}else if(localName.equals("mi"))
		{
			if(in_cm)
				in_mi=true;
		}else if(localName.equals("md"))
		{
			if(in_cm)
				in_md=true;
		}else if(localName.equals("cmmg"))
		{
			if(in_cm)
				in_cmmg=true;
		}else if(localName.equals("n_f"))
		{
			if(in_cm)
				in_n_f=true;
		}else if(localName.equals("r_c"))
		{
			// Unlike the other comment fields, r_c raises its flag without testing in_cm.
			in_r_c=true;
		}else if(localName.equals("g"))
		{
			if(in_cm)
				in_g=true;
		}else if(localName.equals("t_d"))
		{
			if(in_cm)
				in_t_d=true;
		}
		
		//标签
		else if(localName.equals("btl")){
			btList=new ArrayList<BusTag>();
			in_btl=true;
		}else if(localName.equals("bt")){
			btBean=new BusTag();
			in_bt=true;
		}else if(localName.equals("bti")){
			in_bti=true;
		}else if(localName.equals("btn")){
			in_btn=true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		
		// Buffering depends only on flags, not on the element name, so any raised flag collects
		// text; e.g. bn text "Cafe" delivered as "Ca" then "fe" is stored as "Cafe".
		if(in_s||in_d||in_bi||in_has_gold||in_bn||in_bmg||in_ba||
				in_lat||in_lon||in_bd||in_bp||in_oof_f||in_typ||in_ui||
				in_un||in_g||in_umg||in_t_d||in_pti||in_pi||
				in_pn||in_pmd||in_pmg||in_mi||in_md||in_cmmg||in_n_f||in_r_c||in_bti||in_btn){
			//当字符流中开始读取指定节点值的时候
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		 // Every value end follows one pattern: store the trimmed buf on the current bean, empty
		 // buf, lower the flag.
		 if(localName.equals("s")){
			 stateBean.setState(buf.toString().trim());
			 buf.setLength(0);
			in_s=false;
		}else if(localName.equals("d")){
			stateBean.setDesc(buf.toString().trim());
			buf.setLength(0);
			in_d=false;
		}else if(localName.equals("bi")){
			busDetail.setBusId(buf.toString().trim());
			buf.setLength(0);
			in_bi=false;
		}else if(localName.equals("has_gold")){
			busDetail.setHasGold(buf.toString().trim());
			buf.setLength(0);
			in_has_gold=false;
		}else if(localName.equals("bn")){
			busDetail.setBusName(buf.toString().trim());
			buf.setLength(0);
			in_bn=false;
		}else if(localName.equals("bmg")){
			busDetail.setBusImg(buf.toString().trim());
			buf.setLength(0);
			in_bmg=false;
		}else if(localName.equals("ba")){
			busDetail.setBusAddress(buf.toString().trim());
			buf.setLength(0);
			in_ba=false;
		}
		else if(localName.equals("lat")){
			busDetail.setBusLat(buf.toString().trim());
			buf.setLength(0);
			in_lat=false;
		}else if(localName.equals("lon")){
			busDetail.setBusLon(buf.toString().trim());
			buf.setLength(0);
			in_lon=false;
		}else if(localName.equals("bd")){
			busDetail.setBusDes(buf.toString().trim());
			buf.setLength(0);
			in_bd=false;
		}else if(localName.equals("bp")){
			busDetail.setBusPhone(buf.toString().trim());
			buf.setLength(0);
			in_bp=false;
		}else if(localName.equals("oof_f")){
			busDetail.setBusOof(buf.toString().trim());
			buf.setLength(0);
			in_oof_f=false;
		}else if(localName.equals("typ")){
			busDetail.setTyp(buf.toString().trim());
			buf.setLength(0);
			in_typ=false;
		}
		
		//管理员
		else if(localName.equals("bm")){
			// Container end: attaches the manager bean to busDetail and neither reads nor empties
			// buf.
			busDetail.setBusManager(bmBean);
			in_bm=false;
		}else if(localName.equals("ui")&&in_bm){
			if(in_bm){
				bmBean.setBmId(buf.toString().trim());
				buf.setLength(0);
				in_ui=false;
			}
		}else if(localName.equals("un")&&in_bm){
			if(in_bm){
				bmBean.setBmName(buf.toString().trim());
				buf.setLength(0);
				in_un=false;
			}
		}else if(localName.equals("g")&&in_bm){
			if(in_bm){
				bmBean.setBmGender(buf.toString().trim());
				buf.setLength(0);
				in_g=false;
			}
		}else if(localName.equals("umg")&&in_bm){
			if(in_bm){
				bmBean.setBmImage(buf.toString().trim());
				buf.setLength(0);
				in_umg=false;
			}
		}
		
		//到访信息
		else if(localName.equals("bvl")){
			busDetail.setBvList(bvList);
			in_bvl=false;
		}else if(localName.equals("bv")){
			// Added when its record closes, after its ui, un, umg and t_d children have been
			// stored on it.
			bvList.add(bvBean);
			in_bv=false;
		}else if(localName.equals("ui")&&in_bv){
			if(in_bv){
				bvBean.setBvId(buf.toString().trim());
				buf.setLength(0);
				in_ui=false;
			}
		}else if(localName.equals("un")&&in_bv){
			if(in_bv){
				bvBean.setBvName(buf.toString().trim());
				buf.setLength(0);
				in_un=false;
			}
		}else if(localName.equals("umg")&&in_bv){
			if(in_bv){
				bvBean.setBvImage(buf.toString().trim());
				buf.setLength(0);
				in_umg=false;
			}
		}else if(localName.equals("t_d")&&in_bv){
			if(in_bv){
				bvBean.setBvTimeDesc(buf.toString().trim());
				buf.setLength(0);
				in_t_d=false;
			}
		}
	
		//优惠信息
		else if(localName.equals("pl")){
			busDetail.setPerList(perList);
			in_pl=false;
		}else if(localName.equals("pm")){
			// Each promotion joins perList only at its pm end tag, after pti, pi, pn, pmd and pmg
			// have filled it.
			perList.add(perBean);
			in_pm=false;
		}else if(localName.equals("pti")){
			perBean.setTypeId(buf.toString().trim());
			buf.setLength(0);
			in_pti=false;
		}else if(localName.equals("pi")){
			perBean.setPerId(buf.toString().trim());
			buf.setLength(0);
			in_pi=false;
		}else if(localName.equals("pn")){
			perBean.setPerName(buf.toString().trim());
			buf.setLength(0);
			in_pn=false;
		}
		else if(localName.equals("pmd")){
			perBean.setPerDesc(buf.toString().trim());
			buf.setLength(0);
			in_pmd=false;
		}else if(localName.equals("pmg")){
			perBean.setPerImage(buf.toString().trim());
			buf.setLength(0);
			in_pmg=false;
		}
		
		//评论信息
		else if(localName.equals("cml")){
			busDetail.setComList(comList);
			in_cml=false;
		}else if(localName.equals("cm")){
			comList.add(comBean);
			in_cm=false;
		}else if(localName.equals("ui")){
			// Outside bm, bv and cm a ui end is dropped, matching startElement, which never raised
			// the flag there.
			if(in_cm){
				comBean.setUserId(buf.toString().trim());
				buf.setLength(0);
				in_ui=false;
			}
		}else if(localName.equals("un")){
			if(in_cm){
				comBean.setUserName(buf.toString().trim());
				buf.setLength(0);
				in_un=false;
			}
		}else if(localName.equals("umg")){
			if(in_cm){
				comBean.setUserImage(buf.toString().trim());
				buf.setLength(0);
				in_umg=false;
			}
		}else if(localName.equals("mi")){
			if(in_cm){
				comBean.setMsId(buf.toString().trim());
				buf.setLength(0);
				in_mi=false;
			}
		}else if(localName.equals("md")){
			if(in_cm){
				comBean.setMsDesc(buf.toString().trim());
				buf.setLength(0);
				in_md=false;
			}
		}else if(localName.equals("cmmg")){
			if(in_cm){
				comBean.setMsImage(buf.toString().trim());
				buf.setLength(0);
				in_cmmg=false;
			}
		}else if(localName.equals("n_f")){
			if(in_cm){
				comBean.setNewFlag(buf.toString().trim());
				buf.setLength(0);
				in_n_f=false;
			}
		}else if(localName.equals("r_c")){
			if(in_cm){
				comBean.setReNum(buf.toString().trim());
				buf.setLength(0);
				in_r_c=false;
			}
		}else if(localName.equals("g")){
			if(in_cm){
				comBean.setUserGender(buf.toString().trim());
				buf.setLength(0);
				in_g=false;
			}
		}else if(localName.equals("t_d")){
			if(in_cm){
				comBean.setTimeDesc(buf.toString().trim());
				buf.setLength(0);
				in_t_d=false;
			}
		}
		
		//标签
		else if(localName.equals("btl")){
			// busDetail receives the tag list only when btl closes; bt entries closed before that
			// are already in btList.
			busDetail.setBtList(btList);
			in_btl=false;
		}else if(localName.equals("bt")){
			btList.add(btBean);
			in_bt=false;
		}else if(localName.equals("bti")){
			// Tag fields go onto the current btBean, which the bt end tag appends to btList.
			btBean.setId(buf.toString().trim());
			buf.setLength(0);
			in_bti=false;
		}else if(localName.equals("btn")){
			btBean.setName(buf.toString().trim());
			buf.setLength(0);
			in_btn=false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	/**
	 * Linear scan by local name, returning the first match's value, or null when the attribute is
	 * absent or atts is empty; e.g. attributes icon and id with attName "id" return the value at
	 * index 1.
	 */
	private String getAttributeValue(String attName,Attributes atts){
		String result=null;
		for(int i=0;i<atts.getLength();i++){
			String thisAtt=atts.getLocalName(i);
			if(attName.equals(thisAtt)){
				result=atts.getValue(i);
				break;
			}
		}
		return result;
	}
}
