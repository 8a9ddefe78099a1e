/*
 * Shows the upcoming events linked to one Parse CategoryLinks record, either in a searchable list
 * or in a month calendar grid, with two tabs to switch between them. onCreate reads the record id
 * and the preferred starting view from the arguments. onCreateView builds the views once and
 * starts a background query whose result fills mList, the one list that both views draw from. Once
 * the data arrives, a delayed click on the chosen tab runs a navigation method that styles the
 * tabs, toggles the search MenuItem kept in the search view's tag, and renders the list or the
 * calendar. The calendar arrows step through months, and tapping a list row opens that event's
 * detail fragment.
 */
package com.melvedex.am.childfragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.adapter.EventCalenderAdapter;
import com.melvedex.am.fragment.EventDetailFragment;
import com.melvedex.am.model.EventCalendarModel;
import com.melvedex.am.model.EventModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Handles clicks on list rows and on the two calendar arrows; the two tab buttons use their own
 * anonymous listeners.
 */
public class EventListChildFragmentNew extends Fragment implements  AdapterView.OnItemClickListener, View.OnClickListener{
    public static final String TAG                   = "EventListChildFragmentNew";

    private View               view;
    private String             objectId;

    private ListView           listView;
    private TextView           tv_no_result;

    /**
     * Text and tint color for list rows, parsed once in onCreateView from a hex string and handed
     * to ListAdapter.
     */
    private int                         color;
    private EventWidgetActivity         parent;
    /**
     * Created on the first non-empty list render and reused after that; the search filter and row
     * clicks work through it.
     */
    public ListAdapter adapter;
    private MaterialSearchView searchView;
    private LinearLayout        ll_calendar_container,ll_list_container;
    private GridView            gv_calendar;
    /**
     * Preferred starting view from the arguments. The value Calender, in any letter case, opens
     * the calendar tab; any other value, including null or empty, opens the list tab.
     */
    private String EVENT_VIEW_TYPE;

    /**
     * mMonth runs from 1 to 12, while Calendar uses 0 to 11. The arrows change mMonth and mYear,
     * and the calendar grid is rebuilt from them.
     */
    private int               mYear, mMonth;
    /**
     * Used only to format the header's month name, and set to the first day of the shown month
     * each time.
     */
    private Calendar          mCalender;
    private TextView          tv_cal_month;
    private EventCalenderAdapter      calenderAdapter;

    /**
     * Upcoming events sorted by date, shared by the list and the calendar. It stays null until the
     * first successful query, so both navigation methods skip rendering before that.
     */
    private ArrayList<EventModel> mList;

    public EventListChildFragmentNew() {
    }

    /**
     * Keeps the toolbar search view whose tag holds the search MenuItem. With the no-arg
     * constructor it stays null, and the MenuItem code below checks for that before use.
     */
    public EventListChildFragmentNew(MaterialSearchView searchView){

        this.searchView=searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so the fragment has to be created with a Bundle. The cast
        // below requires the host to be an EventWidgetActivity.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
	    EVENT_VIEW_TYPE = getArguments().getString("INTENT_EVENT_VIEW_TYPE");
        parent = (EventWidgetActivity)getActivity();
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // When the fragment's view is created again, for example on return from the detail screen,
        // the view built earlier is returned. This way the views are not inflated again and the
        // events are not fetched again.
        if(view != null)
            return view;

        view = inflater.inflate(R.layout.fragment_event_list_child, container, false);
        color = FontFamily.getColorCode("#C0C0C0");

        initializeTheViews();

        return view;
    }

    public void initializeTheViews(){
        // Example: in March, Calendar.MONTH is 2, so mMonth becomes 3; the set call below
        // subtracts one again to move mCalender to the first of that month for the header.
        mCalender   = Calendar.getInstance(Locale.getDefault());
        mMonth      = mCalender.get(Calendar.MONTH) + 1;
        mYear       = mCalender.get(Calendar.YEAR);

        /* Calendar View */
        LinearLayout ll_calendar_view = (LinearLayout)view.findViewById(R.id.ll_calendar_view);
        ll_calendar_container = (LinearLayout) view.findViewById(R.id.ll_calendar_container);
        ImageView iv_calendar_view = (ImageView)view.findViewById(R.id.iv_calendar_view);
        iv_calendar_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
        TextView tv_calendar_view  = (TextView)view.findViewById(R.id.tv_calendar_view);
        tv_calendar_view.setTypeface(FontFamily.setArialTypeface(parent));
        tv_calendar_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));
        gv_calendar = (GridView)view.findViewById(R.id.gv_calendar);

        ImageView iv_cal_left = (ImageView)view.findViewById(R.id.iv_cal_left);
        ImageView iv_cal_right = (ImageView)view.findViewById(R.id.iv_cal_right);
        iv_cal_right.setOnClickListener(this);
        iv_cal_left.setOnClickListener(this);

        tv_cal_month = (TextView)view.findViewById(R.id.tv_cal_month);
        tv_cal_month.setTypeface(FontFamily.setArialTypeface(parent), Typeface.BOLD);
        mCalender.set(mYear, mMonth - 1, 1);
        // The header shows the full month name, two spaces, and then the year.
        CharSequence cs = DateFormat.format("MMMM", mCalender.getTime());
        tv_cal_month.setText(cs + "  " + mYear);

        setWeeksGridView();

        /* List View */
        LinearLayout ll_list_view = (LinearLayout)view.findViewById(R.id.ll_list_view);
        ll_list_container = (LinearLayout)view.findViewById(R.id.ll_list_container);
        ImageView iv_list_view = (ImageView)view.findViewById(R.id.iv_list_view);
        iv_list_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
        TextView tv_list_view = (TextView)view.findViewById(R.id.tv_list_view);
        tv_list_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));
        tv_list_view.setTypeface(FontFamily.setArialTypeface(parent));
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        tv_no_result = (TextView)view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        // The tab handlers only swap which container is visible and then run the matching
        // navigation method. The data load below triggers one of them with performClick once the
        // events have arrived.
        ll_calendar_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_list_container.setVisibility(View.GONE);
                ll_calendar_container.setVisibility(View.VISIBLE);
                setCalendarNavigation(iv_calendar_view,tv_calendar_view,iv_list_view,tv_list_view);
            }
        });

        ll_list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_list_container.setVisibility(View.VISIBLE);
                ll_calendar_container.setVisibility(View.GONE);
                setListNavigation(iv_calendar_view,tv_calendar_view,iv_list_view,tv_list_view);
            }
        });

        /* Data */
        getEventsListData(objectId,parent, ll_list_view,ll_calendar_view);
    }

    private void setListNavigation(ImageView iv_calendar_view, TextView tv_calendar_view, ImageView iv_list_view, TextView tv_list_view) {
        // The search MenuItem is shown only in list view, because only ListAdapter supports
        // filtering.
        if(searchView != null && searchView.getTag()!=null)
            ((MenuItem)searchView.getTag()).setVisible(true);
        iv_list_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.white)));
        tv_list_view.setTextColor(Utils.getColor(parent, R.color.white));
        iv_calendar_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
        tv_calendar_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));

        // Before the data has loaded, only the tab styling changes.
        if( mList!=null) {
            setListData(mList);
        }
    }

    private void setCalendarNavigation(ImageView iv_calendar_view, TextView tv_calendar_view, ImageView iv_list_view, TextView tv_list_view) {
        // Hides the search bar and its MenuItem and clears any filter, so the list shows every
        // event again when the user switches back to it.
        SearchUtils.hideSearchBar(searchView);
        if( searchView != null && searchView.getTag()!=null) {
            ((MenuItem) searchView.getTag()).setVisible(false);
        }
        if(adapter!=null)
            adapter.getFilter().filter("");
            
        iv_list_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.text_disabled)));
        tv_list_view.setTextColor(Utils.getColor(parent, R.color.text_disabled));
        iv_calendar_view.setColorFilter(CustomToolbar.getDrawableColor(Utils.getColor(parent, R.color.white)));
        tv_calendar_view.setTextColor(Utils.getColor(parent, R.color.white));

        // Draws the calendar from the same mList that the list uses.
        if( mList!=null) {
            setCalendarData(mList);
        }
    }
    public void getEventsListData(final String parentId, final BaseActivity parent, final LinearLayout ll_list_view,
                                  final LinearLayout ll_calendar_view){
        // Without a network, only the connect dialog is shown and nothing loads. The progress
        // dialog opened here is closed on every branch of the callback.
        if (NetworkUtils.isNetworkAvailable(parent)){
            Utils.showProgressDialog(parent, "", false);
            // Fetches the CategoryLinks row whose objectId is the given id. The include call
            // brings its items pointers in the same request, so each item can be read as a full
            // ParseObject.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
            query.whereEqualTo("objectId", parentId);
            query.include("items");
            query.findInBackground(new FindCallback<ParseObject>() {
                @Override
                public void done(List<ParseObject> responseList, ParseException e) {
                    if (e == null) {
                        // A result is used only when exactly one row matches. With zero rows, or
                        // with a row that has no items, the progress dialog is simply closed.
                        if (e == null && responseList.size() == 1) {
                            ParseObject response = responseList.get(0);
                            if (response.has("items")) {
                                // mList is created once and added to on each successful load, so
                                // the list and the calendar always hold the same instance.
                                if(mList==null)
                                    mList = new ArrayList<>();

                                ArrayList itemsArray = (ArrayList)response.get("items");
                                for (int itemsLength = 0; itemsLength < itemsArray.size(); itemsLength++) {
                                    ParseObject itemsJsonObject = (ParseObject)itemsArray.get(itemsLength);
                                    EventModel eventModel = new EventModel(itemsJsonObject);
                                    java.util.Date strDeviceCurrentDate = DateUtil.getDeviceCurrentFilterDate();
                                    java.util.Date strEventDateAllType = DateUtil.getEventFilterEDate(eventModel);
                                    // Compares the event's end with now as dates.
                                    int dateComparison = strEventDateAllType.compareTo(strDeviceCurrentDate);
                                    // Keeps events that end today or later. compareTo gives 0 for
                                    // the same filter date and 1 for a later one, so past events
                                    // are dropped.
                                    if (dateComparison == 1 || dateComparison == 0)
                                        mList.add(eventModel);
                                }

                                // Sorts in ascending order of server date, so the earliest
                                // upcoming event comes first in both the list and the calendar
                                // data.
                                Collections.sort(mList, new Comparator<EventModel>() {
                                    @Override
                                    public int compare(final EventModel newObject, final EventModel rowObject) {
                                        return newObject.getEventServerDate().compareTo(rowObject.getEventServerDate());
                                    }
                                });
                                // After 500 ms, clicks the preferred tab, so its listener swaps
                                // the containers and renders mList. The progress dialog stays up
                                // until then.
                                Handler h = new Handler();
                                h.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!Utils.isValueNullOrEmpty(EVENT_VIEW_TYPE)&&EVENT_VIEW_TYPE.equalsIgnoreCase("Calender"))
                                            ll_calendar_view.performClick();
                                        else
                                            ll_list_view.performClick();
                                        Utils.hideProgressBar(parent);
                                    }
                                }, 500);
                            } else
                                Utils.hideProgressBar(parent);
                        } else
                            Utils.hideProgressBar(parent);
                    } else {
                        // On a query error, the list is hidden and the no-result text is shown;
                        // the calendar is left empty.
                        listView.setVisibility(View.GONE);
                        tv_no_result.setVisibility(View.VISIBLE);
                        Utils.hideProgressBar(parent);
                    }
                }
            });
        }else
            NetworkUtils.showNetworkConnectDialog(parent,true);
    }
    /**
     * An empty list shows the no-result text. The first non-empty call creates the adapter, and
     * later calls pass the list to update, which also resets the ListView's adapter.
     */
    private void setListData(ArrayList<EventModel> mList) {
        if(mList.size() > 0){
            listView.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            if(adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
            }else
                adapter.update(mList);
        }else{
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
        }
    }

    private void setCalendarData(ArrayList<EventModel> mList) {
        // The calendar adapter is built for the month in mMonth and mYear when it is first shown.
        // Later calls keep that adapter's month and only pass in the events.
        if (calenderAdapter==null) {
            calenderAdapter = new EventCalenderAdapter(parent, mMonth, mYear, mList);
            gv_calendar.setAdapter(calenderAdapter);
        }else
            calenderAdapter.update(mList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before the filter is cleared, so the item comes from the rows the user tapped. The
        // adapter is set before any row exists, so it is never null here.
        EventModel eventModel = (EventModel)parent.getAdapter().getItem(position);
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", eventModel.getEventId());
        Utils.navigateFragment(new EventDetailFragment(), "EventDetailFragment", bundle, EventListChildFragmentNew.this.parent);
    }

    @Override
    public void onClick(View v) {
        // Example: from January (1), the left arrow gives December (12) of the previous year; from
        // December (12), the right arrow gives January (1) of the next year. Other months step by
        // one.
        switch (v.getId()){
            case R.id.iv_cal_left:
                if(mMonth <= 1){
                    mMonth=12;
                    mYear--;
                 }else
                    mMonth--;

                setCalenderAdapterToDate(mMonth,mYear);
                break;
            case R.id.iv_cal_right:
                if(mMonth > 11){
                    mMonth = 1;
                    mYear++;
                 }else
                    mMonth++;

                setCalenderAdapterToDate(mMonth,mYear);
                break;
            default:
                break;
        }
    }
    /**
     * Builds a new EventCalenderAdapter for the month instead of updating the old one, and updates
     * the header to match. While mList is null or empty, neither the grid nor the header changes.
     */
    private void setCalenderAdapterToDate(int month, int year) {
        if(mList != null) {

            if (mList.size() > 0) {
                calenderAdapter = new EventCalenderAdapter(parent, mMonth, mYear, mList);
                calenderAdapter.notifyDataSetChanged();
                gv_calendar.setAdapter(calenderAdapter);
                mCalender.set(year, month - 1, 1);
                CharSequence cs = DateFormat.format("MMMM", mCalender.getTime());
                tv_cal_month.setText(cs + "  " + year);
            }
        }
    }
    /**
     * Fills the weekday header row with seven single letters, starting on Sunday, in bold Arial.
     */
    private void setWeeksGridView() {
        GridView gv_cal_weeks = (GridView)view.findViewById(R.id.gv_weeks);
        final String[] weekdays = {"S", "M", "T", "W", "T", "F", "S"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, android.R.layout.simple_list_item_1, weekdays){
            @Override
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTypeface(FontFamily.setArialTypeface(EventListChildFragmentNew.this.parent), Typeface.BOLD);
                // Both S entries, the first and the last column, get the error_alert color.
                if(weekdays[position].equals("S"))
                    textView.setTextColor(Utils.getColor(EventListChildFragmentNew.this.parent, R.color.error_alert));
                return view;
            }
        };

        gv_cal_weeks.setAdapter(adapter);
    }

    /* List View Adapter */
    public class ListAdapter extends ArrayAdapter<EventModel> {

        /**
         * Rows come from category rather than from ArrayAdapter's own storage, since the super
         * call passes no items. That is why getCount, getItem and getPosition are overridden. The
         * filter replaces category with its results.
         */
        private List<EventModel> category;
        private BaseActivity       context;
        private LayoutInflater     inflater;
	    /**
	     * Copy of the full list, taken on the first filter run; an empty constraint restores it.
	     */
	    private List<EventModel> sortedList;
	    private int color;

        public ListAdapter(BaseActivity context, int textViewResourceId, List<EventModel> category, int color) {
            super(context, textViewResourceId);
            this.category  = category;
            this.context   = context;
            inflater       = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount(){
            return category.size();
        }

        @Override
        public EventModel getItem(int position){
            return category.get(position);
        }

        @Override
        public int getPosition(EventModel item){
            return category.indexOf(item);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent){

            ViewHolder holder;
            // Finds and styles the row's child views once per inflated row, then reuses them
            // through the view tag when a row is recycled.
            if(convertView == null){
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_event_list_items, null);
                holder.iv_list = (ImageView)convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar)convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView)convertView.findViewById(R.id.tv_event_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_event_see_more = (TextView)convertView.findViewById(R.id.tv_event_see_more);
                holder.tv_event_see_more.setTextColor(color);
                holder.tv_event_see_more.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext = (TextView)convertView.findViewById(R.id.tv_event_date);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next = (ImageView)convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Image, title and date are bound on every call, because a recycled row may have shown
            // another event.
            final EventModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(holder.iv_list,mData.getEventImage(), null, R.drawable.icon_list_holder);
            holder.tv_list_title.setText("" + mData.getEventName());
            holder.tv_list_subtext.setText("" + Utils.getEventListDate(mData));
            // The arrow adds the event as a device calendar reminder, unless the locally stored
            // calendar events already hold one with the same name and start date. A snackbar
            // reports either outcome.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        boolean isAlreadyExist = false;
                        for (EventCalendarModel object : Utils.getLocalCalendarEventList(context)) {
                            String strEventName = mData.getEventName();
                            String strObjectEventName = object.getEventName();
                            // The event's start date passes through Utils.convertDate before it is
                            // compared with the stored entry's date string.
                            String strEventDate = Utils.convertDate(mData.getEventSdate());
                            String strObjectEventDate = object.getEventSdate();
                            if (strEventName.equals(strObjectEventName) && strObjectEventDate.equals(strEventDate)) {
                                isAlreadyExist = true;
                                break;
                            }
                        }
                        if (!isAlreadyExist) {

                            Utils.insertEvent(context, mData);
                            Validations.setSuccessSnackBar(context, v, " Reminder: Reminder Set!");

                        } else {
                            Validations.setSnackBar(context, v, " Already Reminder Added.");
                        }
                }
            });
            return convertView;
        }

	    @Override
	    public @NonNull Filter getFilter() {
		    // Android's Filter runs performFiltering on a worker thread and publishResults on the
		    // UI thread. Publishing replaces category and refreshes the ListView through update.
		    return new Filter() {
			    @Override
			    protected void publishResults(CharSequence constraint, FilterResults results) {
				    category = (List<EventModel>) results.values;
				    update(category);
			    }

			    @Override
			    protected FilterResults performFiltering(CharSequence constraint) {

				    FilterResults results = new FilterResults();
				    ArrayList<EventModel> filteredArr = new ArrayList<>();
				    if (sortedList == null)
					    sortedList = new ArrayList<>(category); // saves the original data in copy

				    if (constraint == null || constraint.length() == 0) {
					    results.count = sortedList.size();
					    results.values = sortedList;
				    } else {
					    // Matches a case-insensitive substring of the event name. For example,
					    // FAIR becomes fair and matches Spring Fair but not Book Sale. Events with
					    // no name never match a non-empty constraint.
					    constraint = constraint.toString().toLowerCase();
					    for (int i = 0; i < sortedList.size(); i++) {
						    EventModel dataNames = sortedList.get(i);
						    if (dataNames.getEventName() != null && dataNames.getEventName().toLowerCase().contains(constraint.toString()))
							    filteredArr.add(dataNames);
					    }
					    results.count = filteredArr.size();
					    results.values = filteredArr;
				    }
				    return results;
			    }
		    };
	    }

         /**
          * Points the adapter at the new list, then detaches it from listView and attaches it
          * again so that every visible row is rebuilt.
          */
         public void update(List<EventModel> items){
            category = items;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
        }
             
        private class ViewHolder {
            ProgressBar pb_list;
             ImageView iv_list,iv_list_next;
            TextView tv_list_title, tv_list_subtext,tv_event_see_more;
            View view_list_divider;
        }
    }
    /**
     * Shows the search MenuItem while the list container is visible and hides it while the
     * calendar is visible. It does nothing before the views exist or when searchView or its tag is
     * null.
     */
    public  void validatingSearchIcon(){
            if(ll_calendar_container!=null&&ll_calendar_container.getVisibility() == View.VISIBLE){
                    if(searchView != null && searchView.getTag()!=null)
                      ((MenuItem)searchView.getTag()).setVisible(false);
            }
            else if(ll_list_container!=null&&ll_list_container.getVisibility() == View.VISIBLE)
               if(searchView != null && searchView.getTag()!=null)
                ((MenuItem)searchView.getTag()).setVisible(true);

    }
}
