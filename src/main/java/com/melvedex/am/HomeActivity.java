/*
 * Builds the dashboard from a Parse design row whose id is kept in shared preferences. onCreate
 * shows the splash background, starts billing setup, registers geofences from the launch intent's
 * zone list, and calls getDesign only when the network is up. getDesign's callback stores the
 * Media row and passes a DesignModel to showDesign, which paints the background and adds one
 * scaled view per tile. A tile tap checks mInventory for a bought subscription, then either shows
 * the purchase dialog or opens the tile's widget through navigateTileScreens. mInventory and media
 * are filled asynchronously and are null until their callbacks run.
 */
package com.melvedex.am;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.melvedex.am.geofence.GeofenceTrasitionService;
import com.melvedex.am.inappbilling.IabHelper;
import com.melvedex.am.inappbilling.IabResult;
import com.melvedex.am.inappbilling.Inventory;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.model.DesignModel;
import com.melvedex.am.model.GeoLocationModel;
import com.melvedex.am.model.TileModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.ApiConstants;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.AppConfiguration;
import com.melvedex.am.utils.AppShareDialog;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.Configurations;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InvintusUtils;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.ShareUtils;
import com.melvedex.am.utils.TileUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * The dashboard. It shows the stored design: its background and each tile at its place and size,
 * scaled from the reference canvas to the screen. A tile tap opens the widget of the tile.
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";

    /**
     * Set to null in onDestroy. The billing callbacks and onActivityResult check for null because
     * they can run after the activity is destroyed.
     */
    public IabHelper mHelper;

    /**
     * Stays null until the inventory query succeeds. Until then isTileOwned is false for every
     * tile.
     */
    private Inventory mInventory;

    private RelativeLayout rl_home;

    private RelativeLayout rl_tiles;

    /**
     * The design's Media row, saved in the getDesign callback. navigateToMedia does nothing while
     * it is null.
     */
    private ParseObject media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        CustomToolbar.setTranslateStatusBar(this);

        rl_home = (RelativeLayout) findViewById(R.id.rl_home);
        rl_tiles = (RelativeLayout) findViewById(R.id.rl_tiles);

        // The splash background stays until the design is loaded.
        AppConfiguration.setDashboardPreBgColorOrImage(this, rl_home);

        Analytics.setSessionTime(this, Analytics.APP_SESSION_TIME, System.currentTimeMillis());

        // The key string comes from resources. Setup runs asynchronously, and the inventory is
        // queried only after a successful setup.
        mHelper = new IabHelper(this, Utils.getStrings(this, R.string.BASE_64_KEY));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // The mHelper check skips the query when onDestroy has already disposed of the
                // helper.
                if (result.isSuccess() && mHelper != null) {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                            mInventory = inventory;
                        }
                    });
                }
            }
        });

        ShareUtils.saveSocialData(this);
        InvintusUtils.saveInvintusWidgetData(this);

        // A missing extra yields null, which registerGeofences treats as no zones.
        registerGeofences(getIntent().<GeoLocationModel>getParcelableArrayListExtra("INTENT_KEY_GEO_ZONE_LIST"));

        // Without a network the design is never requested, and the splash background set above
        // stays on screen.
        if (NetworkUtils.isNetworkAvailable(this)) {
            getDesign();
        } else {
            NetworkUtils.showNetworkConnectDialog(this, true);
        }
    }

    /**
     * Loads the stored design with its tiles, their content rows, categories and items.
     */
    private void getDesign() {
        Utils.showProgressDialog(this, "Loading...", false);

        // Each include makes the one fetch also return the pointed-to tiles, their content,
        // categories, items and media. DesignModel can then read them without further queries.
        ParseQuery<ParseObject> query = ParseQuery.getQuery(ApiConstants.DESIGN);
        query.include("tiles");
        query.include("tiles.content");
        query.include(ApiConstants.TILES_CONTENT_CATEGORY);
        query.include(ApiConstants.TILES_CONTENT_ITEMS);
        query.include(ApiConstants.MEDIA);
        // The design id comes from shared preferences and is fetched by object id in the
        // background. done then runs on the main thread.
        query.getInBackground(AppConfiguration.getSharedPrefStringData(this, Configurations.DESIGN_ID_PREFERENCE), new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // The dialog is hidden before the result is checked, so it closes on both success
                // and error.
                Utils.hideProgressBar(HomeActivity.this);
                if (e == null) {
                    // media is stored before showDesign, so a tap on a media tile can already find
                    // it.
                    media = object.getParseObject(ApiConstants.MEDIA);
                    showDesign(new DesignModel(object));
                    BannerUtils.showBanner(HomeActivity.this, null, Configurations.KEY_WIDGET_MAIN_MENU);
                } else {
                    Log.e(TAG, "getDesign: " + e.getMessage());
                    NetworkUtils.showNetworkConnectDialog(HomeActivity.this, true);
                }
            }
        });
    }

    private void showDesign(DesignModel design) {
        // Only "image" and "color" change the background, matched without case. Any other type
        // leaves the splash background from onCreate.
        if ("image".equalsIgnoreCase(design.getLayoutBgType())) {
            UImageLoader.setBgImageToView(this, design.getLayoutBgUrl(), rl_home);
        } else if ("color".equalsIgnoreCase(design.getLayoutBgType())) {
            rl_home.setBackgroundColor(FontFamily.getColorCode(design.getLayoutBgColor()));
        }

        // A design without tiles keeps the new background and adds no tile views.
        if (design.getTiles() == null) {
            return;
        }
        // Tile coordinates are in reference-canvas units, so each axis gets its own scale. For
        // example, a screen twice as wide as REFERENCE_DEVICE_WIDTH gives scaleX 2.0, and a tile
        // 150 units wide becomes 300 px.
        float scaleX = (float) Utils.getDeviceWidth(this) / Configurations.REFERENCE_DEVICE_WIDTH;
        float scaleY = (float) Utils.getDeviceHeight(this) / Configurations.REFERENCE_DEVICE_HEIGHT;
        for (TileModel tile : design.getTiles()) {
            // This runs before the view is built, so the favourites category is requested even if
            // the tile is never tapped.
            addFavouriteCategory(tile);
            rl_tiles.addView(createTileView(tile, scaleX, scaleY));
        }
    }

    private View createTileView(final TileModel tile, float scaleX, float scaleY) {
        boolean isImage = "image".equalsIgnoreCase(tile.gettBackgroundType());
        int width = (int) (tile.gettWidth() * scaleX);
        int height = (int) (tile.gettHeight() * scaleY);
        int margin = 0;
        if (tile.istHasMargin()) {
            // The margin is scaled by scaleX alone, even for the vertical insets, and image tiles
            // use a different reference margin than colour tiles.
            margin = (int) ((isImage ? Configurations.REFERENCE_TITLE_MARGIN_IMAGE : Configurations.REFERENCE_TITLE_MARGIN_COLOR) * scaleX);
        }

        RelativeLayout tileView = new RelativeLayout(this);
        // The margin is taken off both sides and added to the left and top offsets, so the tile
        // shrinks inside its slot and stays centred. For example, with width 300 and margin 6, the
        // view is 288 wide and starts 6 px further right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - 2 * margin, height - 2 * margin);
        params.leftMargin = (int) (tile.gettLeftMargin() * scaleX) + margin;
        params.topMargin = (int) (tile.gettTopMargin() * scaleY) + margin;
        tileView.setLayoutParams(params);

        int radius = 0;
        if (!Utils.isValueNullOrEmpty(tile.gettCornerRadius())) {
            // The corner radius is read as text and passed through Utils.removePx, then parsed as
            // a float and scaled by scaleX. A value that is still not numeric after that throws
            // NumberFormatException.
            radius = (int) (Float.parseFloat(Utils.removePx(tile.gettCornerRadius())) * scaleX);
        }

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (isImage) {
            UImageLoader.setBgImageToTitle(this, tile.gettBackgroundPath(), imageView, radius);
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(FontFamily.getColorCode(tile.gettBackGroundColor()));
            background.setCornerRadius(radius);
            if (tile.gettOpacity() != null) {
                // Opacity is a fraction from 0 to 1 mapped to an alpha from 0 to 255, and the cast
                // truncates, so 0.5 gives 127. When opacity is null the drawable stays fully
                // opaque.
                background.setAlpha((int) (tile.gettOpacity() * 255));
            }
            imageView.setImageDrawable(background);
        }
        tileView.addView(imageView);

        TextView textView = new TextView(this);
        textView.setText(tile.gettText());
        textView.setTypeface(Typeface.DEFAULT);
        FontFamily.setTileTextColor(this, textView, tile.gettTextColor());
        if (!Utils.isValueNullOrEmpty(tile.gettTextFontSize())) {
            FontFamily.setTileTextSize(textView, tile.gettTextFontSize(), Utils.getDeviceWidth(this));
        }
        FontFamily.setTileTextFontFamily(this, textView, tile.gettTextFontFamily(), tile.gettTextStyle(), tile.gettTextBold());
        FontFamily.setTextUnderLine(textView, tile.gettTextDecoration());
        // The unscaled-to-screen tile width, taken before the margins, is passed for text
        // placement.
        FontFamily.setTileTextPosition(this, textView, tile.gettTextHorPosition(), tile.gettTextVerPosition(), width);
        tileView.addView(textView);

        tileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subscription tile that the inventory does not show as bought opens the
                // purchase dialog instead of its widget.
                if (tile.isTileSubscription() && !isTileOwned(tile)) {
                    TileUtils.showTileSubscriptionDialog(HomeActivity.this, tile);
                } else {
                    navigateTileScreens(tile);
                }
            }
        });
        return tileView;
    }

    /**
     * Only the store's inventory tells that the tile's subscription is bought.
     */
    private boolean isTileOwned(TileModel tile) {
        // Returns false while the inventory is not yet loaded, when the tile has no subscription
        // model, or when the store holds no purchase with that id.
        return mInventory != null && tile.getTileSubscriptionModel() != null
                && mInventory.hasPurchase(tile.getTileSubscriptionModel().getTileSubscriptionId());
    }

    /**
     * A favourite tile gets the favourites category once, with the count of this device's
     * favourites of the widget. The count is a blocking Parse query, so it runs off the UI thread.
     */
    private void addFavouriteCategory(final TileModel tile) {
        // Only favourite tiles that have a category list and were not yet handled get the
        // category.
        if (!tile.isFavourite() || tile.isFevAdded() || tile.gettCategoryList() == null) {
            return;
        }
        // The flag is set before the thread starts, so a second call for the same tile returns
        // early even while the first count is still running.
        tile.setFevAdded(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int size = DateUtil.getFavoritesListSize(tile.gettWidgetType());
                // The list is changed only on the UI thread. A tap made before this runs opens the
                // widget without the favourites category.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CategoryModel favourite = ListUtils.getFavouriteCategory();
                        favourite.setCategoryItemsSize("" + size);
                        tile.gettCategoryList().add(favourite);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the widget of the tile's content type.
     */
    public void navigateTileScreens(TileModel tile) {
        // The switch matches the widget type string exactly. A type not listed falls to default
        // and the tap does nothing, while a null type throws NullPointerException from the string
        // switch.
        switch (tile.gettWidgetType()) {
            case Configurations.KEY_WIDGET_LIST:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, ListWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_NEWS:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, NewsWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_AUDIO:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, AudioWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_COUPON:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, CouponWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_FORMS:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, FormsWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_LOCATION:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, LocationWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_VOLUNTEER:
                TileUtils.navigateToWidgetScreen(this, new Intent(this, VolunteerWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_EVENT:
                TileUtils.navigateToEventWidgetScreen(this, new Intent(this, EventWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_WEB_LINK:
                TileUtils.navigateToWebLinkScreen(this, new Intent(this, WebLinkWidgetActivity.class), tile);
                break;
            case Configurations.KEY_WIDGET_VIDEO:
                TileUtils.navigateToVideoWidgetScreen(this, tile);
                break;
            case Configurations.KEY_WIDGET_INVINTUS:
                TileUtils.navigateToInvintusWidgetScreen(this, tile);
                break;
            case Configurations.KEY_WIDGET_FACEBOOK:
            // All five social types share one handler, which receives the whole tile.
            case Configurations.KEY_WIDGET_TWITTER:
            case Configurations.KEY_WIDGET_LINKEDIN:
            case Configurations.KEY_WIDGET_PINTEREST:
            case Configurations.KEY_WIDGET_INSTAGRAM:
                TileUtils.navigateSocialWidgets(this, tile);
                break;
            case Configurations.KEY_WIDGET_MEDIA:
                navigateToMedia();
                break;
            case Configurations.KEY_WIDGET_ABOUT:
                startActivity(new Intent(this, AboutWidgetActivity.class));
                break;
            case Configurations.KEY_WIDGET_SHARE:
                AppShareDialog.showShareDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * The media widget plays the three feed URLs of the design's own Media row.
     */
    private void navigateToMedia() {
        if (media != null) {
            // The three URLs are read by field name from the Media row. A missing field passes
            // null to the media screen.
            TileUtils.navigateToMediaScreen(this, media.getString("YoutubeURL"), media.getString("VideoURL"), media.getString("AudioURL"));
        }
    }

    private void registerGeofences(ArrayList<GeoLocationModel> zones) {
        if (zones == null || zones.isEmpty()) {
            return;
        }
        // With INITIAL_TRIGGER_ENTER, a device already inside a zone when the fences are added
        // gets an enter event at once.
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        for (GeoLocationModel zone : zones) {
            // The zone's location id becomes the request id, and only entering is reported. The
            // fences never expire, so they stay until removed.
            builder.addGeofence(new Geofence.Builder()
                    .setRequestId(zone.getLocationId())
                    .setCircularRegion(zone.getLatitude(), zone.getLongitude(), zone.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across launches.
        // Each transition starts GeofenceTrasitionService.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, GeofenceTrasitionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            LocationServices.getGeofencingClient(getApplicationContext()).addGeofences(builder.build(), pendingIntent);
        } catch (SecurityException e) {
            Log.e(TAG, "registerGeofences: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the result first. When it handles the request code, the rest of
        // the method is skipped.
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Results the helper does not handle go to the inherited socialShare when one exists, and
        // then to the superclass.
        if (socialShare != null) {
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The session row is saved first; its callback closes the app.
        Analytics.addSessionAnalytics(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is disposed once and then set to null, so the late setup callback and
        // onActivityResult see null and stop.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
