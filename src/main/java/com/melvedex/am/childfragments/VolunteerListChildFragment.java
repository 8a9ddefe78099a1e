/*
 * Loads volunteer records from Parse and shows them in a searchable list inside the volunteer
 * widget screen. The "INTENT_KEY_OBJECT_ID" argument chooses the source: "0" loads the favourites
 * saved for this installation, and any other value loads the items of that category link. Both
 * loaders keep only entries whose end date passes the date check, add them to mList, and hand the
 * list to setListData. setListData either builds the inner ListAdapter or refreshes it. The
 * adapter's filter narrows rows by name, tapping a row opens the detail screen, and the scroll
 * callbacks show a toast when the bottom is reached.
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
import com.melvedex.am.R;
import com.melvedex.am.VolunteerWidgetActivity;
import com.melvedex.am.fragment.VolunteerDetailFragment;
import com.melvedex.am.model.VolunteerModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.DateUtil;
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
 * View is showing fragment Volunteer list.
 */

public class VolunteerListChildFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    public static final String TAG = "VolunteerListChildFragment";
    /**
     * Public so a host such as the search view can call its getFilter; stays null until the first
     * non-empty load reaches setListData.
     */
    public ListAdapter adapter;
    private View view;
    /**
     * Shared by both loaders and handed to the adapter, which keeps it as its category list until
     * the first filter replaces that.
     */
    private ArrayList<VolunteerModel> mList;
    /**
     * Written on every onScroll call and read later by isScrollCompleted when scrolling stops.
     */
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount;
    private int last_item;
    private boolean endScroll;
    private ListView listView;
    private VolunteerWidgetActivity parent;
    private TextView tv_no_result, tv_count;
    private String objectId;
    /**
     * Only set through the one-argument constructor, so it is null whenever the fragment was
     * created by the no-argument constructor.
     */
    private com.search.material.library.MaterialSearchView searchView;

    public VolunteerListChildFragment(com.search.material.library.MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Android recreates fragments through a no-argument constructor, so this one must exist; a
     * fragment built this way has no searchView.
     */
    public VolunteerListChildFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null and carry this key, because initializeTheViews calls
        // equals on objectId without a null check.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        parent = (VolunteerWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view inflated earlier, for example when coming back from the detail screen,
        // so the list keeps its rows and is not fetched again.
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_list_child, container, false);

        initializeTheViews();

        return view;
    }

    /***
     * Initialize the views.
     */
    private void initializeTheViews() {
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        // The progress dialog opened here is closed by Utils.hideProgressBar in whichever loader
        // callback runs; without a network no query starts and no dialog is shown.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" is the value that selects favourites instead of a category link id.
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
     * Gets the volunteers this installation marked as favourite
     */

    public void getFavoritesList() {
        String deviceId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Selects Favourite rows for the volunteer widget that belong to this installation on
        // android, and include pulls in the linked Volunteer object so the callback can read it
        // without another fetch.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Volunteer");
        query.whereEqualTo("InstallationId", deviceId);
        query.whereEqualTo("DeviceType", "android");
        query.include("Volunteer");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList();
                    }
                    for (int i = 0; i < scoreList.size(); i++) {
                        ParseObject items = scoreList.get(i);
                        // Favourite rows without a Volunteer pointer are skipped.
                        if (items.has("Volunteer")) {
                            final ParseObject survey = items.getParseObject("Volunteer");
                            final VolunteerModel volunteerModel = new VolunteerModel(survey);
                            int dateCompare = volunteerModel.getVolunteerFilterEdate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            // Only compareTo results of exactly 0 or 1 keep the entry, comparing
                            // the volunteer's filter end date with the device's current filter
                            // date.
                            if (dateCompare == 1 || dateCompare == 0) {
                                mList.add(volunteerModel);
                            }
                        }
                    }
                    // Runs even when nothing passed the check, so an empty mList hides the list
                    // and shows the no-result text.
                    setListData(mList);
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Gets the volunteer items of the given category link
     */

    public void getListDate(String listId, final BaseActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", listId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> items, ParseException e) {
                // Needs exactly one CategoryLinks row for the id; an error or any other row count
                // hides the list.
                if (e == null && items.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList();
                    }
                    ParseObject item = items.get(0);
                    // When the row has no items field, setListData is not called, so the view
                    // stays as it was, although the progress dialog is still hidden below.
                    if (item.has("items")) {
                        // Because of include("items"), the array holds the full item objects, each
                        // wrapped in a VolunteerModel and checked by date the same way as
                        // favourites.
                        ArrayList<ParseObject> parseObjectsList = (ArrayList<ParseObject>) item.get("items");
                        for (int i = 0; i < parseObjectsList.size(); i++) {
                            ParseObject parseObjects = parseObjectsList.get(i);
                            final VolunteerModel volunteerModel = new VolunteerModel(parseObjects);
                            int dateCompare = volunteerModel.getVolunteerFilterEdate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if (dateCompare == 1 || dateCompare == 0) {
                                mList.add(volunteerModel);
                            }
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
     * Set List Data to the list adapter
     */
    private void setListData(ArrayList<VolunteerModel> mList) {
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The adapter and the count label are created once. Later loads go through update,
            // which sets the label itself.
            if (adapter == null) {
                adapter = new ListAdapter(parent,
                        12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(),
                        "Volunteer Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    /**
     * Responding to ListView item click events.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Read from the filtered list that the tapped position refers to, before it is cleared.
        VolunteerModel volunteerModel = (VolunteerModel) adapterView.getAdapter().getItem(position);
        if (searchView != null) {
            SearchUtils.hideSearchBar(searchView);
        }
        // Clearing the filter restores the full list for when the user returns. The tapped item is
        // read above first, because the filter finishes later and replaces the adapter's list.
        adapter.getFilter().filter("");
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", volunteerModel.getVolunteerId());
        Utils.navigateFragment(new VolunteerDetailFragment(),
                "VolunteerDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
        // Index of the last row partly on screen; for example, first 6 with 4 visible gives 9.
        this.last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // Shows a message once the last row is fully visible
        if ((aaTotalCount == (aaFirstVisibleItem + aaVisibleCount) || endScroll) &&
                listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <=
                        listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Serves rows from its own category list, not from ArrayAdapter storage; getCount, getItem and
     * getPosition are overridden so that list alone decides what the ListView sees.
     */
    public class ListAdapter extends ArrayAdapter<VolunteerModel> {
        private Context context;
        private List<VolunteerModel> category;
        private List<VolunteerModel> sortedList;
        private LayoutInflater inflater;
        private int color;

        ListAdapter(Context context, int textViewResourceId, List<VolunteerModel> objects, int color) {
            // No objects are passed to super, so ArrayAdapter's internal list stays empty and any
            // ArrayAdapter method that is not overridden sees no items.
            super(context, textViewResourceId);
            this.category = objects;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public VolunteerModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(VolunteerModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Reuses the recycled row when one is given and inflates only when there is none,
                // so every view must be reset below for the new position.
                convertView = inflater.inflate(R.layout.row_list_items, null);
            }
            final ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_list);
            final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_list);
            final TextView tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
            final TextView tv_list_sub_text = (TextView) convertView.findViewById(R.id.tv_list_subtext);
            final ImageView iv_next_arrow = (ImageView) convertView.findViewById(R.id.iv_list_next);
            iv_next_arrow.setColorFilter(CustomToolbar.getDrawableColor(color));
            View view = convertView.findViewById(R.id.view_list_divider);
            view.setBackgroundColor(color);
            final VolunteerModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(ivImage, mData.getVolunteerImage(), null, R.drawable.icon_list_holder);

            // Concatenating with "" turns a null name or description into the text "null" instead
            // of failing.
            tv_list_title.setText("" + mData.getVolunteerName());
            tv_list_title.setTextColor(color);
            tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

            tv_list_sub_text.setText("" + mData.getVolunteerDesc());
            tv_list_sub_text.setTextColor(color);
            tv_list_sub_text.setTypeface(FontFamily.setArialTypeface(context));

            iv_next_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The qualified this is needed because getView's own parent parameter hides
                    // the fragment's parent field. The arrow handles its own taps and opens the
                    // info dialog, while the rest of the row goes to onItemClick.
                    InfoDialog.showMoreInfoListDialog(VolunteerListChildFragment.this.parent,
                            mData.getVolunteerRegTitle(), mData.getVolunteerDesc(),
                            mData.getVolunteerImage(),
                            "Volunteer", mData.getVolunteerId());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter calls publishResults on the UI thread after performFiltering has run
                    // on a worker thread, so category is swapped only here.
                    category = (List<VolunteerModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<VolunteerModel> filteredArrayNames = new ArrayList<>();
                    // The first filter call copies the current category list, and every later
                    // search filters that copy. Narrowed results therefore never shrink the set
                    // that later searches start from.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    // A null or empty constraint returns the whole copy, which is how
                    // onItemClick's filter("") restores every row.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            VolunteerModel data = sortedList.get(i);
                            String volunteerName = data.getVolunteerName();
                            // Matching ignores case and finds the text anywhere in the name, and
                            // names that are null never match; for example "an" matches "Annual
                            // Drive".
                            if (volunteerName != null && volunteerName.toLowerCase().contains(constraint.toString())) {
                                filteredArrayNames.add(data);
                            }
                        }
                        results.count = filteredArrayNames.size();
                        results.values = filteredArrayNames;
                    }
                    return results;
                }
            };
        }

        /**
         * Updating the adapter with a new list
         */
        public void update(List<VolunteerModel> mList) {
            category = mList;
            // Uses the fragment's adapter field, which is this instance once setListData has run.
            // Detaching and reattaching makes the ListView rebuild its rows from the new category
            // list.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The count shows the size of the list just shown, so during a search it counts only
            // the matching rows.
            Utils.setListCountLabel(tv_count, mList.size(), "Volunteer Item");
        }
    }
}
