/*
 * Sends a JSON object as a POST body over HTTPS through a NetCipher connection and parses the
 * reply as a JSON object. doInBackground works through connecting, setting headers, writing the
 * body, checking the status and reading the reply. Any failing step sets errorMessage and returns
 * null. onPostExecute then hands the result and the request code to the JSONActivity, held by a
 * weak reference, and on null a caller can read getErrorMessage.
 */
package com.melvedex.am.service;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melvedex.am.BaseActivity;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONPostTask extends AsyncTask<Object, Integer, Object> {

	private int code = -1;
	private String serverURL = "";

	private WeakReference<JSONActivity> weak_activity;
	private BaseActivity parent;
	private JSONObject INPUT_PARAMS;
	private String INVINTUS_API_KEY;

	private String errorMessage = "";

	public JSONPostTask(BaseActivity parent, int code, String serverURL,
						JSONObject INPUT_PARAMS, JSONActivity activity, String key) {
		super();
		this.code = code;
		this.serverURL = serverURL;
		this.parent = parent;
		this.INPUT_PARAMS = INPUT_PARAMS;
		this.weak_activity = new WeakReference<>(activity);
		this.INVINTUS_API_KEY = key;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * An overload with no arguments that calls AsyncTask.execute with an empty argument list;
	 * doInBackground ignores its arguments anyway.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute() {
		super.execute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		HttpURLConnection conn = null;

		Log.v("API CALL :", "REST URL: "+ serverURL);

		try
		{
			conn = NetCipher.getHttpsURLConnection(new URL(serverURL));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

		try
		{
			// With redirects off, a 3xx reply reaches the status check below and is treated as a
			// failure.
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(ApiConstants.TIMEOUT);
			conn.setReadTimeout(ApiConstants.TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Authorization", "<AUTHORIZATION_TOKEN>");
			conn.setRequestProperty("Content-Type", "application/json");
			// addRequestProperty appends this header rather than replacing one of the same name.
			conn.addRequestProperty("wsc-api-key", INVINTUS_API_KEY);
			conn.setUseCaches(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

		try
		{
			// A null INPUT_PARAMS throws here and is caught like any write failure, which sets the
			// connection error message.
			String jsontostring = INPUT_PARAMS.toString();
			OutputStream out = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out,"UTF-8"));
			writer.write(jsontostring);
			writer.flush();
			writer.close();
			out.close();
			conn.connect();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

		int status;
		try
		{
			status = conn.getResponseCode();
		} catch (IOException e)
		{
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			return null;
		}

		// Only 200 OK and 201 Created count as success. Every other status gives the processing
		// error message instead of the connection one.
		if (status != HttpURLConnection.HTTP_CREATED && status != HttpURLConnection.HTTP_OK)
		{
			System.out.println("WRONG RESPONSE CODE: "+status);
			errorMessage = "We could not process your request at this time. Please try again later.";
			conn.disconnect();
			return null;
		}

		InputStream stream;
		try
		{
			stream = conn.getInputStream();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			conn.disconnect();
			return null;
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		byte[] buffer = new byte[16384];
		int bytesRead = 0;

		try
		{
			// Copies the reply in chunks of up to 16384 bytes until read returns -1 at end of
			// stream.
			while ((bytesRead = stream.read(buffer, 0, buffer.length)) != -1)
			{
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
		}
		catch (IOException e)
		{
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			e.printStackTrace();
			conn.disconnect();
			return null;
		}

		byte[] body = output.toByteArray();

		String ret = null;
		try
		{
			ret = new String(body, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			e.printStackTrace();
			conn.disconnect();
			return null;
		}

		JSONObject jsonObject = null;
		try
		{
			// The reply must be a JSON object; a top-level array or plain text fails here and
			// returns null.
			jsonObject = new JSONObject(ret);
			System.out.println(jsonObject);
		}
		catch (JSONException e) 
		{
			errorMessage = "We are unable to connect the internet. Please check your connection and try again.";
			e.printStackTrace();
			conn.disconnect();
			return null;
		}

		conn.disconnect();
		return jsonObject;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The weak reference may have been cleared if the receiver was collected, and then the
		// result is dropped without a call.
		JSONActivity activity = weak_activity.get();
		if (activity != null) {
			activity.runJSONResult(code, result);
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
