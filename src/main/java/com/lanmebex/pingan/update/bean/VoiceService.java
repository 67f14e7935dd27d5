/*
 * Holds a voice-service entry's flg, phone number and prompt text, all strings starting empty so
 * readers see an empty string rather than null until set.
 */
package com.lanmebex.pingan.update.bean;

/**
 * @des 语音服务信息
 */
public class VoiceService {
	private String flg = "";
	private String phone = "";
	private String prompt = "";

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}
}
