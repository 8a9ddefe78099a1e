/*
 * Records usage events both as rows in Parse classes and as Flurry events: screen entries and
 * exits, banner clicks, and a session length sent on the way out of the app. setSessionTime keeps
 * a session start time in milliseconds in the private preferences file APP_CONFIG_PREF.
 * addSessionAnalytics later reads it back to compute elapsed seconds, so setSessionTime with
 * APP_SESSION_TIME has to run first. Each Parse row carries the device type "android" and a
 * public-read ACL, and is saved in the background with the outcome only logged.
 */
package com.melvedex.am.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.AppLog;
import com.melvedex.am.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

public class Analytics
{
	/**
	 * Values of the ENTER_EXIT Flurry parameter: entry and banner-click events use ENTER, and exit
	 * events use EXIT.
	 */
	private static final String KEY_SCREEN_ENTER = "ENTER";
	private static final String KEY_SCREEN_EXIT = "EXIT";
	/**
	 * Screen type labels callers can pass as screen_type; nothing here checks that a passed value
	 * is one of them.
	 */
	public static final String KEY_SCREEN_LIST = "List";
	public static final String KEY_SCREEN_GRID = "Grid";
	public static final String KEY_SCREEN_DETAIL = "Detail";
	public static final String KEY_SCREEN_CATEGORY = "Category";
	private static final String APP_CONFIG_PREF = "APP_CONFIG_PREF";
	
	public static void addSessionAnalytics(final BaseActivity parent)
	{
		// Reads the start time saved by setSessionTime. If none was saved the value is 0, and the
		// result becomes the whole time since the epoch. Example: a stored 1,000,000 ms and a
		// current 1,065,000 ms give 65,000 / 1000 = 65 seconds, with integer division dropping
		// leftover milliseconds.
		final long sharedPrefStringData = getSharedPrefStringData(parent, Analytics.APP_SESSION_TIME);
		final long currentTime = System.currentTimeMillis();
		final long sessionTimeInSec = (currentTime - sharedPrefStringData) / 1000;

		// Unlike the entry and exit methods, this takes the ID straight from the current Parse
		// installation rather than from AppConfiguration.
		String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();

		ParseObject parseObject = new ParseObject(ApiConstants.ADD_SESSIONS_CLASS);
		ParseACL parseACL = new ParseACL();
		// Allow public read access
		parseACL.setPublicReadAccess(true);
		parseObject.setACL(parseACL);

		parseObject.put(ApiConstants.ADD_SESSIONS_TIME, sessionTimeInSec);
		parseObject.put(ApiConstants.ADD_SESSIONS_DEVICE_TYPE, "android");
		parseObject.put(ApiConstants.ADD_SESSIONS_INSTALLATION_ID, installationId);

		parseObject
				.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null)
						{
							AppLog.v("SESSION ANALYTICS:", "UPDATE STATUS" + true);
						}
						else
						{
							AppLog.v("SESSION ANALYTICS:", "UPDATE STATUS" + false);
						}
						// Exit runs in the callback after both success and failure, so the app
						// stays open until the save finishes either way.
						Utils.exitFromApp(parent);
					}
				});
	}
	
	public static void addEntryAnalytics(final BaseActivity parent,
			String widget_name, String screen_type) 
	{
		AppLog.i("ENTRY ANALYTICS -->", "WIDGET NAME:" + widget_name);
		AppLog.i("ENTRY ANALYTICS -->", "SCREEN TYPE:" + screen_type);
		// Only NullPointerException and IllegalStateException from building or saving the row are
		// caught, so the Flurry event below is still logged after those failures.
		try 
		{
			String installationId = AppConfiguration.getInstallationId(parent);
			ParseObject parseObject = new ParseObject(
					ApiConstants.ADD_ENTRY_ANALYTICS_CLASS);
			ParseACL parseACL = new ParseACL();
			// Allow public read access
			parseACL.setPublicReadAccess(true);
			parseObject.setACL(parseACL);

			parseObject.put(ApiConstants.ADD_ENTRY_ANALYTICS_WIDGET_NAME,
					widget_name);
			parseObject.put(ApiConstants.ADD_ENTRY_ANALYTICS_SCREEN_TYPE,
					screen_type);
			parseObject
					.put(ApiConstants.ADD_ENTRY_ANALYTICS_DEVICE_TYPE, "android");
			parseObject.put(ApiConstants.ADD_ENTRY_ANALYTICS_INSTALLATION_ID,
					installationId);

			parseObject.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					if (e == null)
						AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS"
								+ true);
					else
						AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS"
								+ false);
				}
			});
			
		} catch (NullPointerException | IllegalStateException e1) 
		{
			e1.printStackTrace();
		}

		//flurry analytics 
		Map<String, String> articleParams = new HashMap<>();
		articleParams.put("WIDGET NAME", widget_name);
		articleParams.put("SCREEN TYPE", screen_type);
		articleParams.put("ENTER_EXIT", KEY_SCREEN_ENTER);
		// The Flurry event name is the widget name itself, with the screen details as parameters.
		// Entry events also count a page view, which exit events do not.
		FlurryAgent.logEvent(widget_name, articleParams);
		FlurryAgent.onPageView();
	}
	
	public static void addExitAnalytics(final BaseActivity parent,
			String widget_name, String screen_type) 
	{
		AppLog.i("EXIT ANALYTICS -->", "WIDGET NAME:" + widget_name);
		AppLog.i("EXIT ANALYTICS -->", "SCREEN TYPE:" + screen_type);
		try {
			String installationId = AppConfiguration.getInstallationId(parent);
			ParseObject parseObject = new ParseObject(
					ApiConstants.ADD_EXIT_ANALYTICS_CLASS);
			ParseACL parseACL = new ParseACL();
			// Allow public read access
			parseACL.setPublicReadAccess(true);
			parseObject.setACL(parseACL);

			parseObject.put(ApiConstants.ADD_EXIT_ANALYTICS_WIDGET_NAME,
					widget_name);
			parseObject.put(ApiConstants.ADD_EXIT_ANALYTICS_SCREEN_TYPE,
					screen_type);
			parseObject
					.put(ApiConstants.ADD_EXIT_ANALYTICS_DEVICE_TYPE, "android");
			parseObject.put(ApiConstants.ADD_EXIT_ANALYTICS_INSTALLATION_ID,
					installationId);

			parseObject.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					if (e == null)
						AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS"
								+ true);
					else
						AppLog.v("ENTRY ANALYTICS:", "UPDATE STATUS"
								+ false);
				}
			});
			
		} catch (NullPointerException | IllegalStateException e1) 
		{
			e1.printStackTrace();
		}
		
		//flurry analytics 
		Map<String, String> articleParams = new HashMap<>();
		articleParams.put("WIDGET NAME", widget_name);
		articleParams.put("SCREEN TYPE", screen_type);
		articleParams.put("ENTER_EXIT", KEY_SCREEN_EXIT);
		FlurryAgent.logEvent(widget_name, articleParams);
	}
	//SESSION
	public static final String APP_SESSION_TIME = "APP_SESSION_TIME";

	/**
	 * Stores a long under the given key in APP_CONFIG_PREF. apply() writes to disk asynchronously,
	 * but the new value is readable in this process at once, so a later getSharedPrefStringData
	 * call sees it.
	 */
	public static void setSessionTime(Context context, final String key, long value)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.apply();
	}

	/**
	 * Returns the long stored under key, or 0 when the key is missing or reading fails, for
	 * example when the key holds a value of another type.
	 */
	private static long getSharedPrefStringData(Context context, String key) {
		long data;
		try {
			data = context.getSharedPreferences(APP_CONFIG_PREF, Context.MODE_PRIVATE).getLong(key, 0);
		} catch (Exception e) {
			data = 0;
			e.printStackTrace();
		}
		return data;
	}

	public static void addBannerClickAnalytics(String bannerID)
	{
		//flurry analytics
		Map<String, String> articleParams = new HashMap<String, String>();
		// Banner clicks go to Flurry with a fixed widget name, screen type Detail and ENTER. They
		// go to Parse with only the banner ID and device type, without an installation ID.
		articleParams.put("WIDGET NAME", "Banner");
		articleParams.put("SCREEN TYPE", "Detail");
		articleParams.put("ENTER_EXIT", KEY_SCREEN_ENTER);
		FlurryAgent.logEvent("Banner", articleParams);

		ParseObject parseObject = new ParseObject(ApiConstants.BANNER_CLICK);
		ParseACL parseACL = new ParseACL();
		// Allow public read access
		parseACL.setPublicReadAccess(true);
		parseObject.setACL(parseACL);

		parseObject.put(ApiConstants.BANNER_CLICK_ID, bannerID);
		parseObject.put(ApiConstants.BANNER_CLICK_DEVICE_TYPE, "android");
		parseObject
				.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							AppLog.v("BANNER CLICK ANALYTICS:", "UPDATE STATUS"
									+ true);
						} else {
							AppLog.v("BANNER CLICK ANALYTICS:", "UPDATE STATUS"
									+ false);
						}
					}
				});
	}
}
