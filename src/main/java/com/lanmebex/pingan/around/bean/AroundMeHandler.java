/*
 * Parses a placemark XML feed with SAX into a list of AroundMe objects, which getParsedData
 * returns once parsing ends. Each start tag sets an in_* flag and, for container tags, creates a
 * fresh object to fill. characters collects text only while a leaf flag is set, and each leaf's
 * end tag copies the trimmed text into the current object and clears the buffer. Container end
 * tags attach the finished child (other, promotion list, LookAt) to its parent, and the Placemark
 * end tag appends the AroundMe to the result list. Tags are matched by localName, so the parser
 * must be namespace-aware to report it.
 */
package com.lanmebex.pingan.around.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AroundMeHandler extends DefaultHandler{
	/**
	 * True between a Placemark's start and end tags; the id, name, gold_content, address,
	 * description and is_active tags are only read while it is set.
	 */
	private boolean in_placemark = false;
	
	private boolean in_id = false;
	private boolean in_name = false;
	private boolean in_gold_content = false;
	private boolean in_address = false;
	private boolean in_description = false;
	private boolean in_is_active = false;
	private boolean in_lookAt = false;
	
	private boolean in_latitude = false;
	private boolean in_longitude = false;
	private boolean in_range = false;
	
	/**
	 * Set for the whole other element, whether or not it sits inside a Placemark; phone, distance
	 * and promotion_types depend on it.
	 */
	private boolean in_other = false;
	
	private boolean in_phone = false;
    private boolean in_distance = false;
    
    /**
     * Nested state for promotion_types > promotion_type > (promotion_type_id, promotion_count);
     * each level is only entered while its parent flag is set.
     */
    private boolean in_promotion_types = false;
    private boolean in_promotion_type = false;
    private boolean in_promotion_type_id = false;
    private boolean in_promotion_count = false;
    
    private List<AroundMe> aroundmes = new ArrayList<AroundMe>();
    /**
     * The object currently being filled; it is replaced at each Placemark start so entries already
     * in aroundmes are never overwritten.
     */
    private AroundMe aroundme = new AroundMe();
    
    private AroundMeOther other = new AroundMeOther();
    
    private List<PromotionCount> promotion_types = new ArrayList<PromotionCount>();
    private PromotionCount promotion_count = new PromotionCount();
    
    private LookAt lookAt = new LookAt();
    
    /**
     * Accumulates leaf text between a leaf's start and end tags; every leaf end tag empties it so
     * the next value starts clean.
     */
    private StringBuffer buf = new StringBuffer();
	
    public List<AroundMe> getParsedData() {
    	return aroundmes;
    }	
    
    @Override
	public void startDocument() throws SAXException {
    	// A new list per document, so a handler reused for a second parse does not carry over
    	// earlier placemarks.
    	aroundmes = new ArrayList<AroundMe>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = true;
			aroundme = new AroundMe();
		}else if(localName.equals("id")){
			// Same-named tags outside a Placemark leave the flag off, so their text is neither
			// buffered nor stored.
			if(in_placemark) in_id = true;
		}else if(localName.equals("name")){
			if(in_placemark) in_name = true;
		}else if(localName.equals("gold_content")){
			if(in_placemark) in_gold_content = true;
		}else if(localName.equals("address")){
			if(in_placemark) in_address = true;
		}else if(localName.equals("description")){
			if(in_placemark) in_description = true;
		}else if(localName.equals("is_active")){
			if(in_placemark) in_is_active = true;
		}else if(localName.equals("other")){
			// A fresh AroundMeOther per element; it is attached to the current AroundMe only when
			// other closes.
			in_other = true;
			other = new AroundMeOther();
		}else if(localName.equals("phone")){
			if(in_other) in_phone = true;
		}else if(localName.equals("distance")){
			if(in_other) in_distance = true;
		}else if(localName.equals("promotion_types")){
			if(in_other){
				in_promotion_types = true;
				// A new list each time promotion_types opens, so each AroundMeOther gets its own
				// list.
				promotion_types = new ArrayList<PromotionCount>();
			}
		}else if(localName.equals("promotion_type")){
			if(in_promotion_types){
				in_promotion_type = true;
				promotion_count = new PromotionCount();
			}
		}else if(localName.equals("promotion_type_id")){
			if(in_promotion_type) in_promotion_type_id = true;
		}else if(localName.equals("promotion_count")){
			if(in_promotion_type) in_promotion_count = true;
		}else if(localName.equals("LookAt")){
			in_lookAt = true;
			lookAt = new LookAt();
		}else if(localName.equals("latitude")){
			if(in_lookAt) in_latitude = true;
		}else if(localName.equals("longitude")){
			if(in_lookAt) in_longitude = true;
		}else if(localName.equals("range")){
			if(in_lookAt) in_range = true;
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text node in several chunks, so chunks are appended and only read at
		// the end tag; text outside any leaf, such as whitespace between containers, is dropped.
		if(in_id ||
				in_name ||
				in_gold_content ||
				in_address ||
				in_description ||
				in_is_active ||
				in_phone ||
				in_distance ||
				in_promotion_type_id ||
				in_promotion_count ||
				in_latitude ||
				in_longitude ||
				in_range)buf.append(ch, start, length);
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false;
			// The AroundMe is added only on its end tag, after all its children have set their
			// fields.
			aroundmes.add(aroundme);
		}else if(localName.equals("id")){
			if(in_placemark){
				// Example: <id> 42 </id> buffers " 42 ", stores "42", then resets the buffer to
				// length zero.
				aroundme.setId(buf.toString().trim());
				buf.setLength(0);
				in_id = false;
			}
		}else if(localName.equals("name")){
			if(in_placemark){
				aroundme.setName(buf.toString().trim());
				buf.setLength(0);
				in_name = false;
			}
		}else if(localName.equals("gold_content")){
			if(in_placemark){
				aroundme.setGold_content(buf.toString().trim());
				buf.setLength(0);
				in_gold_content = false;
			}
		}else if(localName.equals("address")){
			if(in_placemark){
				aroundme.setAddress(buf.toString().trim());
				buf.setLength(0);
				in_address = false;
			}
		}else if(localName.equals("description")){
			if(in_placemark){
				aroundme.setDescription(buf.toString().trim());
				buf.setLength(0);
				in_description = false;
			}
		}else if(localName.equals("is_active")){
			if(in_placemark){
				aroundme.setIs_active(buf.toString().trim());
				buf.setLength(0);
				in_is_active = false;
			}
		}else if(localName.equals("other")){
			in_other = false;
			// Links the filled AroundMeOther to whichever AroundMe is current at this point.
			aroundme.setOther(other);
		}else if(localName.equals("phone")){
			if(in_other){
				other.setPhone(buf.toString().trim());
				buf.setLength(0);
				in_phone = false;
			}
		}else if(localName.equals("distance")){
			if(in_other){
				other.setDistance(buf.toString().trim());
				buf.setLength(0);
				in_distance = false;
			}
		}else if(localName.equals("promotion_types")){
			if(in_other){
				in_promotion_types = false;
				other.setPromotion_types(promotion_types);
			}
		}else if(localName.equals("promotion_type")){
			if(in_promotion_types){
				// Added at its end tag, after both child values are set; for example type id 3 and
				// count 7 yield one PromotionCount holding "3" and "7".
				promotion_types.add(promotion_count);
				in_promotion_type = false;
			}
		}else if(localName.equals("promotion_type_id")){
			if(in_promotion_type){
				promotion_count.setPromotion_type_id(buf.toString().trim());
				buf.setLength(0);
				in_promotion_type_id = false;
			}
		}else if(localName.equals("promotion_count")){
			if(in_promotion_type){
				promotion_count.setPromotion_count(buf.toString().trim());
				buf.setLength(0);
				in_promotion_count = false;
			}
		}else if(localName.equals("LookAt")){
			in_lookAt = false;
			// The finished LookAt with latitude, longitude and range is attached to the current
			// AroundMe.
			aroundme.setLookAt(lookAt);
		}else if(localName.equals("latitude")){
			if(in_lookAt){
				lookAt.setLatitude(buf.toString().trim());
				buf.setLength(0);
				in_latitude = false;
			}
		}else if(localName.equals("longitude")){
			if(in_lookAt){
				lookAt.setLongitude(buf.toString().trim());
				buf.setLength(0);
				in_longitude = false;
			}
		}else if(localName.equals("range")){
			if(in_lookAt){
				lookAt.setRange(buf.toString().trim());
				buf.setLength(0);
				in_range = false;
			}
		}
	}

}
