/*
 * Shows the forms linked to one category record as a tappable, searchable list inside the hosting
 * FormsWidgetActivity. onCreate reads the record id from the arguments. onCreateView inflates the
 * layout once and, when the network is up, starts a background Parse query. The query's callback
 * wraps each linked item in a FormsModel and hands the list to setListData, which creates
 * ListAdapter or refreshes it. The adapter's filter narrows rows by form name and sends results
 * back through update, which also rewrites the static count label; tapping a row clears the filter
 * and opens FormDetailFragment for that form.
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
import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.FormDetailFragment;
import com.melvedex.am.model.FormsModel;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.ListUtils;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class FormsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {


    public static final String TAG = "FormsListChildFragment";
    /**
     * Host activity, cast in onCreate, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private FormsWidgetActivity parent;
    /**
     * Root view kept after the first inflate so a later onCreateView hands back the same tree
     * instead of rebuilding it.
     */
    private View view;
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Static, so it is shared by every instance and is also written by ListAdapter.update;
     * onDestroy clears it only while it still points at this instance's label.
     */
    public static TextView tv_count;
    private String objectId;
    /**
     * Created on the first successful query callback and appended to after that; nothing in this
     * class clears it.
     */
    private ArrayList<FormsModel> mList;
    /**
     * Latest values reported by onScroll, read by isScrollCompleted once scrolling stops.
     */
    private int aaFirstVisibleItem, aaVisibleCount, aaTotalCount;
    private boolean endScroll;
    private int color;

    private int     last_item;


    private MaterialSearchView searchView;
    /**
     * Keeps the search view whose bar is hidden on item click; the empty constructor leaves this
     * field null.
     */
    public FormsListChildFragment(MaterialSearchView searchView){

        this.searchView = searchView;

    }

    public FormsListChildFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Identity comparison, so a label that another instance has since installed in the static
        // field is left alone.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments() returns null when no arguments were set, so the fragment must be created
        // with a Bundle holding this key or this line throws.
        this.objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        this.parent = (FormsWidgetActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returning the cached view skips initializeTheViews, so the query runs once per fragment
        // instance rather than each time the view is recreated.
        if (view != null) { return view; }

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

        // With no network only the connect dialog appears; no query runs and the list keeps its
        // inflated state.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getListDate(objectId, parent);
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    /**
     * Fetches the CategoryLinks row whose objectId matches; include("items") asks Parse to return
     * the related item objects filled in with the same response.
     */
    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery<ParseObject> query;
        query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Exactly one match is expected: zero or several matches show the empty state,
                    // and a single match without an items field leaves the views as they are.
                    if (objects.size() == 1) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        ParseObject parseObjectlinks = objects.get(0);
                        if (parseObjectlinks.has("items")) {
                            // The cast expects the items field to hold Parse objects; each is
                            // wrapped in a FormsModel in stored order.
                            ArrayList<ParseObject> webList = (ArrayList<ParseObject>) parseObjectlinks.get("items");
                            for (int i = 0; i < webList.size(); i++) {
                                ParseObject gameScore = webList.get(i);
                                FormsModel model = new FormsModel(gameScore);
                                mList.add(model);
                            }
                            setListData(mList);
                        }
                    } else {
                        ListUtils.hideListView(listView, tv_no_result, tv_count);
                    }
                } else {
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // Reached on every path through the callback, so the progress dialog opened in
                // initializeTheViews is dismissed whether the query succeeds or fails.
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Created on the first non-empty load and reused afterwards; onItemClick and
     * ListAdapter.update both read this field.
     */
    public ListAdapter adapter;
    /**
     * An empty list shows the no-result state. The first non-empty load builds the adapter with a
     * #C0C0C0 tint and sets the count label; later loads go through update, which sets the label
     * itself.
     */
    private void setListData(ArrayList<FormsModel> mList) {
        String colorCode = "#C0C0C0";
        int color = FontFamily.getColorCode(colorCode);
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Form Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        SearchUtils.hideSearchBar(searchView);

        // An empty constraint restores the full snapshot. Filtering runs asynchronously, so the
        // tapped item below is still read from the rows currently shown.
        adapter.getFilter().filter("");
        // Reads through the view's own adapter, so the position refers to the filtered rows the
        // user actually sees.
        FormsModel model = (FormsModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getFormId());
        // The detail fragment receives the form id under the same key this fragment reads its own
        // id from.
        Utils.navigateFragment(new FormDetailFragment(), "FormDetailFragment",
                bundle, parent);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


        // Only the idle state runs the end-of-list check, so at most one toast appears per scroll
        // stop.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;

        // Index of the bottom visible row: first row 4 with 6 visible gives 9.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * check list is scroll completed
     */
    private void isScrollCompleted() {
        // The toast needs the last row visible with its bottom inside the list, plus either
        // endScroll or a last onScroll whose first + visible equals the total. Example: 10
        // rows, first 4, visible 6 sums to 10, so the toast can show.
        if ((aaTotalCount == aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {

            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Adapter
     */

    public class ListAdapter extends ArrayAdapter<FormsModel> {
        /**
         * The super constructor receives no items, so counts, lookups and filtering all come from
         * this list instead of ArrayAdapter's own storage.
         */
        private List<FormsModel> category;
        /**
         * Copy of category taken on the first filter run; every later filter searches this copy.
         */
        private List<FormsModel> sortedList;

        private Context context;
        private LayoutInflater inflater;
        private int color;

        /**
         * resource is passed to ArrayAdapter, while getView inflates rows from
         * row_weblink_list_items.
         */
        public ListAdapter(Context context, int resource, List<FormsModel> category, int color) {
            super(context, resource);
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
        public FormsModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(FormsModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final ViewHolder holder;
            // A row is inflated and styled only when none is recycled; the holder kept in the tag
            // lets later calls skip the view lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_weblink_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                // Title colour, typeface and icon tint are set only on inflate, which works
                // because every row uses the same values.
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FormsModel model = category.get(position);
            // Concatenating with "" turns a null form name into the text "null" instead of
            // throwing.
            holder.tv_list_title.setText("" + model.getFormName());

            return convertView;
        }

        @NonNull
        public Filter getFilter() {
            // A new Filter is built on each call, but all of them share this adapter's category
            // and sortedList fields.
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread after performFiltering; swapping category and calling
                    // update redraws the rows and recounts the label.
                    category = (List<FormsModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<FormsModel> filteredArrayNames = new ArrayList<>();
                    // The first run copies whatever category holds at that moment, before any
                    // filter result has replaced it.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test: the query "TAX" becomes
                        // "tax" and keeps a form named "W-4 Tax Form"; a null name never matches.
                        constraint = constraint.toString().toLowerCase();
                        FormsModel model;
                        for (int i = 0; i < sortedList.size(); i++) {
                            model = sortedList.get(i);
                            String data = model.getFormName();
                            if (data != null && data.toLowerCase().contains(constraint.toString())) {
                                filteredArrayNames.add(model);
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
         * Detaching and reattaching the adapter makes the ListView rebuild every row. The notify
         * call goes through the outer adapter field, which refers to this instance once
         * setListData has run.
         */
        public void update(List<FormsModel> category) {
            this.category = category;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "Form Item");
        }


        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            View view_list_divider;
            TextView tv_list_title;
        }
    }


    }
