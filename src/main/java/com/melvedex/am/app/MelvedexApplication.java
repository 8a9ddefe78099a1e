package com.melvedex.am.app;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.melvedex.am.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the app-wide libraries once per process: the image loader used from the first screen
 * on, the Facebook SDK for sharing, and Flurry analytics. Parse is set up by the screens
 * themselves, as the application id can change at run time.
 */
public class MelvedexApplication extends Application {

    private static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
        initFacebook(this);
        FlurryAgent.init(this, FLURRY_API_KEY);
    }

    // Safe to call again: the SDK initialises only once.
    public void initFacebook(Context context) {
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    // Safe to call again: the loader keeps its first configuration.
    public void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
