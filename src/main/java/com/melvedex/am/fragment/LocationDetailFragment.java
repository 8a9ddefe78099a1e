/*
 * Shows the detail screen for one location record. onCreate reads the record id from the fragment
 * arguments, and onCreateView inflates the layout and, when the network is up, shows a progress
 * dialog and fetches the record from the Parse "Locations" class in the background. The fetch
 * callback wraps the result in a LocationModel, and initializeTheViews fills in the header map
 * image, name, phone, website and address and wires the tap handlers for dialing, browsing and
 * directions. The toolbar built in onCreateView is shared state that initializeTheViews reads, so
 * the fetch starts only after the toolbar is set. Analytics sessions open in onStart and close in
 * onStop.
 */
package com.melvedex.am.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.model.LocationModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

public class LocationDetailFragment extends Fragment {

    public static final String TAG = "LocationDetailFragment";
    private LocationWidgetActivity parent;
    private View view;
    /**
     * Id of the record to load; it is set once in onCreate and read by the background query in
     * getLocationDetailData.
     */
    private String objectId;
    /**
     * Assigned in onCreateView before the fetch starts; initializeTheViews looks up the back and
     * menu buttons inside it.
     */
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry INTENT_KEY_OBJECT_ID, and with no arguments bundle the
        // getString call throws; the host activity must also be a LocationWidgetActivity, or the
        // cast below fails.
        Bundle bundle = this.getArguments();
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        parent = (LocationWidgetActivity) getActivity();

        Analytics.addEntryAnalytics(parent, "Locations", "Detail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_location_detail, container, false);

        toolbar = CustomToolbar.setDetailToolbar(view, parent);

        // When offline no fetch is started, so the detail content stays hidden and only the
        // connect dialog is shown.
        if(NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getLocationDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

        return view;
    }

    /**
     * Get from ParseDB data of LocationDetailFragment
     */
    public void getLocationDetailData() {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Locations");
        // The callback receives either the fetched object with a null exception or a non-null
        // exception; any failure, not only a network one, leads to the connect dialog.
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {

                if (e == null) {
                    LocationModel modelObject = new LocationModel(object);
                    initializeTheViews(modelObject);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }

                // Runs after both success and failure, so the progress dialog shown in
                // onCreateView is closed whatever the outcome of the fetch.
                if (((LocationWidgetActivity)parent).progressDialog != null)
                    ((LocationWidgetActivity)parent).progressDialog.dismiss();
            }
        });
    }

    /**
     * Initialize the different views in LocationDetailFragment layout
     * @param modelObject location object model
     */
    private void initializeTheViews(final LocationModel modelObject) {

        ((ImageView) toolbar.findViewById(R.id.iv_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.onBackPressed();
            }
        });

        // Static map URL built from the raw latitude and longitude strings, with a red marker at
        // zoom 18 and size 640x480; the same string is used as the collapsing header image and is
        // passed to the info dialog, so both show the same map.
        final String image = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=640x480&markers=size:mid|color:red|" +
                modelObject.getLocationLatitude()+"," + modelObject.getLocationLongitude() + "&sensor=true" +"&key=YOUR_GOOGLE_MAPS_API_KEY";

        ((ImageView) toolbar.findViewById(R.id.iv_action_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoDialog.showMoreInfoDetailDialog(parent,
                        modelObject.getLocationName(),
                        getLocationAddress(modelObject),
                        image,
                        "Locations",
                        modelObject.getLocationId());
            }
        });

        ((NestedScrollView)view.findViewById(R.id.nsv_detail)).setVisibility(View.VISIBLE);
        // The scroll content made visible just above appears only once data has arrived, because
        // this method runs only from the successful fetch.
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);

        UImageLoader.setDetailScreenImage(parent,view,collapsingToolbarLayout,image,R.drawable.icon_list_holder, toolbar);

        TextView detailListTitle = (TextView) view.findViewById(R.id.tv_location_detail_title);
        detailListTitle.setTypeface(FontFamily.setArialTypeface(parent));
        detailListTitle.setText(modelObject.getLocationName());

        TextView tv_location_phone_label = (TextView) view.findViewById(R.id.tv_location_phone_label);
        tv_location_phone_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        // Open the dialer with the location's phone number
        ((ImageView) view.findViewById(R.id.iv_location_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone value shows a snackbar instead; otherwise ACTION_DIAL
                // opens the dialer with the number filled in, without placing the call.
                if (!Utils.isValueNullOrEmpty(modelObject.getLocationPhone())) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + modelObject.getLocationPhone())));
                } else {

                    Validations.setSnackBar(parent,v,"Not a valid number.");
                }
            }
        });

        TextView tv_location_phone = (TextView) view.findViewById(R.id.tv_location_phone);
        tv_location_phone.setTypeface(FontFamily.setArialTypeface(parent));
        // The text shows the formatted number, while the dial intent above uses the raw stored
        // value.
        tv_location_phone.setText("" + Utils.FormatStringAsPhoneNumber((modelObject.getLocationPhone())));

        TextView tv_location_website_label = (TextView) view.findViewById(R.id.tv_location_website_label);
        tv_location_website_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        // Open the location's website in the web link widget
        ((ImageView) view.findViewById(R.id.iv_location_website)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The website is passed in the url extra, together with fixed navigation, widget
                // type and category id extras; a null or empty website shows a snackbar instead of
                // opening the activity.
                if (!Utils.isValueNullOrEmpty(modelObject.getLocationWebSite())) {
                    Intent i = new Intent(parent, WebLinkWidgetActivity.class);
                    i.putExtra("url", modelObject.getLocationWebSite());
                    i.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
                    i.putExtra("INTENT_KEY_WIDGET_TYPE", "Locations");
                    i.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
                    startActivity(i);
                } else {
                    Validations.setSnackBar(parent,v,"Not a valid WebSite.");
                }
            }
        });

        TextView tv_location_website = (TextView) view.findViewById(R.id.tv_location_website);
        tv_location_website.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_website.setText("" + modelObject.getLocationWebSite());

        TextView tv_location_direction_label = (TextView) view.findViewById(R.id.tv_location_direction_label);
        tv_location_direction_label.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);

        ((ImageView) view.findViewById(R.id.iv_location_direction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parsing both coordinates catches a missing value (NullPointerException) or a
                // non-numeric one (NumberFormatException) and shows a snackbar instead of opening
                // the map.
                try {
                    // The parsed doubles are printed in Java's form, so latitude "12.50" and
                    // longitude "77" give q=loc:12.5,77.0 followed by the location name in
                    // parentheses.
                    String geoUri = "http://maps.google.com/maps?q=loc:" + Double.parseDouble(modelObject.getLocationLatitude()) + "," + Double.parseDouble(modelObject.getLocationLongitude()) + " (" + modelObject.getLocationName() + ")";
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(geoUri));
                    startActivity(intent);
                } catch (NumberFormatException | NullPointerException e) {
                    Validations.setSnackBar(parent,v,"Location not Found.");
                }
            }
        });

        TextView tv_location_direction = (TextView) view.findViewById(R.id.tv_location_direction);
        tv_location_direction.setTypeface(FontFamily.setArialTypeface(parent));
        tv_location_direction.setText("" + getLocationAddress(modelObject));

        BannerUtils.showBanner(parent, null, "Locations");
    }

    /**
     * Builds a multi-line address whose middle lines depend on which of state and country are
     * filled. With both present it lists address, city, state and country; with only country it
     * drops the state line; with only state it drops the country line; with neither it gives just
     * address and city. The postal code follows the last part after " - " in every branch. Example
     * with an empty state, country N, address A, city C and postal code P: the result is
     * "A,\nC,\nN - P".
     */
    private String getLocationAddress(LocationModel modelObject) {

        String address = "";

        if(!Utils.isValueNullOrEmpty(modelObject.getLocationState()) && !Utils.isValueNullOrEmpty(modelObject.getLocationCountry())) {
            address = modelObject.getLocationAddress()+",\n"
                    + modelObject.getLocationCity()+",\n"
                    + modelObject.getLocationState()+",\n"
                    + modelObject.getLocationCountry()+
                    " - "+modelObject.getLocationPostalCode();
        } else if(Utils.isValueNullOrEmpty(modelObject.getLocationState()) && !Utils.isValueNullOrEmpty(modelObject.getLocationCountry())) {
            address = modelObject.getLocationAddress()+",\n"
                    + modelObject.getLocationCity()+",\n"
                    + modelObject.getLocationCountry()+
                    " - "+modelObject.getLocationPostalCode();
        } else if(Utils.isValueNullOrEmpty(modelObject.getLocationCountry()) && !Utils.isValueNullOrEmpty(modelObject.getLocationState())) {
            address = modelObject.getLocationAddress()+",\n"
                    + modelObject.getLocationCity()+",\n"
                    + modelObject.getLocationState()+
                    " - "+modelObject.getLocationPostalCode();

        } else {
            address = modelObject.getLocationAddress()+",\n"
                    + modelObject.getLocationCity()+" - "+modelObject.getLocationPostalCode();
        }

        return address;
    }

    /**
     * The session started here is ended in onStop with the same names, so the two calls must
     * change together.
     */
    @Override
    public void onStart() {
        super.onStart();
        FlurrySDK.enterSession(parent, "Locations", "Detail");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Locations", "Detail");
    }
}
