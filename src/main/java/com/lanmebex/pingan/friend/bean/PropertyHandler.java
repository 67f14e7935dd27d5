package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one Property per "Placemark" element. Every field appears in four
 * places: its flag, startElement, endElement and characters. All four must change together.
 */
public class PropertyHandler extends DefaultHandler {

	/**
	 * Indicates whether the parser is inside a "Placemark" element
	 */

	private boolean in_placemark = false;

	private boolean in_bid = false;

	private boolean in_name = false;

	private boolean in_address= false;
	
	private boolean in_buyer_count= false;

	private boolean in_image= false;

	private boolean in_icon= false;

	/**
	 * Recreated at every startDocument. A list fetched earlier keeps its old entries.
	 */
	private List<Property> propertys = new ArrayList<Property>();
	
	private Property property=new Property();
	
    /**
     * Shared by all fields and cleared at each recognised field end.
     */
    private StringBuffer  buf = new StringBuffer();   
	/**
	 * Returns the parsed list of {@link Property} objects
	 * @return the List of properties
	 */
	public List<Property> getParsedData() {
		return this.propertys;
	}
	/**
	 * This code is invoked by the XML parser when
	 * an XML document is beginning to be parsed
	 */
    @Override
	public void startDocument() throws SAXException {
		this.propertys = new ArrayList<Property>();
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

        // Case-sensitive match on the local name. A fresh Property is made per Placemark.
        if (localName.equals("Placemark")) {
        	in_placemark = true;
        	property=new Property();
        } else if (localName.equals("bid")) {
        	 // Field names count only inside a Placemark.
        	 if (in_placemark)
                 in_bid = true;
        } else if (localName.equals("name")) {
        	 if (in_placemark)
                 in_name = true;
        } else if (localName.equals("image")) {
        	 if (in_placemark)
        		 in_image = true;
        } else if (localName.equals("icon")) {
        	 if (in_placemark)
        		 in_icon = true;
        } else if (localName.equals("address")) {
        	 if (in_placemark)
                in_address = true;
       } else if (localName.equals("buyer_count")) {
      	 if (in_placemark)
               in_buyer_count = true;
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
    	if (localName.equals("Placemark")) {
    		in_placemark=false;
    		// Appended at each Placemark end, even one with no fields.
    		this.propertys.add(property);
        }
    	else if (localName.equals("bid")) {
    		if (in_placemark) {
    			// Stored at the end because characters may deliver the text in pieces. The value
    			// is trimmed, "" if empty, and the last value wins when a field repeats.
    			property.setBid(buf.toString().trim());
    			buf.setLength(0);
                in_bid = false;
        	}
        } else if (localName.equals("name")) {
        	if (in_placemark) {
                property.setName(buf.toString().trim());
    			buf.setLength(0);
                in_name = false;
        	}
        } else if (localName.equals("image")) {
        	if (in_placemark) {
            	property.setImage(buf.toString().trim());
    			buf.setLength(0);
                in_image = false;
        	}
        } else if (localName.equals("icon")) {
        	if (in_placemark) {
           		property.setIcon(buf.toString().trim());
    			buf.setLength(0);
                in_icon = false;
        	}
        } else if (localName.equals("address")) {
        	if (in_placemark) {
               property.setAddress(buf.toString().trim());
    			buf.setLength(0);
               in_address = false;
        	}
        } else if (localName.equals("buyer_count")) {
       	 if (in_placemark) {
               // Left as text; no numeric check is made.
               property.setBuyer_count(buf.toString().trim());
    			buf.setLength(0);
               in_buyer_count = false;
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
    	// Keeps text only inside a recognised field.
    	boolean done=false;
    	if (this.in_bid ){	
    		done=true;
        }
    	if (this.in_name ){	
          	done=true;
        }
    	if (this.in_address ){	
          	done=true;
        }
    	if (this.in_buyer_count ){	
          	done=true;
        }
    	if (this.in_image ){	
          	done=true;
        }
    	if (this.in_icon ){	
          	done=true;
        }
    	
    	if (done){
        	buf.append(ch, start, length);
         }
    }
}
