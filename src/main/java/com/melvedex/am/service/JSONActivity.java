/*
 * Callback that receives a JSONPostTask result and its request code.
 */
package com.melvedex.am.service;

import android.content.Context;

public interface JSONActivity {
	public void runJSONResult(int JSON_CALL, Object jsonObject);
	public Context getAppContext();
}
