/*
 * Turns one SAX parse of an XML game response into string fields and lists that callers read
 * through getters after the parse. The boolean flags track which element is open. characters
 * copies text into one shared buffer only while a text-bearing element is open. Each end tag moves
 * the trimmed buffer into its field or list and clears the buffer. Start tags record attributes,
 * so values read from one repeated element share the same index across several parallel lists.
 * Status, desc, gold, jackpot, rates, image types, images and data are recorded only inside
 * Placemark.
 */
package com.lanmebex.pingan.game.tiger;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TigerHandler extends DefaultHandler {
	// <Placemark>
	private Context context = null;
	/**
	 * Gates the top-level children: status, desc, gold, jackpot, rates, image_types, images and
	 * data are recorded only while a Placemark is open. The nested rate, image_type and image
	 * elements are gated by their parent flags instead.
	 */
	private boolean in_placemark = false;
	// <status>
	private boolean in_status = false;
	private String status = "";

	// <desc>
	private boolean in_desc = false;
	private String desc = "";

	// <gold>
	private boolean in_gold = false;
	// <jackpot>
	private boolean in_jackpot = false;

	// <rates>
	private boolean in_rates = false;

	// <rate num="..." img_url="..." color="...">
	private boolean in_rate = false;

	/**
	 * These four lists run in parallel, so index i describes the i-th rate. The three attribute
	 * lists grow at the start tag and rateList grows with the element text at the end tag.
	 */
	private List<String> rateList = new ArrayList<String>();
	private List<String> rateImgList = new ArrayList<String>();
	private List<String> rateNumList = new ArrayList<String>();
	private List<String> rateColorList = new ArrayList<String>();
	// <image_types>
	private boolean in_imgeTypes = false;
	// <image_type img_group_no="...">
	private boolean in_imgeType = false;

	/**
	 * These run in parallel: the group number is added at the image_type start tag and the display
	 * text at its end tag.
	 */
	private List<String> imageTypeList = new ArrayList<String>();
	private List<String> imageTypeGroupNoList = new ArrayList<String>();

	// <images img_group_no="...">
	private boolean in_images = false;
	// <image img_id="..." show_type="...">
	private boolean in_image = false;
	/**
	 * These run in parallel with imageURList: the id and show type are added at each image start
	 * tag and the text at its end tag.
	 */
	private List<String> imageIdList = new ArrayList<String>();
	private List<String> imageShowTypeList = new ArrayList<String>();

	// <data ...>
	private boolean in_data = false;
	private String data = "";
  /**
   * Holds the text shared by every text-bearing element; each end handler reads it and resets the
   * length to zero so the next element starts empty.
   */
  private StringBuffer buf = new StringBuffer();

	private String gold = "";
  /**
   * Set from each images start tag, so with several images elements the last one wins.
   */
  private String img_group_no = "";
  // attributes of <data>
  private String sign_str = "";
  private String result_group_no = "";
  private String return_times = "";
  private String size = "";

  public TigerHandler(Context con) {
    this.context = con;
  }

  public String getStatus() {
		return status;
	}

	public String getDesc() {
		return desc;
	}

	public String getJackpot() {
		return jackpot;
	}

	public String getSize() {
		return size;
	}

	public List<String> getRateList() {
    return rateList;
  }

  public List<String> getRateImgList() {
    return rateImgList;
  }

  public List<String> getRateNumList() {
    return rateNumList;
  }

  public List<String> getRateColorList() {
    return rateColorList;
  }

  public List<String> getImageTypeList() {
    return imageTypeList;
  }

  public List<String> getImageTypeGroupNoList() {
    return imageTypeGroupNoList;
  }

  public List<String> getImageIdList() {
    return imageIdList;
  }

	public List<String> getImageShowTypeList() {
		return imageShowTypeList;
	}

	public String getData() {
    return data;
  }

  public String getGold() {
    return gold;
  }

  public String getReturn_times() {
    return return_times;
  }

  public String getImg_group_no() {
    return img_group_no;
  }

  public String getResult_group_no() {
    return result_group_no;
  }
  /**
   * Holds the trimmed jackpot text and keeps the value from a previous parse until a new jackpot
   * element overwrites it.
   */
  private String jackpot = "";

	private List<String> imageURList = new ArrayList<String>();

	public List<String> getImageURList() {
		return imageURList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Replaces every list so a reused handler starts empty; lists handed out earlier keep
		// their old contents. The scalar string fields are not reset here.
		imageURList = new ArrayList<String>();
		imageIdList = new ArrayList<String>();
		imageTypeGroupNoList = new ArrayList<String>();
		imageTypeList = new ArrayList<String>();
		rateColorList = new ArrayList<String>();
		rateList = new ArrayList<String>();
		rateNumList = new ArrayList<String>();
		rateImgList = new ArrayList<String>();
		imageShowTypeList=new ArrayList<String>();
	}

	@Override
	public void endDocument() throws SAXException {
		// nothing to do
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// SAX fills localName when the parser is namespace-aware; otherwise it may be empty and
		// none of these branches match.
		if (localName.equals("Placemark")) {
			in_placemark = true;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				in_status = true;
			}

		} else if (localName.equals("desc")) {
			if (in_placemark) {
				in_desc = true;
			}
		} else if (localName.equals("gold")) {
			if (in_placemark) {
				in_gold = true;
			}
		} else if (localName.equals("jackpot")) {
			if (in_placemark) {
				in_jackpot = true;
			}
		} else if (localName.equals("rates")) {
			if (in_placemark) {
				in_rates = true;
			}
		} else if (localName.equals("rate")) {
			if (in_rates) {
				in_rate = true;
				// A missing attribute adds null, which keeps the three lists the same length and
				// aligned with rateList.
				rateNumList.add(getAttributeValue("num", atts));
				rateImgList.add(getAttributeValue("img_url", atts));
				rateColorList.add(getAttributeValue("color", atts));
			}
		} else if (localName.equals("image_types")) {
			if (in_placemark) {
        in_imgeTypes = true;
      }
    } else if (localName.equals("image_type")) {
      if (in_imgeTypes) {
        in_imgeType = true;
        imageTypeGroupNoList.add(getAttributeValue("img_group_no", atts));
      }
		} else if (localName.equals("images")) {
			if (in_placemark) {
				in_images = true;
				// Only the group number of the images element is kept; its children add entries
				// below.
				img_group_no = getAttributeValue("img_group_no", atts);
			}
		} else if (localName.equals("image")) {
			if (in_images) {
				in_image = true;
				imageIdList.add(getAttributeValue("img_id", atts));
				imageShowTypeList.add(getAttributeValue("show_type", atts));
			}
		} else if (localName.equals("data")) {
			if (in_placemark) {
				in_data = true;
				// The attributes are captured here; the element text is read at the data end tag.
				sign_str = getAttributeValue("sign_str", atts);
        result_group_no = getAttributeValue("result_group_no", atts);
        return_times = getAttributeValue("return_times", atts);
        size = getAttributeValue("size", atts);
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("Placemark")) {
			in_placemark = false;
		} else if (localName.equals("status")) {
			if (in_placemark) {
				// Trimming removes the whitespace and line breaks that surround text in indented
				// XML.
				status = buf.toString().trim();
				buf.setLength(0);
				in_status = false;
			}

		} else if (localName.equals("desc")) {
			if (in_placemark) {
				desc = buf.toString().trim();
				buf.setLength(0);
				in_desc = false;
			}
		} else if (localName.equals("gold")) {
      if (in_placemark) {
        gold = buf.toString().trim();
        buf.setLength(0);
        in_gold = false;
      }
		} else if (localName.equals("jackpot")) {
      if (in_placemark) {
        jackpot = buf.toString().trim();
        buf.setLength(0);
        in_jackpot = false;
      }
		} else if (localName.equals("rates")) {
			if (in_placemark) {
				in_rates = false;
			}
		} else if (localName.equals("rate")) {
			if (in_rates) {
				// The text lands at the same index as the num, img_url and color values added at
				// the matching start tag.
				rateList.add(buf.toString().trim());
				buf.setLength(0);
				in_rate = false;
			}
    } else if (localName.equals("image_types")) {
      if (in_placemark) {
        in_imgeTypes = false;
      }
    } else if (localName.equals("image_type")) {
      if (in_imgeTypes) {
        imageTypeList.add(buf.toString().trim());
        buf.setLength(0);
        in_imgeType = false;
      }
		} else if (localName.equals("images")) {
			if (in_placemark) {
				in_images = false;
			}
		} else if (localName.equals("image")) {
			if (in_images) {
				imageURList.add(buf.toString().trim());
				buf.setLength(0);
				in_image = false;
			}
		} else if (localName.equals("data")) {
			if (in_placemark) {
        // The text is read only when sign_str differs from the empty string. A null sign_str, from
        // a missing attribute, also passes this test. For example, sign_str "" gives data "",
        // while any other value gives the trimmed text.
        String dataText = "";
        if (!"".equals(sign_str)) {
          try {
            dataText = buf.toString().trim();
            buf.setLength(0);
          } catch (Exception e) {
            e.printStackTrace();
            Log.i("---------------in tigerhandler-----------", e.getMessage());
          }
        }
        data = dataText;
        in_data = false;

			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Only text inside leaf elements is buffered, so whitespace between container tags such as
		// rates or images never reaches buf.
		if (in_gold || in_image || in_data || in_rate || in_rate || in_status
        || in_desc || in_imgeType || in_jackpot) {
			buf.append(ch, start, length);
		}

	}

	/**
	 * Scans the attributes by local name and returns the value of the first match. It returns null
	 * when the name is absent or there are no attributes.
	 */
	private String getAttributeValue(String attName, Attributes atts) {
		String result = null;

		for (int i = 0; i < atts.getLength(); i++) {

			String thisAtt = atts.getLocalName(i);
			if (attName.equals(thisAtt)) {
				result = atts.getValue(i);
				break;
			}
		}

		return result;
	}

}
