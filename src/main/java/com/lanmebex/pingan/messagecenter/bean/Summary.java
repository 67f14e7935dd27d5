/*
 * Pairs an integer message type with its count; both start at 0 until set.
 */
package com.lanmebex.pingan.messagecenter.bean;

/**
 * 消息数量统计
 */
public class Summary {
	private int type;
	private int count;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
