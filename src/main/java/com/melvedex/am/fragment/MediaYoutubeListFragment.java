/*
 * Pages a YouTube channel's videos through the Parse cloud function "getYoutubeVideosForChannel",
 * ten per call, into a searchable ListView, and opens MediaYoutubeDetailFragment when an item is
 * tapped. The channel id comes from the arguments. nextPageToken carries the paging cursor from
 * one call to the next, and endScroll blocks further requests once a response leaves it empty.
 * Scroll callbacks record the visible window, and when scrolling stops at the bottom they request
 * the next page. Every page is appended to modelList, which the inner ListAdapter displays and
 * filters by title, keeping an unfiltered snapshot in sortedList until update clears it.
 */
package com.melvedex.am.fragment;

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

import com.melvedex.am.MediaWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.MediaYoutubeModel;
import com.melvedex.am.service.Analytics;
import com.melvedex.am.service.NetworkUtils;
import com.melvedex.am.utils.CustomToolbar;
import com.melvedex.am.utils.FlurrySDK;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.InfoDialog;
import com.melvedex.am.utils.SearchUtils;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.search.material.library.MaterialSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaYoutubeListFragment extends Fragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private MediaWidgetActivity parent;

    private View view;
    private ListView listView;
    private TextView tv_no_result, tv_count;
    /**
     * Grey used for row title and subtext colour, arrow tint and divider background.
     */
    private int color;
    private String INTENT_KEY_MEDIA_URL;
    private ProgressBar footerProgressBar;

    /**
     * Created on the first response that contains videos; each later page is appended to this same
     * instance, which is also the list the adapter receives.
     */
    ArrayList<MediaYoutubeModel> modelList;
    private ListAdapter adapter;
    private MaterialSearchView searchView;

    /**
     * Last values reported by onScroll, read by isScrollCompleted once scrolling goes idle.
     */
    private int aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    private boolean endScroll; // pageToken is "" when no more is available
    private String youtubeChannelName, nextPageToken = "";

    public MediaYoutubeListFragment() {
    }

    /**
     * With the no-argument constructor searchView stays null until setAdapter assigns it.
     */
    public MediaYoutubeListFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (MediaWidgetActivity) getActivity();
        Analytics.addEntryAnalytics(parent, "Media", "List");
        // This value is sent as the "channelId" parameter of every page request.
        INTENT_KEY_MEDIA_URL = getArguments().getString("INTENT_KEY_MEDIA_URL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view keeps the list, adapter and paging state, so the first page is not
        // fetched again when the view is recreated.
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

        // A single footer instance is reused: it is added before each request and removed in the
        // callback.
        footerProgressBar = new ProgressBar(parent, null,
                android.R.attr.progressBarStyleSmallInverse);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent, R.color.white));
        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        color = FontFamily.getColorCode("#C0C0C0");

        // Without a network, only the dialog is shown and no page is requested; nothing here
        // retries later.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent, "", false);
            getListDate();
        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }
    }

    public void getListDate() {
        // The footer is added before the call and removed at the end of the callback on both
        // success and error.
        listView.addFooterView(footerProgressBar);
        footerProgressBar.setVisibility(View.VISIBLE);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageToken", nextPageToken);
        params.put("channelId", INTENT_KEY_MEDIA_URL);
        // Page size is 10, so each call appends at most ten rows.
        params.put("maxResults", 10);
        ParseCloud.callFunctionInBackground("getYoutubeVideosForChannel", params, new FunctionCallback<HashMap>() {
            public void done(HashMap map, ParseException e) {
                if (e == null) {
                    //Response Success
                    if (map.containsKey("meta")) {
                        HashMap meta = (HashMap) map.get("meta");
                        if (meta.containsKey("nextPageToken")) {
                            nextPageToken = (String) meta.get("nextPageToken");
                        } else {
                            nextPageToken = "";
                        }
                        if (meta.containsKey("channelTitle")) {
                            youtubeChannelName = (String) meta.get("channelTitle");
                        }
                    }
                    // Each page is appended. After three full pages the list holds 30 items and
                    // the count label shows 30.
                    if (map.containsKey("videos")) {
                        if (modelList == null) {
                            modelList = new ArrayList<>();
                        }
                        ArrayList<HashMap> hashMaps = (ArrayList<HashMap>) map.get("videos");
                        for (int i = 0; i < hashMaps.size(); i++) {
                            HashMap videoMap = hashMaps.get(i);
                            MediaYoutubeModel youtube = new MediaYoutubeModel(videoMap);
                            modelList.add(youtube);
                        }
                    }
                    // This runs even when "videos" is missing; with modelList still null, it shows
                    // the no-result state.
                    setListData(modelList);
                } else {
                    // On error the list is left as it is, the progress dialog is hidden and the
                    // network dialog is shown.
                    Utils.hideProgressBar(parent);
                    NetworkUtils.showNetworkConnectDialog(parent, false);
                }
                // Computed after both branches. On error the token is unchanged, so endScroll
                // keeps its earlier value and a later scroll can request the same page again.
                endScroll = nextPageToken.equals("");
                listView.removeFooterView(footerProgressBar);
                footerProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setListData(ArrayList<MediaYoutubeModel> videoList) {
        // Rows are shown only when the list is non-null and non-empty; otherwise the list is
        // hidden and the no-result text is shown.
        if (videoList != null && videoList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
            tv_no_result.setVisibility(View.GONE);
            // The first non-empty result creates and attaches the adapter; later results go
            // through update, which also clears the filter snapshot.
            if (adapter == null) {
                adapter = new ListAdapter(parent, 12, videoList, color);
                listView.setAdapter(adapter);
            } else {
                adapter.update(videoList);
            }
            Utils.setListCountLabel(tv_count, videoList.size(), "Youtube Item");
        } else {
            listView.setVisibility(View.GONE);
            tv_no_result.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.INVISIBLE);
        }
        // Hides the progress dialog shown by initializeTheViews or isScrollCompleted on every
        // success path.
        Utils.hideProgressBar(parent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View clickedView, int position, long id) {
        // The search bar is hidden and the filter cleared before navigating. Filtering publishes
        // later, so getItem below still reads the list the user saw and clicked.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // Reading through adapterView's adapter rather than the field keeps positions right while
        // ListView wraps the adapter for the footer view.
        MediaYoutubeModel model = (MediaYoutubeModel) adapterView.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        // These keys match the ones MediaYoutubeDetailFragment.onCreate reads.
        bundle.putString("INTENT_KEY_OBJECT_ID", model.getYoutubeVideoId());
        bundle.putString("title", model.getYoutubeTitle());
        bundle.putString("description", model.getYoutubeDescription());
        Utils.navigateFragment(new MediaYoutubeDetailFragment(), "MediaYoutubeDetailFragment", bundle, parent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checking only at idle means one fling triggers at most one check rather than one per
        // scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            isScrollCompleted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.aaTotalCount = totalItemCount;
        this.aaVisibleCount = visibleItemCount;
        this.aaFirstVisibleItem = firstVisibleItem;
    }

    private void isScrollCompleted() {
        // The bottom is reached when first visible plus visible count equals the total. For
        // example, with first 4, visible 6 and total 10, the next page is requested unless
        // endScroll is set.
        if ((aaTotalCount == aaFirstVisibleItem + aaVisibleCount) && !endScroll) {
            Utils.showProgressDialog(parent, "", false);
            getListDate();
        } else if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "END OF LIST", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Before the first page has created the adapter this does nothing, and searchView is not
     * replaced.
     */
    public void setAdapter(MaterialSearchView search) {
        if (adapter != null) {
            searchView = search;
            searchView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with exitSession in onStop, using the same "Media" and "List" labels.
        FlurrySDK.enterSession(parent, "Media", "List");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurrySDK.exitSession(parent, "Media", "List");
    }

    /**
     * Shows and filters MediaYoutubeModel rows. category is the list currently shown, and
     * sortedList is the unfiltered snapshot used as the source for every filter.
     */
    public class ListAdapter extends ArrayAdapter<MediaYoutubeModel> {
        private List<MediaYoutubeModel> category;
        private List<MediaYoutubeModel> sortedList;
        private Context context;
        private LayoutInflater inflater;
        private int color;

        ListAdapter(Context context, int textViewResourceId, List<MediaYoutubeModel> category, int color) {
            super(context, textViewResourceId);
            // Keeps the caller's list reference rather than a copy, so later appends to modelList
            // are visible through this field.
            this.category = category;
            this.context = context;
            inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            // Count, items and positions come from category, the list the filter swaps, rather
            // than the ArrayAdapter's own storage.
            return category.size();
        }

        @Override
        public MediaYoutubeModel getItem(int pos) {
            return category.get(pos);
        }

        @Override
        public int getPosition(MediaYoutubeModel item) {
            return category.indexOf(item);
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // Styling is applied only when a row is first inflated, since color never changes;
            // recycled rows reuse the ViewHolder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_list_items, null);

                viewHolder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                viewHolder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);

                viewHolder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                viewHolder.tv_list_title.setTextColor(this.color);
                viewHolder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                viewHolder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
                viewHolder.tv_list_subtext.setTextColor(this.color);
                viewHolder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));

                viewHolder.iv_list_next = (ImageView) convertView.findViewById(R.id.iv_list_next);
                viewHolder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(this.color));
                viewHolder.view_list_divider = convertView.findViewById(R.id.view_list_divider);
                viewHolder.view_list_divider.setBackgroundColor(this.color);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The image and text are bound on every call, because a recycled row may still show
            // another item's data.
            final MediaYoutubeModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(viewHolder.iv_list, mData.getYoutubeImage(), null, R.drawable.icon_list_holder);
            viewHolder.tv_list_title.setText("" + mData.getYoutubeTitle());

            // When no channel name is known, the subtext is not set, and the row keeps whatever
            // text its layout or a previous binding left.
            if (!Utils.isValueNullOrEmpty(youtubeChannelName)) {
                viewHolder.tv_list_subtext.setText("by : " + youtubeChannelName);
            }

            // The listener is replaced on each bind so that it captures this position's mData and
            // not that of the row's earlier item.
            viewHolder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.youtube.com/watch?v=" + mData.getYoutubeVideoId();
                    InfoDialog.showMoreInfoAudioListDialog(MediaYoutubeListFragment.this.parent,
                            mData.getYoutubeTitle(), "", url, "", "Media", mData.getYoutubeVideoId());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call; filters share their state only through category
            // and sortedList.
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The shown list is replaced by the filter result, and the count label shows
                    // the filtered size.
                    category = (List<MediaYoutubeModel>) results.values;
                    notifyDataSetChanged();
                    Utils.setListCountLabel(tv_count, category.size(), "Youtube Item");
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<MediaYoutubeModel> filterList = new ArrayList<>();
                    // The snapshot is taken on the first filtering after construction or update,
                    // so later queries search the full list. For example, 20 items filtered by
                    // "cat" leave 3, and an empty query then returns all 20 from sortedList.
                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category);
                    }
                    if (constraint == null || constraint.length() == 0) {
                        filterResults.count = sortedList.size();
                        filterResults.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the title; items with a
                        // null title never match a non-empty query.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            MediaYoutubeModel data = sortedList.get(i);
                            if (data.getYoutubeTitle() != null && data.getYoutubeTitle().toLowerCase().contains(constraint.toString())) {
                                filterList.add(data);
                            }
                        }
                        filterResults.count = filterList.size();
                        filterResults.values = filterList;
                    }
                    return filterResults;
                }
            };
        }

        /**
         * Replaces the shown list and clears the snapshot, so the next filter copies the new list.
         * The change notice is posted to the UI thread through the outer adapter field.
         */
        public void update(ArrayList<MediaYoutubeModel> videoList) {
            category = videoList;
            sortedList = null;
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Caches the row's child views in the convertView tag so that recycled rows skip
         * findViewById.
         */
        private class ViewHolder {
            TextView tv_list_title, tv_list_subtext;
            ImageView iv_list, iv_list_next;
            ProgressBar pb_list;
            View view_list_divider;
        }
    }
}
