/*
 * Shows one event's details, with a calendar reminder button and a map link. onCreate reads the
 * event id. When a network is present, onCreateView fetches the Events row by that id in the
 * background, and the callback stores an EventModel and fills the views. initializeTheViews
 * compares the event with the entries from Utils.getLocalCalendarEventList to seed
 * isReminderAdded, which the calendar button checks before inserting a calendar event. The title,
 * set after filling, gates analytics in onStart and onStop.
 */
package com.melvedex.am.fragment;

import android.content.Intent;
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

import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.EventCalendarModel;
import com.melvedex.am.model.EventModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.BannerUtils;
import com.melvedex.am.utils.CustomDialog;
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


public class EventDetailFragment extends Fragment {

    public static final String TAG = "EventDetailFragment";
    private String objectId;
    private EventWidgetActivity parent;
    private View view;
    private Toolbar toolbar;
    private String title;
    /**
     * Set by the fetch callback, so it is null until the Events row has loaded.
     */
    private EventModel model;
    /**
     * Becomes true once a matching local calendar entry is found or a reminder is inserted here.
     * While this fragment lives, it keeps the button from adding the same event twice.
     */
    private boolean isReminderAdded;

    public EventDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be an EventWidgetActivity, or this cast throws ClassCastException.
        parent = (EventWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Events", "Detail");
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_event_detail, container, false);
        toolbar = CustomToolbar.setDetailToolbar(view, parent);
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getEventDetailData();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
        return view;
    }

    /**
     * Loads the Events row by objectId. On success the model field is set before the views are
     * filled; on failure the connect dialog shows. The progress indicator is hidden either way.
     */
    public void getEventDetailData() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Events");
        query.getInBackground(objectId, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    model = new EventModel(object);
                    initializeTheViews(model);
                } else {
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                CustomDialog.hideProgressBar(parent);
            }
        });

    }

    private void initializeTheViews(final EventModel model) {
        ImageView ivBack = (ImageView) toolbar.findViewById(R.id.iv_action_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) toolbar.findViewById(R.id.iv_action_menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoDialog.showMoreInfoDetailDialog(parent, model.getEventName(), model.getEventDescription(),
                        model.getEventImage(), "Events", model.getEventId());
            }
        });

        NestedScrollView nsv = ((NestedScrollView) view.findViewById(R.id.nsv_detail));
        nsv.setVisibility(View.VISIBLE);

        CollapsingToolbarLayout ctl = (CollapsingToolbarLayout) view.findViewById(R.id.ctl_detail);

        UImageLoader.setDetailScreenImage(parent, view, ctl, model.getEventImage(), R.drawable.icon_list_holder, toolbar);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_event_detail_title);
        tvTitle.setTypeface(FontFamily.setArialTypeface(parent));
        tvTitle.setText(model.getEventName());

        final ImageView ivEventCalendar = (ImageView) view.findViewById(R.id.iv_event_calendar);
        // A stored entry matches when its name equals the event name and its start date equals the
        // event's start date after Utils.convertDate; the first match ends the loop. Both names
        // and both dates must be non-null, because equals is called on the model's name and on the
        // stored start date.
        if (Utils.getLocalCalendarEventList(parent).size() > 0) {
            for (EventCalendarModel eventCalendarModel : Utils.getLocalCalendarEventList(parent)) {
                String eventName = model.getEventName();
                String name = eventCalendarModel.getEventName();
                String startDate = Utils.convertDate(model.getEventSdate());
                String sdate = eventCalendarModel.getEventSdate();
                if (eventName.equals(name)) {
                    if (sdate.equals(startDate)) {
                        isReminderAdded = true;
                        break;
                    }
                }
            }
        }
        ivEventCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap inserts the event through Utils.insertEvent and sets the flag;
                // later taps only show the already-added snackbar.
                if (!isReminderAdded) {
                    isReminderAdded = true;
                    Utils.insertEvent(parent, model);
                    Validations.setSuccessSnackBar(parent, view, " Reminder: Reminder Set!");
                } else {
                    Validations.setSnackBar(parent, view, " Already Reminder Added.");
                }
            }
        });

        TextView tvDate = (TextView) view.findViewById(R.id.tv_event_date);
        tvDate.setTypeface(FontFamily.setArialTypeface(parent));
        tvDate.setText("" + Utils.getEventDetailDate(model));

        ImageView ivLocation = (ImageView) view.findViewById(R.id.iv_event_location);
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToGoogleMap(model, v);
            }
        });

        TextView tvLocation = (TextView) view.findViewById(R.id.tv_event_location);
        tvLocation.setTypeface(FontFamily.setArialTypeface(parent));
        tvLocation.setText("" + Utils.getEventAddress(model));

        TextView tvDesc = (TextView) view.findViewById(R.id.tv_event_detail_desc);
        tvDesc.setTypeface(FontFamily.setArialTypeface(parent));
        tvDesc.setText("" + model.getEventDescription());
        // The first entry event is sent here, because onStart skips it while title is null.
        title = model.getEventName();
        FlurrySDK.enterDetailEvent("Events", "" + title);
        BannerUtils.showBanner(parent, view, "Events");
    }

    /**
     * Opens a map view at the event's coordinates. Parsing normalises the text: "12.50" and "77.1"
     * become q=loc:12.5,77.1, followed by the event name in parentheses. A missing coordinate
     * raises NullPointerException and non-numeric text raises NumberFormatException, and both end
     * in the location-not-found snackbar instead of an intent.
     */
    private void navigateToGoogleMap(EventModel model, View view) {

        try {
            String geoUriString = "http://maps.google.com/maps?q=loc:" + Double.parseDouble(model.getEventLatitude()) +
                    "," + Double.parseDouble(model.getEventLongitude()) + " (" + model.getEventName() + ")";
            // ACTION_VIEW lets any installed app that handles this web URL open it.
            Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUriString));
            startActivity(geoIntent);

        } catch (NumberFormatException | NullPointerException ex) {
            Validations.setSnackBar(parent, view, "Location not Found.");
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // This pairs with the exit event in onStop and is skipped until the event has loaded.
        if (title != null) {
            FlurrySDK.enterDetailEvent("Events", "" + title);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (title != null) {
            FlurrySDK.exitDetailEvent("Events", "" + title);
        }
    }
}
