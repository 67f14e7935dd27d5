/*
 * SAX handler that reads the status, desc, gold, jackpot, win, trophy and phone texts from inside
 * a Placemark element. Flags set in startElement let characters gather text into a shared buffer,
 * and endElement stores the trimmed text and clears the buffer. Nothing is reset in startDocument,
 * so a reused handler keeps the previous document's value for any element a new one lacks.
 */
package com.lanmebex.pingan.game.tiger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TigerPostHandler extends DefaultHandler
{
	private boolean in_placemark = false, in_status = false,in_desc = false,
				in_gold = false, in_jackpot = false,in_win=false,in_trophy=false,
				in_phone=false;
/**
 * Empty-string defaults mean a getter returns "" rather than null when its element never appears.
 */
private String status="", desc="",gold = "",jackpot="",win="",trophy="",phone = "";
// 作为缓存使用
private StringBuffer buf = new StringBuffer();

public String getStatus()
{
	return status;
}

public String getDesc()
{
	return desc;
}
public String getGold()
{
	return gold;
}
public String getJackpot()
{
	return jackpot;
}
public String getWin()
{
	return win;
}
public String getTrophy()
{
	return trophy;
}
public String getPhone()
{
	return phone;
}

@Override
public void startDocument() throws SAXException
{
	
}
@Override
public void endDocument() throws SAXException
{
	
}
@Override
public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
{
	// A field's flag is raised only inside Placemark; the same element name elsewhere is ignored.
	if (localName.equals("Placemark"))
	{
		in_placemark = true;
	}
	else if (localName.equals("status"))
	{
		if (in_placemark)
			in_status = true;
	}
	else if (localName.equals("desc"))
	{
		if (in_placemark)
			in_desc = true;
	}
	else if (localName.equals("gold"))
	{
		if (in_placemark)
			in_gold = true;
	}
	else if (localName.equals("jackpot"))
	{
		if (in_placemark)
			in_jackpot = true;
	}
	else if (localName.equals("win"))
	{
		if (in_placemark)
			in_win = true;
	}
	else if (localName.equals("trophy"))
	{
		if (in_placemark)
			in_trophy = true;
	}
	else if (localName .equals("phone"))
	{
		if (in_placemark)
			in_phone = true;
	}
}

@Override
public void endElement(String namespaceURI, String localName, String qName) throws SAXException
{
	if (localName.equals("Placemark"))
	{
		in_placemark = false;
	}
	else if (localName.equals("status"))
	{
		// A closing tag outside Placemark leaves both the field and the buffer untouched.
		if (in_placemark)
		{
			status = buf.toString().trim();
			buf.setLength(0);
			in_status = false;	
		}

	}
	else if (localName.equals("desc"))
	{
		if (in_placemark)
		{
			desc = buf.toString().trim();
			buf.setLength(0);
			in_desc = false;
		}
	}
	else if (localName.equals("gold"))
	{
		if (in_placemark)
		{
			gold = buf.toString().trim();
			buf.setLength(0);
			in_gold = false;
		}
	}
	else if (localName.equals("jackpot"))
	{
		if (in_placemark)
		{
			jackpot = buf.toString().trim();
			buf.setLength(0);
			in_jackpot = false;
		}
	}
	else if (localName.equals("win"))
	{
		if (in_placemark)
		{
			win = buf.toString().trim();
			buf.setLength(0);
			in_win = false;
		}
	}
	else if (localName.equals("trophy"))
	{
		if (in_placemark)
		{
			trophy = buf.toString().trim();
			buf.setLength(0);
			in_trophy = false;
		}
	}

	else if (localName.equals("phone"))
	{
		if (in_placemark)
		{
			phone = buf.toString().trim();
			buf.setLength(0);
			in_phone = false;
			
		}
	}
}
@Override
public void characters(char[] ch, int start, int length)
{
	// Text with no flag raised, such as whitespace directly inside Placemark, never reaches the
	// buffer.
	if (in_status || in_desc || in_gold || in_jackpot||in_win||in_trophy||in_phone)
	{
		buf.append(ch, start, length);
	}
}
}
