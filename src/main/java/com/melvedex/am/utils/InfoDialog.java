/*
 * Builds and shows the app's overflow-menu dialogs for list rows, detail screens, coupons and web
 * links, plus a coupon terms dialog and a mail-composer launcher. Each dialog method creates a
 * fresh Dialog on the given activity and configures its window in a fixed order: animation, no
 * title, content layout, gravity, size, transparent background. It then looks up rows by id, sets
 * the Arial typeface on their labels, wires click listeners and calls show(). List variants sit at
 * the screen bottom at full width with Favorite and Share rows, while detail variants dock at the
 * end edge at full height with Home, Share and sometimes a terms row. Share taps pass the item
 * fields on to ItemShareDialog, Home taps finish the hosting activity, and nothing is kept between
 * calls beyond the final parameters each listener captures.
 */
package com.melvedex.am.utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.InvintusWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.model.CouponModel;
import com.melvedex.am.service.Favorites;

import java.util.List;

/**
 * All members are static, so the dialogs need no instance of this class.
 */
public class InfoDialog {
	
	/**
	 * Function to display more info list dialog
	 * @param activity
	 * @param imagePath
	 */
	public static void showMoreInfoListDialog(final BaseActivity activity, final String title, final String description, final String imagePath, final String widgetName, final String itemId){
		// The listeners below capture this final reference so each one can dismiss the same dialog
		// it belongs to.
		final Dialog dialog = new Dialog(activity);
		// The animation style is written into the window attributes before show(), so both the
		// entry and the exit of the dialog use the list style.
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
		
		// requestWindowFeature must run before setContentView, because Android rejects feature
		// requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list_more);
		// Bottom gravity, combined with the MATCH_PARENT width set below, anchors the dialog as a
		// full-width panel along the bottom edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		dialog.setCanceledOnTouchOutside(true);
		// setLayout runs after setContentView so the sizes apply to the window holding the
		// inflated layout; the WRAP_CONTENT height lets the panel grow with its rows.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A transparent window background removes the default dialog frame, so only the layout's
		// own drawing is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_favorite = (TextView) dialog.findViewById(R.id.tv_dialog_fev);
		tv_favorite.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_favorite = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fev);
		ll_favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The favorite is keyed by the same widget name and item id pair that the share
				// dialog receives.
				Favorites.addToFavorites(activity, widgetName, itemId);
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(activity));
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The share dialog is a separate Dialog, so it can open after this one is
				// dismissed; every item field is passed through unchanged.
				ItemShareDialog.showShareDialog(activity, title, description, imagePath, widgetName, itemId);				
			}
		});
		
		// The close icon only dismisses; an outside tap does the same because of
		// setCanceledOnTouchOutside above.
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
		iv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Same bottom panel as showMoreInfoListDialog, but for items with a media file: Share goes to
	 * the media share dialog with mediaPath, and the Favorite row is hidden for the Media widget.
	 */
	public static void showMoreInfoAudioListDialog(final BaseActivity activity, final String title, final String description, final String mediaPath, final String imagePath, final String widgetName, final String itemId){
		final Dialog dialog = new Dialog(activity);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_list_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_list_more);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_favorite = (TextView) dialog.findViewById(R.id.tv_dialog_fev);
		tv_favorite.setTypeface(FontFamily.setArialTypeface(activity));
		
		LinearLayout ll_favorite = (LinearLayout) dialog.findViewById(R.id.ll_dialog_fev);
		ll_favorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Favorites.addToFavorites(activity, widgetName, itemId);
			}
		});
		
		// This view is shown and hidden together with the Favorite row.
		View view_addfev = (View) dialog.findViewById(R.id.view_add_fev); 
		
		// Only the exact, case-sensitive name Media hides the favorite views; for example Audio
		// keeps both VISIBLE. The else branch sets visibility explicitly rather than relying on
		// the layout's default.
		if(widgetName.equals("Media")){
			ll_favorite.setVisibility(View.GONE);
			view_addfev.setVisibility(View.GONE);
		}else{
			ll_favorite.setVisibility(View.VISIBLE);
			view_addfev.setVisibility(View.VISIBLE);
		}
		
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(activity));
		
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// mediaPath is passed alongside imagePath so the media share dialog receives the
				// media file location as well as the image.
				ItemShareDialog.showMediaShareDialog(activity, title, description, mediaPath, imagePath, widgetName, itemId);
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_close);
		iv_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}	
	
	/**
	 * Function to display more info video detail dialog
	 * @param parent
	 */
	public static void showMoreInfoVideoDetailDialog(final BaseActivity parent, final String title, final String description, final String imagePath, final String widgetName, final String itemId){
		final Dialog dialog = new Dialog(parent);
		// Detail menus use the side-menu animation with END gravity, WRAP_CONTENT width and
		// MATCH_PARENT height, which gives a full-height panel on the trailing edge (the right
		// edge in left-to-right locales).
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_default_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		// setCancelable(true) lets the Back key dismiss the panel, in addition to outside taps.
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// previousActivity is a static field on VideoWidgetActivity; when it is set it is
				// finished as well, so Home closes both screens. The null check covers the case
				// where it was never assigned.
				if(VideoWidgetActivity.previousActivity != null){
					VideoWidgetActivity.previousActivity.finish();
				}
				parent.finish();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Here the share dialog opens before this one is dismissed; the two dialogs are
				// independent, so the order does not change the outcome.
				ItemShareDialog.showShareDialog(parent, title, description, imagePath, widgetName, itemId);
				dialog.dismiss();
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Detail menu for media items: Home works like the video variant but finishes
	 * InvintusWidgetActivity.previousActivity, and Share goes to the media share dialog with
	 * mediaPath.
	 */
	public static void showMoreInvitusInfoDetailDialog(final BaseActivity parent, final String title, final String description, final String mediaPath,  final String imagePath, final String widgetName, final String itemId){
		final Dialog dialog = new Dialog(parent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_default_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// When the previous activity is set, both it and the parent are finished, so Home
				// leaves two screens at once.
				if(InvintusWidgetActivity.previousActivity != null){
					InvintusWidgetActivity.previousActivity.finish();
				}
				parent.finish();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemShareDialog.showMediaShareDialog(parent, title, description, mediaPath, imagePath, widgetName, itemId);
				dialog.dismiss();
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}	
	/**
	 * Function to display detail more dialog
	 * @param parent
	 * @param title
	 * @param description
	 * @param imagePath
	 * @param widgetName
	 * @param itemId
	 */
	public static void showMoreInfoDetailDialog(final BaseActivity parent, final String title, final String description, final String imagePath, final String widgetName, final String itemId){	
		// Plain detail menu: Home finishes only the parent activity, with no second activity to
		// close.
		final Dialog dialog = new Dialog(parent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_default_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				parent.finish();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemShareDialog.showShareDialog(parent, title, description, imagePath, widgetName, itemId);
				dialog.dismiss();
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}	
	
	/**
	 * Function to display list detail more dialog
	 * @param parent
	 */
	public static void showListDetailMoreDialog(final BaseActivity parent, final String title, final String description, final String imagePath, final String widgetName, final String itemId,final String listEmail){
		final Dialog dialog = new Dialog(parent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This layout adds a terms row (ll_tc) to the default Home, Share and cancel rows.
		dialog.setContentView(R.layout.dialog_list_detail_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				parent.finish();
			}
		});
		
		TextView tv_tc = (TextView) dialog.findViewById(R.id.tv_tc);
		tv_tc.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_tc = (LinearLayout) dialog.findViewById(R.id.ll_tc);
		ll_tc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// In this menu the terms row opens the mail composer addressed to listEmail
				// instead of a terms dialog.
				sendMail(parent, listEmail);
				dialog.dismiss();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ItemShareDialog.showShareDialog(parent, title, description, imagePath, widgetName, itemId);
				dialog.dismiss();
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * Same as showMoreInfoDetailDialog, except that Share uses the media share dialog so mediaPath
	 * is included.
	 */
	public static void showMoreAudioInfoDetailDialog(final BaseActivity parent, final String title, final String description, final String mediaPath, final String imagePath, final String widgetName, final String itemId){
	final Dialog dialog = new Dialog(parent);
	dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
	
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog_default_more);
	dialog.getWindow().setGravity(Gravity.END);
	
	dialog.setCanceledOnTouchOutside(true);
	dialog.setCancelable(true);
	dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	
	TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
	tv_home.setTypeface(FontFamily.setArialTypeface(parent));
	LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
	ll_home.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			dialog.dismiss();
			parent.finish();
		}
	});
	
	TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
	tv_share.setTypeface(FontFamily.setArialTypeface(parent));
	
	LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
	ll_share.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			ItemShareDialog.showMediaShareDialog(parent, title, description, mediaPath, imagePath, widgetName, itemId);
			dialog.dismiss();
		}
	});
	
	ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
	iv_cancel.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View view) {
			dialog.dismiss();
		}
		});
	dialog.show();
	}
	
	
	/**
	 * Function to display more coupon info dialog
	 * @param parent
	 * @param model
	 */
	public static void showMoreInfoCouponDialog(final BaseActivity parent, final CouponModel model){
		final Dialog dialog = new Dialog(parent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_coupon_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				parent.finish();
			}
		});
		
		TextView tv_tc = (TextView) dialog.findViewById(R.id.tv_tc);
		tv_tc.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_tc = (LinearLayout) dialog.findViewById(R.id.ll_tc);
		ll_tc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The terms row opens showCouponTermsDialog with the same model; this menu is
				// dismissed after the new dialog has been created.
				showCouponTermsDialog(parent, model);
				dialog.dismiss();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		
		LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The share fields come from the model, and the fixed widget name Coupon takes the
				// place of a caller-supplied one.
				ItemShareDialog.showShareDialog(parent, model.getCouponName(), model.getCouponDesc(), model.getCouponImageuUrl(), "Coupon", model.getCouponId());
				dialog.dismiss();
			}
		});
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Function to display more web link info dialog
	 * @param parent
	 * @param isURLShareEnable
	 */
	public static void showMoreInfoWebLinkDialog(final BaseActivity parent, boolean isURLShareEnable, final String title, final String url, final String widgetType, final String objectId){
		final Dialog dialog = new Dialog(parent);
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_side_menu_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_default_more);
		dialog.getWindow().setGravity(Gravity.END);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_home = (TextView) dialog.findViewById(R.id.tv_dialog_home);
		tv_home.setTypeface(FontFamily.setArialTypeface(parent));
		LinearLayout ll_home = (LinearLayout) dialog.findViewById(R.id.ll_dialog_home);
		ll_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				parent.finish();
			}
		});
		
		TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_share);
		tv_share.setTypeface(FontFamily.setArialTypeface(parent));
		// A hidden row keeps its listener but cannot be tapped, because visibility is set after
		// the listener is attached.
		final LinearLayout ll_share = (LinearLayout) dialog.findViewById(R.id.ll_dialog_share);
		ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The URL goes into the mediaPath slot with an empty description and image path,
				// so only title, url, widgetType and objectId carry data.
				ItemShareDialog.showMediaShareDialog(parent, title, "", url, "", widgetType, objectId);
				dialog.dismiss();
			}
		});
		// When URL sharing is disabled the row is GONE, which leaves Home and the close icon as
		// the only actions.
		if(isURLShareEnable){
			ll_share.setVisibility(View.VISIBLE);
		}else{
			ll_share.setVisibility(View.GONE);
		}
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Function to display coupon terms and conditions dialog
	 * @param activity
	 * @param model
	 */
	private static void showCouponTermsDialog(final BaseActivity activity, final CouponModel model){
		final Dialog dialog = new Dialog(activity);
		// Terms use the share animation and fill the whole screen, so no gravity is needed:
		// MATCH_PARENT in both directions leaves nothing to position.
		dialog.getWindow().getAttributes().windowAnimations = R.style.anim_share_dialog;
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_terms_privacy);
		
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		TextView tv_header = (TextView) dialog.findViewById(R.id.tv_terms_header);
		// The header uses the Arial face in bold, and its text is always Terms & Conditions.
		tv_header.setTypeface(FontFamily.setArialTypeface(activity),Typeface.BOLD);
		tv_header.setText("Terms & Conditions");
		
		TextView tv_description = (TextView) dialog.findViewById(R.id.tv_terms_content);
		tv_description.setTypeface(FontFamily.setArialTypeface(activity));
		// The terms text comes from the model; concatenating it with an empty string passes
		// setText a String.
		tv_description.setText(""+model.getCouponTerms());
		
		ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_terms_dialog_cancel);
		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * Opens a mail composer addressed to email, with a fixed subject and an empty body.
	 * EXTRA_EMAIL takes a String array, hence the one-element to array.
	 */
	public static void sendMail(BaseActivity activity, String email) {
		String[] to = {email};
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setData(Uri.parse("mailto:"));
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL,to);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
		intent.putExtra(Intent.EXTRA_TEXT, "");
		try {
			// Prefer a Gmail client when one is installed
			final PackageManager pm = activity.getPackageManager();
			// Lists every activity that can handle this send intent; flags 0 adds no extra
			// filtering.
			final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
			ResolveInfo best = null;
			// The loop has no break, so the last matching entry wins: with two matches, the second
			// one is used.
			for(final ResolveInfo info : matches){
					if(info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
					best = info;}

			if(best != null){
			// setClassName makes the intent explicit, so the chosen app opens directly without a
			// chooser.
			intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			activity.startActivity(intent);	}
			else {
				// Without a match the user picks a mail app from a chooser for the same mail.
				activity.startActivity(Intent.createChooser(intent, "email:"));
			}
		} catch (Exception e2) {
			// Any exception from the query or from startActivity, such as no app able to take the
			// intent, ends up here. A new intent without the mailto data is then sent through a
			// chooser, and an exception thrown in this block is not caught.
			Intent relatedIntent = new Intent(Intent.ACTION_SEND);
			relatedIntent.setType("text/plain");
			relatedIntent.putExtra(Intent.EXTRA_EMAIL, to);
			relatedIntent.putExtra(Intent.EXTRA_SUBJECT, "Please contact me");
			relatedIntent.putExtra(Intent.EXTRA_TEXT, "");
			activity.startActivity(Intent.createChooser(relatedIntent,"email:"));
		}
	}}
