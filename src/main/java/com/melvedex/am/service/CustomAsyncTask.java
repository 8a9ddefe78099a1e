/*
 * Base class for background jobs that show the activity's progress dialog while a subclass's
 * doTask runs off the main thread. The constructor prepares the dialog through
 * Utils.showProgressDialog, and onPreExecute shows it. doInBackground sorts failures into network
 * failures, which set noConnectivity, and other exceptions, which set isError and are kept for
 * getException. onPostExecute dismisses the dialog and calls doFinish only when neither flag is
 * set, otherwise doError.
 */
package com.melvedex.am.service;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.utils.Utils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public abstract class CustomAsyncTask extends AsyncTask<Void, Void, Void> {
	private Exception exception;
	protected BaseActivity activity;
	private View loadingSpinner;
	private boolean isError;
	private boolean enableLoadingDialog;
	private final String TAG = getClass().getName();
	private boolean enableReconnect, noConnectivity = true;
	
	public CustomAsyncTask(BaseActivity activity) {
		initialize(activity, "Loading...");
	}
	
	private void initialize(BaseActivity activity, String loadingMessage) {
		this.activity = activity;
		this.isError = false;
		// Resets the field's initial true to false, so a task starts with no connectivity error.
		noConnectivity = false;
		enableLoadingDialog = true;
		enableReconnect = true;
		Utils.showProgressDialog(activity,
				"", false);
	}

	private void doError() {
		if (enableReconnect) {
			if (noConnectivity) {
			} else {
			}
		}
	}

	protected abstract void doTask() throws Exception;

	public void doReconnect() {
	}

	public void doCancelReconnect() {

	}

	public void doStart() {
	}

	public Dialog getDialog() {
		return ((BaseActivity) activity).progressDialog;
	}

	public Exception getException() {
		return exception;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// When the activity is finishing, neither doFinish nor doError runs and the dialog is left
		// as it is.
		if (this.activity.isFinishing()) {
			return;
		}
		if (loadingSpinner != null) {
			loadingSpinner.setVisibility(View.GONE);
		} else if (!activity.isFinishing()) {
			((BaseActivity) activity).progressDialog.dismiss();
		}
		if (noConnectivity || isError)
			doError();
		else
			doFinish();
	}

	protected abstract void doFinish();

	@Override
	protected Void doInBackground(Void... actions) {
		try {
			doTask();
		} catch (SocketTimeoutException ex) {
			noConnectivity = true;
		} catch (UnknownHostException ex) {
			noConnectivity = true;
		} catch (SocketException ex) {
			noConnectivity = true;
		} catch (Exception ex) {
			Log.v(TAG, ex.toString());
			isError = true;
			exception = ex;
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingSpinner != null) {
			loadingSpinner.setVisibility(View.VISIBLE);
		} else if (enableLoadingDialog) {
			((BaseActivity) activity).progressDialog.show();
		}
		doStart();
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the activity's progress dialog when a message whose what is 100 arrives.
			if (msg.what == 100) {
				((BaseActivity)activity).progressDialog.dismiss();
			}
		}
	};

}
