/*
 * Shows the Twitter authorization page full screen in a dialog made of a title bar and a WebView,
 * and watches its navigation for the app's callback URL. When a requested or finished URL contains
 * that callback, its query is parsed into a Bundle and passed to onComplete. If the URL mentions
 * an error, onError is called instead, and either way the dialog closes. The cancel URI closes it
 * without a callback. Load errors on other URLs report onError, and a spinner shows while each
 * page loads.
 */
package com.melvedex.am.social;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.Utils;

import java.net.URLDecoder;

class TwitterDialog extends Dialog {

    /**
     * ARGB colour used as the title bar background.
     */
    private static final int FB_BLUE = 0xff6D84B4;
    private static final FrameLayout.LayoutParams FILL =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
    private static final int MARGIN = 0;
    private static final int PADDING = 0;
    private static final String DISPLAY_STRING = "touch";
    /**
     * Read from resources in the constructor; any URL containing it ends the flow.
     */
    private String TWITTER_CALLBACK_URL;
    private String mUrl;
    private Twitter.DialogListener mListener;
    private ProgressDialog mSpinner;
    private WebView mWebView;
    private LinearLayout mContent;
    private TextView mTitle;

    private Context mContext;

    TwitterDialog(BaseActivity context, String url, Twitter.DialogListener listener) {
        super(context);
        mContext = context;
        mUrl = url;
        mListener = listener;
        TWITTER_CALLBACK_URL = Utils.getStrings(context, R.string.TWITTER_CALLBACK_URL);
    }

    /**
     * Builds the spinner, title and WebView into one vertical layout, then stretches the window to
     * match its parent in both directions at the origin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpinner = new ProgressDialog(mContext);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");
        mContent = new LinearLayout(mContext);
        mContent.setOrientation(LinearLayout.VERTICAL);
        setUpTitle();
        setUpWebView();
        addContentView(mContent, FILL);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        getWindow().setAttributes(params);
    }

    private void setUpTitle() {
        // Hides the dialog's own title, which mTitle replaces; this has to run before content is
        // added, and addContentView in onCreate comes after this call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        onWindowFocusChanged(true);
        Drawable icon = mContext.getResources().getDrawable(
                R.mipmap.ic_launcher);
        mTitle = new TextView(mContext);
        mTitle.setText("Twitter");
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTypeface(FontFamily.setArialTypeface(mContext), Typeface.BOLD);
        mTitle.setBackgroundColor(FB_BLUE);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(MARGIN + PADDING, MARGIN, MARGIN, MARGIN);
        mTitle.setCompoundDrawablePadding(MARGIN + PADDING);
        mContent.addView(mTitle);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        mWebView = new WebView(mContext);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new FbWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
        mWebView.setLayoutParams(FILL);
        mContent.addView(mWebView);
    }

    private static Bundle parseTwtUrl(String url) {
        url = url.replace("oauth://t4jsample?", "");
        return decodeUrl(url);
    }

    /**
     * Splits on & and then on =, URL-decoding key and value. A key without = maps to an empty
     * string, a repeated key keeps its last value, and a null input gives an empty Bundle. For
     * "a=b=c", only the text between the first and second = is kept, so a maps to b.
     */
    private static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();

        if (s != null) {
            String array[] = s.split("&");

            for (String parameter : array) {
                String v[] = parameter.split("=");
                if (parameter.length() == 0 || v.length == 0) {
                    continue;
                }
                params.putString(URLDecoder.decode(v[0]), v.length > 1 ? URLDecoder.decode(v[1]) : "");
            }
        }

        return params;
    }

    private class FbWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains(TWITTER_CALLBACK_URL)) {
                if (url.contains("error")){
                    mListener.onError(new DialogError("Twitter Error ", 0, url));
                }else{
                    Bundle values = parseTwtUrl(url);
                    mListener.onComplete(values);
                }

                dismiss();
                return true;
            }else if (url.startsWith(Twitter.CANCEL_URI)) {
                dismiss();
                return true;
            }else {
                return !url.contains(DISPLAY_STRING);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The callback URL is reported from onPageFinished, so its load error is not reported.
            if (failingUrl != null && failingUrl.contains(TWITTER_CALLBACK_URL)) {
                return;
            }
            // Any other load error ends the flow.
            mListener.onError(new DialogError(description, errorCode, failingUrl));
            dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at each page start and dismissed at the end of onPageFinished.
            mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A non-empty page title replaces the default Twitter title.
            String title = mWebView.getTitle();
            if (title != null && title.length() > 0) {
                mTitle.setText(title);
            }
            // Handles the callback and cancel URLs again for pages that finish loading, with the
            // same outcome as shouldOverrideUrlLoading.
            if (url.contains(TWITTER_CALLBACK_URL)) {
                if (url.contains("error")){
                    mListener.onError(new DialogError("Twitter Error ", 0, url));
                }else{
                    Bundle values = parseTwtUrl(url);
                    mListener.onComplete(values);
                }
                dismiss();
            }else if (url.startsWith(Twitter.CANCEL_URI)) {
                dismiss();
            }
            // Dismissed last, so the spinner closes on every finished page, including the callback
            // and cancel cases.
            mSpinner.dismiss();
        }
    }

}
