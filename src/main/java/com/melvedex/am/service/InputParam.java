/*
 * Builds request parameters for server calls, either as a JSONObject body or as a string map. The
 * two device-token overloads differ in source and content. One wraps the given token, and the
 * other reads it from the DEVICE_TOKEN_PREFERENCE preference and adds pushType gcm.
 */
package com.melvedex.am.service;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.utils.AppConfiguration;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputParam {

	public static JSONObject getUpdateDeviceTokenParams(String param) 
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("deviceToken", param);
		data.put("deviceType", "android");
		JSONObject json = new JSONObject(data);
		return json;
	}
	
	public static HashMap<String, String> getUpdateDeviceTokenParams(BaseActivity activityContext) 
	{
		String tokenFromPreference = AppConfiguration.getSharedPrefStringData(activityContext, "DEVICE_TOKEN_PREFERENCE");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("deviceToken", tokenFromPreference);
		data.put("deviceType", "android");
		data.put("pushType", "gcm");
		return data;
	}
	
	/**
	 * The only parameter is the current Parse installation ID.
	 */
	public static HashMap<String, String> getAppConfigurationParams() 
	{
		String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("installationId", installationId);
		return data;
	}

	public static HashMap<String, String> getInvintusVideoDetails(String clientID, String eventId)
	{
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("clientID", clientID);
		data.put("eventID", eventId);
		// Flags are sent as the string "true", not as booleans. getInvintusVideoDetailsOld sends
		// the same five keys as a JSONObject instead of a map.
		data.put("showStreams", "true");
		data.put("showMediaAssets", "true");
		data.put("showMediaDetails", "true");
		return data;
	}

	public static JSONObject getInvintusVideoDetailsOld(String clientID, String eventId)
	{
		Map<String, String> data = new HashMap<String, String>();
		data.put("clientID", clientID);
		data.put("eventID", eventId);
		data.put("showStreams", "true");
		data.put("showMediaAssets", "true");
		data.put("showMediaDetails", "true");
		JSONObject json = new JSONObject(data);
		return json;
	}
}
