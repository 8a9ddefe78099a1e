/*
 * Shows a list of events loaded from Parse, either the device's favourites or the items of one
 * CategoryLinks record, picked by the object id in the fragment arguments. onCreateView inflates
 * the layout once, and initializeTheViews starts one of the two queries when the network is up.
 * Each query callback adds EventModel objects to the shared mList and passes it to setListData,
 * which creates the inner ListAdapter the first time and calls update after that. The adapter
 * draws the rows and filters them by event name. A row's arrow button adds the event to the local
 * calendar unless a matching event is already stored. A row tap and onDetach both hide the search
 * bar and reset the filter.
 */
package com.melvedex.am.childfragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.EventDetailFragment;
import com.melvedex.am.model.EventCalendarModel;
import com.melvedex.am.model.EventModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click and scroll listener; onScroll records the latest scroll position,
 * which isScrollCompleted reads once scrolling stops.
 */
public class EventsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "EventsListChildFragment";
    /**
     * Stays null until a query returns at least one event, so callers outside setListData must
     * check it first, as onDetach does.
     */
    public EventsListChildFragment.ListAdapter adapter;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    private View view;
    /**
     * Created on the first successful callback and never cleared, so a second load in the same
     * instance appends to the events already held.
     */
    private ArrayList<EventModel> mList;
    /**
     * Host activity, used as the Context for fonts, colours, dialogs and snackbars.
     */
    private EventWidgetActivity parent;
    private String objectId;
    /**
     * Snapshot from the latest onScroll call, compared in isScrollCompleted.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    private boolean endScroll;
    private int last_item;
    /**
     * Set only by the one-argument constructor; it stays null if the framework recreates the
     * fragment through the no-argument one.
     */
    private MaterialSearchView searchView;

    public EventsListChildFragment() {
    }

    public EventsListChildFragment(MaterialSearchView searchView) {

        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied before the fragment is created; the id must be non-null
        // because initializeTheViews calls equals on it.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host must be an EventWidgetActivity, or this cast throws ClassCastException.
        parent = (EventWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the existing view when the fragment comes back from the back stack, so the list
        // is not inflated again and no second query runs.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list_child, container, false);
        initializeTheViews();
        return view;
    }

    private void initializeTheViews() {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        // The progress dialog opened here is closed by whichever query callback runs, on success
        // and on error alike.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // Object id "0" stands for the favourites list
            if (objectId.equals("0"))
                getFavoritesList();
            else
                getListDate(objectId, parent);
        } else NetworkUtils.showNetworkConnectDialog(parent, true);
    }

    /**
     * Finds this installation's Favourite rows for the Events widget on android; include("Events")
     * fetches each pointed-to event in the same request, so getParseObject returns filled data.
     */
    public void getFavoritesList() {
        String instalation_id = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Events");
        query.whereEqualTo("InstallationId", instalation_id);
        query.whereEqualTo("DeviceType", "android");
        query.include("Events");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // On error the list is hidden, but the progress dialog is still closed below.
                if (e == null) {
                    if (mList == null)
                        mList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject parseObject = list.get(i);
                        // Favourite rows without an Events pointer are skipped, so the shown count
                        // can be lower than the number of rows returned.
                        if (parseObject.has("Events")) {
                            ParseObject getVideos = parseObject.getParseObject("Events");
                            EventModel eventList = new EventModel(getVideos);
                            mList.add(eventList);
                        }
                    }
                    setListData(mList);
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Loads one CategoryLinks record with its items array resolved; the parent parameter hides the
     * field of the same name and is used only to close the progress dialog.
     */
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objectList,
                             ParseException error) {
                // Exactly one matching record is required; an unknown id returns zero rows and
                // shows the no-result view.
                if (error == null && objectList.size() == 1) {
                    if (mList == null)
                        mList = new ArrayList<>();
                    ParseObject parentObject = objectList.get(0);
                    // When the record has no items field, setListData is not called and the views
                    // stay as they are.
                    if (parentObject.has("items")) {
                        ArrayList<ParseObject> items = (ArrayList<ParseObject>) parentObject
                                .get("items");
                        for (int index = 0; index < items.size(); index++) {
                            ParseObject object = items.get(index);
                            EventModel eventList = new EventModel(object);
                            mList.add(eventList);
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Shows the list when there is data and the no-result view when the list is empty; the adapter
     * keeps the same list object it is given, so at first the adapter and mList share one list.
     */
    private void setListData(ArrayList<EventModel> mData) {
        int colorId = FontFamily.getColorCode("#C0C0C0");
        if (mData.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // The second argument only reaches the ArrayAdapter constructor; getView inflates
                // its own row layout and never uses it.
                adapter = new ListAdapter(parent, 12, mData, colorId);
                listView.setAdapter(adapter);
                // Later loads update this label through adapter.update.
                Utils.setListCountLabel(tv_count, mData.size(), "Event Categories");
            } else
                adapter.update(mData);
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // filter("") runs asynchronously, so the item below is still read from the list currently
        // shown, which may be filtered, before the full list returns.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        EventModel listdata = (EventModel) arg0.getAdapter().getItem(position);
        Bundle mBundle = new Bundle();
        mBundle.putString("INTENT_KEY_OBJECT_ID", listdata.getEventId());
        // Passes the event id under the same key this fragment reads from its own arguments.
        Utils.navigateFragment(new EventDetailFragment(), "EventDetailFragment", mBundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is acted on, so the end-of-list check runs once per scroll gesture.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollCompleted();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The values are only stored here; checking on every scroll callback would repeat the
        // toast many times.
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // Requires the visible window to reach the last adapter item; e.g. 10 items with first 6
        // and 4 visible gives 6 + 4 == 10 and a last visible position of 9.
        if ((aaTotalCount == (aaFirstVisibleItem + aaVisibleCount) || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // The last child's bottom edge must also fit inside the list height, so the toast
            // shows only when the final row is fully on screen.
            if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDetach() {
        // Resets the search bar and the filter so the full list is shown if this fragment is used
        // again.
        SearchUtils.hideSearchBar(searchView);
        if (adapter != null)
            adapter.getFilter().filter("");
        super.onDetach();
    }

    /**
     * Keeps rows in its own category list instead of ArrayAdapter's storage, so count, item and
     * position lookups are overridden to read that list.
     */
    public class ListAdapter extends ArrayAdapter<EventModel> {
        /**
         * category is the list currently shown, possibly filtered; sortedList is a copy of the
         * full list made the first time filtering runs.
         */
        private List<EventModel> category, sortedList;
        private int color;
        private Context context;
        private LayoutInflater inflater;

        public ListAdapter(Context context, int resourceId, List<EventModel> category, int color) {
            // No objects go to the superclass, so ArrayAdapter's own internal list stays empty.
            super(context, resourceId);
            this.category = category;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public EventModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(EventModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows get their colours and fonts once here; recycled rows keep them and only
            // their data is rebound below.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.row_event_list_items, null);
                viewHolder.iv_list = (ImageView) view.findViewById(R.id.iv_list);
                viewHolder.pb_list = (ProgressBar) view.findViewById(R.id.pb_list);
                viewHolder.tv_list_title = (TextView) view.findViewById(R.id.tv_event_title);
                viewHolder.tv_list_title.setTextColor(color);
                viewHolder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                viewHolder.tv_event_see_more = (TextView) view.findViewById(R.id.tv_event_see_more);
                viewHolder.tv_event_see_more.setTextColor(color);
                viewHolder.tv_event_see_more.setTypeface(FontFamily.setArialTypeface(context));

                viewHolder.tv_list_subtext = (TextView) view.findViewById(R.id.tv_event_date);
                viewHolder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                viewHolder.tv_list_subtext.setTextColor(color);
                viewHolder.iv_list_next = (ImageView) view.findViewById(R.id.iv_list_next);
                viewHolder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

                viewHolder.view_list_divider = view.findViewById(R.id.view_list_divider);
                viewHolder.view_list_divider.setBackgroundColor(color);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            final EventModel mData = category.get(position);
            // The placeholder drawable shows while the image loads.
            UImageLoader.setListItemImageLoading(viewHolder.iv_list, mData.getEventImage(), null, R.drawable.icon_list_holder);
            viewHolder.tv_list_title.setText("" + mData.getEventName());
            viewHolder.tv_list_subtext.setText("" + Utils.getEventListDate(mData));
            // A new listener is attached on every bind and captures this position's event, so a
            // recycled row acts on the event it currently shows.
            viewHolder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty local calendar list the event is inserted straight away,
                    // without the duplicate check.
                    if (Utils.getLocalCalendarEventList(EventsListChildFragment.this.parent).size() > 0) {
                        // Skip events already stored in the local calendar (same name and start date)
                        boolean flag = false;
                        for (EventCalendarModel mModel : Utils.getLocalCalendarEventList(EventsListChildFragment.this.parent)) {
                            String MEvent_name = mData.getEventName();
                            String Model_Event_Name = mModel.getEventName();
                            String MEvent_date = Utils.convertDate(mData.getEventSdate());
                            String Modal_Event_date_ = mModel.getEventSdate();
                            // An event counts as a duplicate only when the name matches exactly,
                            // case included, and the converted start date string matches the
                            // stored one.
                            if (MEvent_name.equals(Model_Event_Name)&&Modal_Event_date_.equals(MEvent_date)) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            Utils.insertEvent(EventsListChildFragment.this.parent, mData);
                            Validations.setSuccessSnackBar(EventsListChildFragment.this.parent, v, " Reminder: Reminder Set!");
                        } else {
                            Validations.setSnackBar(EventsListChildFragment.this.parent, v, " Already Reminder Added.");
                        }
                    } else {
                        Utils.insertEvent(EventsListChildFragment.this.parent, mData);
                        Validations.setSuccessSnackBar(EventsListChildFragment.this.parent, v, " Reminder: Reminder Set!");
                    }
                }
            });
            return view;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // Each call makes a new Filter, but they all share the adapter's sortedList, so the
            // full-list copy lasts across calls.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // For an empty query the result is sortedList itself, so after a reset
                    // category and sortedList are the same object.
                    category = (List<EventModel>) results.values;
                    update(category);
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults results = new Filter.FilterResults();
                    List<EventModel> FilteredArrayNames = new ArrayList<>();
                    // Keep the unfiltered list so an empty query restores it
                    if (sortedList == null)
                        sortedList = new ArrayList<>(category);
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching ignores case and looks for a substring, e.g. "jazz" matches
                        // "Summer JAZZ Night".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            EventModel dataNames = sortedList.get(i);
                            // Events whose name is null never match a non-empty query.
                            if (dataNames.getEventName() != null && dataNames.getEventName().toLowerCase().contains(constraint.toString()))
                                FilteredArrayNames.add(dataNames);
                        }
                        results.count = FilteredArrayNames.size();
                        results.values = FilteredArrayNames;
                    }
                    return results;
                }
            };
        }

        /**
         * Replaces the shown list and attaches the outer adapter field to the list view again so
         * the rows are rebuilt; it relies on that field being this adapter.
         */
        public void update(List<EventModel> mWebCategory) {
            category = mWebCategory;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The count label follows the shown list, so after filtering it gives the number of
            // matches.
            Utils.setListCountLabel(tv_count, category.size(), "Event Categories");
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            TextView tv_list_title, tv_list_subtext, tv_event_see_more;
            ProgressBar pb_list;
            View view_list_divider;
        }
    }
}
