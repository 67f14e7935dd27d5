/*
 * Collects a user's profile fields and a list of brand entries from SAX events. Text from user_id,
 * user_name and gender inside a Placemark goes into single handler-level fields, so a later
 * Placemark overwrites them. Inside user_brand_ranks, each brand starts a new UserBrandBean that
 * receives id, name, image and the name nested in rank; its closing tag appends the bean to the
 * list. The size attribute of user_brand_ranks is kept as text. One shared buffer gathers text
 * while a field flag is set, and it is trimmed and cleared at each field's closing tag.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserBrandHandler extends DefaultHandler {
	private boolean     in_placemark = false;  
	private boolean     in_userId = false;
	private boolean     in_userName = false;
	private boolean     in_gender = false;
	/**
	 * Gate that lets brand elements start a new bean.
	 */
	private boolean     in_userBrandRanks = false;
	private boolean     in_brand = false;
	private boolean     in_id = false;
	private boolean     in_name = false;
	private boolean     in_image = false;
	/**
	 * Carries no text itself. It only tells a nested name apart from the brand's own name, in both
	 * startElement and endElement.
	 */
	private boolean     in_rank = false;
	private boolean     in_rankName = false;
	private String      userId = "";
	private String      userName = "";
	private String      gender = "";
	/**
	 * Raw value of the size attribute, or null when that attribute is absent, because
	 * getAttributeValue returns null in that case.
	 */
	private String userBrandRankSize = "";
	/**
	 * startDocument replaces this list but leaves the profile fields alone, so those keep values
	 * from an earlier parse until they are overwritten.
	 */
	private List<UserBrandBean> list = new ArrayList<UserBrandBean>();
	/**
	 * Bean being filled. The id, name, image and rank-name setters all write to it until the next
	 * brand start replaces it.
	 */
	private UserBrandBean userBrand = new UserBrandBean();

	private StringBuffer buf = new StringBuffer();
	
	public UserBrandHandler() {}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getUserBrandRankSize() {
		return userBrandRankSize;
	}

	public void setUserBrandRankSize(String userBrandRankSize) {
		this.userBrandRankSize = userBrandRankSize;
	}
	
	public UserBrandBean getUserBrand() {
		return userBrand;
	}

	public void setUserBrand(UserBrandBean userBrand) {
		this.userBrand = userBrand;
	}

	public List<UserBrandBean> getList() {
		return list;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.list = new ArrayList<UserBrandBean>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if ("Placemark".equals(localName)) {
			this.in_placemark = true;
		}else if ("user_id".equals(localName)) {
			if(this.in_placemark) {
				this.in_userId = true;
			}
		}else if ("user_name".equals(localName)) {
			if(this.in_placemark) {
				this.in_userName = true;
			}
		}else if ("gender".equals(localName)) {
			if(this.in_placemark) {
				this.in_gender = true;
			}
		}else if ("user_brand_ranks".equals(localName)) {
			if(this.in_placemark) {
				this.in_userBrandRanks = true;
				this.setUserBrandRankSize(getAttributeValue("size", attributes));
			}
		}else if ("brand".equals(localName)) {
			if(this.in_userBrandRanks) {
				// A brand counts only inside user_brand_ranks; a brand element anywhere else
				// creates no bean.
				userBrand = new UserBrandBean();
				this.in_brand = true;
			}
		}else if ("id".equals(localName)) {
			if(this.in_brand) {
				this.in_id = true;
			}
		}else if ("name".equals(localName)) {
			// a <name> inside <rank> is the rank's name, otherwise the brand's
			if(this.in_rank) {
				this.in_rankName = true;
			}else if(this.in_brand) {
				this.in_name = true;
			}
		}else if ("image".equals(localName)) {
			if(this.in_brand) {
				this.in_image = true;
			}
		}else if ("rank".equals(localName)) {
			if(this.in_brand) {
				this.in_rank = true;
			}
		}
	}

	/**
	 * Scans the attributes in order by local name and returns the first match, or null when none
	 * matches or there are no attributes. For example, for a size attribute of 3 it returns the
	 * string 3.
	 */
	private String getAttributeValue(String attName, Attributes atts) {
		String result = null;
		for(int i=0; i<atts.getLength(); i++) {
			String thisAtt = atts.getLocalName(i);
			if(attName.equals(thisAtt)) {
				result = atts.getValue(i);
				break;
			}
		}
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {		
		// in_rank and in_brand are left out, so whitespace inside rank or brand but outside their
		// field elements is not buffered.
		if(this.in_userId || this.in_userName || this.in_gender || 
				this.in_id || this.in_name || this.in_image ||
				this.in_rankName){
		    buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if ("Placemark".equals(localName)) {
			this.in_placemark = false;
		}else if ("user_id".equals(localName)) {
			// Closing tags are not gated on in_placemark here, so a closing user_id anywhere
			// writes the current buffer to userId.
			this.setUserId(buf.toString().trim());
			this.buf.setLength(0);
			this.in_userId = false;
		}else if ("user_name".equals(localName)) {
			this.setUserName(buf.toString().trim());
			this.buf.setLength(0);
			this.in_userName = false;
		}else if ("gender".equals(localName)) {
			this.setGender(buf.toString().trim());
			this.buf.setLength(0);
			this.in_gender = false;
		}else if ("brand".equals(localName)) {
			// The bean itself is stored, not a copy. The next brand start assigns a new object, so
			// this entry keeps its values.
			this.list.add(userBrand);
			this.in_brand = false;
		}else if ("id".equals(localName)) {
			userBrand.setId(buf.toString().trim());
			this.buf.setLength(0);
			this.in_id = false;
		}else if ("name".equals(localName)) {
			// in_rank is still true here because the name closes before its rank does. For
			// example, brand, rank, name with the text Gold sets rankName to Gold, while a name
			// directly under brand sets name.
			if(this.in_rank) {
				userBrand.setRankName(buf.toString().trim());
				this.buf.setLength(0);
				this.in_rankName = false;
			}else {
				userBrand.setName(buf.toString().trim());
				this.buf.setLength(0);
				this.in_name = false;
			}
		}else if ("image".equals(localName)) {
			userBrand.setImage(buf.toString().trim());
			this.buf.setLength(0);
			this.in_image = false;
		}else if ("rank".equals(localName)) {
			// After this, a later name in the same brand is stored as the brand's own name again.
			this.in_rank = false;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
	
}
