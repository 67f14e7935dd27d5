/*
 * Stores the app's local data in one SQLite database with seven tables: route history, traffic
 * violation query forms, phone service categories, phone listings, order phones, games and apps. A
 * caller builds the adapter with a Context, calls open() to get a database handle, then uses the
 * insert, query and delete methods, and finally calls close(). The nested helper creates every
 * table when the database file is first made. Query methods return Cursors that are left open for
 * the caller. List inserts write each element inside one transaction.
 */
package com.lanmebex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanmebex.pingan.applist.bean.App;
import com.lanmebex.pingan.breakrules.bean.BreakRuleFormBean;
import com.lanmebex.pingan.game.bean.GameBean;
import com.lanmebex.pingan.phoneservice.bean.PhoneCateBean;
import com.lanmebex.pingan.phoneservice.bean.PhoneServiceBean;

import java.util.List;

public class CommonDBAdapter {
	
	/**
	 * Both values go to SQLiteOpenHelper; raising VERSION makes the helper call onUpgrade on an
	 * existing file instead of onCreate.
	 */
	public static final String DB_NAME = "baodian.db";
	public static final int VERSION = 1;
	private Context mContext = null;
	
	// 历史路途
	public static final String HIS_ROU_TAB_NAM = "HISTORY_ROUTE";
	/**
	 * Both HISTORY_ROUTE columns are declared NOT NULL in onCreate, so create_his with a null
	 * argument makes insert fail and return -1.
	 */
	public static final String END_NAM = "END_NAME";
	public static final String LAT_LON = "LAT_LON";
	
	//违章查询
	public static final String BREAKRULE_SEARCH  = "BREAKRULE_SEARCH";
	/**
	 * get_breakrule_his repeats these column names as string literals, so renaming a constant here
	 * also needs that projection changed.
	 */
	public static final String B_CAR_TYPE = "CAR_TYPE";
	public static final String B_CAR_PRE = "CAR_PRE";
	public static final String B_CAR_PRE_NAME = "CAR_PRE_NAME";
	public static final String B_CAR_ENGIN_NUM = "CAR_ENGINE_NUM";
	public static final String B_CAR_VIN = "CAR_VIN";
	public static final String B_CAR_FILE_NO = "CAR_FILE_NO";
	public static final String B_CAR_FRAME_NO = "CAR_FRAME_NO";
	public static final String B_CAR_NUM = "CAR_NUM";
	public static final String B_CITY_ID = "CITY_ID";
	public static final String B_CITY_NAME = "CITY_NAME";
	//电话客服的分类
	public static String PHONE_CATE_TAB = "PHONE_CATE_TAB";
	/**
	 * CATE_ID is the table's text primary key, so inserting an id that is already stored fails for
	 * that row.
	 */
	public static String CATE_ID = "ID";
	public static String CATE_NAME = "NAME"; 
	//电话列表的信息
	public static String PHONE_LIST_TAB = "PHONE_LIST_TAB";
	public static String LIST_ID = "ID";
	public static String LIST_NAME = "NAME";
	public static String LIST_PHONE = "PHONE";
	/**
	 * Holds the category id a listing belongs to; getALLListByCate filters on it.
	 */
	public static String LIST_CATE_ID = "CATE_ID";
	//订单电话
	public static String PHONE_ORDER_TAB = "PHONE_ORDER_TAB";
	public static String ORDER_ID = "ID";
	public static String ORDER_NAME = "NAME";
	public static String ORDER_PHONE = "PHONE";
	public static String ORDER_IMAGE = "IMAGE";
	//游戏列表
	public static String GAME_LIST_TAB = "GAME_LIST_TAB";
	public static String GAME_ID = "ID";
	public static String GAME_NAME = "NAME";
	public static String GAME_IMAGE = "IMAGE";
	public static String GAME_DESC = "DESC";
	//应用列表
	public static String APP_LIST_TAB = "APP_LIST_TAB";
	public static String APP_ID = "ID";
	public static String APP_NAME = "NAME";
	public static String APP_IMAGE = "IMAGE";
	public static String APP_TYPE = "TYPE";
	public static String APP_UID = "UID";
	public static String APP_CLASSNAME = "CLASSNAME";
	public static String APP_PERMISSION = "PREMISSION";

	
	
	public CommonDBAdapter(Context ctx){
		this.mContext = ctx;
	}
	
	/**
	 * Both are set by open(); every data method uses dbase, so open() must run before any of them
	 * or dbase is null.
	 */
	private CommonDBHelper commonDBHelper;
	private SQLiteDatabase dbase;
	
	/**
	 * If a writable handle throws SQLiteException, a read-only handle is used instead, and later
	 * inserts and deletes then fail. Returning this allows new CommonDBAdapter(ctx).open() in one
	 * expression.
	 */
	public CommonDBAdapter open() throws SQLException {
		commonDBHelper = new CommonDBHelper(mContext);
		try{
			dbase = commonDBHelper.getWritableDatabase();
		}catch(SQLiteException ex){
			dbase = commonDBHelper.getReadableDatabase();
		}
		return this;
	}

	public void close() {
		// Closes the database opened through this helper; open() builds a new helper, so the
		// adapter can be reopened.
		commonDBHelper.close();
	}
	
	/**
	*<p>desc:历史搜索组装数据</p>
	*@category 创建历史数据
	*/
	public long create_his(String end, String latLon){		
	     // No _id is given, so SQLite assigns it; the return value is that new row id, or -1 if
	     // the insert fails.
	     ContentValues values = new ContentValues();
	     values.put(END_NAM, end);
	     values.put(LAT_LON, latLon);
	     return dbase.insert(HIS_ROU_TAB_NAM, null, values);
	}
	
	/**
	*<p>desc:插入一个违章查询表单</p>
	*@category 创建插入一个违章查询表单的数据
	*/
	public long insert_breakrule(BreakRuleFormBean breakRuleFormBean){
		// Each bean getter fills one column; city and car fields are stored as given, with no
		// checks.
		ContentValues values = new ContentValues();
		values.put(B_CAR_TYPE, breakRuleFormBean.getCar_type());
		values.put(B_CAR_PRE, breakRuleFormBean.getCar_card_pre());
		values.put(B_CAR_PRE_NAME, breakRuleFormBean.getCar_card_pre_name());
		values.put(B_CAR_ENGIN_NUM, breakRuleFormBean.getCar_engine_num());
		values.put(B_CAR_VIN, breakRuleFormBean.getCar_vin());
		values.put(B_CAR_FILE_NO, breakRuleFormBean.getCar_file_no());
		values.put(B_CAR_FRAME_NO, breakRuleFormBean.getCar_frame_no());
		values.put(B_CAR_NUM, breakRuleFormBean.getCar_card_num());
		values.put(B_CITY_ID, breakRuleFormBean.getCity_id());
		values.put(B_CITY_NAME, breakRuleFormBean.getCity_name());
		return dbase.insert(BREAKRULE_SEARCH, null, values);
	}
	
	/***
	 * 
	*<p>desc:得到所有违章查询记录</p>
	*@category 从数据库得到所有的违章记录
	 */
	public Cursor get_breakrule_his(){
		// _id is included so a caller can pass it to delete_breakruleById; " _id desc" puts the
		// newest forms first.
		return dbase.query(BREAKRULE_SEARCH, new String[]{"_id","CITY_ID","CITY_NAME","CAR_NUM","CAR_FRAME_NO",
				"CAR_VIN","CAR_FILE_NO","CAR_ENGINE_NUM","CAR_PRE","CAR_PRE_NAME","CAR_TYPE"}, null, null, null, null, " _id desc");
	}
	
	/**
	*<p>desc:查询最近的历史路途</p>
	*@category 查询最近三条数据
	*/
	public Cursor getall_his(){
		// The limit "3" returns at most three rows, newest first; _id itself is not in the
		// projection.
		return dbase.query(HIS_ROU_TAB_NAM, new String[] {END_NAM,LAT_LON}, null, null, null, null, " _id desc", "3");
	}
	
	/**
	*<p>desc:删除某条数据</p>
	*@category 删除某条违章记录
	*/
	public int delete_breakruleById(String id){
		// The id is bound as a parameter; the result is the number of rows removed, 0 when no row
		// matches.
		return dbase.delete(BREAKRULE_SEARCH, "_id=?", new String[] {id});
	}
	
	/**
	*<p>desc:删除所有数据</p>
	*@category 删除所有违章查询数据
	*/
	public int delete_breakruleAll(){
		// A null where clause removes every row and returns how many were removed.
		return dbase.delete(BREAKRULE_SEARCH, null, null);	
	}
	
	/**
	*<p>desc:查询所有电话信息的分类</p>
	*@category 查询电话信息所有的分类
	*/
	public Cursor getAllCates(){
		// No order is given, so rows come back in whatever order SQLite returns them.
		return dbase.query(PHONE_CATE_TAB, new String[] {CATE_ID,CATE_NAME}, null, null, null, null, null);	
	}
	
	public void insertCate(List<PhoneCateBean> list){
		dbase.beginTransaction();
		// The transaction is marked successful before the loop, so endTransaction commits every
		// row that was inserted. A row that fails, such as a repeated primary key, makes insert
		// return -1 and the loop goes on.
		dbase.setTransactionSuccessful();
		for(PhoneCateBean pc:list){
			ContentValues values = new ContentValues();
			values.put(CATE_ID, pc.getId());
			values.put(CATE_NAME, pc.getName());
			dbase.insert(PHONE_CATE_TAB, null,values);
		}
		dbase.endTransaction();
	}
	
	/**
	*<p>desc:删除所有电话信息的分类</p>
	*@category 删除所有电话信息的分类
	*/
	public int deleteCates(){
		return  dbase.delete(PHONE_CATE_TAB, null, null);	
	}
	
	/**
	*<p>desc:根据分类ID查询出列表的信息</p>
	*@category 根据分类查询出所有列表信息
	*/
	public Cursor getALLListByCate(String cateId){
		// Only listings whose CATE_ID equals cateId are returned, matched as text.
		return dbase.query(PHONE_LIST_TAB, new String[] {LIST_ID,LIST_NAME,LIST_PHONE,LIST_CATE_ID}, LIST_CATE_ID +"=?", new String[]{cateId} , null, null, null);	
	}
	
	public void insertList(List<PhoneServiceBean> list,String cateId){
		dbase.beginTransaction();
		dbase.setTransactionSuccessful();
		for(PhoneServiceBean p:list){
			ContentValues values = new ContentValues();
			values.put(LIST_ID, p.getId());
			values.put(LIST_NAME, p.getName());
			values.put(LIST_PHONE, p.getPhone());
			// The cateId argument is written to every row, not a value from the bean.
			values.put(LIST_CATE_ID, cateId);
			dbase.insert(PHONE_LIST_TAB, null,values);
		}
		dbase.endTransaction();
	}
	/**
	*<p>desc:删除所有列表信息</p>
	*@category 删除所有列表信息
	*/
	public int deleteList(){
		return  dbase.delete(PHONE_LIST_TAB, null, null);	
	}
	

	/**
	*<p>desc:查询订单信息</p>
	*@category 查询订单信息
	*/
	public Cursor getALLOrder(){
		// Returns every stored order phone in an unspecified order.
		return dbase.query(PHONE_ORDER_TAB, new String[] {ORDER_ID,ORDER_NAME,ORDER_PHONE,ORDER_IMAGE}, null, null , null, null, null);	
	}
	public void insertOrders(List<PhoneServiceBean> list){
		dbase.beginTransaction();
		// Committed the same way as insertCate: each row that inserts is kept, and failed rows are
		// skipped.
		dbase.setTransactionSuccessful();
		for(PhoneServiceBean p:list){
			ContentValues values = new ContentValues();
			values.put(ORDER_ID, p.getId());
			values.put(ORDER_NAME, p.getName());
			values.put(ORDER_PHONE, p.getPhone());
			values.put(ORDER_IMAGE, p.getImage());
			dbase.insert(PHONE_ORDER_TAB, null,values);
		}
		dbase.endTransaction();
	}
	
	
	/**
	*<p>desc:删除订单电话列表</p>
	*@category 删除订单电话列表
	*/
	public int deleteOrder(){
		return  dbase.delete(PHONE_ORDER_TAB, null, null);	
	}
	
	
	/**
	*<p>desc:得到游戏列表</p>
	*@category 得到游戏列表
	*/
	
	public Cursor getALLGameList(){
		// The projection order starts with DESC, so callers should look columns up by name, not by
		// index.
		return dbase.query(GAME_LIST_TAB, new String[] {GAME_DESC,GAME_ID,GAME_IMAGE,GAME_NAME}, null, null , null, null, null);	
	}
	
	public void insertGameList(List<GameBean> list){
		dbase.beginTransaction();
		// Committed the same way as insertCate, with GAME_ID as the text primary key.
		dbase.setTransactionSuccessful();
		for(GameBean p:list){
			ContentValues values = new ContentValues();
			values.put(GAME_DESC, p.getDesc());
			values.put(GAME_ID, p.getId());
			values.put(GAME_IMAGE, p.getImage());
			values.put(GAME_NAME, p.getName());
			dbase.insert(GAME_LIST_TAB, null,values);
		}
		dbase.endTransaction();
	}
	
	
	/**
	*<p>desc:删除游戏列表</p>
	*@category 删除游戏列表
	*/
	public int deleteGameList(){
		return  dbase.delete(GAME_LIST_TAB, null, null);	
	}
	
	/**
	*<p>desc:查询应用列表</p>
	*@category 查询应用列表
	*/
	
	public Cursor getALLApp(){
		// Returns all seven app columns for every stored app.
		return dbase.query(APP_LIST_TAB,new String[]{APP_ID,APP_IMAGE,APP_NAME,APP_TYPE,APP_UID,APP_CLASSNAME,APP_PERMISSION},null,null,null,null,null);
	}
	
	
	
	/**
	*<p>desc:插入应用</p>
	*@category 插入应用
	*/
	public void insertApp(List<App> list){
		dbase.beginTransaction();
		// Committed the same way as insertCate; APP_ID is the primary key, so repeated ids fail
		// for those rows.
		dbase.setTransactionSuccessful();
		for(App app:list){
			ContentValues values = new ContentValues();
			values.put(APP_ID, app.getId());
			values.put(APP_IMAGE, app.getImage());
			values.put(APP_NAME, app.getName());
			values.put(APP_TYPE, app.getType());
			values.put(APP_UID, app.getUid());
			values.put(APP_CLASSNAME, app.getClass_name());
			values.put(APP_PERMISSION, app.getPermission());
			dbase.insert(APP_LIST_TAB, null,values);
		}
		dbase.endTransaction();
	}
	
	/**
	*<p>desc:删除所有应用</p>
	*@category 删除所有应用
	*/
	public int deleteAPP(){
		// Removes every app row and returns the count.
		return  dbase.delete(APP_LIST_TAB, null, null);	
	}
	/**
	*<p>desc:创建DB</p>
	*/
    private static class CommonDBHelper extends SQLiteOpenHelper {
		//创建DB
		public CommonDBHelper(Context context) {
				// A null cursor factory gives the default Cursor type for queries.
				super(context, DB_NAME, null, VERSION);
		}
		//创建表
		@Override
		public void onCreate(SQLiteDatabase db) {
			// onCreate runs once, when the file is first created. All the CREATE statements share
			// one transaction that is marked successful at the start, so endTransaction commits
			// them together.
			db.beginTransaction();
			db.setTransactionSuccessful();
			// _id INTEGER PRIMARY KEY aliases the rowid, so SQLite fills it on insert and insert
			// returns it.
			db.execSQL(" CREATE TABLE IF NOT EXISTS HISTORY_ROUTE(_id INTEGER PRIMARY KEY, END_NAME VARCHAR(300) NOT NULL,LAT_LON VARCHAR(100) NOT NULL );");
			db.execSQL(" create table if not exists BREAKRULE_SEARCH( _id integer primary key, CAR_TYPE varchar(10),CAR_PRE varchar(10),CAR_PRE_NAME varchar(20),CAR_NUM varchar(100),CAR_ENGINE_NUM varchar(100),CAR_VIN varchar(100),CAR_FILE_NO varchar(100),CAR_FRAME_NO varchar(100),CITY_ID varchar(20),CITY_NAME varchar(20));");
			// The ID columns of the last five tables are VARCHAR primary keys, so ids are compared
			// as text.
			db.execSQL(" CREATE TABLE IF NOT EXISTS "+PHONE_CATE_TAB +"( "+CATE_ID+" VARCHAR(10) PRIMARY KEY, "+CATE_NAME+" VARCHAR(50) );");
			db.execSQL(" CREATE TABLE IF NOT EXISTS "+PHONE_LIST_TAB +" ( "+LIST_ID+" VARCHAR(10) PRIMARY KEY, "+LIST_NAME+" VARCHAR(50), "+LIST_PHONE+" VARCHAR(20),"+LIST_CATE_ID+" VARCHAR(10)  );");
			db.execSQL(" CREATE TABLE IF NOT EXISTS "+PHONE_ORDER_TAB +" ( "+ORDER_ID+" VARCHAR(10) PRIMARY KEY, "+ORDER_NAME+" VARCHAR(50),"+ORDER_PHONE+" VARCHAR(20),"+ORDER_IMAGE+" VARCHAR(50) ); ");
			db.execSQL(" CREATE TABLE IF NOT EXISTS "+GAME_LIST_TAB +" ( "+GAME_ID+" VARCHAR(10) PRIMARY KEY,"+GAME_NAME+" VARCHAR(50)," +GAME_IMAGE+
					" VARCHAR(50)," +GAME_DESC+" VARCHAR(100) );");
			db.execSQL(" CREATE TABLE IF NOT EXISTS "+APP_LIST_TAB +" ( "+APP_ID+" VARCHAR(10) PRIMARY KEY,"+APP_IMAGE+" VARCHAR(100),"+APP_NAME+
					" VARCHAR(50),"+APP_TYPE+" VARCHAR(10),"+APP_UID+" VARCHAR(10),"+APP_CLASSNAME+" VARCHAR(50),"+APP_PERMISSION+" VARCHAR(10));");
			db.endTransaction();
		}

		//更新表
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
     }
   }
