/*
 * Adds an item to this installation's favorites in the Parse class Favourite, looking it up first
 * to avoid duplicates. addToFavorites queries for a row with the same item ID, widget name and
 * installation ID. A match shows an already-added snackbar, Parse's OBJECT_NOT_FOUND error leads
 * to saveFavorites, and any other error shows a failure snackbar. saveFavorites builds the row,
 * links it to the item and saves it in the background, reporting the outcome through a snackbar on
 * the activity's content view.
 */
package com.melvedex.am.service;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class Favorites {
	
	public static void addToFavorites(BaseActivity parent, String widget_name, String widget_item_id){
		
		// The same installation ID is used for the lookup and passed on to saveFavorites, so a
		// saved row matches later lookups.
		String InstallationId = ParseInstallation.getCurrentInstallation().getInstallationId();
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery(ApiConstants.FAVORITES);
		query.whereEqualTo(ApiConstants.FAVORITES_WIDGET_ITEM_ID, widget_item_id);
		query.whereEqualTo(ApiConstants.FAVORITES_WIDGET_NAME, widget_name);
		query.whereEqualTo(ApiConstants.FAVORITES_INSTALLATION_ID, InstallationId);
		// getFirstInBackground reports an empty result as an error with code OBJECT_NOT_FOUND
		// rather than as a null object, so that code, not a null check, decides whether to save.
		query.getFirstInBackground(new GetCallback<ParseObject>() {
		    public void done(ParseObject object, ParseException e) {
		        if (e == null) {
		          Validations.setSnackBar(parent, parent.findViewById(android.R.id.content), "Already added to favorites");
		        } else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
		        	saveFavorites(parent, widget_name, widget_item_id, InstallationId);
		        } else {
		        	Validations.setSnackBar(parent, parent.findViewById(android.R.id.content), "Failed to add favorites");
		        }
		    }
		});
	}
	
	/**
	 * SAVE FAVORITES IN PARSE DB
	 */
	private static void saveFavorites(final BaseActivity parent, final String widget_name, String widget_item_id, final String InstallationId){
		
		final ParseObject parseObject = new ParseObject(ApiConstants.FAVORITES);
		final ParseACL parseACL = new ParseACL();
		// Allow public read and write access
		parseACL.setPublicReadAccess(true);
		// Public write access lets any client change or delete this row, not only the installation
		// that created it.
		parseACL.setPublicWriteAccess(true);
		parseObject.setACL(parseACL);

		parseObject.put(ApiConstants.FAVORITES_WIDGET_ITEM_ID, widget_item_id);
		parseObject.put(ApiConstants.FAVORITES_WIDGET_NAME, widget_name);
		parseObject
				.put(ApiConstants.FAVORITES_DEVICE_TYPE, "android");
		parseObject.put(ApiConstants.FAVORITES_INSTALLATION_ID,
				InstallationId);

		// Link the favorite to the item of the matching class
		switch (widget_name) 
		{
		case ApiConstants.NEWS_LIST:
			parseObject.put(ApiConstants.NEWS_LIST, ParseObject.createWithoutData(ApiConstants.NEWS_LIST, widget_item_id));
			break;

		case ApiConstants.AUDIO_LIST:
			parseObject.put(ApiConstants.AUDIO_LIST, ParseObject.createWithoutData(ApiConstants.AUDIO_LIST, widget_item_id));
			break;

		case ApiConstants.VIDEO_LIST:
			parseObject.put(ApiConstants.VIDEO_LIST, ParseObject.createWithoutData(ApiConstants.VIDEO_LIST, widget_item_id));
			break;

		case ApiConstants.LOCATION_LIST:
			parseObject.put(ApiConstants.LOCATION_LIST, ParseObject.createWithoutData(ApiConstants.LOCATION_LIST, widget_item_id));
			break;

		case ApiConstants.COUPON_LIST:
			parseObject.put(ApiConstants.COUPON_LIST, ParseObject.createWithoutData(ApiConstants.COUPON_LIST, widget_item_id));
			break;

		case ApiConstants.LIST_ITEM:
			parseObject.put(ApiConstants.LIST_ITEM, ParseObject.createWithoutData(ApiConstants.LIST_ITEM, widget_item_id));
			break;

		case ApiConstants.VOLUNTEER_LIST:
			parseObject.put(ApiConstants.VOLUNTEER_LIST, ParseObject.createWithoutData(ApiConstants.VOLUNTEER_LIST, widget_item_id));
			break;

		case ApiConstants.EVENT_LIST:
			parseObject.put(ApiConstants.EVENT_LIST, ParseObject.createWithoutData(ApiConstants.EVENT_LIST, widget_item_id));
			break;

		default:
			break;
		}
		
		parseObject
				.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null)
						{
							Validations.setSuccessSnackBar(parent, parent.findViewById(android.R.id.content), "Added to favorites");
						}
						else
						{
							Validations.setSnackBar(parent, parent.findViewById(android.R.id.content), "Failed to add favorites");
						}
					}
				});

	}

}
