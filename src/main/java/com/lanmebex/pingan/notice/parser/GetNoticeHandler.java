/*
 * Collects notice records from a SAX event stream: each "n" element yields one NoticeBean, and the
 * text inside "t", "nd", "nmg" and "pt" becomes its title, description, image and time. Register
 * it as a reader's content handler, parse, then call getList. startElement sets a flag, characters
 * appends text to a buffer shared by all four fields while a flag is set, and endElement copies
 * the trimmed buffer into the current bean and clears it for the next field.
 */
package com.lanmebex.pingan.notice.parser;

import com.lanmebex.pingan.notice.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetNoticeHandler extends DefaultHandler {

	
	private List<NoticeBean> list = new ArrayList<NoticeBean>();
	/**
	 * Replaced at the start of each "n" element, so fields read outside any "n" go into this
	 * initial instance, which is never added to the list.
	 */
	private NoticeBean bean = new NoticeBean();
	/**
	 * One buffer serves all four fields, so it must be emptied after each field ends or the next
	 * field would start with the previous text.
	 */
	private StringBuffer buf = new StringBuffer();
	
    private boolean in_nl = false;
    private boolean in_n = false;
    private boolean in_t = false;
    private boolean in_nd = false;
    private boolean in_nmg = false;
    private boolean in_pt = false;
    
	public List<NoticeBean> getList() {
		return list;
	}

	public void setList(List<NoticeBean> list) {
		this.list = list;
	}

	public void startElement( String uri, String localName, String qName, Attributes attributes ) throws SAXException {
	  if(localName.equals("nl")) 
	  {
		 // A new "nl" element drops anything collected earlier, so getList returns only the
		 // entries of the last "nl".
		 list = new ArrayList<NoticeBean>();
		 in_nl = true;
	  }else if(localName.equals("n"))
	  {
	     bean = new NoticeBean();
		 in_n = true;
	  }else if(localName.equals("t"))
	  {
		  in_t = true;
	  }else if(localName.equals("nd"))
	  {
		 in_nd = true;
	  }else if(localName.equals("nmg"))
	  {
		 in_nmg = true;
	  }else if (localName.equals("pt"))
	  {
		 in_pt = true;
	  }
	}	
	
    public void characters( char[] ch, int start, int length ) throws SAXException {
  	  // A parser may deliver one text node in several chunks, so the text is appended rather than
  	  // assigned.
  	  if(in_t||in_nd||in_nmg||in_pt)
  	  {
  		  buf.append(ch, start, length);
  	  }
    }
    
    public void endElement( String uri, String localName, String qName ) throws SAXException 
    {
      if(localName.equals("nl"))
      {
    	 in_nl  = false;
      }else if(localName.equals("n"))
      {
    	 // The bean is added only when "n" closes, after its child fields have been filled in.
    	 list.add(bean);
    	 in_n = false;
      }else if(localName.equals("t"))
      {
    	 // Trimming removes the whitespace and line breaks that surround the text inside the
    	 // element.
    	 bean.setTitle(buf.toString().trim());
    	 buf.setLength(0);
    	 in_t = false;
      }else if(localName.equals("nd"))
      {
    	 bean.setDesc(buf.toString().trim());
   	     buf.setLength(0);
   	     in_nd = false;
      }else if(localName.equals("nmg"))
      {
    	bean.setImage(buf.toString().trim());
  	    buf.setLength(0);
  	    in_nmg = false;
      }else if(localName.equals("pt"))
      {
    	bean.setTime(buf.toString().trim());
 	    buf.setLength(0);
 	    in_pt = false;
      }     
    }
}
