/*
 * Parses an update XML document with SAX callbacks. It sets a flag at the start of each tracked
 * element, collects text into one buffer while a flag is set, and at the end tag stores the
 * trimmed text, clears the buffer and resets the flag. Each up element starts a fresh UpdateBean.
 * Each voice_service element starts a fresh VoiceService, which fills only from flg, phone and
 * prompt elements nested inside it. After parsing, callers read the bean, the permission text and
 * the static voiceService.
 */
package com.lanmebex.pingan.update.bean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @des 解析升级xml文档
 * 
 */
public class UpdateHandler extends DefaultHandler {

	/**
	 * Because this field is static, one instance is shared by all handlers, and each voice_service
	 * block replaces it, so the last block parsed wins.
	 */
	public static VoiceService voiceService = new VoiceService();
	private boolean in_up_f = false;
	private boolean in_up_u = false;
	private boolean in_md5sum = false;
	private boolean in_up = false;
	private boolean in_permission = false;
	private boolean in_voice_service = false;
	private boolean in_flg = false;
	private boolean in_phone = false;
	private boolean in_prompt = false;
	private UpdateBean updateBean = new UpdateBean();
	/**
	 * SAX may deliver an element's text in several chunks, so the text is accumulated here and
	 * read only at the end tag.
	 */
	private StringBuffer buf = new StringBuffer();
	private String userPermission = "";

	public String getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(String userPermission) {
		this.userPermission = userPermission;
	}

	public UpdateBean getUpdateBean() {
		return updateBean;
	}

	public void setUpdateBean(UpdateBean updateBean) {
		this.updateBean = updateBean;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// Matching uses localName, which may be empty when the parser is not namespace-aware; then
		// no branch matches.
		if (localName.equals("up")) {
			updateBean = new UpdateBean();
			in_up = true;
		} else if (localName.equals("up_f")) {
			in_up_f = true;
		} else if (localName.equals("up_u")) {
			in_up_u = true;
		} else if (localName.equals("md5sum")) {
			in_md5sum = true;
		} else if (localName.equals("permission")) {
			in_permission = true;
		} else if (localName.equals("voice_service")) {
			in_voice_service = true;
			voiceService = new VoiceService();
		} else if (localName.equals("flg")) {
			// Outside voice_service the flag stays false, so the text of these elements is never
			// collected.
			if(in_voice_service){
				in_flg = true;
			}
		} else if (localName.equals("phone")) {
			if(in_voice_service){
				in_phone = true;
			}
		} else if (localName.equals("prompt")) {
			if(in_voice_service){
				in_prompt = true;
			}
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		// Text outside the tracked elements, such as whitespace between tags, is skipped so it
		// cannot leak into a later value.
		if (in_up_f || in_up_u || in_md5sum || in_permission || in_flg || in_phone || in_prompt)
			buf.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (localName.equals("up")) {
			in_up = false;
		} else if (localName.equals("up_f")) {
			// Trimming drops the surrounding whitespace and line breaks, and clearing the buffer
			// keeps the next element's text separate.
			updateBean.setUp_f(buf.toString().trim());
			buf.setLength(0);
			in_up_f = false;
		} else if (localName.equals("up_u")) {
			updateBean.setUp_u(buf.toString().trim());
			buf.setLength(0);
			in_up_u = false;
		} else if (localName.equals("md5sum")) {
			updateBean.setMd5sum(buf.toString().trim());
			buf.setLength(0);
			in_md5sum = false;
		} else if (localName.equals("permission")) {
			// The permission value is kept on the handler rather than the bean, so a new up
			// element does not reset it.
			setUserPermission(buf.toString().trim());
			buf.setLength(0);
			in_permission = false;
		} else if (localName.equals("voice_service")) {
			in_voice_service = false;
		} else if (localName.equals("flg")) {
			if(in_voice_service){
				voiceService.setFlg(buf.toString().trim());
				buf.setLength(0);
				in_flg = false;
			}
		} else if (localName.equals("phone")) {
			if(in_voice_service){
				voiceService.setPhone(buf.toString().trim());
				buf.setLength(0);
				in_phone = false;
			}
		} else if (localName.equals("prompt")) {
			if(in_voice_service){
				voiceService.setPrompt(buf.toString().trim());
				buf.setLength(0);
				in_prompt = false;
			}
		}
	}

	/**
	 * No work is done at the end, so the results stay in the fields for the caller.
	 */
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

}
