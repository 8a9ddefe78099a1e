/*
 * Loads one "CategoryLinks" record from Parse by the object id passed in the fragment arguments,
 * turns each entry of its included "items" into a WebLinkModel, and lists them with the inner
 * ListAdapter, which also supports filtering by name. onCreate must run first to read the id and
 * the host activity; onCreateView then calls initializeTheViews, which starts getListDate, whose
 * callback hands the rows to setListData. Tapping a row clears any filter and either opens an
 * in-app detail fragment or sends the URL to a view intent. The static tv_count is shared by every
 * instance and is updated by both setListData and ListAdapter.update.
 */
package com.melvedex.am.childfragmentlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.melvedex.am.WebLinkWidgetActivity;
import com.melvedex.am.fragment.WebLinkDetailFragment;
import com.melvedex.am.model.WebLinkModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

public class WebLinkListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String TAG = "VolunteerListChildFragment";
    private WebLinkWidgetActivity parent;
    private View view;
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Written by onScroll on every scroll callback and read by isScrollCompleted once scrolling
     * stops.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem, last_item;
    private boolean endScroll;
    public ListAdapter adapter;
    /**
     * Static, so it holds whichever instance's count view was bound last; onDestroy clears it only
     * when it still points at this fragment's view.
     */
    public static TextView tv_count;
    /**
     * Created lazily in the query callback, and the models from each fetch are appended to it.
     */
    private ArrayList<WebLinkModel> mList;
    private MaterialSearchView searchView;
    private String objectId;

    public WebLinkListChildFragment() {
    }

    /**
     * The search view kept here is hidden on every row tap; with the no-argument constructor it
     * stays null.
     */
    public WebLinkListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, otherwise getArguments() returns
        // null and this call throws.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The cast requires the host activity to be a WebLinkWidgetActivity.
        parent = (WebLinkWidgetActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Identity comparison, so a newer instance that has already rebound the static field keeps
        // its reference.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The inflated view is kept in a field, so a later onCreateView returns it as is, with no
        // new query and no reset of the list.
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
        // Without a network no query is made and the progress dialog is never shown, so the list
        // stays as laid out.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // The dialog is dismissed in the query callback on both its success and failure paths.
            Utils.showProgressDialog(parent, "", false);
            getListDate(objectId, parent);
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }
    /**
     * include("items") makes Parse fetch the referenced item objects with the record, so each one
     * can be read directly when building its WebLinkModel.
     */
    public  void getListDate(String objectId,final BaseActivity parent)
    {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId",objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> itemList, ParseException e) {
                // Only exactly one match counts as success; an error or zero matches hides the
                // list and shows the no-result text.
                if (e == null && itemList.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject res = itemList.get(0);
                    // A record without "items" reaches neither setListData nor hideListView, so
                    // the views stay as they were while the progress indicator is still hidden.
                    if (res.has("items")) {
                        List<ParseObject> itemsList = (List<ParseObject>) res.get("items");
                        for (int j = 0; j < itemsList.size(); j++) {
                            ParseObject obj = itemsList.get(j);
                            WebLinkModel model = new WebLinkModel(obj);
                            mList.add(model);
                        }
                        setListData(mList);
                    }

                }else{
                    ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
                // Runs on every path through the callback.
                Utils.hideProgressBar(parent);

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setListData(ArrayList<WebLinkModel> list) {
        // This one color is applied to row titles and dividers and tints the arrow icon.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (list.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            // The first result creates and attaches the adapter; later results go through update,
            // which swaps its rows and resets the count label.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, list, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, list.size(), "Site");
            } else {
                adapter.update(list);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Read before filter("") resets the rows, so the item at i comes from the list the user
        // tapped, filtered or not.
        WebLinkModel model = (WebLinkModel) adapterView.getAdapter().getItem(i);
        SearchUtils.hideSearchBar(searchView);
        // An empty constraint makes performFiltering return the full snapshot, so after the
        // asynchronous filter finishes every row is shown again.
        adapter.getFilter().filter("");
        String listLaunchType = model.getListLaunchType();
        String listAndroidUrl = model.getListAndroidUrl();
        // The match ignores case; any other launch type opens the URL outside the app.
        if (listLaunchType.equalsIgnoreCase("Open In App")) {
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_OBJECT_ID", model.getListId());
            bundle.putString("url", listAndroidUrl);
            bundle.putString("linkName", model.getListName());
            bundle.putString("INTENT_KEY_WIDGET_TYPE", "Weblink");
            WebLinkDetailFragment fragment = new WebLinkDetailFragment();
            Utils.navigateFragment(fragment, "WebLinkDetailFragment", bundle, parent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!listAndroidUrl.contains("http://") && !listAndroidUrl.contains("https://")) {
                intent.setData(Uri.parse("https://" + listAndroidUrl));
                startActivity(intent);
            } else {
                intent.setData(Uri.parse(listAndroidUrl));
                startActivity(intent);
            }
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Zero is AbsListView.SCROLL_STATE_IDLE, so the end check runs only once a scroll has come
        // to rest.
        if (scrollState == 0) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        last_item = firstVisibleItem + visibleItemCount - 1;

    }

    // Shows a toast once the last list row is fully visible at the bottom.
    private void isScrollCompleted() {
        // Example: with 20 rows, first visible 14 and 6 visible, 14 + 6 equals 20; the toast also
        // needs the adapter's last row to be the last visible position and that child's bottom to
        // be within the list's height.
        if ((aaTotalCount == aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getCount, getItem and getPosition all read the category field, so the ArrayAdapter's own
     * storage, left empty by super(context, resource), is never used.
     */
    public class ListAdapter extends ArrayAdapter<WebLinkModel> {
        /**
         * The rows currently shown; it starts as the list handed in and is replaced by each filter
         * result.
         */
        private List<WebLinkModel> category;
        private Context context;
        private LayoutInflater inflater;
        /**
         * A copy of the full rows taken on the first filter call; every later filter searches this
         * copy, not the possibly filtered category.
         */
        private List<WebLinkModel> sortedList;
        private int color;

        public ListAdapter(Context context, int resource, List<WebLinkModel> category, int color) {
            super(context, resource);
            this.category = category;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public WebLinkModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(WebLinkModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when there is no recycled view; its child lookups are
                // cached in a ViewHolder stored as the tag.
                convertView = inflater.inflate(R.layout.row_weblink_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WebLinkModel model = category.get(position);
            // Runs on every bind because recycled rows still show the previous item's image;
            // icon_list_holder is the placeholder.
            UImageLoader.setListItemImageLoading(holder.iv_list, model.getListImage(), null, R.drawable.icon_list_holder);
            // String concatenation shows a null name as the text "null" instead of throwing.
            holder.tv_list_title.setText("" + model.getListName());
            holder.tv_list_title.setTextColor(color);
            holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, but the snapshot lives on the adapter, so it
            // persists across filters.
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Filter delivers results on the UI thread, where the rows can be swapped and
                    // the list rebuilt.
                    category = (List<WebLinkModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<WebLinkModel> filteredArrayNames = new ArrayList<>();
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Both sides are lowercased, so "DO" keeps a row named "Docs" and drops
                        // "Blog".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            WebLinkModel dataNames = sortedList.get(i);
                            // Rows with a null name never match a non-empty constraint.
                            if (dataNames.getListName() != null && dataNames.getListName().toLowerCase().contains(constraint.toString())) {
                                filteredArrayNames.add(dataNames);
                            }
                        }
                        results.count = filteredArrayNames.size();
                        results.values = filteredArrayNames;
                    }
                    return results;
                }
            };
            return filter;
        }

        /**
         * Detaching and reattaching the adapter makes the ListView rebuild every row from the new
         * list, and the count label follows the new size, so a filter that keeps 3 of 10 rows
         * shows 3.
         */
        public void update(List<WebLinkModel> list) {
            category = list;
            listView.setAdapter(null);
            // Uses the outer adapter field, which is this same object because update is reached
            // only through an adapter already assigned in setListData.
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, list.size(), "Site");
        }

        private class ViewHolder {
            ImageView iv_list;
            ImageView iv_list_next;
            TextView tv_list_title;
            ProgressBar pb_list;
            View view_list_divider;
        }
    }

}
