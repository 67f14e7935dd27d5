/*
 * Holds one item of a news RSS feed. Title, link, description and publication date can be read
 * back, while source and author are only set. All start as "", and pubDate keeps whatever text it
 * was given, with no date parsing.
 */
package com.lanmebex.pingan.rss.baidu.bean;

/**
 * 百度新闻RSS条目
 */
public class ItemBean {
	private String title = "";
	private String link = "";
	private String description = "";
	private String pubDate = "";
	private String source = "";
	private String author = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

}
