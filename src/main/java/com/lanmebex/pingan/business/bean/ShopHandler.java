/*
 * Reads one shop record from a SAX stream into three results. The Shop is filled from the twelve
 * field elements under <c>, a Master from <ui>, <un>, <g> and <umg> under <bm>, and a Label list
 * gets one entry per <bt> inside <btl>, holding its <bti> and <btn> text. Start events raise the
 * flag for an open element, and characters collect text into a shared buffer while any field flag
 * is set. End events trim that text into the current object's setter and clear the buffer. Results
 * are read through the getters after parsing, and names are matched by localName, which SAX fills
 * in only with namespace processing on.
 */
package com.lanmebex.pingan.business.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShopHandler extends DefaultHandler {
	private boolean in_c = false;
	private boolean in_bi = false;
	private boolean in_has_gold = false;
	private boolean in_bn = false;
	private boolean in_bmg = false;
	private boolean in_ba = false;
	private boolean in_lat = false;
	private boolean in_lon = false;
	private boolean in_bd = false;
	private boolean in_bp = false;
	private boolean in_ssf = false;
	private boolean in_oof_f = false;
	private boolean in_typ = false;
	private boolean in_bm = false;
	private boolean in_ui = false;
	private boolean in_un = false;
	private boolean in_g = false;
	private boolean in_umg = false;
	private boolean in_btl = false;
	private boolean in_bt = false;
	private boolean in_bti = false;
	private boolean in_btn = false;
	
	/**
	 * Created once and never replaced, so if <c> appears more than once, each field keeps the last
	 * value read.
	 */
	private Shop shop = new Shop();
	/**
	 * Replaced at each <bm>, so getMaster returns only the last <bm> block.
	 */
	private Master master = new Master();
	private Label label = new Label();
    /**
     * Nothing clears this list, so a handler reused for a second document returns labels from
     * both.
     */
    private List<Label> labels = new ArrayList<Label>(); 
	private StringBuffer buf = new StringBuffer();
	
	public Shop getShop() {
		return this.shop;
	}

    public Master getMaster() {
        return this.master;
    }
    
    public List<Label> getLabels(){
    	return this.labels;
    }
	
	@Override
	public void startDocument() throws SAXException {
		// Nothing to do
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts) throws SAXException {
		if (localName.equals("c")) {
			this.in_c = true;
		} else if (localName.equals("bi")) {
			if (in_c) {
				in_bi = true;
			}
		} else if (localName.equals("has_gold")) {
			if (in_c) {
				in_has_gold = true;
			}
		} else if (localName.equals("bn")) {
			if (in_c) {
				in_bn = true;
			}
		} else if (localName.equals("bmg")) {
			if (in_c) {
				in_bmg = true;
			}
		} else if (localName.equals("ba")) {
			if (in_c) {
				in_ba = true;
			}
		} else if (localName.equals("lat")) {
			if (in_c) {
				in_lat = true;
			}
		} else if (localName.equals("lon")) {
			if (in_c) {
				in_lon = true;
			}
		} else if (localName.equals("bd")) {
			if (in_c) {
				in_bd = true;
			}
		} else if (localName.equals("bp")) {
			if (in_c) {
				in_bp = true;
			}
		} else if (localName.equals("ssf")) {
			if (in_c) {
				in_ssf = true;
			}
		} else if (localName.equals("oof_f")) {
			if (in_c) {
				in_oof_f = true;
			}
		} else if (localName.equals("typ")) {
			if (in_c) {
				in_typ = true;
			}
		} else if (localName.equals("bm")){
			// Unlike <bt>, a <bm> needs no enclosing element; any <bm> anywhere starts a new
			// Master.
			this.in_bm = true;
			this.master = new Master();
		} else if (localName.equals("ui")){
			if (in_bm) {
				in_ui = true;
			}
		} else if (localName.equals("un")){
			if (in_bm) {
				in_un = true;
			}
		} else if (localName.equals("g")){
			if (in_bm) {
				in_g = true;
			}
		} else if (localName.equals("umg")){
			if (in_bm) {
				in_umg = true;
			}
		} else if (localName.equals("btl")){
			in_btl = true;
		} else if (localName.equals("bt")){
			if (in_btl) {
				in_bt = true;
				// A Label is made per <bt>, only inside <btl>; a <bt> elsewhere leaves in_bt
				// false, so its children are skipped.
				label = new Label();
			}
		} else if (localName.equals("bti")){
			if (in_bt) {
				in_bti = true;
			}
		} else if (localName.equals("btn")){
			if (in_bt) {
				in_btn = true;
			}
		} 
			
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,
						   String qName) throws SAXException {
		if (localName.equals("c")) {
			this.in_c = false;
		} else if (localName.equals("bi")) {
			if (in_c) {
				// Each setter here reads the buffer, which holds only this element's text because
				// the previous field end emptied it.
				shop.setBi(buf.toString().trim());
				buf.setLength(0);
				in_bi = false;
			}
		} else if (localName.equals("has_gold")) {
			if (in_c) {
				shop.setHas_gold(buf.toString().trim());
				buf.setLength(0);
				in_has_gold = false;
			}
		} else if (localName.equals("bn")) {
			if (in_c) {
				shop.setBn(buf.toString().trim());
				buf.setLength(0);
				in_bn = false;
			}
		} else if (localName.equals("bmg")) {
			if (in_c) {
				shop.setBmg(buf.toString().trim());
				buf.setLength(0);
				in_bmg = false;
			}
		} else if (localName.equals("ba")) {
			if (in_c) {
				shop.setBa(buf.toString().trim());
				buf.setLength(0);
				in_ba = false;
			}
		} else if (localName.equals("lat")) {
			if (in_c) {
				shop.setLat(buf.toString().trim());
				buf.setLength(0);
				in_lat = false;
			}
		} else if (localName.equals("lon")) {
			if (in_c) {
				shop.setLon(buf.toString().trim());
				buf.setLength(0);
				in_lon = false;
			}
		} else if (localName.equals("bd")) {
			if (in_c) {
				shop.setBd(buf.toString().trim());
				buf.setLength(0);
				in_bd = false;
			}
		} else if (localName.equals("bp")) {
			if (in_c) {
				shop.setBp(buf.toString().trim());
				buf.setLength(0);
				in_bp = false;
			}
		} else if (localName.equals("ssf")) {
			if (in_c) {
				shop.setSsf(buf.toString().trim());
				buf.setLength(0);
				in_ssf = false;
			}
		} else if (localName.equals("oof_f")) {
			if (in_c) {
				shop.setOof_f(buf.toString().trim());
				buf.setLength(0);
				in_oof_f = false;
			}
		} else if (localName.equals("typ")) {
			if (in_c) {
				// Fields are stored as raw trimmed text; for example '<typ> 2 </typ>' stores '2',
				// with no parsing or checks.
				shop.setTyp(buf.toString().trim());
				buf.setLength(0);
				in_typ = false;
			}
		} else if (localName.equals("bm")){
			this.in_bm = false;
		} else if (localName.equals("ui")){
			if (in_bm) {
				master.setUi(buf.toString().trim());
				buf.setLength(0);
				in_ui = false;
			}
		} else if (localName.equals("un")){
			if (in_bm) {
				master.setUn(buf.toString().trim());
				buf.setLength(0);
				in_un = false;
			}
		} else if (localName.equals("g")){
			if (in_bm) {
				master.setG(buf.toString().trim());
				buf.setLength(0);
				in_g = false;
			}
		} else if (localName.equals("umg")){
			if (in_bm) {
				master.setUmg(buf.toString().trim());
				buf.setLength(0);
				in_umg = false;
			}
		} else if (localName.equals("btl")){
			in_btl = false;
		} else if (localName.equals("bt")){
			if (in_btl) {
				in_bt = false;
				// Added at the close of <bt>, after its <bti> and <btn> have been set; in_btl is
				// still true until </btl>.
				this.labels.add(label);
			}
		} else if (localName.equals("bti")){
			if (in_bt) {
				label.setBti(buf.toString().trim());
				buf.setLength(0);
				in_bti = false;
			}
		} else if (localName.equals("btn")){
			if (in_bt) {
				label.setBtn(buf.toString().trim());
				buf.setLength(0);
				in_btn = false;
			}
		} 
	}
	
	@Override
	public void characters(char ch[], int start, int length) {
		// Only these eighteen field flags admit text; in_c, in_bm, in_btl and in_bt mark
		// containers whose whitespace is ignored.
		if (in_bi || in_has_gold || in_bn 
				|| in_bmg || in_ba || in_lat
				|| in_lon || in_bd || in_bp 
				|| in_ssf || in_oof_f || in_typ
				|| in_ui || in_un || in_g 
				|| in_umg || in_bti || in_btn) {
			buf.append(ch, start, length);
		}
	}

}
