/*
 * Posts a tweet for the user and runs the OAuth login first when the stored login flag is unset.
 * postTweet fetches a request token off the main thread and stores its authorization URL in
 * preferences. It then shows TwitterDialog on that URL. The verifier the dialog returns is
 * exchanged for an access token, which is saved with the login flag before updateTwitterStatus
 * posts the text. The client and request token are static, so the exchange uses whatever the
 * latest postTweet set.
 */
package com.melvedex.am.social;

import android.os.AsyncTask;
import android.os.Bundle;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.service.CustomAsyncTask;
import com.melvedex.am.utils.CustomDialog;
import com.melvedex.am.utils.Utils;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

class TwitterController {

    /**
     * Preference keys read and written by TwitterUtils; renaming one leaves the value stored under
     * the old key unread.
     */
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    static final String PREF_KEY_TWITTER_REQ_TOKEN = "PREF_KEY_TWITTER_REQ_TOKEN";

    private BaseActivity parent;
    /**
     * Static so that the nested tasks reach the same client that obtained requestToken.
     */
    public static twitter4j.Twitter twitter;
    private static RequestToken requestToken;
    private String tweet;
    private String errorStatus;
    private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    /**
     * Static result flag read by doFinish; the constructor resets it so each new controller starts
     * at false.
     */
    private static boolean tweetpost;

    /**
     * Binds TwitterUtils to this activity's preferences, which must happen before any TwitterUtils
     * read or write.
     */
    TwitterController(BaseActivity parent, String tweet) {
        this.tweet = tweet;
        this.parent = parent;
        tweetpost = false;
        TwitterUtils.setAppPreferences(parent);
    }


    private static boolean isTwitterLoggedInAlready() {
        return (TwitterUtils.getTwitterLoginStatus());
    }

    private boolean getLoginStatus() {
        return (isTwitterLoggedInAlready());
    }

    void postTweet() {
        // USE TWITTER
        boolean loginStatus = getLoginStatus();
        // No saved login: build a client from the consumer key and secret resources and begin
        // OAuth.
        if (!loginStatus) {
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(Utils.getStrings(parent, R.string.TWITTER_CONSUMER_KEY));
            builder.setOAuthConsumerSecret(Utils.getStrings(parent, R.string.TWITTER_CONSUMER_SECRET));

            // Twitter Initialize
            final Configuration configuration = builder.build();
            TwitterFactory factory = new TwitterFactory(configuration);
            twitter = factory.getInstance();
            // Network calls run in doInBackground; onPostExecute runs back on the main thread,
            // where the dialog can be shown.
            new AsyncTask<Void, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    try {
                        requestToken = twitter.getOAuthRequestToken();
                        // The authorization URL is passed through preferences and read back below
                        // to open the dialog.
                        TwitterUtils.setTwitterRequestToken(requestToken.getAuthorizationURL());

                    } catch (TwitterException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // The dialog opens only when the request token was fetched.
                    if (!aBoolean) {
                        return;
                    }
                    new TwitterDialog(parent, TwitterUtils.getTwitterRequestToken(), new Twitter.DialogListener() {
                        @Override
                        public void onComplete(Bundle values) {
                            // The verifier is the oauth_verifier parameter that TwitterDialog
                            // parsed from the callback URL; nothing happens without it.
                            final String verifier = values.getString(URL_TWITTER_OAUTH_VERIFIER);
                            if (verifier != null) {
                                new AsyncTask<Void, Integer, Boolean>() {
                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        AccessToken accessToken = null;
                                        try {
                                            // Exchanges the request token and verifier, then saves
                                            // the credentials and login flag so a later postTweet
                                            // skips the login.
                                            accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                                            TwitterUtils.editTwitterCredentials(accessToken);
                                            TwitterUtils.setTwitterLoginStatus(true);

                                            // Started on the UI thread after the credentials are
                                            // saved, so the posting task reads the new token.
                                            parent.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    new updateTwitterStatus(parent).execute();
                                                }
                                            });

                                        } catch (TwitterException e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }
                                }.execute();
                            }
                        }

                        @Override
                        public void onError(DialogError e) {

                        }

                        @Override
                        public void onTwitterError() {

                        }

                        @Override
                        public void onCancel() {

                        }


                    }).show();

                }
            }.execute();
        } else {
            // Already logged in: post with the stored credentials.
            new updateTwitterStatus(parent).execute();
        }
    }

    /**
     * Posts the tweet text with the saved token. doStart shows a progress dialog, and doFinish
     * hides it and reports the outcome.
     */
    private class updateTwitterStatus extends CustomAsyncTask {

        updateTwitterStatus(BaseActivity activity) {
            super(activity);
        }

        @Override
        public void doStart() {
            super.doStart();
            Utils.showProgressDialog(parent, "", false);
        }

        @Override
        public void doTask() throws Exception {
            String status = tweet;
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(Utils.getStrings(activity, R.string.TWITTER_CONSUMER_KEY));
                builder.setOAuthConsumerSecret(Utils.getStrings(activity, R.string.TWITTER_CONSUMER_SECRET));

                // Access Token
                String access_token = TwitterUtils.getOauthToken();
                // Access Token Secret
                String access_token_secret = TwitterUtils.getOauthSecret();

                // Built from the token and secret saved by TwitterUtils, each read back as an
                // empty string when nothing was saved.
                AccessToken accessToken = new AccessToken(access_token, access_token_secret);
                twitter4j.Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

                // Update status
                if (status.length() >= 140)
                    status = status.substring(0, 140);
                // At most 140 characters are sent, because longer text was cut above; for example,
                // a 150-character tweet sends only its first 140.
                twitter.updateStatus(status);
                tweetpost = true;
            } catch (TwitterException e) {
                // Error in updating status
                tweetpost = false;
                // Keeps the server's message for doFinish to show.
                errorStatus = e.getErrorMessage();
            }
        }

        @Override
        protected void doFinish() {
            Utils.hideProgressBar(parent);
            // Success shows thanks. Otherwise doFinish shows the stored error message, or a
            // generic message when there is none.
            if (tweetpost) {
                CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "Thank you for sharing on Twitter!");
            } else if (errorStatus != null) {
                CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), errorStatus);
            } else {
                CustomDialog.showDialog(parent, Utils.getStrings(parent, R.string.app_name), "Unable to share on Twitter.");
            }
        }
    }

}
