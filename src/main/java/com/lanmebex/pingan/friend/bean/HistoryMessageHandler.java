package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one HistoryMessage per "history" element. Adding a field takes four
 * edits: a flag, raising it in startElement, storing and clearing it in endElement, and testing it
 * in characters. Missing any one of these drops that field's text or lets it leak into the next
 * field.
 */
public class HistoryMessageHandler extends DefaultHandler {

	/**
	 * Indicates whether the parser is inside a "history" element
	 */

	private boolean in_history = false;

	private boolean in_image = false;

	private boolean in_icon = false;

	private boolean in_message_id = false;
	
	private boolean in_description= false;

	private boolean in_reply_image= false;

	private boolean in_flg= false;

	private boolean in_reply_count= false;

	private boolean in_bid= false;

	private boolean in_b_name= false;

	private boolean in_time= false;

	private boolean in_time_display= false;
	/**
	 * Replaced at every startDocument, so a list returned by an earlier parse keeps its old
	 * contents when this handler parses another document.
	 */
	private List<HistoryMessage> messages = new ArrayList<HistoryMessage>();
	
	private HistoryMessage message=new HistoryMessage();
	
    /**
     * Shared by every field. It holds only the current field's text because each known field's end
     * empties it.
     */
    private StringBuffer  buf = new StringBuffer();   
	/**
	 * Returns the parsed list of {@link HistoryMessage} objects
	 * @return the List of history messages
	 */
	public List<HistoryMessage> getParsedData() {
		return this.messages;
	}
	/**
	 * This code is invoked by the XML parser when
	 * an XML document is beginning to be parsed
	 */
    @Override
	public void startDocument() throws SAXException {
		this.messages = new ArrayList<HistoryMessage>();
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

        // Names are matched on the local name and case-sensitively. Each "history" start makes a
        // fresh object, so no two list entries are the same instance.
        if (localName.equals("history")) {
        	in_history = true;
        	message=new HistoryMessage();
        } else if (localName.equals("image")) {
        	 // Field flags are raised only inside a history, so text in same-named elements
        	 // elsewhere is never collected.
        	 if (in_history)
                 in_image = true;
        } else if (localName.equals("icon")) {
        	 if (in_history)
                 in_icon = true;
        } else if (localName.equals("message_id")) {
        	 if (in_history)
                 in_message_id = true;
        } else if (localName.equals("description")) {
       	 if (in_history)
                in_description = true;
       } else if (localName.equals("reply_image")) {
      	 if (in_history)
               in_reply_image = true;
      } else if (localName.equals("flg")) {
     	 if (in_history)
              in_flg = true;
     } else if (localName.equals("reply_count")) {
    	 if (in_history)
             in_reply_count = true;
    } else if (localName.equals("bid")) {
   	 if (in_history)
            in_bid = true;
   } else if (localName.equals("b_name")) {
  	 if (in_history)
           in_b_name = true;
  } else if (localName.equals("time")) {
	 if (in_history)
          in_time = true;
 } else if (localName.equals("time_display")) {
 	 if (in_history)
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
    	if (localName.equals("history")) {
    		in_history=false;
    		// Added at every history end, even when no field was seen. Unset fields then keep
    		// whatever a new HistoryMessage starts with.
    		this.messages.add(message);
        }
    	else if (localName.equals("image")) {
    		if (in_history) {
    			// The value is stored when the element closes, because the parser may split one
    			// text node across several characters calls. Trim drops surrounding whitespace and
    			// line breaks. An empty element gives "" rather than null. A field repeated within
    			// one history keeps its last value.
    			message.setImage(buf.toString().trim());
    			buf.setLength(0);
                in_image = false;
        	}
        } else if (localName.equals("icon")) {
        	if (in_history) {
    			message.setIcon(buf.toString().trim());
    			buf.setLength(0);
                in_icon = false;
        	}
        } else if (localName.equals("message_id")) {
        	if (in_history) {
        		message.setMessage_id(buf.toString().trim());
    			buf.setLength(0);
                in_message_id = false;
        	}
        } else if (localName.equals("description")) {
        	if (in_history) {
              	message.setDescription(buf.toString().trim());
    			buf.setLength(0);
                in_description = false;
        	}
        } else if (localName.equals("reply_image")) {
        	if (in_history) {
            	message.setReply_image(buf.toString().trim());
    			buf.setLength(0);
                in_reply_image = false;
        	}
        } else if (localName.equals("flg")) {
        	if (in_history) {
              	message.setFlg(buf.toString().trim());
    			buf.setLength(0);
                in_flg = false;
        	}
        } else if (localName.equals("reply_count")) {
        	if (in_history) {
               	message.setReply_count(buf.toString().trim());
    			buf.setLength(0);
                in_reply_count = false;
        	}
        } else if (localName.equals("bid")) {
        	if (in_history) {
         		message.setBid(buf.toString().trim());
    			buf.setLength(0);
                in_bid = false;
        	}
        } else if (localName.equals("b_name")) {
        	if (in_history) {
           		message.setB_name(buf.toString().trim());
    			buf.setLength(0);
                in_b_name = false;
        	}
        } else if (localName.equals("time")) {
        	if (in_history) {
            	message.setTime(buf.toString().trim());
    			buf.setLength(0);
                in_time = false;
        	}
        } else if (localName.equals("time_display")) {
        	if (in_history) {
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
    	// Text is kept only while some field flag is up. Whitespace and text between elements is
    	// discarded, so it never ends up in a field.
    	boolean done=false;
    	if (this.in_image ){	
         	done=true;
         }
    	if (this.in_icon ){	
          	done=true;
        }
    	if (this.in_message_id ){	
          	done=true;
        }
    	if (this.in_description ){	
          	done=true;
        }
    	if (this.in_reply_image ){	
          	done=true;
        }
    	if (this.in_flg ){	
          	done=true;
        }
    	if (this.in_reply_count ){	
          	done=true;
        }
    	if (this.in_bid ){	
          	done=true;
        }
    	if (this.in_b_name ){	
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
