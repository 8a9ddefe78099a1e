/*
 * Defines the cancel URI that closes TwitterDialog and the listener it reports to.
 */
package com.melvedex.am.social;

import android.os.Bundle;

public class Twitter {

	public static final String CANCEL_URI = "fbconnect://cancel";

	public interface DialogListener {
		void onComplete(Bundle values);
		void onError(DialogError e);
		void onTwitterError();
		void onCancel();
	}
}
