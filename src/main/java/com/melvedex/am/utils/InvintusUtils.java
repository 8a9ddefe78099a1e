/*
 * Fetches the first InvintusSetting row from Parse in the background and stores its apiKey string
 * under INVINTUS_API_KEY in the private APP_PREF preferences, where getSharedPref reads it back.
 * Reads return an empty string until the save callback has run, when the key is absent, or on any
 * exception.
 */
package com.melvedex.am.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvedex.am.BaseActivity;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class InvintusUtils {
	
	private static final String APP_PREF = "APP_PREF";
	public static final String INVINTUS_API_KEY = "INVINTUS_API_KEY";
	
	private static void setSharedPref(Context context, String key, String value){
		SharedPreferences pref = context.getSharedPreferences(APP_PREF, 0);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, value);
		editor.apply();
	}
	
	public static String getSharedPref(BaseActivity context, String key){
		try {
			SharedPreferences pref = context.getSharedPreferences(APP_PREF, 0);
			
			return pref.getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static void saveInvintusWidgetData(final BaseActivity parent){
		ParseQuery<ParseObject> query = ParseQuery.getQuery("InvintusSetting");
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject object, ParseException e) {
				// A failed query leaves any previously stored key in place.
				if(e == null){
					String apiKey = object.getString("apiKey");
					setSharedPref(parent, INVINTUS_API_KEY, apiKey);
				}
			}
		});
	}
	
}
