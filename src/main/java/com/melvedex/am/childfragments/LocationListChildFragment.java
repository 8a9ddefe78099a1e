/*
 * Shows a list of locations loaded from Parse and lets the user filter it by name. When the passed
 * object id is "0" it loads the favourites saved for this device installation; otherwise it loads
 * the items of one CategoryLinks record. Both loaders append LocationModel rows to the shared
 * mList and pass it to setListData, which creates the ListAdapter on first use and calls its
 * update after that. Tapping a row clears the filter and opens LocationDetailFragment for that
 * location. When a scroll comes to rest at the very bottom, a toast is shown.
 */
package com.melvedex.am.childfragments;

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

public class LocationListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private LocationWidgetActivity parent;
    private View view;
    /**
     * These three values are the latest scroll positions recorded by onScroll, which
     * isScrollCompleted reads once scrolling stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    private String objectId;
    private ListView listView;
    /**
     * Both loaders share this list, and it is created lazily inside their callbacks.
     */
    private ArrayList<LocationModel> mList;
    /**
     * Stays null until the first non-empty result reaches setListData.
     */
    public ListAdapter adapter;
    private boolean endScroll;
    private int last_item;
    private TextView tv_no_result, tv_count;
    /**
     * Only the one-argument constructor sets this, so a fragment built with the empty constructor
     * passes null to hideSearchBar on item click.
     */
    private MaterialSearchView searchView;

    public LocationListChildFragment() {
    }

    public LocationListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // The fragment needs arguments holding this key; missing arguments throw here, and the
        // value "0" selects the favourites query.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // The host activity must be a LocationWidgetActivity, or this cast throws.
        parent = (LocationWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the kept view means later view requests reuse the list and adapter already
        // built, without querying again.
        if (view != null) return view;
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


        // The progress dialog is dismissed in both branches of each query callback; with no
        // network nothing is queried and the list stays empty.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // A null object id would throw here, because equals is called on it.
            if (objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

    }

    public void getFavoritesList() {
        // The installation id limits the favourites to those saved from this device.
        String installation_id = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Favourite locations saved from this installation
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Locations");
        query.whereEqualTo("InstallationId", installation_id);
        query.whereEqualTo("DeviceType", "android");
        // Including the pointer fetches each linked location together with its favourite, so
        // LocationModel can read the location's fields without another request.
        query.include("Locations");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Rows are appended to whatever mList already holds; nothing clears it first,
                    // so calling this again adds the same locations a second time.
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }

                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject object = objects.get(i);
                        // Favourites with no Locations pointer are skipped rather than shown as
                        // empty rows.
                        if (object.has("Locations")) {
                            ParseObject linksObject = object.getParseObject("Locations");
                            LocationModel mData = new LocationModel(linksObject);
                            mList.add(mData);
                        }
                    }
                    setListData(mList);
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // Runs on both the success and the error path, so the progress dialog is always
                // dismissed.
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * baseActivity is used only to dismiss the progress dialog once the query finishes.
     */
    public void getListDate(String objectId, final BaseActivity baseActivity) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Only exactly one matching record counts as success; zero or several results take
                // the error branch. A single record with no items field leaves the list views as
                // they were.
                if (e == null && objects.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject object = objects.get(0);
                    if (object.has("items")) {
                        // Assumes items is stored as an array of objects; the include above makes
                        // each element a fully fetched object.
                        ArrayList<ParseObject> catLink = (ArrayList<ParseObject>) object.get("items");
                        for (int i = 0; i < catLink.size(); i++) {
                            ParseObject obj = catLink.get(i);
                            LocationModel mData = new LocationModel(obj);
                            mList.add(mData);
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(baseActivity);
            }
        });
    }

    private void setListData(ArrayList<LocationModel> mList) {
        // This silver colour tints the row text, the divider and the arrow icon of every row.
        int itemColor = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // getView inflates row_list_items itself, so rows are not built from the resource
                // id passed here.
                adapter = new ListAdapter(parent, 12, mList, itemColor);
                listView.setAdapter(adapter);
                // The count label is set here only when the adapter is first created; update sets
                // it on every later refresh.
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
        // Read first, from the filtered rows that were tapped.
        LocationModel data = (LocationModel) parent.getAdapter().getItem(position);
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter brings the full list back when the user returns.
        adapter.getFilter().filter("");
        Bundle NLbundle = new Bundle();
        // The detail fragment reads the location id under the same key this fragment reads its own
        // id from.
        NLbundle.putString("INTENT_KEY_OBJECT_ID", data.getLocationId());
        LocationDetailFragment fragment = new LocationDetailFragment();
        Utils.navigateFragment(fragment, "LocationDetailFragment", NLbundle, this.parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end-of-list check runs only when scrolling stops, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        // This is the index of the last visible row; for example, first 3 with 5 visible gives 7.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {

        // The first test checks whether the last row is in view, for example total 20, first 15
        // and visible 5 gives 20 == 20. The toast branch is reached only when that first test does
        // not hold; it then needs the last position shown and the last child's bottom edge inside
        // the list's height.
        if (((aaTotalCount == aaFirstVisibleItem + aaVisibleCount) && (!endScroll))) {
            // last row visible but end not flagged: no message
        } else if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins street, city, state and country with commas and adds the postal code after " - ",
     * dropping state or country when it is null or empty. For example, empty state with country
     * "USA" gives "1 Main St,Springfield,USA - 12345". Street, city and postal code are joined
     * unchecked, so a null one appears as "null".
     */
    private String getLocationAddress(LocationModel data) {
        String address="";
        if(!Utils.isValueNullOrEmpty(data.getLocationState())&&!Utils.isValueNullOrEmpty(data.getLocationCountry())){
            address=data.getLocationAddress()+","+data.getLocationCity()+","+data.getLocationState()+","+data
                    .getLocationCountry()+" - "+data.getLocationPostalCode();
        }else if(Utils.isValueNullOrEmpty(data.getLocationState())&&!Utils.isValueNullOrEmpty(data.getLocationCountry())){
            address=data.getLocationAddress()+","+data.getLocationCity()+","+data
                    .getLocationCountry()+" - "+data.getLocationPostalCode();
        }else if(Utils.isValueNullOrEmpty(data.getLocationCountry())&&!Utils.isValueNullOrEmpty(data.getLocationState())){
            address=data.getLocationAddress()+","+data.getLocationCity()+","+data.getLocationState()+" - "+data
                    .getLocationPostalCode();
        }else{
            address=data.getLocationAddress()+","+data.getLocationCity()+" - "+data.getLocationPostalCode();
        }

        return address;
    }

    /**
     * The adapter keeps its rows in its own category list and gives none to ArrayAdapter, which is
     * why it overrides getCount, getItem and getPosition.
     */
    public class ListAdapter extends ArrayAdapter<LocationModel> {
        private BaseActivity context;
        private int color;
        private List<LocationModel> category;
        /**
         * Holds a copy of the unfiltered rows, taken at the first filter call. Every later filter
         * searches this copy, so narrowing the search and then widening it works.
         */
        private List<LocationModel> sortedList;
        private LayoutInflater inflater;

        ListAdapter(final BaseActivity context, final int textViewResourceId, final List<LocationModel> object, final
        int color) {
            super(context, textViewResourceId);
            this.category = object;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            // After a filter, this counts only the matching rows.
            return this.category.size();
        }

        @Override
        public LocationModel getItem(int position) {
            return this.category.get(position);
        }

        @Override
        public int getPosition(LocationModel item) {
            return this.category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View converView, @NonNull ViewGroup parent) {
            View view = converView;
            if (view == null) {
                view = this.inflater.inflate(R.layout.row_list_items, null);
            }
            ImageView iv_list = (ImageView) view.findViewById(R.id.iv_list);
            TextView tv_list_title = (TextView) view.findViewById(R.id.tv_list_title);
            TextView tv_list_subtext = (TextView) view.findViewById(R.id.tv_list_subtext);
            ImageView iv_list_next = (ImageView) view.findViewById(R.id.iv_list_next);
            // The arrow is tinted with the same colour as the text and the divider.
            iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));

            View view_list_divider = view.findViewById(R.id.view_list_divider);
            view_list_divider.setBackgroundColor(this.color);
            final LocationModel mData = this.category.get(position);

            // The URL asks the Google Static Maps service for a 200x200 image at zoom 18, with a
            // red marker at the location's latitude and longitude.
            final String url = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=200x200" +
                    "&markers=size:mid|color:red|"+mData.getLocationLatitude()+","+mData.getLocationLongitude()+"&sensor=true" +
                    "&key=YOUR_GOOGLE_MAPS_API_KEY";

            UImageLoader.setListItemImageLoading(iv_list, url,null,R.drawable.icon_list_holder);

            // Appending "" turns a null name into the text "null" instead of throwing.
            tv_list_title.setText(mData.getLocationName() + "");
            tv_list_title.setTextColor(this.color);
            tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

            tv_list_subtext.setText(getLocationAddress(mData) + "");
            tv_list_subtext.setTextColor(this.color);
            tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

            // Tapping the arrow opens an info dialog with the name, address, map URL and id,
            // separately from tapping the row itself.
            iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(LocationListChildFragment.this.parent, mData.getLocationName(), getLocationAddress
                            (mData), url, "Locations", mData.getLocationId());
                }
            });
            return view;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // Each call builds a new Filter, and all of them share state through the adapter's
            // category and sortedList fields.
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered rows become the adapter's category list, and update rebinds the
                    // ListView to them.
                    category = (List<LocationModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filteredObject = new FilterResults();
                    List<LocationModel> countryList = new ArrayList<>();

                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // An empty constraint returns the whole copy; onItemClick relies on this to
                    // bring back the full list.
                    if (constraint == null || constraint.length() == 0) {
                        // No filter applied, return the whole list
                        filteredObject.values = sortedList;
                        filteredObject.count = sortedList.size();
                    } else {
                        // Matching is a case-insensitive substring test, so "park" matches
                        // "Central Park"; rows with a null name never match.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            LocationModel countryData = sortedList.get(i);
                            if (countryData.getLocationName() != null && countryData.getLocationName().toLowerCase().contains(constraint.toString()))
                                countryList.add(countryData);
                        }
                        filteredObject.values = countryList;
                        filteredObject.count = countryList.size();
                    }
                    return filteredObject;
                }
            };
        }

        /**
         * Swaps in the new rows, then detaches and reattaches the adapter so the ListView rebuilds
         * every row. It goes through the fragment's adapter field, which is this instance once
         * setListData has created it.
         */
        public void update(List<LocationModel> category) {
            this.category = category;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "Location Item");
        }

        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            TextView tv_list_title, tv_list_subtext;
            ProgressBar pb_list;
            View view_list_divider;
        }
    }
}
