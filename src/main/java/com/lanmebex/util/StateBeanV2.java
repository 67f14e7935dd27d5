/*
 * Carries a description, a download url and an md5sum string, each starting empty;
 * MD5Sum.getFileMD5Sum returns lowercase hex, which matters if md5sum is compared to it with
 * equals.
 */
package com.lanmebex.util;

/**
 * 返回状态（第二版）：描述、新版本地址及其MD5
 */
public class StateBeanV2 {
	private String desc = "";
	private String url = "";
	private String md5sum = "";

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
}
