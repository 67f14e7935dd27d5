package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one PropertyBuyers per "Placemark" element. A new field needs its flag
 * set in startElement, stored and cleared in endElement, and tested in characters. Leaving out any
 * of these loses or misplaces its text.
 */
public class PropertyBuyersHandler extends DefaultHandler {

	/**
	 * Indicates whether the parser is inside a "Placemark" element
	 */

	private boolean in_placemark = false;

	private boolean in_trade_id = false;

	private boolean in_user_id = false;

	private boolean in_user_name = false;

	private boolean in_gender= false;

	private boolean in_image= false;

	private boolean in_icon= false;

	private boolean in_gold_count= false;

	private boolean in_display= false;

	/**
	 * Recreated at every startDocument, so a list from an earlier parse stays as it was.
	 */
	private List<PropertyBuyers> propertybuyers = new ArrayList<PropertyBuyers>();
	
	private PropertyBuyers propertybuyer=new PropertyBuyers();
	
    /**
     * Holds only the current field's text, because each recognised field end clears it.
     */
    private StringBuffer  buf = new StringBuffer();   
	/**
	 * Returns the parsed list of {@link PropertyBuyers} objects
	 * @return the List of property buyers
	 */
	public List<PropertyBuyers> getParsedData() {
		return this.propertybuyers;
	}
	/**
	 * This code is invoked by the XML parser when
	 * an XML document is beginning to be parsed
	 */
    @Override
	public void startDocument() throws SAXException {
    	this.propertybuyers = new ArrayList<PropertyBuyers>();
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

        // "Placemark" is matched case-sensitively on the local name, so "placemark" is not
        // recognised. Each start gives a fresh object.
        if (localName.equals("Placemark")) {
        	in_placemark = true;
        	propertybuyer=new PropertyBuyers();
        } else if (localName.equals("trade_id")) {
        	 // Fields count only inside a Placemark. The same names elsewhere are skipped.
        	 if (in_placemark)
        		 in_trade_id = true;
        } else if (localName.equals("user_id")) {
        	 if (in_placemark)
                 in_user_id = true;
        } else if (localName.equals("user_name")) {
        	 if (in_placemark)
        		 in_user_name = true;
        } else if (localName.equals("gender")) {
        	 if (in_placemark)
                in_gender = true;
       } else if (localName.equals("image")) {
      	 if (in_placemark)
               in_image = true;
      } else if (localName.equals("icon")) {
     	 if (in_placemark)
              in_icon = true;
     } else if (localName.equals("gold_count")) {
    	 if (in_placemark)
             in_gold_count = true;
    } else if (localName.equals("display")) {
   	 if (in_placemark)
            in_display = true;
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
    		// Added at every Placemark end, even with no fields inside.
    		this.propertybuyers.add(propertybuyer);
        }
    	else if (localName.equals("trade_id")) {
    		if (in_placemark) {
    			// Stored at the field's end, since text may arrive in several chunks. Trimmed, and
    			// "" when the element is empty. A repeated field keeps its last value.
    			propertybuyer.setTrade_id(buf.toString().trim());
    			buf.setLength(0);
                in_trade_id = false;
        	}
        } else if (localName.equals("user_id")) {
        	if (in_placemark) {
                propertybuyer.setUser_id(buf.toString().trim());
    			buf.setLength(0);
                in_user_id = false;
        	}
        } else if (localName.equals("user_name")) {
        	if (in_placemark) {
                propertybuyer.setUser_name(buf.toString().trim());
    			buf.setLength(0);
                in_user_name = false;
        	}
        } else if (localName.equals("gender")) {
        	if (in_placemark) {
               propertybuyer.setGender(buf.toString().trim());
    			buf.setLength(0);
               in_gender = false;
        	}
        } else if (localName.equals("image")) {
        	if (in_placemark) {
         		 propertybuyer.setImage(buf.toString().trim());
    			buf.setLength(0);
                 in_image = false;
        	}
        } else if (localName.equals("icon")) {
        	if (in_placemark) {
            	propertybuyer.setIcon(buf.toString().trim());
    			buf.setLength(0);
                in_icon = false;
        	}
        } else if (localName.equals("gold_count")) {
        	if (in_placemark) {
          		// Kept as trimmed text with no numeric check, so a non-numeric count passes
          		// through unchanged.
          		propertybuyer.setGold_count(buf.toString().trim());
    			buf.setLength(0);
                in_gold_count = false;
        	}
        } else if (localName.equals("display")) {
        	if (in_placemark) {
              propertybuyer.setDisplay(buf.toString().trim());
    			buf.setLength(0);
              in_display = false;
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
    	// Appends only while a field flag is up. Other text is dropped.
    	boolean done=false;
    	if (this.in_trade_id ){	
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
    	if (this.in_gold_count ){	
          	done=true;
        }
    	if (this.in_display ){	
          	done=true;
        }
    	
    	if (done){
        	buf.append(ch, start, length);
         }
    }
}
