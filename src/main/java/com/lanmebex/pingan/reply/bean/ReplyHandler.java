/*
 * Reads an XML stream in which <p> holds a status <s>, a date <d> and a content <c>, and <c> may
 * hold an <rs> list of <r> records whose child elements are copied into Reply objects. Boolean
 * flags mark which elements are open. startElement sets a flag only when its parent's flag is
 * already set. characters appends text to one shared buffer while any text-bearing flag is set.
 * endElement trims that buffer into the matching field and then empties it. After the parse,
 * callers read getParsedData, getS, getD and getC. startDocument resets nothing, so values left
 * from an earlier parse on the same instance stay until they are overwritten.
 */
package com.lanmebex.pingan.reply.bean;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReplyHandler extends DefaultHandler {

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean in_p= false;
    /**
     * Each flag is true only between the opening and closing tag of its element, and only when
     * that element sits under the parent the code expects.
     */
    private boolean in_s= false;
    private boolean in_d= false;
    private boolean in_c= false;
    private boolean in_rs= false;
    
    private boolean in_r= false;
    private boolean in_ri= false;
    private boolean in_ui= false;
    private boolean in_un= false;
    private boolean in_umg= false;
    private boolean in_rd= false;
    private boolean in_t_d= false;
    
    /**
     * Status, date and content are filled from the text of <s>, <d> and <c>.
     */
    private String status="";
    private String date="";
    private String content="";
    
    /**
     * Holds the reply currently being read and is replaced at each <r>. rs collects finished
     * replies and is replaced at each <rs>.
     */
    private Reply reply=new Reply();
    private List<Reply> rs=new ArrayList<Reply>();
    
    
    /**
     * Collects text across several characters calls, since a parser may split one element's text
     * into pieces. Every field close empties it with setLength(0).
     */
    private StringBuffer buf=new StringBuffer();
    
	public List<Reply> getParsedData() {
		return this.rs;
	}

	public String getS() {
		return this.status;
	}
	public String getD() {
		return this.date;
	}
	public String getC() {
		return this.content;
	}
	
    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException
    {
    }

    @Override
    public void endDocument() throws SAXException
    {
        // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
              String qName, Attributes atts) throws SAXException
    {
        // A <p> opens the structure; every other element is acted on only when its parent flag is
        // set, so the same names outside that nesting are ignored.
        if (localName.equals("p")) {
            this.in_p = true;
        }else if (localName.equals("s")) {
        	if(in_p==true)
        		this.in_s = true;
        }else if (localName.equals("d")) {
        	if(in_p==true)
        		this.in_d = true;
        }else if (localName.equals("c")) {
        	if(in_p==true)
        		this.in_c = true;
        }else if (localName.equals("rs")) {
        	if(in_c==true)
        	{
        		this.in_rs = true;
        		// A new list is made at each <rs>, so if a document has a second <rs>,
        		// getParsedData returns only the replies from the last one.
        		rs=new ArrayList<Reply>();
        	}
        }else if (localName.equals("r")) {
        	if(in_rs==true)
        	{
        		this.in_r = true;
        		// A fresh Reply per <r> keeps the list entries from sharing one object that later
        		// fields would overwrite.
        		reply=new Reply();
        	}
        }else if (localName.equals("ri")) {
        	if(in_r==true)
        		this.in_ri = true;
        }else if (localName.equals("ui")) {
        	if(in_r==true)
        		this.in_ui = true;
        }else if (localName.equals("un")) {
        	if(in_r==true)
        		this.in_un = true;
        }else if (localName.equals("umg")) {
        	if(in_r==true)
        		this.in_umg = true;
        }else if (localName.equals("rd")) {
        	if(in_r==true)
        		this.in_rd = true;
        }else if (localName.equals("t_d")) {
        	if(in_r==true)
        		this.in_t_d = true;
        }
       
    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
              throws SAXException
    {
        // Once </p> clears in_p, later <s>, <d> or <c> closes no longer store anything.
        if (localName.equals("p")) {
            this.in_p = false;
        }else if (localName.equals("s")) {
        	 if(in_p==true)
        	 {
        		 // trim drops the whitespace around the text, so "\n  ok \n" is stored as "ok".
        		 status=buf.toString().trim();
        		 buf.setLength(0);
        		 this.in_s = false;
        	 }
        }else if (localName.equals("d")) {
        	if(in_p==true)
        	{
       		 date=buf.toString().trim();
       		buf.setLength(0);
       		 this.in_d = false;
       	 	}
        }else if (localName.equals("c")) {
        	if(in_p==true)
        	{
       		 // in_c stays true while nested reply elements are read, so their text also enters the
       		 // buffer. Each closing reply field takes that text and clears the buffer, so content
       		 // receives only the text left after the last such close.
       		 content=buf.toString().trim();
       		 buf.setLength(0);
       		this.in_c = false;
       	 	}
        }else if (localName.equals("rs")) {
        	if(in_c==true)
        	{
        		 this.in_rs = false;
        	}
        }else if (localName.equals("r")) {
        	if(in_rs==true)
        	{
        		// A reply joins the list only at </r> inside <rs>, after its child fields have
        		// been set.
        		rs.add(reply);
        		 this.in_r = false;
        	}
        }else if (localName.equals("ri")) {
        	if(in_r==true)
        	{
        		reply.setRi(buf.toString().trim());
        		buf.setLength(0);
        		this.in_ri = false;
        	}
        }else if (localName.equals("ui")) {
        	if(in_r==true)
        	{
        		reply.setUi(buf.toString().trim());
        		buf.setLength(0);
        		this.in_ui = false;
        	}
        }else if (localName.equals("un")) {
        	if(in_r==true)
        	{
        		reply.setUn(buf.toString().trim());
        		buf.setLength(0);
        		this.in_un = false;
        	}
        }else if (localName.equals("umg")) {
        	if(in_r==true)
        	{
        		reply.setUmg(buf.toString().trim());
        		buf.setLength(0);
        		this.in_umg = false;
        	}
        }else if (localName.equals("rd")) {
        	if(in_r==true)
        	{
        		reply.setRd(buf.toString().trim());
        		buf.setLength(0);
        		this.in_rd = false;
        	}
        }else if (localName.equals("t_d")) {
        	if(in_r==true)
        	{
        		reply.setT_d(buf.toString().trim());
        		buf.setLength(0);
        		this.in_t_d = false;
        	}
        }
       
    }

    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length) {
    	// The structural elements p, rs and r are not in this test, so text directly inside them
    	// is collected only while in_c or another field flag is still set.
    	if(in_s||in_d||in_c||in_ri||in_ui||in_un||in_umg||in_rd||in_t_d)
    	{
    		buf.append(ch,start,length);
    	}
    }
}
