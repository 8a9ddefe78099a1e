/*
 * Shows a scrollable list of videos loaded from Parse: either this installation's favourites, when
 * the passed object id is "0", or the items of one category link. On first view creation it checks
 * the network, shows a progress dialog and starts one of two background queries. Each query
 * callback wraps the results in VideoListModel, appends them to the shared mList and hands that
 * list to setListData, which either creates the inner adapter or updates it. Tapping a row clears
 * the search filter and opens VideoDetailActivity with the whole list and the tapped item's index
 * in it. Scroll callbacks record positions so a toast can appear once the list rests at its bottom
 * edge.
 */
package com.melvedex.am.childfragmentlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.melvedex.am.VideoDetailActivity;
import com.melvedex.am.VideoWidgetActivity;
import com.melvedex.am.model.VideoListModel;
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

public class VideoListChildFragment extends Fragment implements AdapterView.OnItemClickListener ,AbsListView.OnScrollListener {

    /**
     * Cached root view; onCreateView returns it when the view is recreated, so the views are bound
     * and the query runs once per fragment instance.
     */
    private View view;
    public static final String TAG = "VideoListChildFragment";
    private ListView listView;
    private String objectId;
    private VideoWidgetActivity parent;
    public ListAdapter adapter;
    private MaterialSearchView searchView;
    private TextView tv_no_result;
    /**
     * Grows with each query callback and is created only when null, so a later callback appends to
     * it rather than replacing it; it is also the list handed to the detail screen.
     */
    private ArrayList<VideoListModel> mList;

    private int last_item;
    /**
     * Last values reported by onScroll, read by isScrollCompleted once scrolling becomes idle.
     */
    private int aaVisibleCount;
    private int aaTotalCount;
    private int aaFirstVisibleItem;
    private boolean endScroll;
    /**
     * Static so the count label can be reached without this instance; onDestroy clears it only if
     * it still points at this fragment's label.
     */
    public static TextView tv_count;

    public VideoListChildFragment() {
    }

    /**
     * The search view is used to hide the search bar on row clicks and on detach.
     */
    public VideoListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Identity comparison, so a label set by a newer fragment instance is left in place.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments carrying INTENT_KEY_OBJECT_ID; "0" selects favourites, any other
        // value is a CategoryLinks objectId.
        objectId = bundle.getString("INTENT_KEY_OBJECT_ID");
        // The host activity must be a VideoWidgetActivity; it supplies fonts, colours and the
        // isLocalRec flag.
        parent = (VideoWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(view != null){return view;}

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
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // Without a network no query starts and no progress dialog is shown, so the list stays
        // empty.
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

    public void getFavoritesList(){

        // Favourites are scoped to this device's installation id, the "Video" widget and the
        // android device type.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Video");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        // Including the Video pointer fetches the referenced object in the same query, so
        // getParseObject below returns its data.
        query.include("Video");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {

                    if (mList == null) {
                        mList = new ArrayList<VideoListModel>();
                    }
                    for (int i = 0; i < objects.size(); i++) {
                        // Firstly get the parse objects from the favorite child
                        ParseObject obj = objects.get(i);
                        // check if the favorite object has a video
                        if (obj.has("Video")) {
                            // get the video object from the favorite object
                            ParseObject obj1 = obj.getParseObject("Video");
                            // wrap the video object in a model
                            VideoListModel mObj = new VideoListModel(obj1);
                            // now add the object in the list
                            mList.add(mObj);
                        }
                    }
                    // Called even when no favourite carries a video; setListData then hides the
                    // list and shows the no-result text.
                    setListData(mList);
                }else{
                    // hide the list view and display no result found
                    ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
                // The progress indicator is hidden on success and on error alike.
                Utils.hideProgressBar(parent);
            }
        });
    }

    public void getListDate(String category,final BaseActivity activity) {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        // Looks up a single category by id; including items makes the array entries full objects
        // rather than bare pointers.
        query.whereEqualTo("objectId", category);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {

                // Exactly one match is needed; an error or zero rows hides the list.
                if (e == null && objects.size() == 1) {

                    if (mList == null) {
                        mList = new ArrayList<VideoListModel>();
                    }

                    ParseObject obj = objects.get(0);

                    // If the category has no items field, setListData is not called and the list
                    // view is left unchanged.
                    if (obj.has("items")) {
                        ArrayList<ParseObject> arrayList = (ArrayList<ParseObject>) obj.get("items");
                        for (int i = 0; i < arrayList.size(); i++) {
                            ParseObject mParse = arrayList.get(i);
                            VideoListModel mObj = new VideoListModel(mParse);
                            mList.add(mObj);
                        }
                        setListData(mList);
                    }

                }else{                    
					ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
				// Hides the progress indicator through the activity passed in, not the fragment's
				// parent field.
				Utils.hideProgressBar(activity);
            }
        });
    }

    private void setListData(ArrayList<VideoListModel> mList) {

		// Row text, divider and arrow are all tinted with this gray.
		int themeColor = FontFamily.getColorCode("#C0C0C0");

        if(mList.size() > 0) {

            ListUtils.showListView(listView, tv_no_result, tv_count);

			// The first non-empty result builds the adapter around mList itself and sets the count
			// label; later results go through update, which also sets the label.
			if (adapter == null) {
            	adapter = new ListAdapter(parent, 12, mList,themeColor);
            	listView.setAdapter(adapter);
				Utils.setListCountLabel(tv_count, mList.size(), "Video");
			} else {
            	adapter.update(mList);
			}
        }else{
			// hide the list view and display no result found
			ListUtils.hideListView(listView,tv_no_result,tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        // The search bar is hidden and the filter reset before opening the detail screen, so the
        // list is complete on return.
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        // The item is read from the adapter, which may still hold a filtered list because
        // filtering runs asynchronously; its index is then looked up in the full mList. For
        // example, if a filter shows full-list item 5 at position 0, indexOf returns 5.
        VideoListModel mlist = (VideoListModel) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", mlist.getVideoid());
        bundle.putParcelableArrayList("INTENT_KEY_VIDEO_MODEL",mList );
        bundle.putInt("INTENT_KEY_POSITION_ID",mList.indexOf(mlist));
        bundle.putString("INTENT_KEY_CATEGORY_DETAIL_ID", mlist.getVideoCategoryId());
        Intent intent = new Intent(this.parent, VideoDetailActivity.class);
        // Passes the activity's isLocalRec flag through to the detail screen.
        intent.putExtra("INTENT_VIDEO_LOCAL_REC", this.parent.isLocalRec);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Check the list end once scrolling stops
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Positions from onScroll are checked only when scrolling stops, not on every scroll
        // frame.
        if (scrollState == SCROLL_STATE_IDLE) isScrollCompleted();
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        // Index of the last visible row; with first row 10 and 5 rows visible it is 14.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // Both tests must hold: the visible rows reach the total count, and the last visible
        // position is the adapter's last index. For example, total 20, first visible 12 and 8
        // visible gives 12 + 8 = 20.
        if ((aaVisibleCount > 0 && this.aaTotalCount == aaFirstVisibleItem + aaVisibleCount || endScroll)
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1) {
            // The last child's bottom within the list height means the final row is fully shown,
            // not merely partly visible.
            if (listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDetach() {

      	// Resetting the filter on detach means the full list is shown if the fragment is attached
      	// again.
      	SearchUtils.hideSearchBar(searchView);
        if(adapter!=null)
            adapter.getFilter().filter("");
        super.onDetach();
    }

    public class ListAdapter extends ArrayAdapter<VideoListModel> {
        /**
         * The list currently displayed; it starts as the same object as mList and is replaced by
         * filter results.
         */
        private List<VideoListModel> category;
        /**
         * Snapshot of category taken at the first filtering; every later filter searches it, and
         * it is created only while null.
         */
        private List<VideoListModel> sortedList;
        private LayoutInflater inflater;
        private Context context;
        private int color;

        public ListAdapter(Context context, int resourceId, List<VideoListModel> list,int color) {
            // Only the context and resource id reach ArrayAdapter, so its own storage stays empty;
            // count, item and position are overridden to read category instead.
            super(context, resourceId);
            this.category = list;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color = color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        public VideoListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(VideoListModel item) {
            return category.indexOf(item);
        }

        /**
         * Holds a row's subviews as the row's tag, so recycled rows skip both the lookups and the
         * styling.
         */
        private class ViewHolder {
            ImageView iv_list;
            ProgressBar pb_list;
            TextView tv_list_title;
            TextView tv_list_subtext;
            ImageView iv_list_next;
            View view_list_divider;
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;
            // Styling is applied only when a row is first inflated, since the colour and fonts
            // never change afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_audio_list_items, null);
                holder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);
                holder.pb_list = (ProgressBar) convertView.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) convertView.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));

                holder.tv_list_subtext = (TextView) convertView.findViewById(R.id.tv_list_subtext);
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

            final VideoListModel mData = category.get(position);

            // Loads the video image into the row, with the video icon as placeholder.
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getVideoImage(), null, R.drawable.icon_video_ph);


            holder.tv_list_title.setText("" + mData.getVideoName());
            // show the author line only when an author is set

            if(!Utils.isValueNullOrEmpty(mData.getVideoAuthor())){
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by " + mData.getVideoAuthor());
            }else{
                holder.tv_list_subtext.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that a recycled row's arrow acts on its
            // current item.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the fragment's activity, because the parent name inside getView refers
                    // to the ViewGroup.
                    InfoDialog.showMoreInfoListDialog(VideoListChildFragment.this.parent,mData.getVideoName(),mData.getVideoDescription(),
                            mData.getVideoImage(),"Video",mData.getVideoid());
                }
            });
            return convertView;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, but the state lives in adapter fields, so
            // successive filters share sortedList.
            Filter filter = new Filter() {
                @Override
                protected void publishResults(CharSequence constraint,Filter.FilterResults results) {
                    // Runs on the UI thread; the results become the displayed list and update
                    // rebinds it and refreshes the count.
                    category = (List<VideoListModel>) results.values;
                    update(category);
                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    List<VideoListModel> filteredUsers = new ArrayList<VideoListModel>();
                    FilterResults results = new FilterResults();
                    if (sortedList == null) {
                        sortedList = new ArrayList<VideoListModel>(category);
                    }

                    // An empty or null query returns the snapshot object itself, restoring every
                    // item.
                    if (constraint == null || constraint.length() == 0) {
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Matching is case-insensitive and by substring: "Cat" becomes "cat" and
                        // matches "My Cat Video".
                        constraint = constraint.toString().toLowerCase();

                        for (int i = 0; i < sortedList.size(); i++) {
                            String list = sortedList.get(i).getVideoName();
                            VideoListModel mList = sortedList.get(i);
                            // Videos with a null name never match a non-empty query.
                            if (list != null && list.toLowerCase().contains(constraint.toString())) {
                                filteredUsers.add(mList);
                            }
                        }
                        results.count = filteredUsers.size();
                        results.values = filteredUsers;
                    }
                    return results;
                }
            };
            return filter;
        }

        /**
         * Swaps in the new list and detaches and reattaches the outer adapter field so that the
         * ListView rebuilds all of its rows.
         */
        public void update(List<VideoListModel> list) {
            category = list;
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
			// The count label follows the displayed list, so it shows the filtered count while a
			// search is active.
			Utils.setListCountLabel(tv_count, category.size(), "Video");

        }
    }
}
