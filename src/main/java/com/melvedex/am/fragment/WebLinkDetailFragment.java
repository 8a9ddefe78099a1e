/*
 * Shows one link in an embedded WebView, with a header whose menu button opens an info dialog that
 * can offer sharing. initializeTheViews configures the WebView, opens a progress dialog and loads
 * the URL, and the nested webViewClient keeps later navigation inside the same WebView and hides
 * that dialog once a page finishes without a pending redirect. The nested webChromeClient swaps
 * the WebView for a full-screen container while a custom view such as HTML video is shown, and
 * inCustomView and hideCustomView expose that state. The widget type from the arguments decides
 * the title, whether sharing is offered, the banner, and whether Flurry detail events are logged.
 */
package com.melvedex.am.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.utils.AppLog;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.Utils;

public class WebLinkDetailFragment extends Fragment {
    public static final String TAG = "WebLinkDetailFragment";
    public WebView webView;
    private WebLinkWidgetActivity parent;
    private View view;

    private String objectId, title,url;
    private String INTENT_KEY_WIDGET_TYPE;
    private boolean isShareEnabled;
    /**
     * mCustomView is non-null exactly while a custom view from the chrome client sits in
     * fl_Container; customViewCallback is the callback to notify when it is hidden.
     */
    private View mCustomView;
    private FrameLayout fl_Container;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private webChromeClient mWebChromeClient;
    /**
     * loadingFinished and redirect are shared by the webViewClient callbacks to tell a completed
     * page from one replaced by a redirect before it finished.
     */
    private boolean loadingFinished = true;
    private boolean redirect = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (WebLinkWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Weblink", "Detail");
        Bundle bundle = getArguments();
        INTENT_KEY_WIDGET_TYPE = bundle.getString("INTENT_KEY_WIDGET_TYPE");
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // url must be present in the arguments, since initializeTheViews calls endsWith on it.
        url = bundle.getString("url");
        title = bundle.getString("linkName");
        AppLog.i(TAG, "OBJECT ID:" + objectId);
        AppLog.i(TAG, "URL:" + url);
        AppLog.i(TAG, "TITLE:" + title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_weblink_detail, container, false);
        initializeTheViews();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeTheViews() {

        CustomToolbar.setListToolbar(parent, view);
        mWebChromeClient = new webChromeClient();


        ((ImageView) view.findViewById(R.id.iv_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });

        // The progress dialog opened here is closed only by webViewClient, either in
        // onPageFinished or when an SSL error is reported.
        Utils.showProgressDialog(parent, "", false);
        fl_Container = view.findViewById(R.id.customViewContainer);
        webView = view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webView.setWebChromeClient(mWebChromeClient);

        webView.setWebViewClient(new webViewClient());
        if(url.endsWith(".pdf")){
            webView.loadUrl("https://docs.google.com/viewer?url=" + url);
        }else if(url.contains("http://") || url.contains("https://")){
            webView.loadUrl(url);
        }else{
            webView.loadUrl("https://" + url);
        }
        webView.setWebChromeClient(mWebChromeClient);

        // For the five social types the title is replaced by the network name; Weblink keeps the
        // linkName title; any other non-null type disables sharing, and a null type leaves
        // isShareEnabled at its default false with no banner.
        if (INTENT_KEY_WIDGET_TYPE != null) {
            switch (INTENT_KEY_WIDGET_TYPE) {
                case "Facebook": {
                    isShareEnabled = true;
                    title = "Facebook";
                    BannerUtils.showBanner(parent, view, "Facebook");
                    break;
                }
                case "Twitter": {
                    isShareEnabled = true;
                    title = "Twitter";
                    BannerUtils.showBanner(parent, view, "Twitter");
                    break;
                }
                case "Instagram": {
                    isShareEnabled = true;
                    title = "Instagram";
                    BannerUtils.showBanner(parent, view, "Instagram");
                    break;
                }
                case "LinkedIn": {
                    isShareEnabled = true;
                    title = "LinkedIn";
                    BannerUtils.showBanner(parent, view, "LinkedIn");
                    break;
                }
                case "Pinterest": {
                    isShareEnabled = true;
                    title = "Pinterest";
                    BannerUtils.showBanner(parent, view, "Pinterest");
                    break;
                }
                case "Weblink": {
                    isShareEnabled = true;
                    BannerUtils.showBanner(parent, view, "Weblink");
                    break;
                }
                default:
                    isShareEnabled = false;
                    break;
            }
        }

        ((ImageView) view.findViewById(R.id.iv_action_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the fields at click time, so it sees the title and share flag
                // set by the switch above.
                InfoDialog.showMoreInfoWebLinkDialog(parent, isShareEnabled, title, url, INTENT_KEY_WIDGET_TYPE, objectId);
            }
        });


    }

    public boolean inCustomView() {
        return (mCustomView != null);
    }

    public void hideCustomView() {
        // Going through the chrome client's own hide path restores the WebView and clears
        // mCustomView the same way as when the page itself leaves full screen.
        mWebChromeClient.onHideCustomView();
    }

    private void showSSLCertificateDialog(final SslErrorHandler handler) {

        final Dialog mDialog = new Dialog(parent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_network_check);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touch-outside and back cancelling are disabled, so the dialog closes only through its
        // two buttons, each of which dismisses it and then gives the handler its answer.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        TextView textView = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        textView.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        textView.setText(Utils.getStrings(parent, R.string.app_name));

        TextView content = (TextView) mDialog.findViewById(R.id.tv_dialog_content);
        content.setTypeface(FontFamily.setArialTypeface(parent));
        content.setText(Utils.getStrings(parent, R.string.notification_error_ssl_cert_invalid));

        Button ok_btn = (Button) mDialog.findViewById(R.id.btn_dialog_ok);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                handler.proceed();
            }
        });

        Button cancel_btn = (Button) mDialog.findViewById(R.id.btn_dialog_cancel);
        cancel_btn.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                handler.cancel();
            }
        });

        mDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on all WebViews in the process, so the matching resumeTimers in
        // onResume is needed to restart them.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading a blank page and stopping halts running media and scripts, and the clients are
        // detached so no callback reaches this fragment after it is gone.
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        // The field is cleared right after this, so the delayed runnable keeps its own reference;
        // destroy runs 3000 ms later on the view's handler, and any exception from it is only
        // printed.
        final WebView webViewToDestroy = webView;
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webViewToDestroy != null)
                        webViewToDestroy.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);

        webView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(INTENT_KEY_WIDGET_TYPE != null) {
            if (INTENT_KEY_WIDGET_TYPE.equalsIgnoreCase("Weblink")) {
                // Concatenating with an empty string turns a null title into the text null; enter
                // and exit events are paired only for the Weblink type, compared ignoring case.
                FlurrySDK.exitDetailEvent("Weblink", "" + title);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(INTENT_KEY_WIDGET_TYPE != null) {
            if (INTENT_KEY_WIDGET_TYPE.equalsIgnoreCase("Weblink")) {
                FlurrySDK.enterDetailEvent("Weblink", "" + title);
            }
        }
    }

    private class webChromeClient extends WebChromeClient {
        private View mVideoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            // The orientation hint is ignored, so both variants share one code path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time: a second request is refused by telling its
            // callback it is already hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mCustomView = view;
            webView.setVisibility(View.GONE);
            fl_Container.setVisibility(View.VISIBLE);
            fl_Container.addView(view);
            customViewCallback = callback;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated on first use and reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent);
                mVideoProgressView = inflater.inflate(R.layout.progressbar_custom, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // Nothing to undo when no custom view is shown, for instance when hideCustomView is
            // called twice.
            if (mCustomView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            fl_Container.setVisibility(View.GONE);

            // Hide the custom view before removing it from its container
            mCustomView.setVisibility(View.GONE);

            fl_Container.removeView(mCustomView);
            // The callback is told after the view has been removed, and mCustomView is cleared
            // last, so inCustomView turns false only once the swap back is complete.
            customViewCallback.onCustomViewHidden();
            mCustomView = null;
        }
    }

    private class webViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A new URL arriving while a page is still loading counts as a redirect; the earlier
            // page's onPageFinished then skips hiding the progress dialog and just clears the
            // flag.
            if(!loadingFinished){
                redirect = true;
            }

            loadingFinished = false;
            if(url.endsWith(".pdf")){
                webView.loadUrl("https://docs.google.com/viewer?url=" + url);
            }else{
                webView.loadUrl(url);
            }
            // Returning true after this client has loaded the URL keeps navigation inside this
            // WebView and sends PDF links through the same viewer as the first load.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinished = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Trace: page A starts and redirects to B before finishing, so redirect is true; A's
            // finish sees it, skips the hide and resets redirect; B's finish then finds no
            // redirect, sets loadingFinished and hides the progress dialog.
            if(!redirect){
                loadingFinished = true;
            }

            if(loadingFinished && !redirect){
                Utils.hideProgressBar(parent);
            } else{
                redirect = false;
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The progress dialog is closed before the certificate dialog opens, so the two never
            // overlap.
            Utils.hideProgressBar(parent);
            showSSLCertificateDialog(handler);
        }
    }
}
