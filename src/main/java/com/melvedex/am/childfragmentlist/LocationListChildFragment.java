/*
 * Loads a list of locations from Parse, either the favourites saved for this device installation
 * or the items of one category link, and shows them in a searchable list. onCreate reads the
 * object id, onCreateView builds the views once and starts the matching query, and the query
 * callback fills mList and hands it to setListData. setListData creates the inner ListAdapter on
 * the first load and calls update on later loads. The adapter's filter narrows rows by name for
 * the shared search view. Tapping a row opens the location's detail screen, and the arrow on a row
 * opens an info dialog.
 */
package com.melvedex.am.childfragmentlist;

import android.annotation.SuppressLint;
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
import com.melvedex.am.LocationWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.LocationDetailFragment;
import com.melvedex.am.model.LocationModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list row shows a static map image, the location name and an address string. The location
 * data and the adapter come from the asynchronous query callbacks, so they stay null until a query
 * succeeds.
 */
public class LocationListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Search bar shared with the host screen. It is hidden when a row is tapped, and it is only
     * set by the one-argument constructor.
     */
    private MaterialSearchView searchView;
    public ListAdapter adapter;
    private View view;
    private String objectId;
    private LocationWidgetActivity parent;

    /**
     * Results are appended here by both query callbacks and it is never cleared, so a second load
     * adds rows after the first ones.
     */
    private ArrayList<LocationModel> mList;

    /**
     * Last values reported by onScroll, read later when scrolling stops.
     */
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount, last_item;
    private boolean endScroll;
    private ListView listView;
    private TextView tv_no_result;
    private TextView tv_count;

    public LocationListChildFragment(MaterialSearchView materialSearchView) {
        this.searchView = materialSearchView;
    }

    public LocationListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying this key. The value picks the favourites query or the
        // category query in initializeTheViews.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (LocationWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the fragment's view is recreated, so
        // the layout and the Parse query run only once per fragment instance.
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

        // The progress dialog opened here is closed by the query callback on both success and
        // failure. When there is no network, no query runs and no dialog is shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" stands for the favourites list instead of a category
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

    }

    /**
     * Finds the Favourite rows for the "Locations" widget on this Android installation. include
     * makes each row's Locations pointer arrive already fetched, so LocationModel can read its
     * fields without another request.
     */
    public void getFavoritesList() {
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Locations");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        query.include("Locations");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> object, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<LocationModel>();
                    }
                    for (int i = 0; i < object.size(); i++) {
                        ParseObject parseObject = object.get(i);
                        // Favourite rows without a Locations pointer are skipped rather than
                        // failing.
                        if (parseObject.has("Locations")) {
                            ParseObject locationObject = parseObject.getParseObject("Locations");
                            LocationModel mData = new LocationModel(locationObject);
                            mList.add(mData);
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
     * Looks up one CategoryLinks row by id and turns each entry of its items array into a
     * LocationModel. include fetches those entries together with the row.
     */
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> object, ParseException e) {
                // Anything other than exactly one match, including an error or zero rows, hides
                // the list and shows the no-result text.
                if (e == null && object.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<LocationModel>();
                    }
                    ParseObject itemObject = object.get(0);
                    // If the row has no items field, setListData is not called, so the list keeps
                    // whatever it showed before.
                    if (itemObject.has("items")) {
                        ArrayList<ParseObject> mItemObject = (ArrayList<ParseObject>) itemObject.get("items");
                        for (int i = 0; i < mItemObject.size(); i++) {
                            ParseObject itemObjectList = (ParseObject) mItemObject.get(i);
                            LocationModel mData = new LocationModel(itemObjectList);
                            mList.add(mData);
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
     * An empty list hides the list view. Otherwise the list is shown, and the count label is set
     * either here (first load) or inside update (later loads).
     */
    private void setListData(ArrayList<LocationModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Location Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search bar is closed and the filter is reset to the full snapshot before leaving.
        // Filter results are published later, so getItem here still reads the filtered list the
        // user tapped.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        LocationModel mData = (LocationModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", mData.getLocationId());
        Utils.navigateFragment(new LocationDetailFragment(), "LocationDetailFragment", bundle, this.parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A state of 0 is the idle state, so the end-of-list check runs only once scrolling has
        // stopped.
        if (scrollState == 0) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        // Index of the last visible row. For example, first 6 and visible 4 gives 9.
        last_item = aaFirstVisibleItem + aaVisibleCount - 1;
    }

    private void isScrollCompleted() {
        // Only the else branch does anything. With 10 rows, first visible 6 and 4 visible, 6 + 4 =
        // 10 matches the total, and the last visible position 9 equals count - 1, so the else
        // branch runs.
        if (((aaTotalCount != aaFirstVisibleItem + aaVisibleCount) && !endScroll) || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1) {
        } else {
            // The toast appears only when the last row's bottom edge fits inside the list's
            // height, meaning the end of the list is fully in view.
            if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * It is built without handing the list to ArrayAdapter. getCount, getItem and getPosition all
     * read the category field instead, so replacing that field changes what the list shows.
     */
    public class ListAdapter extends ArrayAdapter<LocationModel> {

        private int color;
        private LayoutInflater inflater;
        private List<LocationModel> category;
        /**
         * Snapshot of the full list, taken the first time any filter runs. All later searches run
         * against it, so it keeps the rows that existed at that moment.
         */
        private List<LocationModel> sortedList;
        private BaseActivity context;

        ListAdapter(BaseActivity context, int rowID, List<LocationModel> list, int color) {
            super(context, rowID);
            this.category = list;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public LocationModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(LocationModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        @NonNull
        public View getView(int position, View rowView, @NonNull ViewGroup parent) {
            // Recycled row views are reused as they are, and every child view is looked up again
            // on each call.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.row_list_items, null);
            }
            ImageView iv_list = (ImageView) rowView.findViewById(R.id.iv_list);
            TextView tv_list_title = (TextView) rowView.findViewById(R.id.tv_list_title);
            TextView tv_list_subtext = (TextView) rowView.findViewById(R.id.tv_list_subtext);
            ImageView iv_list_next = (ImageView) rowView.findViewById(R.id.iv_list_next);
            iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
            View view_list_divider = rowView.findViewById(R.id.view_list_divider);
            view_list_divider.setBackgroundColor(color);

            final LocationModel mData = category.get(position);

            // The map image is requested by latitude and longitude, and the same URL is passed to
            // the info dialog.
            final String locationMapUrl = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=200x200&markers=size:mid|color:red|" + mData.getLocationLatitude() + "," + mData.getLocationLongitude() + "&sensor=true";
            UImageLoader.setListItemImageLoading(iv_list, locationMapUrl, null, R.drawable.icon_list_holder);

            // Concatenating with "" turns a null name or address into the text "null" rather than
            // throwing.
            tv_list_title.setText("" + mData.getLocationName());
            tv_list_title.setTextColor(color);
            tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

            tv_list_subtext.setText("" + getLocationAddress(mData));
            tv_list_subtext.setTextColor(color);
            tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(LocationListChildFragment.this.parent, mData.getLocationName(), getLocationAddress(mData), locationMapUrl, "Locations", mData.getLocationId());
                }
            });

            return rowView;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // A new Filter object is returned on each call, but they all share sortedList and
            // category through the adapter.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                    // The published list becomes the adapter's data. update then rebinds the list
                    // view and refreshes the count label.
                    category = (List<LocationModel>) filterResults.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence searchString) {
                    FilterResults filterResult = new FilterResults();
                    List<LocationModel> filterL = new ArrayList<LocationModel>();
                    // keep the unfiltered list the first time a filter runs
                    if (sortedList == null) {
                        sortedList = new ArrayList<LocationModel>(category);
                    }
                    // The match is a case-insensitive substring of the name, and rows with a null
                    // name never match. For example, "PARK" matches a row named "Central Park". An
                    // empty or null query returns the whole snapshot.
                    if (searchString != null && searchString.length() != 0) {
                        searchString = searchString.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            LocationModel data = sortedList.get(i);
                            if (data.getLocationName() != null && data.getLocationName().toLowerCase().contains(searchString.toString())) {
                                filterL.add(data);
                            }
                        }
                        filterResult.count = filterL.size();
                        filterResult.values = filterL;
                    } else {
                        filterResult.count = sortedList.size();
                        filterResult.values = sortedList;
                    }
                    return filterResult;
                }
            };
        }

        /**
         * Rebinding goes through the fragment's adapter field, not this. Detaching and reattaching
         * that adapter makes the list view redraw every row and scroll back to the top.
         */
        public void update(List<LocationModel> category) {
            this.category = category;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "Location Item");
        }

        private class ViewHolder {
            View view_list_divider;
            ImageView iv_list, iv_list_next;
            TextView tv_list_title, tv_list_subtext;
            ProgressBar pb_list;
        }
    }

    /**
     * Builds "address,city,state,country - postal" and leaves out state or country when it is
     * empty. For example, an empty state with a country set gives "address,city,country - postal",
     * and when both are empty the result is "address,city - postal".
     */
    private String getLocationAddress(LocationModel mData) {
        String address;
        if (!Utils.isValueNullOrEmpty(mData.getLocationState()) && !Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
            address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationState() + "," + mData.getLocationCountry() + " - " + mData.getLocationPostalCode();
        } else {
            if (Utils.isValueNullOrEmpty(mData.getLocationState()) && !Utils.isValueNullOrEmpty(mData.getLocationCountry())) {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationCountry() + " - " + mData.getLocationPostalCode();
            } else if (Utils.isValueNullOrEmpty(mData.getLocationCountry()) && !Utils.isValueNullOrEmpty(mData.getLocationState())) {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + "," + mData.getLocationState() + " - " + mData.getLocationPostalCode();
            } else {
                address = mData.getLocationAddress() + "," + mData.getLocationCity() + " - " + mData.getLocationPostalCode();
            }
        }
        return address;
    }
}
