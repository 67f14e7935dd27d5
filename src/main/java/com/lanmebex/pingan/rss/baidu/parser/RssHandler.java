/*
 * SAX handler that turns an RSS document into a RssbaiduBean holding the channel title plus a list
 * of ItemBean, one per item. startElement sets flags, creating a new bean and list at rss and a
 * new ItemBean at each item. characters buffers text while any field flag is up, and endElement
 * stores the trimmed buffer in the field picked by the flags. The list is attached to the bean
 * only when rss ends, so getBaiduBean should be read after parsing.
 */
package com.lanmebex.pingan.rss.baidu.parser;

import com.lanmebex.pingan.rss.baidu.bean.ItemBean;
import com.lanmebex.pingan.rss.baidu.bean.RssbaiduBean;
import com.lanmebex.util.LanmebexUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssHandler extends DefaultHandler {
	//是否在标签title中
	private boolean in_title = false;
	//是否在标签link中
	private boolean in_link = false;
	//是否在标签image中
	private boolean in_image = false;
	//是否在标签description中
	private boolean in_description = false;
	//是否在标签language中
	private boolean in_language = false;
	//是否在标签docs中
	private boolean in_docs = false;
	//是否在标签generator中
	private boolean in_generator = false;
	//是否在标签ttl中
	private boolean in_ttl = false;
	//是否在标签item中
	private boolean in_item = false;
	//是否在pubDate标签中
	private boolean in_pubDate = false;
	//是否在source标签中
	private boolean in_source = false;
	//是否在author标签中
	private boolean in_author = false;

	
	private StringBuffer buf = new StringBuffer();
	private RssbaiduBean baiduBean = new RssbaiduBean();
	private ItemBean itemBean = new ItemBean();
	private List<ItemBean> itemList = new ArrayList<ItemBean>();
	
	public RssbaiduBean getBaiduBean() {
		return baiduBean;
	}

	public void setBaiduBean(RssbaiduBean baiduBean) {
		this.baiduBean = baiduBean;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals("rss")){
			baiduBean = new RssbaiduBean();
			itemList = new ArrayList<ItemBean>();
		}else if(localName.equals("title")){
			// Title text is collected for the channel (outside image and item) or for an item; a
			// title inside image leaves the flag down, so its text is never buffered.
			if(!in_item && !in_image){
				in_title = true;
			}
			if(in_item){
				in_title = true;
			}
		}else if(localName.equals("image")){
			in_image = true;
		}else if(localName.equals("link")){
			in_link = true;
		}else if(localName.equals("description")){
			in_description = true;
		}else if(localName.equals("language")){
			in_language = true;
		}else if(localName.equals("docs")){
			in_docs = true;
		}else if(localName.equals("generator")){
			in_generator = true;
		}else if(localName.equals("ttl")){
			in_ttl = true;
		}else if(localName.equals("item")){
			in_item = true;
			itemBean = new ItemBean();
		}else if(localName.equals("pubDate")){
			in_pubDate = true;
		}else if(localName.equals("source")){
			in_source = true;
		}else if(localName.equals("author")){
			in_author = true;
		}
	}
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(in_title || in_link || in_description || in_language
				 || in_docs || in_generator || in_ttl
				 || in_pubDate || in_source || in_author){
			buf.append(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("rss")){
			baiduBean.setItemList(itemList);
		}else if(localName.equals("title")){
			// Branch chosen by position: a title before any item, or after the last item has
			// ended, goes to the channel and overwrites an earlier channel title.
			if(!in_item && !in_image){
				baiduBean.setTitle(buf.toString().trim());
				buf.setLength(0);
				in_title = false;
			}
			if(in_item){
				itemBean.setTitle(buf.toString().trim());
				buf.setLength(0);
				in_title = false;
			}
		}else if(localName.equals("item")){
			// The finished item is added here; fields outside an item, such as the channel link
			// and description, are not stored anywhere.
			itemList.add(itemBean);
			buf.setLength(0);
			in_item= false;
		}else if(localName.equals("link")){
			if(in_item){
				itemBean.setLink(buf.toString().trim());
				buf.setLength(0);
				in_link = false;
			}
		}else if(localName.equals("description")){
			if(in_item){
				itemBean.setDescription(buf.toString().trim());
				buf.setLength(0);
				in_description = false;
			}
		}else if(localName.equals("pubDate")){
			if(in_item){
				// The result of getNormalData is used when it is non-empty; otherwise the raw
				// trimmed text is kept, so a pubDate element inside an item always yields a value.
				if(!"".equals(LanmebexUtil.getNormalData(buf.toString().trim()))){
					itemBean.setPubDate(LanmebexUtil.getNormalData(buf.toString().trim()));
				}else{
					itemBean.setPubDate(buf.toString().trim());
				}
				buf.setLength(0);
				in_pubDate = false;
			}
		}else if(localName.equals("source")){
			if(in_item){
				itemBean.setSource(buf.toString().trim());
				buf.setLength(0);
				in_source = false;
			}
		}else if(localName.equals("author")){
			if(in_item){
				itemBean.setAuthor(buf.toString().trim());
				buf.setLength(0);
				in_author = false;
			}
		}
		// Clearing after every end tag stops text from elements that are not stored, such as
		// channel-level link or language, from leaking into the next field.
		buf.setLength(0);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
