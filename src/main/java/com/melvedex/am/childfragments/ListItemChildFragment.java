/*
 * Loads list items from a Parse backend and shows them in a searchable ListView. Depending on the
 * id passed in its arguments, it reads either this installation's favourites or the items linked
 * to one category, and keeps only those whose end date has not passed. Loaded items gather in
 * mList and reach the inner adapter through setListData. The adapter's update method writes back
 * to the fragment's listView, adapter field and count label, so the two classes share those views.
 * Tapping a row opens a detail fragment, and a scroll listener shows a toast once the last row is
 * fully on screen.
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
import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.ListDetailFragment;
import com.melvedex.am.model.ListModel;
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
 * Acts as its own row-click and scroll listener; both are registered in initializeTheViews.
 */
public class ListItemChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "ListItemChildFragment";

    private View view;
    private ListWidgetActivity parent;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    /**
     * Holds every item loaded so far; nothing in this class clears it, so a second load would
     * append to the first.
     */
    private ArrayList<ListModel> mList;
    private String objectId;
    public ListAdapter adapter;
    private MaterialSearchView searchView;

    public ListItemChildFragment() {
    }

    /**
     * Stores the search view so onItemClick can hide it; with the no-argument constructor the
     * field stays null.
     */
    public ListItemChildFragment(MaterialSearchView searchableActivity) {
        this.searchView = searchableActivity;
    }

    /**
     * These fields are written by onScroll and read by isScrollCompleted.
     */
    private int last_item;
    private boolean endScroll;
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle that carries this key; the value picks favourites or a
        // category.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The cast requires the host activity to be a ListWidgetActivity.
        parent = (ListWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated view means that returning to this fragment neither inflates again
        // nor repeats the network query.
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

        // Without a network connection only a dialog is shown, and no query runs, so the list
        // stays empty.
        if (NetworkUtils.isNetworkAvailable(parent)) {

            // The progress dialog opened here is hidden at the end of whichever query callback
            // runs.
            Utils.showProgressDialog(parent, "", false);
            // "0" denotes the favourites category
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
     * Matches Favourite rows by installation id, widget name "Lists" and device type.
     * include("Lists") fetches each row's linked list object in the same query. On success the
     * result goes to setListData; on error the list is hidden. The progress indicator is hidden in
     * both cases.
     */
    public void getFavoritesList() {
        String IID = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Lists");
        query.whereEqualTo("InstallationId", IID);
        query.whereEqualTo("DeviceType", "android");
        query.include("Lists");
        query.findInBackground(new FindCallback<ParseObject>() {
                                   public void done(List<ParseObject> postList, ParseException e) {
                                       if (e == null) {
                                           if (mList == null) {
                                               mList = new ArrayList<ListModel>();
                                           }
                                           for (int i = 0; i < postList.size(); i++) {
                                               ParseObject obj = postList.get(i);
                                               // Favourite rows with no linked list object are
                                               // skipped.
                                               if (obj.has("Lists")) {
                                                   ParseObject listObj = obj.getParseObject("Lists");

                                                   ListModel lm = new ListModel(listObj);
                                                   // Keep only items whose end date has not passed
                                                   int compare = lm.getListEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                                                   // An item is added only when the comparison result
                                                   // is exactly 0 or 1.
                                                   if (compare == 1 || compare == 0) {
                                                       mList.add(lm);
                                                   }
                                               }
                                           }
                                           setListData(mList);
                                       } else {
                                           ListUtils.hideListView(listView, tv_no_result, tv_count);
                                       }
                                       Utils.hideProgressBar(parent);
                                   }
                               }
        );
    }

    /**
     * Succeeds only when exactly one CategoryLinks row has the given id; zero rows, several rows
     * or an error all hide the list. include("items") brings the linked item objects back in the
     * same query.
     */
    public void getListDate(String categoryID, final BaseActivity activity) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", categoryID);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> postList, ParseException e) {
                if (e == null && postList.size() == 1) {

                    if (mList == null) {
                        mList = new ArrayList<ListModel>();
                    }
                    ParseObject object = postList.get(0);
                    // When the row has no items field, neither setListData nor hideListView runs,
                    // so the views keep their state.
                    if (object.has("items")) {
                        ArrayList<ParseObject> list = (ArrayList) object.get("items");

                        for (int i = 0; i < list.size(); i++) {
                            ParseObject obj = list.get(i);
                            ListModel lm = new ListModel(obj);

                            int compare = lm.getListEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());

                            if (compare == 1 || compare == 0) {
                                mList.add(lm);
                            }
                        }
                        setListData(mList);

                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);

                }
                Utils.hideProgressBar(activity);
            }
        });
    }

    /**
     * The first call with items creates the adapter and sets the count label. For example, three
     * items give a label built from 3. Later calls go through adapter.update, which sets the label
     * again. An empty list hides the list view.
     */
    private void setListData(ArrayList<ListModel> list) {

        int actColor = FontFamily.getColorCode("#C0C0C0");
        if (list.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                // The resource argument is only forwarded to the superclass; getView inflates
                // row_list_items itself.
                adapter = new ListAdapter(parent, 12, list, actColor);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, list.size(), "List Item");
            } else {
                adapter.update(list);

            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The item is read from the adapter, so after filtering the position points into the
        // filtered list.
        ListModel listData = (ListModel) adapterView.getAdapter().getItem(position);
        SearchUtils.hideSearchBar(searchView);
        // An empty constraint restores the full snapshot before leaving, so the list is unfiltered
        // on return.
        adapter.getFilter().filter("");

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", listData.getListId());
        Utils.navigateFragment(new ListDetailFragment(), "ListDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The end-of-list check runs only when scrolling stops, not for every scroll frame.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Keeps the latest visible window for the check in isScrollCompleted.
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Returns early unless the last visible position is the adapter's last item. It then compares
     * the bottom of the last child view with the list's height. For example, with 10 items, last
     * visible position 9, a child bottom of 800 and a list height of 800, the end is fully shown
     * and the toast appears.
     */
    private void isScrollCompleted() {
        if (((aaTotalCount == aaFirstVisibleItem + aaVisibleCount) && endScroll)
                || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1) {
            return;
        }
        if (listView.getChildAt(listView.getChildCount() - 1).getBottom()
                <= listView.getHeight()) {

            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Ignores ArrayAdapter's own storage. Because super gets no data, count, item and position
     * lookups are all overridden to read the category field.
     */
    public class ListAdapter extends ArrayAdapter<ListModel> {

        /**
         * Holds the reference it is given, so after construction it is the same ArrayList as
         * mList; filtering and update replace it.
         */
        private List<ListModel> category;
        private Context context;
        private LayoutInflater inflater;
        /**
         * Copy of category taken on the first filter call; every later filter, including the empty
         * one, works from this copy.
         */
        private List<ListModel> sortedList;
        private int color;

        public ListAdapter(Context context, int resource, List<ListModel> dataList, int acColor) {
            super(context, resource);
            this.category = dataList;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = acColor;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public ListModel getItem(int i) {
            return category.get(i);
        }

        @Override
        public int getPosition(ListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
            ViewHolder holder;
            // Colours, fonts and tint are set only when a row is first inflated, since recycled
            // rows keep them through the ViewHolder.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_list_items, null);
                holder.iv_list = (ImageView) view.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) view.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) view.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext = (TextView) view.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next = (ImageView) view.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = view.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ListModel data = category.get(i);

            UImageLoader.setListItemImageLoading(holder.iv_list, data.getListImage(), null, R.drawable.icon_list_holder);
            holder.tv_list_title.setText("" + data.getListName());
            holder.tv_list_subtext.setText("" + data.getListDesc());
            // A new listener is bound each time so that it captures the current row's data rather
            // than that of a recycled row.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(parent, data.getListName(), data.getListDesc(), data.getListImage(), "Lists", data.getListId());
                }
            });

            return view;
        }

        @Override
        @NonNull
        public Filter getFilter() {
            // performFiltering runs on a worker thread and publishResults on the UI thread,
            // following Android's Filter contract.
            Filter listFilter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // With an empty constraint this assigns the snapshot list itself, not a copy.
                    category = (List<ListModel>) results.values;

                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<ListModel> filterList = new ArrayList<>();
                    // Snapshot of the full list, taken on first filtering
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    // An empty or null constraint returns the whole snapshot.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the name, so "Gro"
                        // becomes "gro" and matches "Grocery". Items with a null name never match.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            ListModel data = sortedList.get(i);
                            if (data.getListName() != null && data.getListName().toLowerCase().contains(constraint.toString())) {
                                filterList.add(data);
                            }
                        }

                        results.count = filterList.size();
                        results.values = filterList;
                    }
                    return results;
                }
            };
            return listFilter;
        }

        /**
         * Detaching and then reattaching the adapter makes the ListView rebuild every row from the
         * new list. This goes through the fragment's adapter field, which setListData assigns to
         * this instance.
         */
        public void update(List<ListModel> values) {
            this.category = values;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "List Item");
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }

    }

}
