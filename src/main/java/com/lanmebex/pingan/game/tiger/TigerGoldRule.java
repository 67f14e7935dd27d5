/*
 * Picks the next outcome for a bet from a queue of TigerData and attaches a suggestion message to
 * it. getResult takes an entry whose coin is still 0, stores the stake in it, and calls
 * setSuggest. setSuggest updates the win and lose streak counters and chooses a string resource
 * based on the streak and rate4. An entry counts as a win when rate4 is nonzero. getPostData
 * reports each used entry as position:coin. The counters and times are static, so all instances
 * share them.
 */
package com.lanmebex.pingan.game.tiger;

import com.lanmebex.pingan.abc.R;

import java.util.LinkedList;

public class TigerGoldRule {
	public static int winCount = 0;
	public static int loseCount = 0;
	public static int isWinLastTime = 0;
	public LinkedList<TigerData> linkedlist = new LinkedList<TigerData>();
	private StringBuffer buf = new StringBuffer();
	public static int times=0;
	public TigerData getResult(String currgold,int inputgold) {
		TigerData tiger = null;
		// && binds tighter than ||. This branch applies when current gold is strictly between
		// 10000 and 20000 with a stake over 1000, or when current gold is at most 1500 with a
		// stake under 1000. For example, "12000" with a stake of 2000 enters it, while "5000" does
		// not. A non-numeric currgold throws NumberFormatException.
		if(Integer.parseInt(currgold)<20000&&Integer.parseInt(currgold)>10000&&inputgold>1000||Integer.parseInt(currgold)<=1500&&inputgold<1000){
			if(isWin()){
				//随机判定为赢时，优先选取中奖的结果
				for (int i = 0; i < linkedlist.size(); i++) {
					if(linkedlist.get(i).coin==0&&linkedlist.get(i).rate4!=0){
						times++;	
						linkedlist.get(i).coin = inputgold;
						setSuggest(linkedlist.get(i));
						isWinLastTime=1;
						tiger= linkedlist.get(i);
						return tiger;
					}
				}
			}else{
				//随机判定为输时，优先选取未中奖的结果
				for (int i = 0; i < linkedlist.size(); i++) {
					if(linkedlist.get(i).coin==0&&linkedlist.get(i).rate4==0){
						times++;	
						linkedlist.get(i).coin = inputgold;
						setSuggest(linkedlist.get(i));
						isWinLastTime=0;
						tiger= linkedlist.get(i);
						return tiger;
					}
				}
			}
		}
		// Fallback to the first unused entry, also reached when no unused entry of the preferred
		// kind exists. It returns null when every entry's coin is nonzero.
		for (int i = 0; i < linkedlist.size(); i++) {
			if (linkedlist.get(i).coin == 0) {
				times++;	
				linkedlist.get(i).coin = inputgold;
				tiger= linkedlist.get(i);
				setSuggest(tiger);
				if(tiger.rate4==0){
					isWinLastTime = 0;
				}else{
					isWinLastTime = 1;
				}
				
				break;
			}
		}
		return tiger;
	}

	/**
	 * Branches are tried in order: first-play cases while times is 1, then the rate4 cases for
	 * 1000, 500, 100 and 40 or more, then the streak cases. For example, a loss with loseCount 4
	 * matches (loseCount-1)==3, so it sets threeCon_no and loseCount becomes 5.
	 */
	public void setSuggest(TigerData tiger){
		if(times==1&&tiger.rate4<=5&&tiger.rate4>0){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.first_ok_fiveDow;
			return;
		}else if(times==1&&tiger.rate4>5){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.first_ok_fiveUp;
			return;
		}else if(times==1&&tiger.rate4==0){
			loseCount+=1;
			winCount=0;
			tiger.suggest=R.string.frist_no;
			return;
		}else if(tiger.rate4==1000){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.ok_tow;
			return;
		}else if(tiger.rate4==500){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.ok_three;
			return;
		}else if(tiger.rate4==100){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.ok_four;
			return;
		}else if(tiger.rate4>=40){
			winCount+=1;
			loseCount=0;
			tiger.suggest=R.string.ok_forty;
			return;
			
		}else if(isWinLastTime==1){
			if(winCount==2&&tiger.rate4<=5&&tiger.rate4>0){
				winCount+=1;
				loseCount=0;
				tiger.suggest=R.string.twoCon_ok_fiveDow;
				return;
			}else if(winCount==2&&tiger.rate4>5){
				winCount+=1;
				loseCount=0;
				tiger.suggest=R.string.twoCon_ok_fiveUp;
				return;
			}else if(winCount==5&&tiger.rate4!=0){
				winCount+=1;
				loseCount=0;
				tiger.suggest=R.string.fiveCon_ok;
				return;
			}
		}else if((loseCount-1)==3&&tiger.rate4==0){
			loseCount+=1;
			tiger.suggest=R.string.threeCon_no;
			winCount=0;
			return;
		}else if((loseCount-1)==5&&tiger.rate4==0){
			loseCount+=1;
			tiger.suggest=R.string.fiveCon_no;
			winCount=0;
			return;
		}else if((loseCount-1)==5&&tiger.rate4!=0){
			winCount+=1;
			tiger.suggest=R.string.fiveCon_no_six_ok;
			loseCount=0;
			return;
		}else if((loseCount-1)==8&&tiger.rate4!=0){
			winCount+=1;
			tiger.suggest=R.string.eightCon_no_nine_ok;
			loseCount=0;
			return;
		}else if((loseCount-1)==10&&tiger.rate4!=0){
			winCount+=1;
			tiger.suggest=R.string.tenCon_no_eleven_ok;
			loseCount=0;
			return;
		}else if((loseCount-1)==12&&tiger.rate4!=0){
			winCount+=1;
			tiger.suggest=R.string.twelve_no_thirteen_ok;
			loseCount=0;
			return;
		}else if((loseCount-1)==8&&tiger.rate4==0){
			loseCount+=1;
			tiger.suggest=R.string.eightCon_no;
			winCount=0;
			return;
		}else if((loseCount-1)==10&&tiger.rate4==0){
			loseCount+=1;
			tiger.suggest=R.string.tenCon_no;
			winCount=0;
			return;
		}else if((loseCount-1)==12&&tiger.rate4==0){
			loseCount+=1;
			tiger.suggest=R.string.twelve_no;
			winCount=0;
			return;
		}
		// 没有匹配的提示时只更新连赢/连输计数
		if(tiger.rate4==0){
			loseCount+=1;
			winCount=0;
		}else{
			winCount+=1;
			loseCount=0;
		}
	}
	/**
	 * Builds one-based index:coin pairs with a trailing comma; for example, entries 1 and 3 with
	 * coins 100 and 50 give "1:100,3:50,". Coins are not reset, so used entries appear again on
	 * later calls.
	 */
	public String getPostData() {
		for (int i = 0; i < linkedlist.size(); i++) {
			if (linkedlist.get(i).coin != 0) {
				buf.append(i + 1);
				buf.append(":");
				buf.append(linkedlist.get(i).coin);
				buf.append(",");
			}
		}
		String result = buf.toString();
		// A new buffer is started so the next call does not include this call's text.
		buf = new StringBuffer();
		return result;
	}
	/**
	 * Returns true with probability of about one half.
	 */
	private boolean isWin(){
		Double temp = Math.random();
		return temp>0.5?true:false;
	}
}
