/*
 * Shows a scrollable list of events for one widget screen, loaded from Parse. The object id passed
 * in the arguments decides the source: this device's favourites, or the items of one category
 * link. onCreateView inflates once and starts the query, and the query callback fills mList and
 * hands it to setListData, which creates the inner adapter on first data and refreshes it
 * afterwards. The adapter sets the full list aside on its first filter call, so a search can
 * narrow rows by event name and later restore them. Tapping a row opens the event detail screen,
 * and each row's arrow adds a calendar reminder unless an event with the same name and start date
 * already exists.
 */
package com.melvedex.am.childfragmentlist;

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
 * Acts as its own row-click and scroll listener; the host activity must be an EventWidgetActivity
 * because onCreate casts it to that type.
 */
public class EventsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Created by the first non-empty setListData call and kept for later refreshes, filtering and
     * row binding.
     */
    public ListAdapter adapter;
    public static final String TAG = "EventsListChildFragment";
    /**
     * Static, so it outlives the fragment instance; onDestroy clears it only when it still points
     * at this fragment's own label.
     */
    public static TextView tv_count;
    /**
     * These aa fields hold the latest values from onScroll and are read by isScrollCompleted when
     * scrolling stops.
     */
    private int aaFirstVisibleItem;
    private int aaVisibleCount;
    private int aaTotalCount;
    private boolean endScroll;
    /**
     * Index of the last visible row, e.g. first visible 12 with 8 on screen gives 19.
     */
    private int last_item;
    /**
     * Either "0" for the favourites list or a CategoryLinks object id.
     */
    private String objectId;
    /**
     * Created lazily by the query callbacks and only appended to; the adapter holds this same list
     * until a filter result replaces its own reference.
     */
    private ArrayList<EventModel> mList;
    private EventWidgetActivity parent;
    private View view;
    private ListView listView;
    private TextView tv_no_result;
    private MaterialSearchView searchView;

    /**
     * Keeps the search view so it can be hidden on row tap and on detach; the no-arg constructor
     * leaves it null.
     */
    public EventsListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    public EventsListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must be present, otherwise getString is called on null; the id it
        // holds decides which query runs.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        parent = (EventWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so coming back to this fragment reuses it and the Parse
        // query in initializeTheViews runs only once per instance.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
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

        // Without a network no progress dialog is shown and no query starts; only the connect
        // dialog appears.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    //TO GET THE FAVOURITES LIST FROM PARSE FOR THE CORRESPONDING WIDGET
    public void getFavoritesList() {
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        // All three conditions must match, so only favourites of the Events widget saved from this
        // Android installation are returned.
        query.whereEqualTo("WidgetName", "Events");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        // Including the pointer fetches each linked event in the same response, so getParseObject
        // returns a filled object rather than an empty reference.
        query.include("Events");

        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> dataList, ParseException e) {
                if (e == null) {
                    ParseObject parseObject;
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }

                    for (int i = 0; i < dataList.size(); i++) {
                        ParseObject parseObject1 = dataList.get(i);
                        // Favourite rows without the Events pointer are skipped.
                        if (parseObject1.has("Events")) {
                            parseObject = parseObject1.getParseObject("Events");
                            EventModel eventModel = new EventModel(parseObject);
                            mList.add(eventModel);
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error the list is hidden; the progress bar is hidden below in
                    // both branches.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    //TO GET DATA FROM PARSE
    public void getListDate(String clObjectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        // A match on objectId gives zero or one row; any result other than exactly one row is
        // handled like an error.
        query.whereEqualTo("objectId", clObjectId);
        // Including items fetches the referenced event objects together with the link row, so
        // EventModel can read their fields.
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> listData, ParseException e) {
                if (e == null && listData.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject po = listData.get(0);
                    // If the row has no items field, setListData is not called and the list keeps
                    // its previous state, though the progress bar is still hidden.
                    if (po.has("items")) {
                        ArrayList<ParseObject> list = (ArrayList<ParseObject>) po.get("items");

                        for (int i = 0; i < list.size(); i++) {
                            ParseObject parseObject = list.get(i);
                            EventModel eventModel = new EventModel(parseObject);
                            mList.add(eventModel);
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

    //TO SET THE LIST TO THE LISTVIEW AS ROWS
    private void setListData(ArrayList<EventModel> mList) {
        // One fixed colour is passed to the adapter for row text, arrow tint and divider.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The first non-empty result creates the adapter and sets the count label; later
            // results go through update, which resets the adapter on the list and sets the label
            // again.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Event Categories");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent parameter here is the ListView, while this.parent below is the activity used
        // for navigation.
        SearchUtils.hideSearchBar(searchView);
        // Filtering runs asynchronously, so the item below is still read from the rows as
        // currently shown, matching the tapped position; the cleared filter is applied afterwards.
        adapter.getFilter().filter("");
        EventModel item = (EventModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", item.getEventId());
        Utils.navigateFragment(new EventDetailFragment(), "EventDetailFragment", bundle, this.parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView slListView, int scrollState) {
        // Zero is the idle scroll state, so the end-of-list check runs once when scrolling stops
        // rather than on every scroll frame.
        if (scrollState == 0)
            isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView listView, int slFirstVisibleItem, int slVisibleCount, int slTotalCount) {
        aaTotalCount = slTotalCount;
        aaVisibleCount = slVisibleCount;
        aaFirstVisibleItem = slFirstVisibleItem;
        last_item = slFirstVisibleItem + slVisibleCount - 1;
    }

    private void isScrollCompleted() {
        // With 20 rows, first visible 12 and 8 on screen, 20 == 12 + 8 holds and this goes on
        // to the toast check. endScroll is never set here, so it stays false.
        if ((aaTotalCount != aaFirstVisibleItem + aaVisibleCount) && !endScroll) {
            return;
        } else if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Comparing with this view's own label keeps a newer fragment's label from being cleared
        // when an older instance is destroyed.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter restores the full snapshot, so the list is not left narrowed by a
        // search that is no longer shown.
        if (adapter != null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }

    //ADAPTER CLASS FOR THE LISTVIEW
    public class ListAdapter extends ArrayAdapter<EventModel> {
        private List<EventModel> category;
        /**
         * Snapshot of the full list, taken on the first filter call and not rebuilt afterwards;
         * every later filter searches it.
         */
        private List<EventModel> sortedList;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        public int getCount() {
            return category.size();
        }

        public EventModel getItem(int position) {
            return category.get(position);
        }

        public int getPosition(EventModel item) {
            return category.indexOf(item);
        }


        public ListAdapter(Context context, int textViewResourceId, List<EventModel> category, int color) {
            super(context, textViewResourceId);
            // Stores the caller's list by reference, so this is the fragment's mList until a
            // filter result replaces it.
            this.category = category;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated and styled once, then recycled through the tagged holder, so
            // per-row data must be set below on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_event_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_event_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_event_see_more = (TextView) convertView.findViewById(R.id.tv_event_see_more);
                holder.tv_event_see_more.setTextColor(color);
                holder.tv_event_see_more.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_event_date);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EventModel mData = category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getEventImage(), null, R.drawable.icon_list_holder);
            holder.tv_list_title.setText("" + mData.getEventName());
            holder.tv_list_subtext.setText("" + Utils.getEventListDate(mData));
            // A new listener is attached on every bind, so a recycled arrow refers to the event
            // now shown in its row.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        boolean isExist = false;
                        // A stored calendar event counts as the same when both the name and the
                        // start date match, the latter after Utils.convertDate turns this event's
                        // date into the stored form.
                        for (EventCalendarModel para : Utils.getLocalCalendarEventList(EventsListChildFragment.this.parent)) {
                            String s1 = mData.getEventName();
                            String s2 = para.getEventName();
                            String v1 = Utils.convertDate(mData.getEventSdate());
                            String v2 = para.getEventSdate();
                            if (s1.equals(s2) && v2.equals(v1)) {
                                isExist = true;
                                break;
                            }
                        }
                        if (!isExist) {
                            Utils.insertEvent(EventsListChildFragment.this.parent, mData);
                            Validations.setSuccessSnackBar(EventsListChildFragment.this.parent, v, " Reminder: Reminder Set!");
                        } else {
                            Validations.setSnackBar(EventsListChildFragment.this.parent, v, " Already Reminder Added.");
                        }
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is returned on each call, but all of them share this adapter's category
            // and sortedList.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The result list becomes category and update rebinds it; an empty constraint
                    // brings back the whole snapshot.
                    category = (List<EventModel>) filterResults.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<EventModel> filteredArrList = new ArrayList<>();

                    // The first call copies whatever category holds at that moment, so later
                    // filters search that copy.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        filterResults.count = sortedList.size();
                        filterResults.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the event name, and
                        // rows with no name never match a non-empty query. For the query "jazz",
                        // "Summer Jazz Night" matches and "Rock" does not.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            EventModel dataNames = sortedList.get(i);
                            if (dataNames.getEventName() != null && dataNames.getEventName().toLowerCase().contains(constraint.toString())) {
                                filteredArrList.add(dataNames);
                            }
                        }
                        filterResults.count = filteredArrList.size();
                        filterResults.values = filteredArrList;
                    }
                    return filterResults;
                }
            };
        }

        private class ViewHolder {
            ImageView iv_list;
            ProgressBar pb_list;
            TextView tv_list_title;
            TextView tv_event_see_more;
            TextView tv_list_subtext;
            ImageView iv_list_next;
            View view_list_divider;
        }

        /**
         * Swaps in the given list, then detaches and reattaches the outer adapter so the ListView
         * rebuilds its rows, and sets the count label to the new size.
         */
        public void update(List<EventModel> mData) {
            this.category = mData;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, mData.size(), "Event Categories");
        }
    }
}
