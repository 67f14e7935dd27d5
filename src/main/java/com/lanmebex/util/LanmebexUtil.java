/*
 * Static helpers for the app: reading the "Regist_Setting" preferences, checking phone, e-mail,
 * ID-card and integer input with regexes, simple HTTP reads and a form POST, downloading images
 * and reformatting date strings. The public static fields are app-wide mutable state, such as
 * location and notification flags, that any caller can read or overwrite. Image loading takes two
 * paths: returnNotSaveDrawable scales each download through setSuiteBitmap, while returnRateBitMap
 * keeps a file cache under uploadFile and writes to it through saveLocalBitmap. Every helper is
 * stateless apart from those fields and the preference and cache files.
 */
package com.lanmebex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lanmebex.pingan.city.bean.CityBean;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;

/**
 * 
 * 工具类
 */
public class LanmebexUtil {

	// 存放application的一些属性。
	public static boolean isPointed = false;  //接收到了通知消息
	public static boolean isFirstTimeWeather=true;
	public static boolean isGPSRequest=true;  //是否请求GPS
	public static double myLatitude=0 , myLongitude=0; //经纬度
	public static double pointedLat  = 0;   //接收通知 地址的经纬度
	public static double pointedLng  = 0;
	public static boolean isFirstTimeUpdate=true;
	/**
	 * Directory prefix for cached images in returnRateBitMap; the trailing slash lets a file name
	 * be appended directly.
	 */
	private static  String uploadFile="/data/data/com.lanmebex.pingan.abc/";   //文件储存的路径

	private static final String NAVI_COUNT="navi_count";      
	private static final String IS_FIRST_NAVIGATION = "is_first_navigation";
	  
	/**
	 * 得到保存的用户id
	 * @param context
	 * @return
	 */
	public static String getUserID(Context context){
		// Same preference file as getUserName and isFirstNavi; a missing key yields the default
		// "".
		SharedPreferences sp = context.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE);
		String rString = sp.getString("User_Id", "");
		return rString == null ? "" : rString;  
	}
	
	/**
	 * 得到保存的用户名
	 * @param context
	 * @return
	 */
 
	public static String getUserName(Context context){
		SharedPreferences sp = context.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE);
		String rString = sp.getString("User_Name", "");
		return rString == null ? "" : rString;  
	}
 
	 
	  
	/**
	 * 判断是否第一次导航
	 * @param context
	 * @return
	 */
	public static boolean isFirstNavi(Context context){
		// Every call increments and persists the counter, so only the very first call ever returns
		// true. On a fresh install 0 becomes 1 and gives true; the next call stores 2 and gives
		// false.
		SharedPreferences settings = context.getSharedPreferences("Regist_Setting", Context.MODE_PRIVATE);
		int count=settings.getInt(NAVI_COUNT, 0);
		SharedPreferences.Editor editor=settings.edit();
		++count;
		editor.putInt(NAVI_COUNT, count);
		// commit() writes synchronously, so the new count is on disk before the result is
		// returned.
		editor.commit();
		if(count<=1)
			return true;
		else
			return false;
	}
 
  
 
	/**
	 * 以表单POST提交（账号、密码等不放在地址里），返回服务器的回应
	 * @param url 地址
	 * @param form 已编码的表单，如 user_name=..&password=..
	 */
	public static InputStream post(URL url, String form) throws IOException {
		// The form is sent as the raw request body with UTF-8 bytes, so the caller must have
		// URL-encoded each value already.
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = con.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// getInputStream sends the request and reads the response; for error statuses
		// HttpURLConnection throws instead of returning. The caller owns the returned stream and
		// must close it.
		return con.getInputStream();
	}

	/**
	 *  四舍五入保留小数
	 * @param val
	 * @param scale
	 * @return
	 */
	public static double setScale(double val, double scale) {
		// scale is the power of ten to keep: val 3.14159 with scale 100 gives round(314.159) =
		// 314, and 314 / 100 = 3.14. The rounded product is narrowed to int.
		int temp = (int) Math.round(scale * val);
		return Double.parseDouble(String.valueOf(temp)) / scale;
	}
	
	/**
	 * 性别显示为 他 ， 她    传递参数 0 和 1
	 * @param gender0
	 * @return
	 */
	public static String getGender(String gender0)
	{
		if("0".equals(gender0))
		{
			return "她";
		}else if("1".equals(gender0))
		{
			return "他";
		}else
		{
			// Any value other than "0" or "1", including null, falls back to a neutral form.
			return "ta";
		}
		
	}
	
	/**
	 *  性别显示为 男 ， 女    传递参数 0 和 1
	 * @param gender
	 * @return
	 */
	public static String getGender0(String gender)
	{
		if("0".equals(gender))
		{
			return "女";
		}else if("1".equals(gender))
		{
			return "男";
		}else
		{
			// Unknown or null input is shown the same as "0".
			return "女";
		}
		
	}
	
	
	/**
	 * The method is to get the telephone number
	 * 获取电话号码
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getPhoneNumber(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The line number comes from the SIM or carrier and can be null or empty.
		return tm.getLine1Number();
	}
	
	
	/**
	 * 判断是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str){
		boolean IsInt = false;
		
		try{
		   // Null also throws NumberFormatException, so it gives false, as do values outside int
		   // range such as "12345678901".
		   Integer.parseInt(str);
		   IsInt = true;
		}
		catch(NumberFormatException e){
		   
		} 
		return IsInt;
 	}
	
	
	/**
	 *  判断手机
	 * @param pno
	 * @return
	 */
	public static boolean isPhone(CharSequence pno)
	{
			// Needs exactly 11 digits in total, starting with 1 and with 3, 4, 5 or 8 in second
			// place; matches() tests the whole input.
			String regex = "^(1[3458]\\d{9})$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher=pattern.matcher(pno);
			boolean isMatched = matcher.matches();
			return isMatched;
	}
  
	/**
	 * 判断sdcard是否存在
	 * @return
	 */
	public static boolean checkSdard() {
		// Only a fully mounted card counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) gives
		// false.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { // 判断sdcard是否存在
			return true;
		} else {
			return false;
		}
	}
	
	 
	/**
	 *  获取设备IMEI唯一ID
	 * @param mActivity
	 * @return
	 */
	
	public static String getDeviceId(Activity mActivity){
		TelephonyManager tManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		// Can be null on devices without telephony.
		return tManager.getDeviceId();
 	}
	
	
	/**
	 * @param email
	 * @return  判断 电子邮箱
	 */
	 public static boolean isEmail(String email) {
		  // The local part is runs of letters and digits, each optionally followed by one '-', '|'
		  // or '.', and must end in a letter or digit. The domain is one or more labels, each
		  // allowed one inner hyphen, ending in a top-level part of at least two letters.
		  String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		  Pattern regex = Pattern.compile(check);
		  Matcher matcher = regex.matcher(email);
		  boolean isMatched = matcher.matches();
		  return isMatched;
	 }
	 

	    /** 
	     * 身份证的有效验证 
	     * @param idNo 身份证号 
	     *  
	    */  
	    public static boolean  isIdCard(String idNo){  
			// matches() needs the whole string: 18 characters, 17 digits then a digit or x/X; no
			// checksum is computed.
			String check = "(\\d{17})[0-9xX]";
	    	Pattern regex = Pattern.compile(check);
	    	Matcher matcher = regex.matcher(idNo);
	    	boolean isMatched = matcher.matches();
	    	return isMatched;
		}

	/**
	 * 多个电话验证，通过， 分割
	 * @param menNumber
	 * @return
	 */
	public static String regExPhone(String menNumber) {
		// Returns an error message for the first bad entry, or "" when every comma-separated entry
		// passes.
		if(menNumber == null || "".equals(menNumber))
		{
			return "请输入手机号码";
		}
		// Looser than isPhone: any 11 digits beginning with 1. Spaces around commas make an entry
		// fail, so "13800000000, 13900000000" is rejected at the second entry.
		Pattern p = Pattern.compile("1\\d{10}");
		String[] phone=menNumber.split(",");
		for(int i=0;i<phone.length;i++){
			Matcher m = p.matcher(phone[i]);
			 
			if(!m.matches()){
				return "您输入的“" + phone[i] + "”不是手机号码，请检查";
			}
		}
		return "";
	}
	
	/**
	 * @param bitmap
	 * @return 按照比例铺开
	 */
	public static Bitmap setSuiteBitmap(Bitmap bitmap, Context context) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// create a matrix object
		Matrix matrix = new Matrix();

		// The context must be an Activity or the cast throws. The scale is relative to a 320x480
		// baseline, times 1.5: a 480x800 display gives fw 1.5 and fh about 1.667, so the bitmap is
		// scaled by 2.25 by 2.5.
		float fw = (float)(((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth())
				/ 320.0f;
		float fh = (float)(((Activity) context).getWindowManager()
				.getDefaultDisplay().getHeight())
				/ 480.0f;

		matrix.postScale( 1.5f * fw, 1.5f * fh); // 长和宽放大缩小的比例

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		return resizeBitmap;
	}
	/**
	 * 获取网络图片
	 * @param imagePath
	 * @return
	 */
	public static Drawable  returnNotSaveDrawable(String imagePath, Context context){
	   
	     Drawable drawable=null;
		 
	       InputStream is = null;  
	       // Null or empty paths skip the network and return null.
	       if(!"".equals(imagePath)&&imagePath!=null){  
	           try {  
	               // imagePath is relative and is appended to Configuration.ruby_domain.
	               URL myFileUrl = new URL(Configuration.ruby_domain+imagePath);
	               HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
	               
	                
	               
	               conn.setDoInput(true);  
	               conn.connect();  
	               is = conn.getInputStream();
	               
	               Bitmap tempBitmap = BitmapFactory.decodeStream(is); 
	               drawable=new BitmapDrawable(setSuiteBitmap(tempBitmap, context));
	                
	               if(is!=null){  
	                   is.close();  
	                 }  
	             } catch (Exception ex) {  
	            	
	            	 // Any failure in connecting, decoding or scaling yields null, not an
	            	 // exception.
	            	 drawable=null;
	             }  
	         }
	        
	   return drawable;
	 }
	  
	/**
	 * 下载图片,并缓存到本地
	 * @param imagePath
	 * @return
	 */
	public static Bitmap  returnRateBitMap(String imagePath){
 		
	   // Removing every '/' flattens the path into one file name: "/img/a.png" is cached as
	   // uploadFile + "imga.png".
	   String imagePath1=imagePath.replace("/", "");
 	   String fileName=uploadFile+imagePath1;
       Bitmap bitmap = null;
       InputStream is = null;  
       File f=new File(fileName);  
 	   Bitmap bitmapTemp=BitmapFactory.decodeFile(fileName);
       // The cache counts only if the file exists and still decodes; a corrupt file is fetched
       // again and overwritten.
       if(f.exists()&&bitmapTemp!=null){
    	   
    	   bitmap=bitmapTemp;
    	
       } else{  
          try {
              URL myFileUrl = new URL(Configuration.ruby_domain+imagePath);
              HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
               
               
              conn.setDoInput(true);  
              conn.connect();  
              is = conn.getInputStream();
              bitmap = BitmapFactory.decodeStream(is); 
              // The download is saved before it is returned, so the next call with the same path
              // reads the file.
              saveLocalBitmap(bitmap,fileName);
               
              is.close();
              
				
             } catch (Exception ex) {  
                // On failure the method returns whatever bitmap it had decoded so far, which may
                // be null.
                ex.printStackTrace();
             }  
         }
        
   return bitmap;
 }
	
	/**
	 * 将本地的bitmap保存文件
	 * @param bitmap
	 */
	private static void saveLocalBitmap(Bitmap bitmap, String fileName) throws IOException{
		File file = new File(fileName);
		try 
		{
			FileOutputStream  out = new FileOutputStream(file);
			// The format comes from ".png" appearing anywhere in the name; anything else is
			// written as JPEG at quality 100.
			if(fileName.indexOf(".png")!=-1)
			{
				if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				{
					out.flush();
					out.close();
				}
			
			}else
			{
				if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
				{
					out.flush();
					out.close();
				}
				
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		 
		} catch (IOException e) {
			e.printStackTrace();
		}
	    

	}
 
	/**
	 * @param keyword
	 * @return  获取储存的城市 
	 */
	
	private static ArrayList<CityBean> getCites(final String keyword,Context context,  ArrayList<CityBean> result) {
 
		try{
 			SharedPreferences settings = context.getSharedPreferences("base64", 0);  
			String productBase64 = settings.getString("citiesList", "");
   		 
			// An empty stored string gives an empty stream, and ObjectInputStream throws on it
			// before result.clear(), so result comes back unchanged.
			byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			 
			// Cleared only after the stream header reads; a later failure can leave result partly
			// filled.
			result.clear();
			ArrayList<CityBean> citiesList=(ArrayList<CityBean>) ois.readObject();
			for (CityBean city : citiesList) {
				// A city matches if its name, its py value or its a_c value contains the keyword;
				// an empty keyword matches every city.
				if (city.getName().contains(keyword)
						|| city.getPy().contains(keyword) || city.getA_c().contains(keyword)) {
					result.add(city);
				}
			}
			ois.close();
 		}catch(Exception  e)
		{
			 
 			
		}
 		
		return result;
	}
	
	/**
	 *  获取网页信息
	 * @param strUrl
	 * @return
	 */
	public static String getContent(String strUrl) {
		
		try {
		
		URL url=new URL(strUrl);
		  
		BufferedReader br = new BufferedReader(new InputStreamReader(
		url.openStream()));
		StringBuffer sb = new StringBuffer("");
		String s;
		  
		while ((s = br.readLine()) != null) {
		// readLine drops line breaks, so lines are joined with no separator. The bytes are decoded
		// with the platform default charset.
		sb.append(s);
		}
		br.close();
		  return sb.toString();
		  } catch (Exception e) {
		e.printStackTrace();
		try {
			return "";
		} catch (Exception e2) {
			e2.printStackTrace();
		} 
		return "";
		}
	}
	
	 
 	
 
	public static Drawable getDrawableByR(int resId,Context c) {
		Resources res = null;
		res = c.getResources();
		Drawable d = res.getDrawable(resId);
		return d;
	}

 	
	/**
	 *2012-02-05T11:19:23.ssssZ 或者 Thu, 2 Feb 2012 03:19:23 GMT 的时间解析。谢绝其它变形
	 * @param stringData
	 * @return
	 */
	public static String getNormalData(String stringData)
	{
	  
		 String data="";
		try
		{
			
			// Written for the "Day, D Mon YYYY hh:mm:ss GMT" form: splitting the text after the
			// comma on spaces gives "", day, month, year, time, zone at indexes 0 to 5.
			if(stringData.substring(stringData.indexOf(",")+1).split(" ")[2]!=null)
			{
				String month1=stringData.substring(stringData.indexOf(",")+1).split(" ")[2];
				// An English month abbreviation becomes its number; any other value makes the
				// whole method return "".
				if(month1.equals("Jan"))
					month1="1";
				else if(month1.equals("Feb"))
					month1="2";
				else if(month1.equals("Mar"))
					month1="3";
				else if(month1.equals("Apr"))
					month1="4";
				else if(month1.equals("May"))
					month1="5";
				else if(month1.equals("Jun"))
					month1="6";
				else if(month1.equals("Jul"))
					month1="7";
				else if(month1.equals("Aug"))
					month1="8";
				else if(month1.equals("Sep"))
					month1="9";
				else if(month1.equals("Oct"))
					month1="10";
				else if(month1.equals("Nov"))
					month1="11";
				else if(month1.equals("Dec"))
					month1="12";
				else
				{
					month1="";
					return "";
				}
				 
				if(stringData.substring(stringData.indexOf(",")+1).split(" ")[3]!=null&&stringData.substring(stringData.indexOf(",")+1).split(" ")[4]!=null&&stringData.substring(stringData.indexOf(",")+1).split(" ")[4]!=null)
					data=stringData.substring(stringData.indexOf(",")+1).split(" ")[3]+"年 "+month1+"月 "+stringData.substring(stringData.indexOf(",")+1).split(" ")[1]+"日 "+stringData.substring(stringData.indexOf(",")+1).split(" ")[4];
				else
					data="";
			}
		}catch(Exception  e)
		{
			try
			{
				// ISO input has no comma, so indexOf gives -1 and substring(0) keeps the whole
				// string; splitting it on spaces yields one element, so index 2 throws and control
				// comes here. The text up to the first '.' is kept and 'T' becomes a space; with
				// no '.' the substring throws and "" is returned.
				data=stringData.substring(0,stringData.indexOf(".")).replace("T", " ");
			}catch(Exception  e1)
			{
				data="";
			}
			
		}
		
		return data;
	}

 	
	
}
