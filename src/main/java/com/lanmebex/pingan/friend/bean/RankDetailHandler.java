package com.lanmebex.pingan.friend.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds RankDetail objects from "detail" elements that sit inside "details". A detail outside any
 * details is skipped, and its fields are skipped too, because their flags need in_detail.
 */
public class RankDetailHandler extends DefaultHandler {

	/**
	 * Indicates whether the parser is inside a "details" element
	 */

	private boolean in_details = false;

	private boolean in_detail = false;

	private boolean in_name = false;

	private boolean in_lowest_score = false;

	private boolean in_hightest_score = false;

	private boolean in_user_flag = false;

	private boolean in_display = false;

	private boolean in_display_1 = false;

	private boolean in_display_2 = false;

	/**
	 * Recreated at every startDocument, so a list from an earlier parse keeps its contents.
	 */
	private List<RankDetail> details = new ArrayList<RankDetail>();
	
	private RankDetail detail=new RankDetail();
	
    /**
     * Holds only the current field's text, as each recognised field end clears it.
     */
    private StringBuffer  buf = new StringBuffer();   
	/**
	 * Returns the parsed list of {@link RankDetail} objects
	 * @return the List of rank details
	 */
	public List<RankDetail> getParsedData() {
		return this.details;
	}
	/**
	 * This code is invoked by the XML parser when
	 * an XML document is beginning to be parsed
	 */
    @Override
	public void startDocument() throws SAXException {
		this.details = new ArrayList<RankDetail>();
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

        // "details" only opens the scope; no object is made for it.
        if (localName.equals("details")) {
        	in_details = true;
        } else if (localName.equals("detail")) {
        	 if (in_details){
       		  in_detail = true;
              // A fresh object per detail, so list entries are never the same instance.
              detail=new RankDetail();
        	 }
        } else if (localName.equals("name")) {
        	if (in_detail){
        		in_name = true;
        	}
        } else if (localName.equals("lowest_score")) {
        	if (in_detail){
        		in_lowest_score = true;
        	}
        } else if (localName.equals("hightest_score")) {
        	// The name "hightest_score" is matched exactly as written. The XML must use this
        	// spelling, or the value stays "".
        	if (in_detail){
        		in_hightest_score = true;
        	}
        } else if (localName.equals("user_flag")) {
        	if (in_detail){
        		in_user_flag = true;
        	}
        } else if (localName.equals("display")) {
        	 if (in_detail){
         		in_display = true;
         	}
       } else if (localName.equals("display_1")) {
    	   if (in_detail){
      		  in_display_1 = true;
    	   }
      } else if (localName.equals("display_2")) {
    	  if (in_detail){
    		   in_display_2 = true;
    	  }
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
    	if (localName.equals("details")) {
    		in_details=false;
        }
    	else if (localName.equals("detail")) {
    		  if (in_details) {
    			in_detail = false;
    			// Added only while still inside details, even when the detail had no fields. Its
    			// unset fields stay "".
    			this.details.add(detail);
              }
        } else if (localName.equals("name")) {
        	if (in_detail) {
               // Stored at the end because one text node may come in several characters calls.
               // Trimmed, "" when empty, and the last value wins if a field repeats.
               detail.setName(buf.toString().trim());
    			buf.setLength(0);
                in_name = false;
        	}
        } else if (localName.equals("lowest_score")) {
        	if (in_detail) {
              detail.setLowest_score(buf.toString().trim());
    			buf.setLength(0);
              in_lowest_score = false;
        	}
        } else if (localName.equals("hightest_score")) {
        	if (in_detail) {
             detail.setHightest_score(buf.toString().trim());
    			buf.setLength(0);
             in_hightest_score = false;
        	}
        } else if (localName.equals("user_flag")) {
        	if (in_detail) {
              detail.setUser_flag(buf.toString().trim());
    			buf.setLength(0);
              in_user_flag = false;
        	}
        } else if (localName.equals("display")) {
        	if (in_detail) {
         		detail.setDisplay(buf.toString().trim());
    			buf.setLength(0);
         		in_display = false;
        	}
        } else if (localName.equals("display_1")) {
        	if (in_detail) {
         		detail.setDisplay_1(buf.toString().trim());
    			buf.setLength(0);
         		in_display_1 = false;
        	}
        } else if (localName.equals("display_2")) {
        	if (in_detail) {
         		detail.setDisplay_2(buf.toString().trim());
    			buf.setLength(0);
         		in_display_2 = false;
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
    	// Appends only while a field flag is up. Text of details and detail themselves is dropped.
    	boolean done=false;
    	if (this.in_name ){	
         	done=true;
         }
    	if (this.in_lowest_score ){	
    		done=true;
        }
    	if (this.in_hightest_score ){	
          	done=true;
        }
    	if (this.in_user_flag ){	
          	done=true;
        }
    	if (this.in_display ){	
          	done=true;
        }
    	if (this.in_display_1 ){	
          	done=true;
        }
    	if (this.in_display_2 ){	
          	done=true;
        }
    	
    	if (done){
        	buf.append(ch, start, length);
         }
    }
}
