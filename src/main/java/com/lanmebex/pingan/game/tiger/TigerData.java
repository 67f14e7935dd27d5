/*
 * Holds one outcome: five rates set at construction, the coin amount staked on it (0 while
 * unused), and a suggestion string resource id.
 */
package com.lanmebex.pingan.game.tiger;

public class TigerData {
	public long coin = 0;
	public int rate1;
	public int rate2;
	public int rate3;
	public int rate4;
	public int rate5;
	public int suggest = 0;

	public TigerData(int rate1, int rate2, int rate3, int rate4, int rate5) {
		this.rate1 = rate1;
		this.rate2 = rate2;
		this.rate3 = rate3;
		this.rate4 = rate4;
		this.rate5 = rate5;
	}
}
