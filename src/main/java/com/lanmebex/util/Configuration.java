/*
 * Holds the back end's addresses as static final strings, each built once at class initialization
 * from SERVER plus a path. Because of that, lanmebex.server must be set before anything first
 * touches this class, and later changes have no effect. Each /api/ or /page/ path segment is the
 * field's own name, and the tests' StandInServer.last and requests calls look endpoints up by
 * these same names. Callers add query pairs after a trailing ?, as TianyiClubDetailAct does with
 * &cfgi= and &userid=.
 */
package com.lanmebex.util;

/**
 * 服务器地址：the back-end's URLs. Their base is the setting (JVM system property) lanmebex.server;
 * runs and tests point it at the stand-in server on this machine.
 */
public class Configuration {
	/**
	 * The base has no trailing slash because every path below starts with /.
	 */
	public static final String SERVER = System.getProperty("lanmebex.server", "http://127.0.0.1:8080");

	/** 图片服务器 */
	public static final String ruby_domain = SERVER + "/img/";

	/** 默认位置（上海） */
	public static final double DEFAULT_LAT = 31.230416;
	/**
	 * Decimal degrees, paired with DEFAULT_LAT above as latitude then longitude.
	 */
	public static final double DEFAULT_LON = 121.473701;

	/** GPS纠偏，后接参数 */
	public static final String GPSURL = SERVER + "/api/GPSURL?";

	/** 用户详情页，后接用户编号 */
	public static final String GET_USER_DETAIL_URL = SERVER + "/page/GET_USER_DETAIL_URL/";
	/**
	 * Has neither a trailing slash nor a ?, so anything appended must bring its own separator.
	 */
	public static final String GET_USER_DETAIL_ALERT_URL = SERVER + "/page/GET_USER_DETAIL_ALERT_URL";

	/**
	 * Like GPSURL, whose requests GPSCorrectTest shows carrying type, lat and long, these end in ?
	 * ready for query pairs.
	 */
	public static final String ACTIVITY_USER = SERVER + "/api/ACTIVITY_USER?";
	public static final String ADDVALUE = SERVER + "/api/ADDVALUE?";
	public static final String ADDVALUECITY = SERVER + "/api/ADDVALUECITY?";
	public static final String ADDVALUEGETCITY = SERVER + "/api/ADDVALUEGETCITY?";
	/**
	 * MainMapActivityNewTest counts requests to this endpoint as shops are listed and as the
	 * centre is changed.
	 */
	public static final String API2_URL = SERVER + "/api/API2_URL?";
	public static final String BREAKRULE = SERVER + "/api/BREAKRULE?";
	public static final String BREAKRULE_GET_CITIES = SERVER + "/api/BREAKRULE_GET_CITIES?";
	public static final String BREAKRULE_RESULT_HTML = SERVER + "/api/BREAKRULE_RESULT_HTML?";
	public static final String FEED_BACK = SERVER + "/api/FEED_BACK?";
	/** 登录，后接用户名和密码 */
	public static final String LOGIN = SERVER + "/api/LOGIN?";
	/** 注册，表单提交用户名、密码、邮箱、性别 */
	public static final String REGIST = SERVER + "/api/REGIST";
	/** 应用列表 */
	public static final String GET_APP_LIST = SERVER + "/api/GET_APP_LIST?";
	/** 首页公告 */
	public static final String GET_ADVERT = SERVER + "/api/GET_ADVERT?";
	/** 首页天气，后接经纬度 */
	public static final String GET_WEATHER = SERVER + "/api/GET_WEATHER?";
	/**
	 * Every /api/ endpoint ends in ? except REGIST above.
	 */
	public static final String GET_ADD_FRIEND_MAIL_URL = SERVER + "/api/GET_ADD_FRIEND_MAIL_URL?";
	public static final String GET_ALLOW_FRIEND_URL = SERVER + "/api/GET_ALLOW_FRIEND_URL?";
	public static final String GET_AROUND_SHOP_URL = SERVER + "/api/GET_AROUND_SHOP_URL?";
	public static final String GET_BIZ_GOLD = SERVER + "/api/GET_BIZ_GOLD?";
	public static final String GET_BUYERS_LIST_URL = SERVER + "/api/GET_BUYERS_LIST_URL?";
	/** 商家主页，后接商家编号 */
	public static final String GET_BUSINESS_URL = SERVER + "/api/GET_BUSINESS_URL?";
	public static final String GET_BUYER_URL = SERVER + "/api/GET_BUYER_URL?";
	/** 车友会详情、加入车友会 */
	public static final String GET_CARCLUB_DETAIL = SERVER + "/api/GET_CARCLUB_DETAIL?";
	/**
	 * Used with GET_CARCLUB_DETAIL by TianyiClubDetailAct, both followed by &cfgi= and &userid=.
	 */
	public static final String JOIN_CARCLUB = SERVER + "/api/JOIN_CARCLUB?";
	public static final String GET_CARCLUB_CFGA = SERVER + "/api/GET_CARCLUB_CFGA?";
	public static final String GET_CAR_TYPES = SERVER + "/api/GET_CAR_TYPES?";
	public static final String GET_CITYNAME_BY_LAT_LON = SERVER + "/api/GET_CITYNAME_BY_LAT_LON?";
	public static final String GET_CLUBREPLY_URL = SERVER + "/api/GET_CLUBREPLY_URL?";
	public static final String GET_CONSUME_INFOS = SERVER + "/api/GET_CONSUME_INFOS?";
	public static final String GET_CONTACT_URL = SERVER + "/api/GET_CONTACT_URL?";
	public static final String GET_FRIEND_AROUND_LIST_URL = SERVER + "/api/GET_FRIEND_AROUND_LIST_URL?";
	public static final String GET_FRIEND_HISTORY_URL = SERVER + "/api/GET_FRIEND_HISTORY_URL?";
	public static final String GET_FRIEND_LIST_URL = SERVER + "/api/GET_FRIEND_LIST_URL?";
	public static final String GET_GAMES = SERVER + "/api/GET_GAMES?";
	/** 电话列表，后接分类或关键字 */
	public static final String GET_HOTLINE_LIST = SERVER + "/api/GET_HOTLINE_LIST?";
	public static final String GET_HOTLINE_CATEGORY = SERVER + "/api/GET_HOTLINE_CATEGORY?";
	public static final String GET_IMAGE_INFO_URL = SERVER + "/api/GET_IMAGE_INFO_URL?";
	public static final String GET_INIT_TIGER_URL = SERVER + "/api/GET_INIT_TIGER_URL?";
	/** 最新动态 */
	public static final String GET_LATEST_NEWS_URL = SERVER + "/api/GET_LATEST_NEWS_URL?";
	public static final String GET_NOTICE = SERVER + "/api/GET_NOTICE?";
	public static final String GET_NOT_ALLOW_FRIEND_URL = SERVER + "/api/GET_NOT_ALLOW_FRIEND_URL?";
	public static final String GET_PROPERTY_LIST_URL = SERVER + "/api/GET_PROPERTY_LIST_URL?";
	public static final String GET_REPLY_LIST_URL = SERVER + "/api/GET_REPLY_LIST_URL?";
	public static final String GET_REPLY_URL = SERVER + "/api/GET_REPLY_URL?";
	public static final String GET_SEARCH_FRIEND_LIST_URL = SERVER + "/api/GET_SEARCH_FRIEND_LIST_URL?";
	public static final String GET_SELL_ALLOW_URL = SERVER + "/api/GET_SELL_ALLOW_URL?";
	public static final String GET_SELL_NOT_ALLOW_URL = SERVER + "/api/GET_SELL_NOT_ALLOW_URL?";
	public static final String GET_TIGER_GROUP_URL = SERVER + "/api/GET_TIGER_GROUP_URL?";
	/**
	 * LanmebexMainTest checks that the update check sends the user id here as userid.
	 */
	public static final String GET_UPDATE_FLAG = SERVER + "/api/GET_UPDATE_FLAG?";
	public static final String GET_USER_INFORMATION_URL = SERVER + "/api/GET_USER_INFORMATION_URL?";
	public static final String GET_USER_LIST_URL = SERVER + "/api/GET_USER_LIST_URL?";
	public static final String LAST_UNCOMPLETE_LINE = SERVER + "/api/LAST_UNCOMPLETE_LINE?";
	public static final String SAVE_LINE = SERVER + "/api/SAVE_LINE?";
	public static final String SEARCH_BIZ = SERVER + "/api/SEARCH_BIZ?";
	public static final String SETTING_SYN_URL = SERVER + "/api/SETTING_SYN_URL?";
	public static final String TIANYI_GETPHONE = SERVER + "/api/TIANYI_GETPHONE?";
	public static final String TIANYI_TRAFMES_DETAIL = SERVER + "/api/TIANYI_TRAFMES_DETAIL?";
	/**
	 * The path segment repeats the field name letter for letter, so renaming one means changing
	 * the other and the matching server route.
	 */
	public static final String TINAYI_CLUB_TRAFMES = SERVER + "/api/TINAYI_CLUB_TRAFMES?";
	public static final String TINAYI_SERVICE_LIST = SERVER + "/api/TINAYI_SERVICE_LIST?";
	public static final String TYEP3_API = SERVER + "/api/TYEP3_API?";
	public static final String TYPE1_API = SERVER + "/api/TYPE1_API?";
	public static final String TYPE4_API = SERVER + "/api/TYPE4_API?";
	public static final String TYPE7_API = SERVER + "/api/TYPE7_API?";
	public static final String VIOLATION_GET_CITIES = SERVER + "/api/VIOLATION_GET_CITIES?";
}
