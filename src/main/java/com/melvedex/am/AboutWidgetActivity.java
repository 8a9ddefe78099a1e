/*
 * Shows one About record loaded from Parse. onCreate checks connectivity, shows a progress dialog
 * and starts a background query for the first "About" object. The query callback wraps the result
 * in an AboutModel, fills the collapsing-toolbar image, the title, the description and the social
 * icons, and hides the progress dialog on both success and failure. The toolbar menu icon opens a
 * side dialog whose rows reuse the same model for the website, map, mail, dial and share actions.
 * Flurry sessions open in onStart and close in onStop, and exit analytics are recorded when the
 * user presses back.
 */
package com.melvedex.am;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvedex.am.model.AboutModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.ItemShareDialog;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.nio.charset.UnsupportedCharsetException;

/**
 * Class is use for Initializing About Activity
 */

public class AboutWidgetActivity extends BaseActivity {

    /**
     * Empty until the Parse query succeeds. It is then set from the loaded model, after the views
     * have been filled.
     */
    private String aboutId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_widget);

        // Stored in the inherited toolbar field. initializeTheViews later looks up the menu icon
        // inside it, so this must run before the query result arrives.
        toolbar = CustomToolbar.setAboutWidgetToolbar(AboutWidgetActivity.this);

        // add analytics
        Analytics.addEntryAnalytics(this, "About", "Detail");
        // When offline, no query is started and initializeTheViews never runs, so no content or
        // click listeners are set on this screen.
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The progress dialog is hidden only by the query callback, which covers both its
            // success and its error path.
            Utils.showProgressDialog(this, "", false);
            getAboutDetailData();
        } else
            NetworkUtils.showNetworkConnectDialog(this, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurrySDK.enterSession(this, "About", "Detail");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurrySDK.exitSession(this, "About", "Detail");
    }

    /**
     * Method use to get about detail data from parse portal.
     */

    private void getAboutDetailData() {

        // The query has no constraints, so getFirstInBackground yields whichever "About" object
        // the backend returns first. The result is delivered to the callback below.
        ParseQuery<ParseObject> mParseQueryForAboutList = ParseQuery.getQuery("About");
        mParseQueryForAboutList.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject aboutModel, ParseException e) {
                // Any query error, including an empty table (which getFirst reports as an error),
                // shows the network dialog instead of filling the views.
                if (e == null) {
                    AboutModel aboutItemModel = new AboutModel(aboutModel);
                    initializeTheViews(aboutItemModel);
                    // Assigned after the views are built. The listeners created there read the
                    // model directly, not this field.
                    aboutId = aboutItemModel.getAboutId();
                } else
                    NetworkUtils.showNetworkConnectDialog(AboutWidgetActivity.this, false);

                Utils.hideProgressBar(AboutWidgetActivity.this);
            }
        });
    }

    /**
     * Initialize the views
     *
     * @param model
     */
    private void initializeTheViews(final AboutModel model) {

        ((RelativeLayout) findViewById(R.id.rl_about_main)).setVisibility(View.VISIBLE);

        // The listener captures this model, so the info dialog always shows the record that was
        // loaded, even though the dialog is rebuilt on each tap.
        ImageView ivInforMenu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        ivInforMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(model);
            }
        });

        CollapsingToolbarLayout mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.ctl_detail);
        // The loader gets the collapsing layout and the toolbar along with the image view.
        // icon_list_holder serves as the placeholder image.
        UImageLoader.setAboutDetailImageLoading(this, (ImageView) findViewById(R.id.iv_parallax), model.getAboutImageUrl(), mCollapsingToolbarLayout, toolbar, R.drawable.icon_list_holder);

        TextView tvAboutTitle = (TextView) findViewById(R.id.tv_about_detail_title);
        tvAboutTitle.setTypeface(FontFamily.setArialTypeface(this));
        // When the value is null or empty, the text set in the layout is left unchanged. The "" +
        // prefix only turns the value into a String.
        if (!Utils.isValueNullOrEmpty(model.getAboutName()))
            tvAboutTitle.setText("" + model.getAboutName());

        TextView tvAboutDesc = (TextView) findViewById(R.id.tv_about_detail_desc);
        tvAboutDesc.setTypeface(FontFamily.setArialTypeface(this));
        if (!Utils.isValueNullOrEmpty(model.getAboutDescription()))
            tvAboutDesc.setText("" + model.getAboutDescription());


        // Each social icon follows one pattern: it is shown only when its URL is non-empty and is
        // otherwise GONE. A tap opens WebLinkWidgetActivity with the URL and fixed extras
        // (navigate to detail, category id 0, widget type "About").
        ImageView ivFb = (ImageView) findViewById(R.id.iv_about_fb);
        if (!Utils.isValueNullOrEmpty(model.getAboutFb())) {
            ivFb.setVisibility(View.VISIBLE);
            ivFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the model at click time, so it reflects the model that
                    // was captured when the listener was set.
                    String aboutFaceBookUrl = model.getAboutFb();
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", aboutFaceBookUrl);
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(i);
                }
            });
        } else
            ivFb.setVisibility(View.GONE);


        // Same show-or-hide pattern as Facebook, using the Twitter URL.
        ImageView ivTwitter = (ImageView) findViewById(R.id.iv_about_twitter);
        if (!Utils.isValueNullOrEmpty(model.getAboutTwitter())) {
            ivTwitter.setVisibility(View.VISIBLE);
            ivTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", model.getAboutTwitter());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(i);
                }
            });
        } else
            ivTwitter.setVisibility(View.GONE);


        // Same pattern, using the Instagram URL.
        ImageView ivInstagram = (ImageView) findViewById(R.id.iv_about_instagram);
        if (!Utils.isValueNullOrEmpty(model.getAboutInstagram())) {
            ivInstagram.setVisibility(View.VISIBLE);
            ivInstagram.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", model.getAboutInstagram());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(i);
                }
            });
        } else
            ivInstagram.setVisibility(View.GONE);

        // Same pattern, using the LinkedIn URL.
        ImageView ivAboutLinkedInUrl = (ImageView) findViewById(R.id.iv_about_linkdin);
        if (!Utils.isValueNullOrEmpty(model.getAboutLinkedin())) {
            ivAboutLinkedInUrl.setVisibility(View.VISIBLE);
            ivAboutLinkedInUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", model.getAboutLinkedin());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    startActivity(i);
                }
            });
        } else {
            ivAboutLinkedInUrl.setVisibility(View.GONE);
        }

        // Same pattern, using the YouTube URL. The extras are the same as for the other icons,
        // only put in a different order.
        ImageView ivYoutube = (ImageView) findViewById(R.id.iv_about_youtube);
        if (!Utils.isValueNullOrEmpty(model.getAboutYoutube())) {
            ivYoutube.setVisibility(View.VISIBLE);
            ivYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", model.getAboutYoutube());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(i);
                }
            });
        } else {
            ivYoutube.setVisibility(View.GONE);
        }

        // The banner is requested only after a successful load, because this method runs only from
        // the success branch of the query.
        BannerUtils.showBanner(this, null, "About");
    }

    /**
     * Builds a new dialog on every menu tap. It is anchored to the end edge, takes full height
     * with content width, and has a transparent background so the side-menu layout shows through.
     */
    private void showInfoDialog(final AboutModel model) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
        // Android requires window features to be requested before setContentView. Moving this line
        // below it would throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about_more);
        dialog.getWindow().setGravity(Gravity.END);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.FILL_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView tvHome = (TextView) dialog.findViewById(R.id.tv_dialog_home);
        tvHome.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout llHome = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
        llHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog first, then goes back. The overridden onBackPressed finishes
                // the activity and records exit analytics.
                AboutWidgetActivity.this.onBackPressed();
            }
        });

        TextView tvWebsite = (TextView) dialog.findViewById(R.id.tv_dialog_website);
        tvWebsite.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout llWebsite = (LinearLayout) dialog.findViewById(R.id.ll_dialog_website);
        llWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the website is missing, a snackbar anchored to the tapped row is shown
                // instead. In both cases the dialog is dismissed afterwards.
                if (!Utils.isValueNullOrEmpty(model.getAboutWebsite())) {
                    Intent i = new Intent(AboutWidgetActivity.this, WebLinkWidgetActivity.class);
                    i.putExtra("url", model.getAboutWebsite());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "About");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(i);
                } else
                    Validations.setSnackBar(AboutWidgetActivity.this, v, "Not a valid WebSite.");
                dialog.dismiss();
            }
        });

        TextView tvLocation = (TextView) dialog.findViewById(R.id.tv_dialog_location);
        tvLocation.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout llLocation = (LinearLayout) dialog.findViewById(R.id.ll_dialog_location);
        llLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates must be non-empty. If either is missing, the tap only dismisses
                // the dialog and shows no message.
                if (!Utils.isValueNullOrEmpty(model.getAboutLatitude()) && !Utils.isValueNullOrEmpty(model.getAboutLongitude())) {
                    try {
                        // Parsing to double rejects non-numeric text, which lands in the catch
                        // below, and normalises numbers. For example, latitude "12.50" and
                        // longitude "77.6" give "12.5,77.6", and the URL becomes
                        // "...q=loc:12.5,77.6 (Name)".
                        String longitude = Double.parseDouble(model.getAboutLatitude()) + "," + Double.parseDouble(model.getAboutLongitude());
                        String label = model.getAboutName();
                        String uriBegin = "http://maps.google.com/maps?q=loc:" + longitude + " (" + label + ")";

                        // The Uri is parsed as is, with the name's spaces unencoded. ACTION_VIEW
                        // is handled by whichever installed app accepts the http map link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                        startActivity(intent);
                    } catch (UnsupportedCharsetException | NumberFormatException | NullPointerException e) {
                        Validations.setSnackBar(AboutWidgetActivity.this, v, "Location not Found.");
                    }
                }
                dialog.dismiss();
            }
        });

        TextView tvContactUs = (TextView) dialog.findViewById(R.id.tv_dialog_contact_us);
        tvContactUs.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout llContactUs = (LinearLayout) dialog.findViewById(R.id.ll_dialog_contact_us);
        llContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no email address, the tap only closes the dialog and shows no message.
                if (!Utils.isValueNullOrEmpty(model.getAboutEmail()))
                    InfoDialog.sendMail(AboutWidgetActivity.this, model.getAboutEmail());
                dialog.dismiss();
            }
        });

        TextView tvCall = (TextView) dialog.findViewById(R.id.tv_dialog_call);
        tvCall.setTypeface(FontFamily.setArialTypeface(this));
        LinearLayout llCall = (LinearLayout) dialog.findViewById(R.id.ll_dialog_call);
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isValueNullOrEmpty(model.getAboutPhone())) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getAboutPhone()));
                    startActivity(intent);
                } else
                    Validations.setSnackBar(AboutWidgetActivity.this, v, "Not a valid number.");
                dialog.dismiss();
            }
        });

        TextView tvShareTitle = (TextView) dialog.findViewById(R.id.tv_dialog_share);
        tvShareTitle.setTypeface(FontFamily.setArialTypeface(this));
        tvShareTitle.setText("Share");

        LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record's name, description, image URL, the widget type and the id to
                // the shared share dialog.
                ItemShareDialog.showShareDialog(AboutWidgetActivity.this, model.getAboutName(), model.getAboutDescription(), model.getAboutImageUrl(), "About", model.getAboutId());
                dialog.dismiss();
            }
        });

        ImageView ivCancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the inherited socialShare helper, but only once it has been
        // set.
        if(socialShare != null)
            socialShare.fbOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The base class handles back navigation first, and then the exit event is logged.
        super.onBackPressed();
        Analytics.addExitAnalytics(this, "About", "Detail");
    }
}
