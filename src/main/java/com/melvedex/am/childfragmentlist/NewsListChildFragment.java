/*
 * Shows a list of news items loaded from Parse, either the favourites saved for this device
 * installation or the items linked to one category record, and opens a detail screen when a row is
 * tapped. onCreate reads the object id argument, onCreateView inflates the layout once and calls
 * initializeTheViews, which starts one of two background queries. Each query callback adds the
 * models that pass a date check to mList and passes it to setListData, which creates the inner
 * ListAdapter the first time and calls update after that. The adapter's Filter matches titles
 * against a saved copy of the list. The scroll callbacks store positions so that a toast can
 * appear once the list stops at its bottom.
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
import com.melvedex.am.NewsWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.NewsDetailFragment;
import com.melvedex.am.model.NewsModel;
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

public class NewsListChildFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    public static final String TAG = "NewsListChildFragment";
    private ListView listView;
    private TextView tv_no_result;
    /**
     * Either "0" for the favourites list or the objectId of a CategoryLinks record, read from the
     * arguments in onCreate.
     */
    private String objectId;

    /**
     * Written by onScroll on every scroll callback and read by isScrollCompleted once scrolling
     * stops.
     */
    private int aaFirstVisibleItem;
    private int aaTotalCount, aaVisibleCount;
    private boolean endScroll;
    private int last_item;
    /**
     * Public and static, so it outlives this instance; onDestroy clears it only while it still
     * points at this fragment's own label.
     */
    public static TextView tv_count;
    private NewsWidgetActivity parent;
    public ListAdapter adapter;
    /**
     * Created by whichever query callback runs first and then reused, so results are added to the
     * same list the adapter holds.
     */
    private ArrayList<NewsModel> mList;
    /**
     * Kept between onCreateView calls so a recreated view reuses the inflated layout and does not
     * run the query again.
     */
    private View view;
    private MaterialSearchView searchView;

    public NewsListChildFragment() {
    }

    /**
     * The search view is needed by onItemClick to hide the search bar; the no-argument constructor
     * leaves it null.
     */
    public NewsListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares by identity so that a label belonging to a newer fragment is not cleared.
        // Example: fragments A and B are both created and B overwrites tv_count; when A is
        // destroyed, A's label differs from tv_count, so B's label stays.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist and carry this key, because initializeTheViews calls equals on
        // the value without a null check.
        this.objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        // Assumes the host activity is a NewsWidgetActivity.
        parent = (NewsWidgetActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);
        initializeTheViews();
        return view;

    }

    private void initializeTheViews() {
        this.listView = (ListView) view.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);

        this.tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        this.tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        this.tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // The progress dialog shown here is hidden by either query callback. When offline, no
        // query runs and only the connection dialog appears.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            // "0" stands for the favourites list
            if (this.objectId.equals("0")) {
                getFavoritesList();
            } else {
                getListDate(this.objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    public void getFavoritesList() {
        // Favourites are tied to this installation, this widget name and the android device type;
        // include fetches the pointed-to News object in the same response.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "News");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        query.include("News");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        ParseObject parseObject = list.get(i);
                        // Favourite rows without a News pointer are skipped.
                        if (parseObject.has("News")) {
                            ParseObject parseObject1 = parseObject.getParseObject("News");
                            NewsModel model = new NewsModel(parseObject1);
                            // An item is kept only when compareTo returns 0 or 1 against the
                            // device's current filter date.
                            int check = model.getListFilterEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if(check == 1 || check == 0){
                                mList.add(model);
                            }
                        }
                    }
                    setListData(mList);
                } else {
                    // On a query error the list is hidden in favour of the no-result text.
                    ListUtils.hideListView(listView, tv_no_result, tv_count);
                }
                // Runs on both branches, so the progress dialog never stays on screen after the
                // callback.
                Utils.hideProgressBar(parent);
            }
        });
    }

    public void getListDate(String objectId, final BaseActivity parent) {
        ParseQuery query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                // Exactly one record must match the objectId. Zero or several matches, like an
                // error, hide the list.
                if (e == null && list.size() == 1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject parseObject = list.get(0);
                    // When the record has no items, setListData is not called and the list keeps
                    // its current state, but the progress dialog is still hidden below.
                    if (parseObject.has("items")) {
                        // Relies on include having fetched the items array as full objects rather
                        // than bare pointers.
                        ArrayList<ParseObject> mParseObject = (ArrayList<ParseObject>) parseObject.get("items");
                        for (int i = 0; i < mParseObject.size(); i++) {
                            ParseObject object = mParseObject.get(i);
                            NewsModel model = new NewsModel(object);
                            int check = model.getListFilterEDate().compareTo(DateUtil.getDeviceCurrentFilterDate());
                            if (check == 1 || check == 0) {
                                mList.add(model);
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

    private void setListData(ArrayList<NewsModel> mList) {
        int row_text_color = FontFamily.getColorCode("#C0C0C0");
        // An empty list, for example when every item fails the date check, shows the no-result
        // text instead.
        if (mList.size() > 0) {
            ListUtils.showListView(listView, tv_no_result, tv_count);
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, mList, row_text_color);
                this.listView.setAdapter(adapter);
                // The count label is set here on the first load; later loads set it through
                // update.
                Utils.setListCountLabel(tv_count, mList.size(), "News Item");
            } else {
                adapter.update(mList);
            }
        } else {
            ListUtils.hideListView(listView, tv_no_result, tv_count);
        }
    }

    /**
     * The super constructor gets no list, so count, item and position lookups are overridden to
     * read category. Every data change must therefore go through update rather than the
     * ArrayAdapter add or clear methods.
     */
    public class ListAdapter extends ArrayAdapter<NewsModel> {
        private List<NewsModel> sortedList;
        private List<NewsModel> category;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        public ListAdapter(Context context, int resource, List<NewsModel> category, int color) {
            super(context, resource);
            this.category = category;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return this.category.size();
        }

        @Override
        public NewsModel getItem(int position) {
            return this.category.get(position);
        }

        @Override
        public int getPosition(NewsModel item) {
            return this.category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // New rows look up and style their child views once and store them in a tag; recycled
            // rows read the holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);

                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_title.setTextColor(this.color);

                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(this.color);

                holder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(this.color));

                holder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(this.color);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // mData is final so the click listener below captures this row's item; the listener is
            // set again on each bind because a recycled row shows a different item.
            final NewsModel mData = this.category.get(position);

            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getListImage(), null, R.drawable.icon_list_holder);

            holder.tv_list_title.setText("" + mData.getListName());

            // Visibility is set on both branches because a recycled row may still be hidden from a
            // previous item that had no author.
            if (!Utils.isValueNullOrEmpty(mData.getListAuthor())) {
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                String text = "by " + mData.getListAuthor();
                holder.tv_list_subtext.setText(text);
            } else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }

            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoDialog.showMoreInfoListDialog(NewsListChildFragment.this.parent, mData.getListName(), mData.getListSubText(), mData.getListImage(), "News", mData.getListId());
                }
            });

            return convertView;

        }

        private class ViewHolder {
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }


        /**
         * Detaching and reattaching the adapter makes the ListView rebuild its rows from the new
         * list, and the count label is then updated to the new size.
         */
        public void update(List<NewsModel> category) {
            this.category = category;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count, category.size(), "News Item");
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // The filtered list replaces category, and update refreshes the rows and the
                    // count.
                    category = (List<NewsModel>) filterResults.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    ArrayList<NewsModel> FilteredArrList = new ArrayList<>();

                    // The copy is taken the first time the filter runs, and every later search
                    // runs against it. Example: with 10 items, "rain" narrows category to 2, then
                    // an empty query gives back all 10 from the copy.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }

                    if (charSequence == null || charSequence.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the title; items with a
                        // null title never match a non-empty query.
                        charSequence = charSequence.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            NewsModel data = sortedList.get(i);
                            if (data.getListName() != null && data.getListName().toLowerCase().contains(charSequence.toString())) {
                                FilteredArrList.add(data);
                            }
                        }
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SearchUtils.hideSearchBar(searchView);
        // Filter runs asynchronously, so the item below is still read from the list shown now, and
        // the reset to the full list comes later.
        adapter.getFilter().filter("");
        NewsModel mData = (NewsModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", mData.getListId());
        Utils.navigateFragment(new NewsDetailFragment(), "NewsDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // 0 is the idle scroll state, so the check runs only after scrolling has stopped.
        if (i == 0) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // The parameters are the total item count, the visible count and the first visible
        // position. Example: first 5, visible 6 and total 11 give last_item 10, and 5 + 6 equals
        // 11, which marks the end of the list.
        aaTotalCount = i2;
        aaVisibleCount = i1;
        aaFirstVisibleItem = i;
        last_item = i + i1 - 1;
    }

    private void isScrollCompleted() {
        // The toast needs three conditions: the stored counts or endScroll show the end, the last
        // visible position is the adapter's last item, and the bottom of the last child fits
        // within the list height, so that row is fully shown.
        if ((aaTotalCount == aaFirstVisibleItem + aaVisibleCount || endScroll) && this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1 && this.listView.getChildAt(this.listView.getChildCount() - 1).getBottom() <= this.listView.getHeight()) {
            Toast.makeText(this.parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }
}
