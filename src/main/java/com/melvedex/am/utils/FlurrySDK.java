/*
 * Wraps Flurry analytics and debug logging for screen and content tracking. The screen enter and
 * exit calls log through AppLog, and enterSession also records a Flurry page view. The detail and
 * media entry calls start a timed Flurry event with a parameter map; the matching exit ends the
 * timed event named by the same string. The caller must pass the identical title or event name to
 * both calls for the duration to be recorded. The constants are screen-type and timing labels for
 * callers.
 */
package com.melvedex.am.utils;

import com.melvedex.am.BaseActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurrySDK {
	public static final String KEY_SCREEN_LIST = "List";
	public static final String KEY_SCREEN_CATEGORY = "Category";
	public static final String KEY_SCREEN_GRID = "Grid";
	public static final String KEY_SCREEN_DETAIL = "Detail";
	public static final String KEY_LISTEN_TIME = "LISTEN TIME";
	public static final String KEY_WATCH_TIME = "WATCH TIME";

	public static void enterSession(BaseActivity context, String name,
			String type) {
		AppLog.i("ENTRY EVENT -->", "WIDGET NAME:" + name);
		AppLog.i("ENTRY EVENT -->", "SCREEN TYPE:" + type);
		FlurryAgent.onPageView();
	}

	public static void exitSession(BaseActivity context, String name,
			String type) {
		AppLog.i("EXIT EVENT -->", "WIDGET NAME:" + name);
		AppLog.i("EXIT EVENT -->", "SCREEN TYPE:" + type);
	}

	public static void enterDetailEvent(String type, String title) {
		AppLog.i("ENTRY EVENT -->", "CONTENT TYPE:" + type);
		AppLog.i("ENTRY EVENT -->", "CONTENT TITLE:" + title);
		Map<String, String> flurryHashMap = new HashMap<String, String>();
		flurryHashMap.put("CONTENT TYPE", type);
		flurryHashMap.put("CONTENT TITLE", title);
		// The true flag makes this a timed event named by title. exitDetailEvent closes it through
		// endTimedEvent(title).
		FlurryAgent.logEvent(title, flurryHashMap, true);
		FlurryAgent.onPageView();
	}

	public static void exitDetailEvent(String type, String title) {
		AppLog.i("EXIT EVENT -->", "CONTENT TYPE::" + type);
		AppLog.i("EXIT EVENT -->", "CONTENT TITLE:" + title);
		FlurryAgent.endTimedEvent(title);
	}

	public static void mediaListenEntryEvent(String type, String title,
			String event) {
		AppLog.i("ENTRY EVENT -->", "CONTENT TYPE:" + type);
		AppLog.i("ENTRY EVENT -->", "CONTENT TITLE:" + title);
		AppLog.i("ENTRY EVENT -->", "EVENT NAME:" + event);
		Map<String, String> flurryHashMap = new HashMap<String, String>();
		flurryHashMap.put("CONTENT TYPE", type);
		flurryHashMap.put("CONTENT TITLE", title);
		flurryHashMap.put("MEDIA TYPE", event);
		// This timed event is keyed by the event name rather than the title, so
		// mediaListenExitEvent must receive the same event string.
		FlurryAgent.logEvent(event, flurryHashMap, true);
	}

	public static void mediaListenExitEvent(String type, String title,
			String event) {
		AppLog.i("EXIT EVENT -->", "CONTENT TYPE::" + type);
		AppLog.i("EXIT EVENT -->", "CONTENT TITLE:" + title);
		AppLog.i("EXIT EVENT -->", "EVENT NAME:" + event);
		// Ends the timed event started by mediaListenEntryEvent under this event name.
		FlurryAgent.endTimedEvent(event);
	}
}
