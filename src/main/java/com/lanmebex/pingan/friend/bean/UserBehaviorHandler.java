/*
 * Turns a stream of SAX events into a list of UserBehavior records. Each element whose local name
 * equals the constructor argument opens a fresh record, and its closing tag appends that record to
 * the list returned by getParsedData. Inside a record, startElement raises a per-field flag, and
 * characters collects text into one shared buffer while any flag is up. endElement then hands the
 * trimmed text to the matching setter, empties the buffer and lowers the flag. Only one record is
 * held at a time, so the callbacks rely on being called in document order.
 */
package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserBehaviorHandler extends DefaultHandler {
	
	    /**
	     * Name of the element that wraps one record. A null value never equals a local name, so
	     * with null no record starts and the list stays empty.
	     */
	    private String	    inTitle = "";
		/**
		 * True between the opening and closing tag of a record element. Field tags outside a
		 * record are ignored by both startElement and endElement.
		 */
		private boolean     in_message = false;  
		/**
		 * One flag per field element. characters buffers text only while at least one of them is
		 * set, which keeps whitespace between tags out of the values.
		 */
		private boolean     in_user_id = false;
		private boolean     in_user_name = false;
		private boolean     in_gender = false;
		private boolean     in_image = false;
		private boolean     in_icon = false;
		private boolean     in_message_id = false;
		private boolean     in_description = false;
		private boolean     in_reply_image = false;
		private boolean     in_flg = false;
		private boolean     in_reply_count = false;
		private boolean     in_grade = false;
		private boolean     in_bid = false;
		private boolean     in_b_name = false;
		private boolean     in_time = false;
		private boolean     in_time_display = false;
		/**
		 * Results of the current parse. startDocument swaps in a new list, so a list obtained from
		 * an earlier parse keeps its contents.
		 */
		private List<UserBehavior>			messages = new ArrayList<UserBehavior>(); 
		/**
		 * Record being filled. The initial instance is replaced before any field can reach it,
		 * because setters run only while in_message is true, and that flag is set together with a
		 * new object.
		 */
		private UserBehavior				message = new UserBehavior(); 
	
		/**
		 * Shared text buffer. SAX may split one element's text over several characters calls, so
		 * the pieces are appended here and read once at the closing tag.
		 */
		private StringBuffer				buf = new StringBuffer();
 
	  /**
	   * Both callbacks compare this value with localName, so it must be the element's local name
	   * without any prefix.
	   */
	  public UserBehaviorHandler(String inTitle) {
		  this.inTitle = inTitle;
	  }
 
	  /**
	   * Returns the list built by the last parse itself, not a copy.
	   */
	  public List<UserBehavior> getParsedData() {
		return this.messages;
	  }
 
	  @Override
	  public void startDocument() throws SAXException {
		this.messages = new ArrayList<UserBehavior>();
	  }

	  @Override
	  public void endDocument() throws SAXException {
		// Nothing to do
	  }

	  /** Gets be called on opening tags like:
	   * <tag>
	   * Can provide attribute(s), when xml was like:
	   * <tag attribute="attributeValue">*/
	  @Override
	  public void startElement(String namespaceURI, String localName,
		      String qName, Attributes atts) throws SAXException {
		// The record check comes first, so a record name that equals a field name such as time is
		// treated as a record and never as that field.
		if (localName.equals(inTitle)) {
			this.in_message = true;
		    message = new UserBehavior();
		}else if (localName.equals("user_id")) {
			// Example: with record name item, <item><user_id>7</user_id></item> sets in_user_id
			// here, characters buffers 7, and the closing tag stores 7.
			if(this.in_message) {
				this.in_user_id = true;
			}
		}else if (localName.equals("user_name")) {
			if(this.in_message) {
				this.in_user_name = true;
			}
		}else if (localName.equals("gender")) {
			if(this.in_message) {
				this.in_gender = true;
			}
		}else if (localName.equals("image")) {
			if(this.in_message) {
				this.in_image = true;
			}
		}else if (localName.equals("icon")) {
			if(this.in_message) {
				this.in_icon = true;
			}
		}else if (localName.equals("message_id")) {
			if(this.in_message) {
				this.in_message_id = true;
			}
		}else if (localName.equals("description")) {
			if(this.in_message) {
				this.in_description = true;
			}
		}else if (localName.equals("reply_image")) {
			if(this.in_message) {
				this.in_reply_image = true;
			}
		}else if (localName.equals("flg")) {
			if(this.in_message) {
				this.in_flg = true;
			}
		}else if (localName.equals("reply_count")) {
			if(this.in_message) {
				this.in_reply_count = true;
			}
		}else if (localName.equals("grade")) {
			if(this.in_message) {
				this.in_grade = true;
			}
		}else if (localName.equals("bid")) {
			if(this.in_message) {
				this.in_bid = true;
			}
		}else if (localName.equals("b_name")) {
			if(this.in_message) {
				this.in_b_name = true;
			}
		}else if (localName.equals("time")) {
			if(this.in_message) {
				this.in_time = true;
			}
		}else if (localName.equals("time_display")) {
			if(this.in_message) {
				this.in_time_display = true;
			}
		}
	  }
 
	  /** Gets be called on closing tags like:
	   * </tag> */
	  @Override
	  public void endElement(String namespaceURI, String localName, String qName)
	      throws SAXException {
		if (localName.equals(inTitle)) {
			// The record is appended whether or not any field element appeared. The next record
			// start creates a new object, so this entry is not written to again.
			this.in_message = false;
			this.messages.add(message);
		} else if (localName.equals("user_id")) {
		  if(this.in_message) {
			  // Trimming strips indentation and line breaks around the text, so a buffer holding a
			  // newline, spaces and then 42 becomes 42. Clearing the buffer before the next field
			  // stops values from running together.
			  message.setUser_id(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_user_id = false;
		  }
		} else if (localName.equals("user_name")) {
		  if(this.in_message) {
			  message.setUser_name(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_user_name = false;
		  }
		} else if (localName.equals("gender")) {
		  if(this.in_message) {
			  message.setGender(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_gender = false;
		  }
		} else if (localName.equals("image")) {
		  if(this.in_message) {
			  message.setImage(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_image = false;
		  }
		} else if (localName.equals("icon")) {
		  if(this.in_message) {
			  message.setIcon(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_icon = false;
		  }
		} else if (localName.equals("message_id")) {
		  if(this.in_message) {
			  // If a field element repeats within one record, its setter is called again with the
			  // later text.
			  message.setMessage_id(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_message_id = false;
		  }
		} else if (localName.equals("description")) {
		  if(this.in_message) {
			  message.setDescription(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_description = false;
		  }
		} else if (localName.equals("reply_image")) {
		  if(this.in_message) {
			  message.setReply_image(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_reply_image = false;
		  }
		} else if (localName.equals("flg")) {
		  if(this.in_message) {
			  message.setFlg(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_flg = false;
		  }
		} else if (localName.equals("reply_count")) {
		  if(this.in_message) {
			  message.setReply_count(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_reply_count = false;
		  }
		} else if (localName.equals("grade")) {
		  if(this.in_message) {
			  message.setGrade(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_grade = false;
		  }
		} else if (localName.equals("bid")) {
		  if(this.in_message) {
			  message.setBid(buf.toString().trim());  
			  this.buf.setLength(0);
			  this.in_bid = false;
		  }
		} else if (localName.equals("b_name")) {
		  if(this.in_message) {
			  message.setB_name(buf.toString().trim());
			  this.buf.setLength(0);
			  this.in_b_name = false;
		  }
		} else if (localName.equals("time")) {
		  if(this.in_message) {
			  message.setTime(buf.toString().trim());
			  this.buf.setLength(0);
			  this.in_time = false;
		  }
		} else if (localName.equals("time_display")) {
		  // A field tag that closes outside a record leaves the buffer as it is. Nothing was
		  // appended for it, because its flag was never raised.
		  if(this.in_message) {
			  message.setTime_display(buf.toString().trim());
			  this.buf.setLength(0);
			  this.in_time_display = false;
		  }
		}
	  }

	  /** Gets be called on the following structure:
	   * <tag>characters</tag> */
	  @Override
	  public void characters(char[] ch, int start, int length) {	
		// Character data directly inside a record but outside any field element is dropped here.
		if(this.in_user_id || this.in_user_name || this.in_gender || this.in_image ||
				this.in_icon || this.in_message_id || this.in_description || this.in_reply_image ||
				this.in_flg || this.in_reply_count || this.in_grade || this.in_bid || this.in_b_name ||
				this.in_time || this.in_time_display){
		    buf.append(ch, start, length);
		}
	  }
}
