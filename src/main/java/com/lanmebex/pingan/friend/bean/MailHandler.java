package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Mail per "letter" element. Each field is wired in four places: its
 * flag, startElement, endElement and characters. A field added to only some of them loses its text
 * or passes it into whichever field closes next.
 */
public class MailHandler extends DefaultHandler {

	/**
	 * Indicates whether the parser is inside a "letter" element
	 */

	private boolean in_letter = false;

	private boolean in_msg_id = false;

	private boolean in_msgtype = false;

	private boolean in_typedescription= false;
	
	private boolean in_title= false;

	private boolean in_description= false;

	private boolean in_user_id= false;

	private boolean in_user_name= false;

	private boolean in_gender= false;

	private boolean in_image= false;

	private boolean in_icon= false;

	private boolean in_time= false;

	private boolean in_time_display= false;
	/**
	 * A new list is made at every startDocument. A list fetched after an earlier parse is not
	 * touched by the next one.
	 */
	private List<Mail> messages = new ArrayList<Mail>();
	
	private Mail message=new Mail();
	
    /**
     * One buffer serves all fields. It stays limited to the current field only because every
     * recognised field end resets it to length zero.
     */
    private StringBuffer  buf = new StringBuffer();   
	/**
	 * Returns the parsed list of {@link Mail} objects
	 * @return the List of mails
	 */
	public List<Mail> getParsedData() {
		return this.messages;
	}
	/**
	 * This code is invoked by the XML parser when
	 * an XML document is beginning to be parsed
	 */
    @Override
	public void startDocument() throws SAXException {
		this.messages = new ArrayList<Mail>();
	}
    
	/**
	 * This code is invoked by the XML parser when
	 * the XML document has been fully parsed
	 */
    @Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/**
	 * This code is invoked by the XML parser when
	 * an XML tag is read and must be processed. 
	 * It creates the proper object when a tag
	 * is found and sets the matching boolean to true.
	 */
    @Override
	public void startElement(String namespaceURI, String localName,
							 String qName, Attributes atts)
            throws SAXException {

        // Matching is exact and case-sensitive on the local name. A fresh Mail is made at each
        // letter start, so every list entry is its own object.
        if (localName.equals("letter")) {
        	in_letter = true;
        	message=new Mail();
        } else if (localName.equals("msg_id")) {
        	 // Outside a letter these names are ignored, so a "title" or "time" elsewhere in the
        	 // document is not read.
        	 if (in_letter)
                 in_msg_id = true;
        } else if (localName.equals("msgtype")) {
        	 if (in_letter)
        		 in_msgtype = true;
        } else if (localName.equals("typedescription")) {
        	 if (in_letter)
                in_typedescription = true;
       } else if (localName.equals("title")) {
      	 if (in_letter)
               in_title = true;
      } else if (localName.equals("user_id")) {
     	 if (in_letter)
              in_user_id = true;
     } else if (localName.equals("user_name")) {
    	 if (in_letter)
             in_user_name = true;
    } else if (localName.equals("gender")) {
   	 if (in_letter)
            in_gender = true;
   } else if (localName.equals("image")) {
  	 if (in_letter)
           in_image = true;
  } else if (localName.equals("icon")) {
	 if (in_letter)
          in_icon = true;
 } else if (localName.equals("description")) {
	 if (in_letter)
      in_description = true;
} else if (localName.equals("time")) {
	 if (in_letter)
      in_time = true;
} else if (localName.equals("time_display")) {
	 if (in_letter)
    in_time_display = true;
}
    }

	/**
	 * This code is invoked by the XML parser when an XML tag
	 * processing is ending. This method stores the collected text
	 * and toggles off the boolean fields to indicate the tag
	 * processing is done.
	 */
    @Override
	public void endElement(String namespaceURI, String localName, String qName) 
		throws SAXException {
    	if (localName.equals("letter")) {
    		in_letter=false;
    		// Appended at every letter end, whether or not any field appeared. Missing fields keep
    		// Mail's initial values.
    		this.messages.add(message);
        }
    	else if (localName.equals("msg_id")) {
    		if (in_letter) {
    			// Set at the field's end because one text node may arrive in several characters
    			// calls. Trim removes surrounding whitespace. An empty element stores "" and never
    			// null. If a field occurs twice in one letter, the later value wins.
    			message.setMsg_id(buf.toString().trim());
    			buf.setLength(0);
                in_msg_id = false;
        	}
        } else if (localName.equals("msgtype")) {
        	if (in_letter) {
    			message.setMsgtype(buf.toString().trim());
    			buf.setLength(0);
                in_msgtype = false;
        	}
        } else if (localName.equals("typedescription")) {
        	if (in_letter) {
        		message.setTypedescription(buf.toString().trim());
    			buf.setLength(0);
                in_typedescription = false;
        	}
        } else if (localName.equals("title")) {
        	if (in_letter) {
              	message.setTitle(buf.toString().trim());
    			buf.setLength(0);
                in_title = false;
        	}
        } else if (localName.equals("user_id")) {
        	if (in_letter) {
            	message.setUser_id(buf.toString().trim());
    			buf.setLength(0);
                in_user_id = false;
        	}
        } else if (localName.equals("user_name")) {
        	if (in_letter) {
              	message.setUser_name(buf.toString().trim());
    			buf.setLength(0);
                in_user_name = false;
        	}
        } else if (localName.equals("gender")) {
        	if (in_letter) {
               	message.setGender(buf.toString().trim());
    			buf.setLength(0);
                in_gender = false;
        	}
        } else if (localName.equals("image")) {
        	if (in_letter) {
         		message.setImage(buf.toString().trim());
    			buf.setLength(0);
                in_image = false;
        	}
        } else if (localName.equals("icon")) {
        	if (in_letter) {
           		message.setIcon(buf.toString().trim());
    			buf.setLength(0);
                in_icon = false;
        	}
        } else if (localName.equals("description")) {
        	if (in_letter) {
            	message.setDescription(buf.toString().trim());
    			buf.setLength(0);
                in_description = false;
        	}
        } else if (localName.equals("time")) {
        	if (in_letter) {
              	message.setTime(buf.toString().trim());
    			buf.setLength(0);
                in_time = false;
        	}
        } else if (localName.equals("time_display")) {
        	if (in_letter) {
               	message.setTime_display(buf.toString().trim());
    			buf.setLength(0);
                in_time_display = false;
        	}
        } 
    }
   
	/**
	 * This method is called every time the parser gets characters
	 * from the XML file. The characters are collected while inside
	 * one of the known fields and stored when the tag ends
	 * (endElement() method); otherwise they are ignored.
	 */
    @Override
	public void characters(char ch[], int start, int length) {
    	// Collects text only while a field flag is up. Text outside the recognised fields is
    	// thrown away.
    	boolean done=false;
    	if (this.in_msg_id ){	
         	done=true;
         }
    	if (this.in_msgtype ){	
          	done=true;
        }
    	if (this.in_typedescription ){	
          	done=true;
        }
    	if (this.in_title ){	
          	done=true;
        }
    	if (this.in_description ){	
          	done=true;
        }
    	if (this.in_user_id ){	
          	done=true;
        }
    	if (this.in_user_name ){	
          	done=true;
        }
    	if (this.in_gender ){	
          	done=true;
        }
    	if (this.in_image ){	
          	done=true;
        }
    	if (this.in_icon ){	
          	done=true;
        }
    	if (this.in_time ){	
          	done=true;
        }
    	if (this.in_time_display ){	
          	done=true;
        }
    	
    	if (done){
        	buf.append(ch, start, length);
         }
    }
}
