package com.melvedex.am.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.HomeActivity;
import com.melvedex.am.InvintusPlayerActivity;
import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.VideoDetailActivity;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.inappbilling.IabHelper;
import com.melvedex.am.inappbilling.IabResult;
import com.melvedex.am.inappbilling.Purchase;
import com.melvedex.am.model.TileModel;

/**
 * Static navigation helpers that pick a target screen from the shape of a tile's category list:
 * one category branches on its item count, two or more open a category screen, and none only logs.
 */
public class TileUtils {

    /**
     * navigate method for Media Widget.
     *
     * @param mHomeActivity: Context of activity calling this method
     * @param mIntent: Intent
     * @param tileModel: Object of tileModel
     */
    public static void navigateToWidgetScreen(HomeActivity mHomeActivity, Intent mIntent, TileModel tileModel) {

        // Exactly one category: the first category's item count decides between doing nothing,
        // opening the detail screen and opening a listing.
        if (tileModel.gettCategoryList().size() == 1) {

            // getCategoryItemSize reads get(0), which is only reached here because the list holds
            // exactly one category.
            switch (getCategoryItemSize(tileModel)) {

                // Do nothing if item size is zero
                case 0:
                    break;

                // if category item size is one do not us category list. navigate to media detail page direct with media id
                case 1:
                    // A single item is keyed by its list id, not its category id, so the receiver
                    // can open the item straight away.
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getListId());
                    mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(mIntent);
                    break;

                // Navigate to Media listing fragment if single category contains multiple items
                default:
                    // Here the navigate-to value is the tile's event type rather than a fixed
                    // constant like the other widgets use.
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
                    mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(mIntent);
                    break;
            }

            // If tile contain multiple sub-tile
        } else if (tileModel.gettCategoryList().size() > 0) {
            mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettId());
            mIntent.putExtra("INTENT_KEY_CAT_PAGE_TITLE", tileModel.gettCategoryPageTitle());
            mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
            mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());

            mHomeActivity.startActivity(mIntent);

            // if tile is not configured
        } else {
            // An empty category list opens nothing; the tap only leaves a verbose log line.
            Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": TILE NOT CONFIGURED");
        }
    }

    /**
     * navigate to web url screen
     * @param mHomeActivity: Context of activity calling this method
     * @param mIntent: Intent
     * @param tileModel: Object of tileModel
     */
    public static void navigateToWebLinkScreen(HomeActivity mHomeActivity, Intent mIntent, TileModel tileModel) {

        // Same branching as the media widget, but every navigate-to value is a fixed constant.
        if (tileModel.gettCategoryList().size() == 1) {
            // check size of Category Item

            switch (getCategoryItemSize(tileModel)) {

                // Do nothing if item size is zero
                case 0:
                    break;

                // if category item size is one, open the single web link directly
                case 1:
                    // From web link category model
                    webLinkWidgetURLLinkType(mHomeActivity, tileModel);
                    // The passed intent is unused for a single link; the link type decides between
                    // the in-app screen and the device browser.
                    break;

                // Navigate to listing if single category contains multiple items
                default:
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_LIST");
                    mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(mIntent);
                    break;
            }

            // If tile contain multiple sub-tile
        } else if (tileModel.gettCategoryList().size() > 0) {
            mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettId());
            mIntent.putExtra("INTENT_KEY_CAT_PAGE_TITLE", tileModel.gettCategoryPageTitle());
            mIntent.putExtra("INTENT_KEY_NAVIGATE_TO",
                    "NAVIGATE_TO_CATEGORY");
            mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
            mHomeActivity.startActivity(mIntent);

            // if tile is not configured
        } else {
            Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": TILE NOT CONFIGURED");
        }
    }

    /**
     * navigate method for Video Widget.
     * @param mHomeActivity: Context of activity calling this method
     * @param tileModel: Object of tileModel
     */
    public static void navigateToVideoWidgetScreen(HomeActivity mHomeActivity, TileModel tileModel) {

        // This widget builds its own intents, and every path that starts an activity carries the
        // local-record flag.
        if (tileModel.gettCategoryList().size() == 1) {

            switch (getCategoryItemSize(tileModel)) {

                // Do nothing if item size is zero
                case 0:
                    break;

                // if category item size is one do not us category list. navigate to video detail page direct with video id
                case 1:
                    Intent mIntent = new Intent(mHomeActivity, VideoDetailActivity.class);
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getListId());
                    // The detail screen gets the category id as well as the item's list id.
                    mIntent.putExtra("INTENT_KEY_CATEGORY_DETAIL_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    mIntent.putExtra("INTENT_VIDEO_LOCAL_REC" , tileModel.istIsLocalRec());
                    mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    mHomeActivity.startActivity(mIntent);
                    break;

                // Navigate to video listing if single category contains multiple items
                default:
                    Intent videoWidgetActIntent = new Intent(mHomeActivity, VideoWidgetActivity.class);
                    videoWidgetActIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    videoWidgetActIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
                    videoWidgetActIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    videoWidgetActIntent.putExtra("INTENT_VIDEO_LOCAL_REC", tileModel.istIsLocalRec());
                    mHomeActivity.startActivity(videoWidgetActIntent);
                    break;
            }

            // If tile contain multiple sub-tile
        } else if (tileModel.gettCategoryList().size() > 0) {
            Intent videoWidgetActIntent = new Intent(mHomeActivity, VideoWidgetActivity.class);
            videoWidgetActIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettId());
            videoWidgetActIntent.putExtra("INTENT_KEY_CAT_PAGE_TITLE", tileModel.gettCategoryPageTitle());
            videoWidgetActIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
            videoWidgetActIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
            videoWidgetActIntent.putExtra("INTENT_VIDEO_LOCAL_REC", tileModel.istIsLocalRec());
            mHomeActivity.startActivity(videoWidgetActIntent);

            // if tile is not configured
        } else {
            Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": TILE NOT CONFIGURED");
        }
    }

    /**
     * navigate method for Event Widget.
     * @param mHomeActivity: Context of activity calling this method
     * @param mIntent: Intent
     * @param tileModel: Object of tileModel
     */
    public static void navigateToEventWidgetScreen(HomeActivity mHomeActivity, Intent mIntent, TileModel tileModel) {
        // Unlike the other widgets, a single category with zero items is logged as expired.
        if (tileModel.gettCategoryList().size() == 1) {
            switch (getCategoryItemSize(tileModel)) {

                // if category item size is zero, only log it
                case 0:
                    Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": EXPIRED");
                    break;

                // if category item size is one navigate to event detail page direct with event id
                case 1:
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getListId());
                    mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    // The event type travels under its own view-type key on every path, separately
                    // from the navigate-to key.
                    mIntent.putExtra("INTENT_EVENT_VIEW_TYPE", tileModel.gettEventType());
                    mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(mIntent);
                    break;

                // Navigate to event listing if single category contains multiple items
                default:
                    mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    mIntent.putExtra( "INTENT_KEY_NAVIGATE_TO" , "NAVIGATE_TO_LIST");
                    mIntent.putExtra("INTENT_EVENT_VIEW_TYPE", tileModel.gettEventType());
                    mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(mIntent);
                    break;
            }
        } else if (tileModel.gettCategoryList().size() > 0) {
            mIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettId());
            mIntent.putExtra("INTENT_KEY_CAT_PAGE_TITLE", tileModel.gettCategoryPageTitle());
            mIntent.putExtra("INTENT_EVENT_VIEW_TYPE", tileModel.gettEventType());
            // In the multi-category path both the view-type and navigate-to keys carry the event
            // type.
            mIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
            mIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
            mHomeActivity.startActivity(mIntent);
            // if tile is not configured
        } else {
            Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": TILE NOT CONFIGURED");
        }
    }

    /**
     * navigate method for Invintus widget.
     * @param mHomeActivity: Context of activity calling this method
     * @param tileModel: Object of tileModel
     */
    public static void navigateToInvintusWidgetScreen(HomeActivity mHomeActivity, TileModel tileModel) {

        // Builds its own intents: a single item goes to the player, anything more goes to the
        // listing screen.
        if (tileModel.gettCategoryList().size() == 1) {

            switch (getCategoryItemSize(tileModel)) {

                // Do nothing if item size is zero
                case 0:
                    break;

                // if category item size is one do not us category list. navigate to player direct with media id
                case 1:
                    Intent invintusPlayerActivity = new Intent(mHomeActivity, InvintusPlayerActivity.class);
                    invintusPlayerActivity.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getListId());
                    invintusPlayerActivity.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    // The client id is taken from the first category and is passed only on the
                    // single-item path.
                    invintusPlayerActivity.putExtra("INTENT_KEY_CLIENT_ID",
                            tileModel.gettCategoryList().get(0).getClientId()); // Needed the Invintus Client id when playing this Media Item

                    mHomeActivity.startActivity(invintusPlayerActivity);
                    break;

                // Navigate to Media listing fragment if single category contains multiple items
                default:
                    Intent invWidgetActIntent = new Intent(mHomeActivity, InvintusWidgetActivity.class);
                    invWidgetActIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettCategoryList().get(0).getCategoryId());
                    invWidgetActIntent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_LIST");
                    invWidgetActIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
                    mHomeActivity.startActivity(invWidgetActIntent);
                    break;
            }

            // If tile contain multiple sub-tile
        } else if (tileModel.gettCategoryList().size() > 0) {
            Intent invWidgetActIntent = new Intent(mHomeActivity, InvintusWidgetActivity.class);
            invWidgetActIntent.putExtra("INTENT_KEY_OBJECT_ID", tileModel.gettId());
            invWidgetActIntent.putExtra("INTENT_KEY_CAT_PAGE_TITLE", tileModel.gettCategoryPageTitle());
            invWidgetActIntent.putExtra("INTENT_KEY_NAVIGATE_TO", tileModel.gettEventType());
            invWidgetActIntent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
            mHomeActivity.startActivity(invWidgetActIntent);

        } else {
            // if tile is not configured
            Log.v("HOME ACTIVITY--", tileModel.gettWidgetType() + ": TILE NOT CONFIGURED");
        }
    }

    /**
     * This method will return category item list size
     * @param tileModel : item list in node mapping from mobile cms
     * @return item count of the first category, or 0 if it is not set
     */
    private static int getCategoryItemSize(TileModel tileModel) {
        // Precondition: the category list must be non-empty, since get(0) is read without a check.
        // A null or empty count string gives 0.
        int categoryItemSize =0;
        String itemSize=  tileModel.gettCategoryList().get(0).getCategoryItemsSize();
        if (! Utils.isValueNullOrEmpty(itemSize))
        categoryItemSize = Integer.parseInt(itemSize);

        return categoryItemSize;
    }


    /**
     * This method will take an action according to url type
     * Case I: Launch the link in local {@code App browser} OR
     * Case II: Launch the link in default {@code browser}
     * @param activity : activity context
     * @param tileModel : item list in node mapping from mobile cms
     */
    private static void webLinkWidgetURLLinkType(BaseActivity activity, TileModel tileModel){
        // All three link fields come from the first category only.
        String linkType = tileModel.gettCategoryList().get(0).getWebLinkType();
        String url = tileModel.gettCategoryList().get(0).getWebLinkUrl();
        String linkName = tileModel.gettCategoryList().get(0).getWebLinkName();

        // The match is case-insensitive, so "open in app" also matches; any other link type opens
        // the device browser instead.
        if(linkType.equalsIgnoreCase("Open In App")) {
            Intent intent  = new Intent(activity,WebLinkWidgetActivity.class );
            intent.putExtra("url", url);
            intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
            intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", tileModel.gettCategoryList());
            intent.putExtra("linkName", linkName);
            intent.putExtra("INTENT_KEY_WIDGET_TYPE", tileModel.gettWidgetType());
            activity.startActivity(intent);
        }else {
            Utils.openUrlInBrowser(activity, url);
        }
    }

    /**
     * This method opens the content url of a single-category social tile
     * in the in-app web link screen
     * @param activity : activity context
     * @param tileModel : item list in node mapping from mobile cms
     */
    public static void navigateSocialWidgets(BaseActivity activity, TileModel tileModel){
        // Acts only when the list is non-null and holds exactly one category; in every other case
        // nothing happens.
        if((tileModel.gettCategoryList() != null && (tileModel.gettCategoryList().size() == 1))){
            String url = tileModel.gettCategoryList().get(0).getContentUrl();
            Intent intent  = new Intent(activity,WebLinkWidgetActivity.class );
            intent.putExtra("url", url);
            intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
            // Here this key carries the int 0, not the category list the other callers pass.
            intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
            intent.putExtra("INTENT_KEY_WIDGET_TYPE", tileModel.gettWidgetType());
            activity.startActivity(intent);
        }
    }

    /**
     * This method will navigate to media detail activity
     * @param activity : activity context
     * @param youtubeUrl : youtubeUrl
     * @param videoUrl : videoUrl
     * @param audioUrl : audioUrl
     */
    public static void navigateToMediaScreen(BaseActivity activity, String youtubeUrl, String videoUrl, String audioUrl){

        // Opens only if at least one of the three URLs is non-empty. All three are still passed,
        // empty ones included, so the receiver chooses which to play.
        if(!Utils.isValueNullOrEmpty(youtubeUrl) || !Utils.isValueNullOrEmpty(videoUrl) || !Utils.isValueNullOrEmpty(audioUrl)) {
            Intent mIntent = new Intent(activity, MediaWidgetActivity.class);
            mIntent.putExtra("INTENT_KEY_MEDIA_VIDEO_URL", videoUrl);
            mIntent.putExtra("INTENT_KEY_MEDIA_AUDIO_URL", audioUrl);
            mIntent.putExtra("INTENT_KEY_MEDIA_YOUTUBE_URL", youtubeUrl);

            activity.startActivity(mIntent);
        }
    }

    // Method to show tile subscription dialog
    public static void showTileSubscriptionDialog(final HomeActivity parent, final TileModel tile) {
        final Dialog mDialog = new Dialog(parent);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reuses the delete-video dialog layout; its title, content and both button labels are
        // overwritten below.
        mDialog.setContentView(R.layout.dialog_delete_video);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A tap outside the dialog does not close it, but the back key still cancels it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);

        TextView titleView = (TextView) mDialog.findViewById(R.id.tv_alert_dialog_title);
        titleView.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        titleView.setText(tile.getTileSubscriptionModel().getTileSubscriptionTitle()+"");

        String tileSubscriptionPrice = tile.getTileSubscriptionModel().getTileSubscriptionPrice();

        TextView contentView = (TextView)mDialog.findViewById(R.id.tv_dialog_content);
        contentView.setTypeface(FontFamily.setArialTypeface(parent));
        // The price string is inserted as-is after a fixed "$ ", so for "4.99" the text starts
        // "PRICE : $ 4.99".
        contentView.setText("PRICE : $ " + tileSubscriptionPrice + "\n\n " + tile.getTileSubscriptionModel().getTileSubscriptionDescription());

        Button buyButton = (Button)mDialog.findViewById(R.id.btn_dialog_save);
        buyButton.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        buyButton.setText("BUY");
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss the dialog and buy the iap
                mDialog.dismiss();
                // Clears the helper's pending-async state so the purchase flow launched next is
                // not refused as overlapping.
                if(parent.mHelper != null)
                parent.mHelper.flagEndAsync();
                subscribeTile(parent, tile);
            }
        });

        Button cancelButton = (Button)mDialog.findViewById(R.id.btn_dialog_cancel);
        cancelButton.setTypeface(FontFamily.setArialTypeface(parent));
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    // Method to subscribe the tile
    private static void subscribeTile(final HomeActivity parent, final TileModel tile){
        final String purcahseId = tile.getTileSubscriptionModel().getTileSubscriptionId();
        // 10001 is the request code the purchase result comes back under; the SKU is the tile's
        // subscription id.
        parent.mHelper.launchPurchaseFlow(parent, purcahseId, 10001 ,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result,Purchase purchase) {
                        // The helper can be torn down before this callback runs, so a null helper
                        // ends it silently.
                        if (parent.mHelper == null) return;
                        // Failed purchases and developer-payload mismatches return without any
                        // message to the user.
                        if (result.isFailure()) {
                            return;
                        }
                        if(!AudioUtils.verifyDeveloperPayload(purchase)){
                            return;
                        }
                        // Opens the tile only when the purchased SKU matches the one requested.
                        if(purchase.getSku().equals(purcahseId)){
                            // Purchase of the tile is successful. Navigate the tile
                            parent.navigateTileScreens(tile);
                        }
                    }
                } );
    }
}
