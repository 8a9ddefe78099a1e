/*
 * Shows a list of videos, either for one category or, when the id argument is "0", for the current
 * installation's favourites, with both lists fetched from Parse in the background. onCreate reads
 * the id and the host activity, and onCreateView inflates the layout once and starts the fetch.
 * The fetch callback appends models to mList and passes them to setListData, which creates or
 * refreshes the inner ListAdapter. The adapter filters rows by video name against a snapshot it
 * takes lazily, and a click sends the whole mList plus the clicked item's index to the detail
 * screen. Scroll callbacks record positions so that a toast appears when scrolling stops at the
 * fully shown last row.
 */
package com.melvedex.am.childfragments;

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

/**
 * Acts as its own row-click and scroll listener, both registered in initializeTheViews.
 */
public class VideoListChildFragment extends Fragment implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

    /**
     * Set in onCreate and used as the context for fonts, colours, dialogs, toasts and the detail
     * intent.
     */
    private VideoWidgetActivity parent;
    public static final String TAG = VideoListChildFragment.class.getSimpleName();
    public ListAdapter adapter;
    /**
     * "0" selects the favourites query; any other value is treated as a CategoryLinks objectId.
     */
    private String objectId;
    private View view;
    private ListView listView;
    /**
     * Created lazily by whichever fetch callback runs first and only appended to here; it is also
     * the first backing list handed to the adapter.
     */
    private ArrayList<VideoListModel> mList;
    /**
     * These three are written on every onScroll and read by isScrollCompleted when scrolling
     * stops.
     */
    private int aaTotalCount;
    private int aaVisibleCount;
    private int aaFirstVisibleItem;
    private boolean endScroll;
    private int last_item;
    private TextView tv_no_result,tv_count;
    private MaterialSearchView searchView;

    /**
     * The framework re-creates fragments through this no-argument constructor, and in that case
     * searchView stays null.
     */
    public VideoListChildFragment() {
    }

    public VideoListChildFragment(MaterialSearchView searchView){
        this.searchView=searchView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created, because getArguments() is
        // dereferenced directly.
        objectId=getArguments().getString("INTENT_KEY_OBJECT_ID");
        // The host must be a VideoWidgetActivity, or this cast throws ClassCastException.
        parent = (VideoWidgetActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so returning to this fragment reuses the existing rows and
        // does not fetch again.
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
        tv_no_result=(TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));
        tv_count=(TextView)view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));
        // Without a network, only the connect dialog is shown and the list never gets an adapter.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            // Both fetch callbacks hide this progress indicator on success and on failure.
            Utils.showProgressDialog(parent, "", false);
            if(objectId.equals("0")){
                getFavoritesList();
            }else{
                getListDate(this.objectId, parent);
            }
        } else {
            NetworkUtils.showNetworkConnectDialog(parent,true);
        }

    }

    /**
     * include("Video") makes Parse return each favourite's Video pointer with its fields filled,
     * so getParseObject gives usable data without a second query.
     */
    public void getFavoritesList(){
        String installationId= ParseInstallation.getCurrentInstallation().getInstallationId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Video");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType","android");
        query.include("Video");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    VideoListModel mData;
                    if(mList==null){
                        mList = new ArrayList<VideoListModel>();
                    }
                        for (int i = 0; i < objects.size(); i++) {
                            ParseObject parseObject=objects.get(i);
                            // Favourite rows without a Video pointer are skipped. If none remain,
                            // setListData receives an empty list and shows the no-result view.
                            if(parseObject.has("Video")) {
                                ParseObject object = parseObject.getParseObject("Video");
                                mData = new VideoListModel(object);
                                mList.add(mData);
                            }
                        }
                       setListData(mList);
                } else {
                    ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });
    }

    /**
     * Needs exactly one CategoryLinks row for the id; include("items") fetches the objects in its
     * items array in the same request.
     */
    public void getListDate(String ojId,final BaseActivity baseActivity){
        ParseQuery query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId",ojId);
        query.include("items");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseList, ParseException e) {
                // No match, or more than one match, is treated the same as a query error.
                if (e == null && parseList.size() == 1) {
                    if(mList==null){
                        mList = new ArrayList<VideoListModel>();
                    }
                    ParseObject categoryObject = parseList.get(0);
                    VideoListModel mData;
                    ParseObject audioObject;
                    // A row without an items field calls neither setListData nor hideListView, so
                    // the views stay as they were.
                    if(categoryObject.has("items")){
                        ArrayList<ParseObject> videoObjectList= (ArrayList<ParseObject>) categoryObject.get("items");
                        // Models are built in the array's order, which becomes the list order.
                        for(int i=0;i<videoObjectList.size();i++) {
                            audioObject = videoObjectList.get(i);
                            mData = new VideoListModel(audioObject);
                            mList.add(mData);
                        }
                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
                Utils.hideProgressBar(baseActivity);
            }
        });
    }


    /**
     * The first non-empty list creates and attaches the adapter. Later calls reuse it through
     * update, and both paths refresh the count label.
     */
    private void setListData(ArrayList<VideoListModel> list) {
        String black_color="#C0C0C0";
            // This one colour is applied to each row's title, subtitle, arrow tint and divider.
            final int color = FontFamily.getColorCode(black_color);
            if (list.size() > 0) {
                ListUtils.showListView(listView,tv_no_result,tv_count);
                if(adapter==null) {
                    // 12 goes to ArrayAdapter only as a resource id, and getView is overridden, so
                    // rows never use it.
                    adapter = new ListAdapter(parent, 12, list, color);
                    listView.setAdapter(adapter);
                    Utils.setListCountLabel(tv_count,list.size(),"Video");
                }else{
                    adapter.update(list);
                }
            }else {
                ListUtils.hideListView(listView,tv_no_result,tv_count);
            }
    }

    /**
     * Serves rows from its own category list instead of ArrayAdapter's storage, which is why
     * getCount, getItem and getPosition are overridden.
     */
    public class ListAdapter extends ArrayAdapter<VideoListModel> {

        private Context context;
        private LayoutInflater inflater;
        private List<VideoListModel> category;
        /**
         * Filled once from category on the first filter and searched by every later filter, so
         * entries added to the source list afterwards are not searched.
         */
        private List<VideoListModel> sortedList;
        private int color;

        public ListAdapter(Context context, int textViewResourceId, List<VideoListModel> objects,int color) {
            super(context, textViewResourceId);
            this.category = objects;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
            this.color=color;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public VideoListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(VideoListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
             ViewHolder holder;
             View row;
            // Fonts and colours are set only when a row is first inflated; recycled rows reuse the
            // holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                row = this.inflater.inflate(R.layout.row_audio_list_items, null);
                holder.iv_list = (ImageView) row.findViewById(R.id.iv_list);
                holder.pb_list=(ProgressBar)row.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) row.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext = (TextView) row.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next=(ImageView)row.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider=row.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                row=convertView;
            }
            final VideoListModel mData = category.get(position);
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getVideoImage(), null,R.drawable.icon_video_ph);
            // Concatenating with "" shows a null name as the text "null" rather than throwing.
            holder.tv_list_title.setText(""+ mData.getVideoName());
            // The subtitle is hidden when the author is empty, so a recycled row does not keep the
            // previous row's author.
            if(!Utils.isValueNullOrEmpty(mData.getVideoAuthor())){
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by "+mData.getVideoAuthor());
            }else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so the info dialog always gets the data of
            // the row currently shown.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoDialog.showMoreInfoListDialog(VideoListChildFragment.this.parent,mData.getVideoName(),mData.getVideoDescription(),mData.getVideoImage(), "Video",mData.getVideoid());
                }
            });
        return row;
        }

        private class ViewHolder {
            ImageView iv_list,iv_list_next;
            ProgressBar pb_list;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // A new Filter is built on each call. Android runs performFiltering on a worker thread
            // and publishResults on the UI thread.
            return new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filtered list becomes the backing list, and update rebuilds the rows and
                    // the count.
                    category = (List<VideoListModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<VideoListModel> FilteredArrList = new ArrayList<VideoListModel>();
                    if (sortedList == null) {
                        sortedList = new ArrayList<VideoListModel>(category);
                    }
                    // An empty query restores the full snapshot, which is how onItemClick and
                    // onDetach clear a search.
                    if (constraint == null || constraint.length() == 0) {
                        filterResults.count = sortedList.size();
                        filterResults.values = sortedList;
                    } else {
                        // Matching is a case-insensitive substring test on the name. For example,
                        // "cat" matches "Concatenate", and videos with a null name never match.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            VideoListModel data = sortedList.get(i);
                            if (data.getVideoName() != null && data.getVideoName().toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(data);
                            }
                        }
                        filterResults.count = FilteredArrList.size();
                        filterResults.values = FilteredArrList;
                    }
                    return filterResults;
                }
            };
        }

        /**
         * Uses the outer adapter field, which is this same instance whenever setListData created
         * it.
         */
        public void update(List<VideoListModel> categoryList) {
            category = categoryList;
            // Detaching and reattaching the adapter makes the list rebuild every row for the new
            // backing list.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            Utils.setListCountLabel(tv_count,category.size(),"Video");
        }
    }


    /**
     * Filtering runs asynchronously, so the item below is read from the list as currently shown,
     * still filtered, which keeps position i correct.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SearchUtils.hideSearchBar(searchView);
        adapter.getFilter().filter("");
        VideoListModel videoModel = (VideoListModel) adapterView.getAdapter().getItem(i);
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", videoModel.getVideoid());
        // The detail screen receives the full loaded list together with the clicked item's position in it.
        bundle.putParcelableArrayList("INTENT_KEY_VIDEO_MODEL",mList);
        // The position sent is the item's index in the full mList, not its row position. For
        // example, the first row of a filtered view that is fifth in mList sends 4.
        bundle.putInt("INTENT_KEY_POSITION_ID",mList.indexOf(videoModel));
        bundle.putString("INTENT_KEY_CATEGORY_DETAIL_ID",videoModel.getVideoCategoryId());
        Intent intent = new Intent(parent, VideoDetailActivity.class);
        intent.putExtra("INTENT_VIDEO_LOCAL_REC",parent.isLocalRec);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Reaching the end is checked only once scrolling stops, not on every scroll frame.
        if (i == SCROLL_STATE_IDLE) {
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

    /**
     * The first test passes when the last visible row is the last item; for example, first 15,
     * visible 5 and total 20 gives 20 == 20. The second test confirms that this last row's bottom
     * fits inside the list, so it is fully shown.
     */
    private void isScrollCompleted() {
        if (this.aaTotalCount == this.aaFirstVisibleItem + this.aaVisibleCount || this.endScroll) {
            if (this.listView.getLastVisiblePosition() == this.listView.getAdapter().getCount() - 1 && this.listView.getChildAt(this.listView.getChildCount() - 1).getBottom() <= this.listView.getHeight()) {
                Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onDetach() {
        // Clearing the filter on detach means the next attach shows the full list; the adapter is
        // null if no data ever loaded.
        SearchUtils.hideSearchBar(searchView);
        if(adapter!=null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
