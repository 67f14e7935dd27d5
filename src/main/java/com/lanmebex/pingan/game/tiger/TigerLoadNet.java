/*
 * Holds the tiger game's state in static fields, filled from a parsed server response. initData
 * copies lists and strings out of a TigerHandler, decodes the ten bundled reel images once, and
 * parses the data string into the tigerRate table. mContext is set there, and the image, dialog
 * and resource calls all need it. returnBitMap and returnRateBitMap load remote images through a
 * file cache, saving fresh downloads with saveLocalBitmap. setSuggest keeps win and loss streak
 * counters across calls and picks a hint string resource for each result.
 */
package com.lanmebex.pingan.game.tiger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.lanmebex.pingan.abc.R;
import com.lanmebex.util.Configuration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 数据存储类,用于存储从网络获取到数据
 */
public class TigerLoadNet {

	/**
	 * Empty until initData decodes the ten bundled bitmaps; once filled, later initData calls
	 * reuse them.
	 */
	public static Bitmap[] mPicID = new Bitmap[0];
	/**
	 * One row per comma-separated group of the server data string, each row holding that group's
	 * colon-separated integers.
	 */
	public static int[][] tigerRate = new int[0][];
	public static int tigerRateIndex = 0;
	// 奖池前缀
	public static String jackpot = null;
	// 彩蛋图片
	public static List<String> rateImageURList = null;
	// 彩蛋数字
	public static List<String> rateNumList = null;
	// 彩蛋颜色
	public static List<String> rateColorList = null;
	// 彩蛋
	public static List<String> rateList = null;
	// 彩蛋图片分组
	public static List<String> imageTypeGroupNoList = null;
	// 彩蛋图片类型——下注类型
	public static List<String> imageTypeList = null;
	public static String img_group_no = null;
	// 彩蛋图片显示级别——顺序
	public static List<String> imageShowTypeList = null;
	// 彩蛋图片——返回id
	public static List<String> imageIdList = null;
	// 彩蛋图片——返回图片地址
	public static List<String> imageURList = null;
	public static String gold = null;
	public static String result_group_no = null;
	public static Context mContext = null;
	public static int return_times = 0;
	// 成功
	public static final String state_ok = "0";
	// 网络不可用
	public static final String state_00 = "50000";
	// xml解析出错
	public static final String state_03 = "50003";
	// 图片读取出错
	public static final String state_05 = "50005";
	// 地图类工具出错
	public static final String state_06 = "50006";
	// serverPath URL转换出错 网络不佳
	public static final String state_04 = "50004";

	/**
	 * Cached image files are read from and written to this directory; names are appended directly,
	 * so the trailing separator is needed.
	 */
	public static final String localPic = "/data/data/com.lanmebex.pingan.abc/";

	// 连赢次数
	public static int winCount = 0;
	// 连输次数
	public static int loseCount = 0;
	/**
	 * 1 when the last result that reached a plain counter update was a win, 0 otherwise; branches
	 * that pick a message leave it unchanged.
	 */
	public static int isWinLastTime = 0;
	// 启动游戏次数
	public static int times = 0;

	public static void initData(final Context context,
			final TigerHandler myHandler) throws Exception {

		// Stored first because returnLocalBitMap and the error dialog in initTigerRate both read
		// mContext.
		mContext = context;
		tigerRateIndex = 0;
		jackpot = myHandler.getJackpot();
		rateImageURList = myHandler.getRateImgList();
		rateNumList = myHandler.getRateNumList();
		rateColorList = myHandler.getRateColorList();
		rateList = myHandler.getRateList();
		imageTypeGroupNoList = myHandler.getImageTypeGroupNoList();
		imageTypeList = myHandler.getImageTypeList();
		img_group_no = myHandler.getImg_group_no();
		imageShowTypeList = myHandler.getImageShowTypeList();
		imageIdList = myHandler.getImageIdList();
		imageURList = myHandler.getImageURList();
		result_group_no = myHandler.getResult_group_no();
		
		// A null or non-numeric value throws here, so initData exits before the images and the
		// rate table are prepared.
		return_times = Integer.valueOf(myHandler.getReturn_times().trim());
		// 准备图片
		if (mPicID.length == 0) {
			// Decoded only while the array is still empty, so repeat calls keep the first set of
			// bitmaps.
			mPicID = returnLocalBitMap();
		}
		initTigerRate(myHandler.getData());
	}
	
	/**
	 * 初始化彩蛋位置及金额
	 */
	private static void initTigerRate(String data) {
		// A null or empty string leaves the previous tigerRate in place.
		if (!TextUtils.isEmpty(data)) {
			try {
				String[] sArray = data.split(",");
				// Example: "1:2:3,4:5" gives {{1,2,3},{4,5}}. The new array replaces the old one
				// before parsing, so if a value like "x" fails, rows from that group onward stay
				// null and a dialog is shown instead of an exception.
				tigerRate = new int[sArray.length][];
				for (int i=0, len=sArray.length; i<len; i++) {
					String[] cArray = sArray[i].split(":");
					int[] iArray = new int[cArray.length];
					for (int j = 0; j < cArray.length; j++) {
						iArray[j] = Integer.valueOf(cArray[j]);
					}
					tigerRate[i] = iArray;
				}
			} catch (Exception ex) {
				showDialog(mContext.getString(R.string.err_load_rate_data));
			}
		}
	}

	/**
	 * 准备game_list的10张图片
	 */
	public static Bitmap[] returnLocalBitMap() {
		// Index i holds drawable game_list i, for i from 0 to 9.
		Bitmap[] bitmap = new Bitmap[10];
		bitmap[0] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list0);
		bitmap[1] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list1);
		bitmap[2] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list2);
		bitmap[3] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list3);
		bitmap[4] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list4);
		bitmap[5] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list5);
		bitmap[6] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list6);
		bitmap[7] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list7);
		bitmap[8] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list8);
		bitmap[9] = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.game_list9);
		return bitmap;
	}

	/**
	 * 下载远端图片， 并转化成图片
	 * */
	public static Bitmap[] returnBitMap(List<String> urList, String groupNo)
			throws Exception {

		Bitmap[] bitmap = new Bitmap[urList.size()];

		for (int i = 0; i < urList.size(); i++) {
			// The cache file name is the URL path with every slash removed, e.g. "/img/a.png"
			// becomes "imga.png" under localPic.
			String url = urList.get(i).replace("/", "");
			String fileName = localPic + url;
			File f = new File(fileName);
			Bitmap bitmapTemp = BitmapFactory.decodeFile(fileName);
			// A cached file is used only if it exists and decodes; otherwise the image is fetched
			// again and rewritten.
			if (f.exists() && bitmapTemp != null) {
				// 图片已缓存
				bitmap[i] = bitmapTemp;
			} else {
				// 读取新的图片
				URL myFileUrl = new URL(Configuration.ruby_domain + urList.get(i));
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode; that null stays in the
				// array and saveLocalBitmap skips it.
				bitmap[i] = BitmapFactory.decodeStream(is);
				// 保存bitmap
				saveLocalBitmap(bitmap[i], fileName);

				is.close();
			}
		}
		return bitmap;
	}

	public static Bitmap[] returnRateBitMap() throws IOException {

		// Same cache-then-download path as returnBitMap, but over rateImageURList, which initData
		// must have set first.
		Bitmap[] bitmap = new Bitmap[rateImageURList.size()];

		for (int i = 0; i < rateImageURList.size(); i++) {
			String url = rateImageURList.get(i).replace("/", "");
			String fileName = localPic + url;
			File f = new File(fileName);
			Bitmap bitmapTemp = BitmapFactory.decodeFile(fileName);
			if (f.exists() && bitmapTemp != null) {
				// 图片已缓存
				bitmap[i] = bitmapTemp;
			} else {
				// 读取新的图片
				URL myFileUrl = new URL(Configuration.ruby_domain + rateImageURList.get(i));
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();

				InputStream is = conn.getInputStream();
				bitmap[i] = BitmapFactory.decodeStream(is);
				// 保存bitmap
				saveLocalBitmap(bitmap[i], fileName);

				is.close();
			}
		}
		return bitmap;
	}

	/**
	 * 保存bitmap文件
	 */
	private static void saveLocalBitmap(Bitmap bitmap, String fileName)
			throws IOException {
		// 保存bitmap
		File file = new File(fileName);
		if (bitmap == null) {
			return;
		}

		try {
			FileOutputStream out = new FileOutputStream(file);
			// A name containing ".png" anywhere is written as PNG and every other name as JPEG;
			// quality 100 only affects JPEG.
			if (fileName.indexOf(".png") != -1) {
				if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					out.flush();
					out.close();
				}
			} else {
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
					out.close();
				}
			}
		} catch (FileNotFoundException e) {
			// Write errors are printed and swallowed, so callers never get the declared
			// IOException from this method.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The single button's listener does nothing, so pressing it only dismisses the dialog.
	 */
	public static void showDialog(String mess) {
		new AlertDialog.Builder(mContext).setTitle("提示消息").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).show();
	}

	/**
	 * 设置提示信息
	 */
	public static int setSuggest(int numShow) {
		// Returns 0 when no hint applies. Only the first call (times == 1) uses the first-game
		// messages; later calls test the payouts 1000, 500 and 100 and any result of 40 or more
		// before streaks.
		int resId = 0;
		times++;
		if (times == 1 && numShow <= 5 && numShow > 0) {
			winCount++;
			loseCount = 0;
			resId = R.string.first_ok_fiveDow;
		} else if (times == 1 && numShow > 5) {
			winCount++;
			loseCount = 0;
			resId = R.string.first_ok_fiveUp;
		} else if (times == 1 && numShow == 0) {
			loseCount++;
			winCount = 0;
			resId = R.string.frist_no;
		} else if (numShow == 1000) {
			winCount++;
			loseCount = 0;
			resId = R.string.ok_tow;
		} else if (numShow == 500) {
			winCount++;
			loseCount = 0;
			resId = R.string.ok_three;
		} else if (numShow == 100) {
			winCount++;
			loseCount = 0;
			resId = R.string.ok_four;
		} else if (numShow >= 40) {
			winCount++;
			loseCount = 0;
			resId = R.string.ok_forty;
		} else {
			// After a counted win only the two-win and five-win messages can fire; any other
			// result just updates the counters and returns, skipping the loss-streak checks.
			if (isWinLastTime == 1) {
				if (winCount == 2 && numShow <= 5 && numShow > 0) {
					winCount++;
					loseCount = 0;
					resId = R.string.twoCon_ok_fiveDow;
				} else if (winCount == 2 && numShow > 5) {
					winCount++;
					loseCount = 0;
					resId = R.string.twoCon_ok_fiveUp;
				} else if (winCount == 5 && numShow != 0) {
					winCount++;
					loseCount = 0;
					resId = R.string.fiveCon_ok;
				} else {
					if (numShow == 0) {
						isWinLastTime = 0;
						loseCount++;
						winCount = 0;
					} else {
						isWinLastTime = 1;
						winCount++;
						loseCount = 0;
					}
				}
				return resId;
			}
			// loseCount - 1 == 3 means loseCount is 4. With only zero results: call 1 sets it to
			// 1, calls 2 to 4 raise it to 4 through the fallback, and call 5 returns threeCon_no.
			if (loseCount - 1 == 3 && numShow == 0) {
				loseCount++;
				winCount = 0;
				resId = R.string.threeCon_no;
			} else if (loseCount - 1 == 5 && numShow == 0) {
				loseCount++;
				winCount = 0;
				resId = R.string.fiveCon_no;
			} else if (loseCount - 1 == 5 && numShow != 0) {
				// Reached with loseCount at 6 and a nonzero result, which ends the losing streak.
				winCount++;
				loseCount = 0;
				resId = R.string.fiveCon_no_six_ok;
			} else if (loseCount - 1 == 8 && numShow != 0) {
				winCount++;
				loseCount = 0;
				resId = R.string.eightCon_no_nine_ok;
			} else if (loseCount - 1 == 10 && numShow != 0) {
				winCount++;
				loseCount = 0;
				resId = R.string.tenCon_no_eleven_ok;
			} else if (loseCount - 1 == 12 && numShow != 0) {
				winCount++;
				loseCount = 0;
				resId = R.string.twelve_no_thirteen_ok;
			} else if (loseCount - 1 == 8 && numShow == 0) {
				loseCount++;
				winCount = 0;
				resId = R.string.eightCon_no;
			} else if (loseCount - 1 == 10 && numShow == 0) {
				loseCount++;
				winCount = 0;
				resId = R.string.tenCon_no;
			} else if (loseCount - 1 == 12 && numShow == 0) {
				loseCount++;
				winCount = 0;
				resId = R.string.twelve_no;
			} else {
				// Fallback when no message fits: zero counts as a loss and anything else as a win,
				// and isWinLastTime records which.
				if (numShow == 0) {
					isWinLastTime = 0;
					loseCount++;
					winCount = 0;
				} else {
					isWinLastTime = 1;
					winCount++;
					loseCount = 0;
				}
			}
		}
		return resId;
	}
}
