/*
 * Holds the string and number constants shared by the service classes: server endpoint paths with
 * their request codes, Parse class names, include paths and column keys, and the keys of the
 * analytics, banner-click and favorites rows. The int codes 2 to 5 are distinct. When one is given
 * to JSONPostTask as its code, JSONActivity.runJSONResult can tell the results apart. Constants
 * without public are visible only inside this package, where Analytics uses them.
 */
package com.melvedex.am.service;

public class ApiConstants {
	
	static final int DEBUG = 100;
	/**
	 * JSONPostTask uses this as both connect and read timeout, in milliseconds, so 15000 is 15
	 * seconds for each.
	 */
	static final int TIMEOUT = 15000;

	/** API CALL INFO **/
	public static String REST_UPDATE_DEVICE_TOKEN = "installations/";
	public static int REST_UPDATE_DEVICE_TOKEN_CODE = 4;	
	public static String REST_APP_CONFIGURATION = "getAppConfigDetails";
	public static int REST_APP_CONFIGURATION_CODE = 5;
	public static String REST_APP_INFO = "getAppConfigInfo";
	/**
	 * Path with a query already in it: the where parameter is a JSON filter that keeps only rows
	 * whose isActive is true.
	 */
	public static String REST_GET_APPS_LIST = "classes/AppInfo?where={\"isActive\":true}";
	public static int REST_GET_APPS_LIST_CODE = 3;
	/**
	 * Format string with two %s slots, filled in order with username then password, for example by
	 * String.format.
	 */
	public static String REST_LOGIN = "login?username=%s&password=%s";
	public static int REST_LOGIN_CODE = 2;
	public static final String MEDIA_YOUTUBE = "getYoutubeVideosForChannel";

	/** APP INFO INCLUDE PARSE CLASS **/
	public static final String DESIGN = "Design";
	public static final String MEDIA = "Media";
	
	/** PARSE CLASS NAMES **/
	public static final String NEWS_LIST = "News";
	public static final String EVENT_LIST = "Events";
	public static final String AUDIO_LIST = "Audio";
	public static final String VIDEO_LIST = "Video";
	public static final String LOCATION_LIST = "Locations";
	public static final String FORM_LIST = "Forms";
	public static final String LIST_ITEM = "Lists";
	public static final String COUPON_LIST = "Coupon";
	public static final String VOLUNTEER_LIST = "Volunteer";
	public static final String INVINTUS = "InvintusSetting";
	public static final String VOLUNTEER_MEMBERS = "VolunteerMembers";
	public static final String BANNER = "Banner";
	
	/** PARSE INCLUDE **/
	public static final String INCLUDE_ITEMS = "items";
	/**
	 * Dotted include paths that ask Parse to fetch nested pointers, here the Category and items
	 * under each tile's content.
	 */
	public static final String TILES_CONTENT_CATEGORY = "tiles.content.Category";
	public static final String TILES_CONTENT_ITEMS = "tiles.content.items";
	/** Common Constants */
	public static final String SHARE = "Share";
	public static final String ABOUT = "About";
	/**
	 * Favorites uses this as the Parse class name for its rows.
	 */
	public static final String FAVORITES = "Favourite";
	
	/** Tables KEYS **/
	public static final String DISPLAY_KEY = "Display";
	public static final String OBJECT_ID_KEY ="objectId";

	/** Events **/
	public static final String S_DATE_KEY ="StartDate";
	public static final String E_DATE_KEY ="EndDate";

	/** CATEGORY TABLE NAME **/
	public static final String CATEGORY_LINK_TABLE ="CategoryLinks";
	
	/**
	 * KEYS
	 */
	public static final String BANNER_DISPLAY_KEY = "BannerDisplay";
	public static final String BANNER_WIDGETS_KEY = "Widgets";
	public static final String BANNER_DESIGN_ID_KEY = "DesignId";
	public static final String VOLUNTEER_ID_KEY = "VolunteerId";
	public static final String VOLUNTEER_F_NAME_KEY = "FirstName";
	public static final String VOLUNTEER_L_NAME_KEY = "LastName";
	public static final String VOLUNTEER_MOBILE_NUMBER_KEY = "MobileNumber";
	public static final String VOLUNTEER_EMAIL_ID_KEY = "EmailId";

	
	/**
	 * ADD ENTRY ANALYTICS KEYS
	 */
	static final String ADD_ENTRY_ANALYTICS_CLASS = "Analytics_Entries";
	static final String ADD_ENTRY_ANALYTICS_WIDGET_NAME = "WidgetName";
	static final String ADD_ENTRY_ANALYTICS_SCREEN_TYPE = "ScreenType";
	static final String ADD_ENTRY_ANALYTICS_DEVICE_TYPE = "DeviceType";
	static final String ADD_ENTRY_ANALYTICS_INSTALLATION_ID = "InstallationId";

	/**
	 * ADD EXIT ANALYTICS KEYS
	 */
	static final String ADD_EXIT_ANALYTICS_CLASS = "Analytics_Exits";
	static final String ADD_EXIT_ANALYTICS_WIDGET_NAME = "WidgetName";
	static final String ADD_EXIT_ANALYTICS_SCREEN_TYPE = "ScreenType";
	static final String ADD_EXIT_ANALYTICS_DEVICE_TYPE = "DeviceType";
	static final String ADD_EXIT_ANALYTICS_INSTALLATION_ID = "InstallationId";

	/**
	 * ADD SESSIONS ANALYTICS KEYS
	 */
	static final String ADD_SESSIONS_CLASS = "Analytics_Sessions";
	static final String ADD_SESSIONS_TIME = "TimeInSec";
	static final String ADD_SESSIONS_DEVICE_TYPE = "DeviceType";
	static final String ADD_SESSIONS_INSTALLATION_ID = "InstallationId";

	/**
	 * BANNER CLICK ANALYTICS KEYS
	 */
	static final String BANNER_CLICK = "BannerClick";
	static final String BANNER_CLICK_ID = "BannerId";
	static final String BANNER_CLICK_DEVICE_TYPE = "DeviceType";

	/**
	 * FAVORITES KEYS
	 */
	public static final String FAVORITES_WIDGET_NAME = "WidgetName";
	public static final String FAVORITES_WIDGET_ITEM_ID = "WidgetItemId";
	public static final String FAVORITES_DEVICE_TYPE = "DeviceType";
	public static final String FAVORITES_INSTALLATION_ID ="InstallationId";

	public static final String SEND_LIVE_GEO_ZONE_TRACK = "sendGeoLiveNotification";
	public static final String REDEEM_COUPON = "RedeemCoupon";
}
