/*
 * Turns a SAX event stream of Placemark records into a list of User objects, with nested Rank,
 * Gold (with incoming and outgoing payment lists), Score, Family and trophy entries. startElement
 * raises a boolean for each recognised open element and, for container elements, creates a fresh
 * object to fill. characters copies text into the shared buffer only while some leaf flag is up.
 * endElement trims that buffer into the matching setter, clears it, and hands finished containers
 * to their parent. A shared tag name such as display, gold_count or time is routed by whichever
 * containers are open at that moment.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 数据实体类解析器
 *
 */
public class UserHandler extends DefaultHandler {

	/**
	 * True between a Placemark's start and end tags; the user-level tags and the rank, gold,
	 * score, family and trophies containers are only recognised while it is set.
	 */
	private boolean in_placemark = false;
	
	/**
	 * Leaf flags like this one are true only while that element's text is being read; characters
	 * checks them to decide whether text belongs in buf.
	 */
	private boolean in_user_id = false;
	private boolean in_user_name = false;
	private boolean in_image = false;
	private boolean in_icon = false;
	private boolean in_b_count = false;
	private boolean in_gender = false;
	/**
	 * Container flag: while set, image, icon, name, upgrade_gold_count and display go to the Rank
	 * instead of the User.
	 */
	private boolean in_rank = false;
	private boolean in_rank_name = false;
	private boolean in_rank_upgrade_gold_count = false;
	private boolean in_rank_display = false;
	private boolean in_rank_image = false;
	private boolean in_rank_icon = false;
	/**
	 * While set, display and gold_count go to the Gold, unless an in or out entry is also open,
	 * which takes precedence.
	 */
	private boolean in_gold = false;
	private boolean in_gold_count = false;
	private boolean in_gold_display = false;
	
	//balance_of_payments
	private boolean in_gold_balance_of_payments = false;
	private boolean in_gold_balance_of_ins = false;
	private boolean in_gold_balance_of_outs = false;
	/**
	 * Set only inside an ins list; together with the out flag it decides whether gold-level tags
	 * fill a payment entry or the Gold itself.
	 */
	private boolean in_gold_balance_of_in = false;
	private boolean in_gold_balance_of_out = false;
	private boolean in_gold_balance_of_in_type = false;
	private boolean in_gold_balance_of_out_type = false;
	private boolean in_gold_balance_of_in_description = false;
	private boolean in_gold_balance_of_out_operate_description = false;
	private boolean in_gold_balance_of_in_display = false;
	private boolean in_gold_balance_of_out_display = false;
	private boolean in_gold_balance_of_in_gold_count = false;
	private boolean in_gold_balance_of_out_gold_count = false;
	private boolean in_gold_balance_of_in_time = false;
	private boolean in_gold_balance_of_out_time = false;
	private boolean in_gold_balance_of_in_time_display = false;
	private boolean in_gold_balance_of_out_time_display = false;
	//--balance_of_payments
	
	private boolean in_score = false;
	private boolean in_score_value = false;
	private boolean in_score_b_count = false;
	private boolean in_score_display = false;
	
	private boolean in_family = false;
	private boolean in_family_count = false;
	private boolean in_family_layer = false;
	private boolean in_family_layer_display = false;
	private boolean in_family_display = false;
	
	private boolean in_trophies = false;
	private boolean in_trophy = false;
	private boolean in_trophy_gold_count = false;
	/**
	 * Tracks the Placemark-level trophy_display tag, which is separate from the display tag inside
	 * a single trophy.
	 */
	private boolean in_placemark_trophy_display = false;
	private boolean in_trophy_display = false;
	private boolean in_trophy_time = false;
	private boolean in_trophy_time_display = false;
	
	
	/**
	 * One User per closed Placemark; startDocument swaps in a new list, so a list returned from an
	 * earlier parse is not cleared or extended.
	 */
	private List<User> users = new ArrayList<User>();
	/**
	 * Objects under construction: each is replaced when its start tag opens and handed to its
	 * parent when its end tag closes.
	 */
	private User user = new User();
	private Rank rank = new Rank();
	private Gold gold = new Gold();
	
	private BalanceOfPayments balance_of_payments = new BalanceOfPayments();
	private List<BalanceIn> ins = new ArrayList<BalanceIn>();
	private List<BalanceOut> outs = new ArrayList<BalanceOut>();
	private BalanceIn in = new BalanceIn();
	private BalanceOut out = new BalanceOut();
	
	private Score score = new Score();
	private Family family = new Family();
	private List<trophy> trophies = new ArrayList<trophy>();
	private trophy trophy = new trophy();
	
	/**
	 * SAX may deliver one text node across several characters calls, so pieces are appended here
	 * and the buffer is emptied after each leaf end tag consumes it.
	 */
	private StringBuffer buf = new StringBuffer();

	/**
	 * Returns the handler's own list rather than a copy; parse events keep adding to it until the
	 * document ends.
	 */
	public List<User> getParsedDatas() {
		return this.users;
	}
	
	/**
	 * Returns the User created by the most recent Placemark start tag, which is the last one once
	 * parsing ends, or the initial empty User if no Placemark was seen.
	 */
	public User getParsedData(){
		return this.user;
	}

	@Override
	public void startDocument() throws SAXException {
		// Only the result list is reset here; the current-object fields are replaced by their own
		// start tags when they next appear.
		this.users = new ArrayList<User>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * Matching uses localName, which SAX fills in only when the parser is namespace-aware; qName
	 * is not consulted. Child tags are accepted only under the container flag they depend on, so a
	 * name tag outside rank sets nothing and its text is dropped.
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// A new User per Placemark; the previous one was already added to users by its end tag.
		if (localName.equals("Placemark")) {
			this.in_placemark = true;
			this.user = new User();
		}else if(localName.equals("user_id")){
			if(this.in_placemark){
				this.in_user_id = true;
			}
		}else if(localName.equals("user_name")){
			if(this.in_placemark){
				this.in_user_name = true;
			}
		}else if(localName.equals("image")){
			// image and icon occur both on the user and inside rank, e.g.
			// <rank><image>a</image></rank><image>b</image> gives the Rank image a and the User
			// image b.
			if(this.in_placemark){
				if(this.in_rank){
					this.in_rank_image = true;
				}else{
					this.in_image = true;
				}
			}
		}else if(localName.equals("icon")){
			if(this.in_placemark){
				if(this.in_rank){
					this.in_rank_icon = true;
				}else{
					this.in_icon = true;
				}
			}
		}else if(localName.equals("b_count")){
			// b_count inside score belongs to the Score, otherwise to the User.
			if(this.in_placemark){
				if(this.in_score){
					this.in_score_b_count = true;
				}else{
					this.in_b_count = true;
				}
			}
		}else if(localName.equals("gender")){
			if(this.in_placemark){
				this.in_gender = true;
			}
		}else if(localName.equals("rank")){
			if(this.in_placemark){
				this.in_rank = true;
				this.rank = new Rank();
			}
		}else if(localName.equals("name")){
			if(this.in_rank){
				this.in_rank_name = true;
			}
		}else if(localName.equals("upgrade_gold_count")){
			if(this.in_rank){
				this.in_rank_upgrade_gold_count = true;
			}
		}else if(localName.equals("display")){
			// display is shared by several containers, so every open one gets its flag raised;
			// under gold, an open in entry wins over an open out entry, and either wins over the
			// Gold.
			if(this.in_rank){
				this.in_rank_display = true;
			}
			if(this.in_gold){
				if(this.in_gold_balance_of_in){
					this.in_gold_balance_of_in_display = true;
				}else if(this.in_gold_balance_of_out){
					this.in_gold_balance_of_out_display = true;
				}else{
					this.in_gold_display = true;
				}
			}
			if(this.in_trophy){
				this.in_trophy_display = true;
			}
			if(this.in_score){
				this.in_score_display = true;
			}
			if(this.in_family){
				this.in_family_display = true;
			}
		}else if(localName.equals("trophy_display")){
			if(this.in_placemark){
				this.in_placemark_trophy_display = true;
			}
		}else if(localName.equals("gold")){
			if(this.in_placemark){
				this.in_gold = true;
				this.gold = new Gold();
			}
		}else if(localName.equals("gold_count")){
			// Inside gold the count goes to the open in entry, else the open out entry, else the
			// Gold; inside a trophy it goes to the trophy.
			if(this.in_gold){
				if(this.in_gold_balance_of_in){
					this.in_gold_balance_of_in_gold_count = true;
				}else if(this.in_gold_balance_of_out){
					this.in_gold_balance_of_out_gold_count = true;
				}else{
					this.in_gold_count = true;
				}
			}
			if(this.in_trophy){
				this.in_trophy_gold_count = true;
			}
		}else if(localName.equals("balance_of_payments")){
			// balance_of_payments is only recognised inside gold, and ins and outs only inside it,
			// so the nesting gold, balance_of_payments, ins, in must be intact for payment entries
			// to be read.
			if(this.in_gold){
				this.in_gold_balance_of_payments = true;
				this.balance_of_payments = new BalanceOfPayments();
			}
		}else if(localName.equals("ins")){
			if(this.in_gold_balance_of_payments){
				this.in_gold_balance_of_ins = true;
				// A new list per ins element, so entries from one ins block are not added to the
				// list collected from an earlier one.
				this.ins = new ArrayList<BalanceIn>();
			}
		}else if(localName.equals("outs")){
			if(this.in_gold_balance_of_payments){
				this.in_gold_balance_of_outs = true;
				this.outs = new ArrayList<BalanceOut>();
			}
		}else if(localName.equals("in")){
			// Each in starts a fresh BalanceIn that the matching end tag appends to ins.
			if(this.in_gold_balance_of_ins){
				this.in_gold_balance_of_in = true;
				this.in = new BalanceIn();
			}
		}else if(localName.equals("out")){
			if(this.in_gold_balance_of_outs){
				this.in_gold_balance_of_out = true;
				this.out = new BalanceOut();
			}
		}else if(localName.equals("type")){
			if(this.in_gold_balance_of_in){
				this.in_gold_balance_of_in_type = true;
			}
			if(this.in_gold_balance_of_out){
				this.in_gold_balance_of_out_type = true;
			}
		}else if(localName.equals("description")){
			// description is only read under an in entry, and operate_description only under an
			// out entry.
			if(this.in_gold_balance_of_in){
				this.in_gold_balance_of_in_description = true;
			}
		}else if(localName.equals("operate_description")){
			if(this.in_gold_balance_of_out){
				this.in_gold_balance_of_out_operate_description = true;
			}
		}else if(localName.equals("time")){
			// time and time_display can belong to an in entry, an out entry or a trophy, chosen by
			// which of them is open.
			if(this.in_gold_balance_of_in){
				this.in_gold_balance_of_in_time = true;
			}
			if(this.in_gold_balance_of_out){
				this.in_gold_balance_of_out_time = true;
			}
			if(this.in_trophy){
				this.in_trophy_time = true;
			}
		}else if(localName.equals("time_display")){
			if(this.in_gold_balance_of_in){
				this.in_gold_balance_of_in_time_display = true;
			}
			if(this.in_gold_balance_of_out){
				this.in_gold_balance_of_out_time_display = true;
			}
			if(this.in_trophy){
				this.in_trophy_time_display = true;
			}
		}
		else if(localName.equals("score")){
			if(this.in_placemark){
				this.in_score = true;
				this.score = new Score();
			}
		}else if(localName.equals("value")){
			if(this.in_score){
				this.in_score_value = true;
			}
		}
		else if(localName.equals("family")){
			if(this.in_placemark){
				this.in_family = true;
				this.family = new Family();
			}
		}else if(localName.equals("count")){
			if(this.in_family){
				this.in_family_count = true;
			}
		}else if(localName.equals("layer")){
			if(this.in_family){
				this.in_family_layer = true;
			}
		}else if(localName.equals("layer_display")){
			if(this.in_family){
				this.in_family_layer_display = true;
			}
		}else if(localName.equals("trophies")){
			if(this.in_placemark){
				this.in_trophies = true;
				// A fresh trophy list per trophies element; each trophy inside it starts a new
				// trophy object.
				this.trophies = new ArrayList<trophy>();
			}
		}else if(localName.equals("trophy")){
			if(this.in_trophies){
				this.in_trophy = true;
				this.trophy = new trophy();
			}
		}
	}

	/**
	 * Mirrors startElement: leaf tags move the trimmed buffer into the current object and clear
	 * the buffer, while container tags lower their flag and attach the finished object to its
	 * parent, so a parent only receives a child at the child's end tag.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Placemark")) {
			this.in_placemark = false;
			// The User is added at its end tag, so a Placemark that never closes is not in the
			// list.
			this.users.add(this.user);
		}else if(localName.equals("user_id")){
			if(this.in_placemark){
				// trim strips indentation and newlines around the text; clearing buf afterwards
				// gives the next leaf an empty start.
				this.user.setUser_id(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_user_id = false;
			}
		}else if(localName.equals("user_name")){
			if(this.in_placemark){
				this.user.setUser_name(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_user_name = false;
			}
		}else if(localName.equals("image")){
			if(this.in_placemark){
				// Same rank-versus-user routing as in startElement, decided by in_rank, which is
				// still true because rank has not yet closed.
				if(this.in_rank){
					this.rank.setImage(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_rank_image = false;
				}else{
					this.user.setImage(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_image = false;
				}
			}
		}else if(localName.equals("icon")){
			if(this.in_placemark){
				if(this.in_rank){
					this.rank.setIcon(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_rank_icon = false;
				}else{
					this.user.setIcon(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_icon = false;
				}
			}
		}else if(localName.equals("b_count")){
			if(this.in_placemark){
				if(this.in_score){
					this.score.setB_count(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_score_b_count = false;
				}else{
					this.user.setB_count(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_b_count = false;
				}
			}
		}else if(localName.equals("gender")){
			if(this.in_placemark){
				this.user.setGender(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gender = false;
			}
		}else if(localName.equals("rank")){
			if(this.in_placemark){
				this.in_rank = false;
				this.user.setRank(this.rank);
			}
		}else if(localName.equals("name")){
			if(this.in_rank){
				this.rank.setName(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_rank_name = false;
			}
		}else if(localName.equals("upgrade_gold_count")){
			if(this.in_rank){
				this.rank.setUpgrade_gold_count(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_rank_upgrade_gold_count = false;
			}
		}else if(localName.equals("display")){
			// Contexts are checked in the order rank, gold, trophy, score, family; each matching
			// block takes the buffer and then empties it.
			if(this.in_rank){
				this.rank.setDisplay(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_rank_display = false;
			}
			if(this.in_gold){
				if(this.in_gold_balance_of_in){
					this.in.setDisplay(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_balance_of_in_display = false;
				}else if(this.in_gold_balance_of_out){
					this.out.setDisplay(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_balance_of_out_display = false;
				}else{
					this.gold.setDisplay(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_display = false;
				}
			}
			if(this.in_trophy){
				this.trophy.setDisplay(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_trophy_display = false;
			}
			if(this.in_score){
				this.score.setDisplay(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_score_display = false;
			}
			if(this.in_family){
				this.family.setDisplay(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_family_display = false;
			}
		}else if(localName.equals("trophy_display")){
			if(this.in_placemark){
				this.user.setTrophy_display(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_placemark_trophy_display = false;
			}
		}else if(localName.equals("gold")){
			if(this.in_placemark){
				// The Gold is attached when its tag closes, after any balance_of_payments inside
				// it was already set on it.
				this.in_gold = false;
				this.user.setGold(this.gold);
			}
		}else if(localName.equals("gold_count")){
			if(this.in_gold){
				// Same precedence as in startElement: in entry, then out entry, then the Gold; a
				// trophy is checked separately.
				if(this.in_gold_balance_of_in){
					this.in.setGold_count(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_balance_of_in_gold_count = false;
				}else if(this.in_gold_balance_of_out){
					this.out.setGold_count(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_balance_of_out_gold_count = false;
				}else{
					this.gold.setGold_count(this.buf.toString().trim());
					this.buf.setLength(0);
					this.in_gold_count = false;
				}
			}
			if(this.in_trophy){
				this.trophy.setGold_count(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_trophy_gold_count = false;
			}
		}else if(localName.equals("balance_of_payments")){
			if(this.in_gold){
				this.in_gold_balance_of_payments = false;
				this.gold.setBalance_of_payments(this.balance_of_payments);
			}
		}else if(localName.equals("ins")){
			if(this.in_gold_balance_of_payments){
				this.in_gold_balance_of_ins = false;
				this.balance_of_payments.setIns(this.ins);
			}
		}else if(localName.equals("outs")){
			if(this.in_gold_balance_of_payments){
				this.in_gold_balance_of_outs = false;
				this.balance_of_payments.setOuts(this.outs);
			}
		}else if(localName.equals("in")){
			if(this.in_gold_balance_of_ins){
				this.in_gold_balance_of_in = false;
				// The finished entry is appended here; its fields were filled by the leaf end tags
				// that came before it.
				this.ins.add(this.in);
			}
		}else if(localName.equals("out")){
			if(this.in_gold_balance_of_outs){
				this.in_gold_balance_of_out = false;
				this.outs.add(this.out);
			}
		}else if(localName.equals("score")){
			if(this.in_placemark){
				this.in_score = false;
				this.user.setScore(this.score);
			}
		}else if(localName.equals("value")){
			if(this.in_score){
				this.score.setValue(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_score_value = false;
			}
		}else if(localName.equals("type")){
			if(this.in_gold_balance_of_in){
				this.in.setType(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_in_type = false;
			}
			if(this.in_gold_balance_of_out){
				this.out.setType(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_out_type = false;
			}
		}else if(localName.equals("description")){
			if(this.in_gold_balance_of_in){
				// An in entry's description text is stored through setOperate_description, the
				// same setter an out entry uses for operate_description.
				this.in.setOperate_description(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_in_description = false;
			}
		}else if(localName.equals("operate_description")){
			if(this.in_gold_balance_of_out){
				this.out.setOperate_description(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_out_operate_description = false;
			}
		}else if(localName.equals("time")){
			// Routed to whichever of the in entry, out entry or trophy is open, each consuming and
			// clearing the buffer.
			if(this.in_gold_balance_of_in){
				this.in.setTime(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_in_time = false;
			}
			if(this.in_gold_balance_of_out){
				this.out.setTime(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_out_time = false;
			}
			if(this.in_trophy){
				this.trophy.setTime(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_trophy_time = false;
			}
		}else if(localName.equals("time_display")){
			if(this.in_gold_balance_of_in){
				this.in.setTime_display(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_in_time_display = false;
			}
			if(this.in_gold_balance_of_out){
				this.out.setTime_display(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_gold_balance_of_out_time_display = false;
			}
			if(this.in_trophy){
				this.trophy.setTime_display(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_trophy_time_display = false;
			}
		}else if(localName.equals("family")){
			if(this.in_placemark){
				this.in_family = false;
				this.user.setFamily(this.family);
			}
		}else if(localName.equals("count")){
			if(this.in_family){
				this.family.setCount(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_family_count = false;
			}
		}else if(localName.equals("layer")){
			if(this.in_family){
				this.family.setLayer(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_family_layer = false;
			}
		}else if(localName.equals("layer_display")){
			if(this.in_family){
				this.family.setLayer_display(this.buf.toString().trim());
				this.buf.setLength(0);
				this.in_family_layer_display = false;
			}
		}else if(localName.equals("trophies")){
			if(this.in_placemark){
				this.in_trophies = false;
				// setTrophy receives the list built since the trophies start tag.
				this.user.setTrophy(trophies);
			}
		}else if(localName.equals("trophy")){
			if(this.in_trophies){
				this.in_trophy = false;
				this.trophies.add(this.trophy);
			}
		}
	
		
	}

	/**
	 * Appends only while a leaf flag is set, so whitespace between container tags and text of
	 * unrecognised elements never reach buf. Any new leaf tag needs its flag added to this
	 * condition as well as handled in startElement and endElement.
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		if(
				   this.in_user_id
				|| this.in_user_name
				|| this.in_image
				|| this.in_icon
				|| this.in_b_count
				|| this.in_gender
				
				|| this.in_rank_name
				|| this.in_rank_upgrade_gold_count
				|| this.in_rank_display
				|| this.in_rank_image
				|| this.in_rank_icon
				
				|| this.in_gold_count
				|| this.in_gold_display
				
				|| this.in_gold_balance_of_in_type
				|| this.in_gold_balance_of_out_type
				|| this.in_gold_balance_of_in_description
				|| this.in_gold_balance_of_out_operate_description
				|| this.in_gold_balance_of_in_display
				|| this.in_gold_balance_of_out_display
				|| this.in_gold_balance_of_in_gold_count
				|| this.in_gold_balance_of_out_gold_count
				|| this.in_gold_balance_of_in_time
				|| this.in_gold_balance_of_out_time
				|| this.in_gold_balance_of_in_time_display
				|| this.in_gold_balance_of_out_time_display
				
				|| this.in_score_value
				|| this.in_score_b_count
				|| this.in_score_display
				
				|| this.in_family_count
				|| this.in_family_layer
				|| this.in_family_layer_display
				|| this.in_family_display
				
				//trophy
				|| this.in_trophy_gold_count
				|| this.in_trophy_display
				|| this.in_placemark_trophy_display
				|| this.in_trophy_time
				|| this.in_trophy_time_display
				//--trophy
				
		){
			this.buf.append(ch, start, length);
		}
	}
}
