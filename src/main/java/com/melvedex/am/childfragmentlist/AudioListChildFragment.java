/*
 * Shows the audio items of one category, or this device's favourites, fetched from a Parse backend
 * into a list with a count label and a no-result text. onCreate reads the object id and category
 * name from the arguments, and onCreateView inflates once and starts the fetch. The fetch's
 * background callback fills mList and hands it to setListData, which creates or updates the inner
 * ListAdapter. That adapter's name filter swaps its displayed rows and refreshes the count. Item
 * clicks clear the search and filter, then open a detail fragment with the full list and the
 * chosen index, and scroll callbacks record the visible range so a toast can show at the end.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvedex.am.AudioWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.customview.MyListView;
import com.melvedex.am.fragment.AudioDetailFragment;
import com.melvedex.am.model.AudioListModel;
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

public class AudioListChildFragment extends Fragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener{

    public static final String TAG = "AudioListChildFragment";
    private AudioWidgetActivity parent;
    /**
     * Created once in setListData; the inner adapter's update refers back to this field, so it
     * must be set before update runs.
     */
    public ListAdapter adapter;
    /**
     * Results of the fetches; each successful callback appends to it, and the whole list is sent
     * to the detail screen.
     */
    private ArrayList<AudioListModel> mList;
    private MyListView listView;
    private View view;
    /**
     * Static, so every instance shares it; onDestroy clears it only if it still points at this
     * instance's label.
     */
    public static TextView tv_count;
    private TextView tv_no_result;
    private MaterialSearchView searchView;
    private String objectId, categoryName;
    /**
     * Values from the last onScroll call, read by isScrollCompleted once scrolling stops.
     */
    private int last_item, aaTotalCount, aaVisibleCount, aaFirstVisibleItem;
    private boolean endScroll;

    public AudioListChildFragment() {
    }

    /**
     * Search view from the caller, hidden on item click and on detach; it stays null with the
     * no-argument constructor.
     */
    public AudioListChildFragment(MaterialSearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares by reference, so a label set by another instance of this fragment is kept.
        if (view != null && tv_count == view.findViewById(R.id.tv_list_count)) {
            tv_count = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (AudioWidgetActivity) getActivity();
        // getArguments must be non-null, since both keys are read unconditionally.
        objectId = getArguments().getString("INTENT_KEY_OBJECT_ID");
        categoryName = getArguments().getString("INTENT_KEY_CATEGORY_NAME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept across view recreation, so returning it skips inflation and does not
        // start a second fetch.
        if(view != null)
            return view;

        view = inflater.inflate(R.layout.fragment_list_child_new, container, false);

        initializeTheViews();

        return view;
    }

    private void initializeTheViews() {

        listView = (MyListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        tv_no_result = (TextView) view.findViewById(R.id.tv_no_result);
        tv_no_result.setTypeface(FontFamily.setCalibriRegularTypeface(parent));
        tv_no_result.setTextColor(Utils.getColor(parent,R.color.white));

        tv_count = (TextView) view.findViewById(R.id.tv_list_count);
        tv_count.setTypeface(FontFamily.setArialTypeface(parent));

        // When offline, no query runs. Otherwise a progress dialog is shown first, and both fetch
        // callbacks call Utils.hideProgressBar on success and on failure.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            Utils.showProgressDialog(parent,"",false);
            // The category name "Favorite" selects the favourites query, and any other name loads
            // the category by objectId; categoryName must be non-null.
            if (categoryName.equals("Favorite")) {
                getFavoritesList();
            } else {
                getListDate(objectId, parent);
            }

        } else {
            NetworkUtils.showNetworkConnectDialog(parent, true);
        }

    }

    public void getFavoritesList() {
        // Favourites are matched on this install's Parse installation id, so each install sees
        // only its own.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Favourite");
        query.whereEqualTo("WidgetName", "Audio");
        query.whereEqualTo("InstallationId", installationId);
        query.whereEqualTo("DeviceType", "android");
        // include returns the Audio pointer as a full object, so AudioListModel can read its
        // fields.
        query.include("Audio");


        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> items, ParseException e) {
                if (e == null) {
                    // mList is created lazily and then appended to, so items from an earlier
                    // successful fetch stay in it.
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }

                    for (int i = 0; i < items.size(); i++) {
                        ParseObject object = items.get(i);
                        // Favourite rows without an Audio pointer are skipped.
                        if (object.has("Audio")) {
                            ParseObject category = object.getParseObject("Audio");
                            AudioListModel audio = new AudioListModel(category);
                            mList.add(audio);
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

    public void getListDate(String objectId, final AudioWidgetActivity parent) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("CategoryLinks");
        query.whereEqualTo("objectId", objectId);
            query.include("items");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> items, ParseException e) {
                // Success needs exactly one matching row; an error or any other row count hides
                // the list. A row without an items field changes nothing on screen.
                if (e == null && items.size()==1) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    ParseObject object = items.get(0);
                    if (object.has("items")) {

                        // The items field is cast to an ArrayList of ParseObject; include above
                        // makes the pointed-to objects arrive with their data.
                        ArrayList<ParseObject> category = (ArrayList<ParseObject>) object.get("items");
                        for (int i = 0; i < category.size(); i++) {
                            ParseObject object2 = category.get(i);
                            AudioListModel audio = new AudioListModel(object2);
                            mList.add(audio);
                        }

                        setListData(mList);
                    }
                } else {
                    ListUtils.hideListView(listView,tv_no_result,tv_count);
                }
                Utils.hideProgressBar(parent);
            }
        });

    }

    private void setListData(ArrayList<AudioListModel> mList) {

        // One fixed hex color is used for the title, subtitle, arrow tint and divider of every
        // row.
        int color = FontFamily.getColorCode("#C0C0C0");
        if (mList.size() > 0) {
            ListUtils.showListView(listView,tv_no_result,tv_count);
            if (adapter == null) {
                // The second argument goes to ArrayAdapter as a resource id, but getView inflates
                // its own layout instead.
                adapter = new ListAdapter(parent, 12, mList,color);
                listView.setAdapter(adapter);
                Utils.setListCountLabel(tv_count, mList.size(), "Audio");
            } else {
                // A later fetch reuses the adapter; update sets the list, reattaches the adapter
                // and refreshes the count.
                adapter.update(mList);
            }

        } else {
            ListUtils.hideListView(listView,tv_no_result,tv_count);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchUtils.hideSearchBar(searchView);
        // Clearing the filter brings back the full list before navigation; Filter runs this
        // asynchronously.
        adapter.getFilter().filter("");
        // The item comes from the adapter shown, which may hold a filtered subset, and its index
        // is then looked up in mList. So the index sent is in the unfiltered list: filtered row 0
        // that is mList item 5 sends 5.
        AudioListModel audio = (AudioListModel) parent.getAdapter().getItem(position);

        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", audio.getAudioId());
        bundle.putParcelableArrayList("data", mList);
        bundle.putInt("INTENT_KEY_POSITION_ID", mList.indexOf(audio));
        Utils.navigateFragment(new AudioDetailFragment(), "AudioDetailFragment", bundle, this.parent);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so the end check runs only once scrolling stops.
        if (scrollState == 0)
            isScrollCompleted();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        aaTotalCount = totalItemCount;
        aaVisibleCount = visibleItemCount;
        aaFirstVisibleItem = firstVisibleItem;
        // Index of the last visible row: first visible 10 with 6 visible gives 15.
        last_item = firstVisibleItem + visibleItemCount - 1;
    }

    private void isScrollCompleted() {
        // The end is reached when the visible range covers the last row: with 20 rows, first
        // visible 14 and 6 visible sum to 20, so endScroll is true.
        endScroll = aaTotalCount > 0 && aaTotalCount == aaFirstVisibleItem + aaVisibleCount;
        if (!endScroll)
            return;
        // Show a notice once the last row is fully visible
        if (listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1 &&
                listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight()) {
            Toast.makeText(parent, "No More Activity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner, non-static class, so it can reach the fragment's listView, adapter and view
     * fields, which its update uses.
     */
    public class ListAdapter extends ArrayAdapter<AudioListModel> {

        private LayoutInflater inflater;
        private List<AudioListModel> category;
        /**
         * Snapshot of category taken on the first filter call; every later filter searches this
         * copy.
         */
        private List<AudioListModel> sortedList;
        private Context context;
        private int color;

        public ListAdapter(Context context, int resId, List<AudioListModel> category, int colorCode) {
            super(context, resId);

            this.category = category;
            this.context = context;

            inflater = LayoutInflater.from(this.context.getApplicationContext());

            this.color = colorCode;
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public AudioListModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(AudioListModel item) {
            return category.indexOf(item);
        }

        @SuppressLint("SetTextI18n")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            ViewHolder holder;
            View row = convertView;

            // Colors, typefaces, arrow tint and divider color are applied only on inflation, so
            // recycled rows keep them.
            if (row == null) {
                holder = new ViewHolder();
                row = inflater.inflate(R.layout.row_audio_list_items, null);
                holder.iv_list = (ImageView) row.findViewById(R.id.iv_list);
                holder.iv_buy = (ImageView) row.findViewById(R.id.iv_buy);
                holder.pb_list = (ProgressBar) row.findViewById(R.id.pb_list);
                holder.tv_list_title = (TextView) row.findViewById(R.id.tv_list_title);
                holder.tv_list_title.setTextColor(color);
                holder.tv_list_title.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext = (TextView) row.findViewById(R.id.tv_list_subtext);
                holder.tv_list_subtext.setTypeface(FontFamily.setArialTypeface(context));
                holder.tv_list_subtext.setTextColor(color);
                holder.iv_list_next = (ImageView) row.findViewById(R.id.iv_list_next);
                holder.iv_list_next.setColorFilter(CustomToolbar.getDrawableColor(color));
                holder.view_list_divider = (View) row.findViewById(R.id.view_list_divider);
                holder.view_list_divider.setBackgroundColor(color);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            final AudioListModel mData = category.get(position);

            // No progress bar is passed to the loader here, only the placeholder drawable.
            UImageLoader.setListItemImageLoading(holder.iv_list, mData.getAudioImage(),null,R.drawable.icon_audio_rprodcast);

            // getAudioType must be non-null; "Paid" in any letter case shows the buy icon.
            if (mData.getAudioType().equalsIgnoreCase("Paid")) {
                holder.iv_buy.setVisibility(View.VISIBLE);
            } else {
                holder.iv_buy.setVisibility(View.GONE);
            }

            holder.tv_list_title.setText(""+mData.getAudioName());

            if (!Utils.isValueNullOrEmpty(mData.getAudioAuthor())) {
                holder.tv_list_subtext.setVisibility(View.VISIBLE);
                holder.tv_list_subtext.setText("by " + mData.getAudioAuthor());

            } else {
                holder.tv_list_subtext.setVisibility(View.GONE);
            }


            // A new listener is set on each bind, so the arrow opens the info dialog for the item
            // bound now, not the one the row first showed.
            holder.iv_list_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InfoDialog.showMoreInfoAudioListDialog(AudioListChildFragment.this.parent, mData.getAudioName(),
                            mData.getAudioDescription(), mData.getAudioUrl(), mData.getAudioImage(), "Audio", mData.getAudioId());
                }
            });

            return row;
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The filter result replaces category; an empty query yields the snapshot
                    // itself.
                    category = (List<AudioListModel>) results.values;
                    update(category);
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    List<AudioListModel> FilteredArrList = new ArrayList<>();

                    if (sortedList == null) {
                        sortedList = new ArrayList<>(category); // saves the original data in sortedList
                    }
                    if (constraint == null || constraint.length() == 0) {
                        // set the Original result to return
                        results.count = sortedList.size();
                        results.values = sortedList;
                    } else {
                        // Case-insensitive substring match on the audio name: "jaz" matches "Jazz
                        // Hour", and null names are skipped.
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < sortedList.size(); i++) {
                            AudioListModel data = sortedList.get(i);
                            if (data.getAudioName() != null && data.getAudioName().toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(data);
                            }

                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }

        public void update(List<AudioListModel> categoryNew) {

            category = categoryNew;
            // Detaching and reattaching the adapter makes the list view rebuild all of its rows
            // from the new list.
            listView.setAdapter(null);
            adapter.notifyDataSetChanged();
            listView.setAdapter(adapter);
            // The count label is looked up again from the fragment's view rather than through the
            // static field.
            Utils.setListCountLabel((TextView) view.findViewById(R.id.tv_list_count), category.size(), "Audio");
        }

        private class ViewHolder {

            ImageView iv_list, iv_list_next, iv_buy;
            TextView tv_list_title, tv_list_subtext;
            View view_list_divider;
            ProgressBar pb_list;
        }
    }

    @Override
    public void onDetach() {
        // Leaving the fragment hides the search bar and clears any active filter, so the adapter
        // shows the full list again.
        SearchUtils.hideSearchBar(searchView);
        if (adapter!= null) {
            adapter.getFilter().filter("");
        }
        super.onDetach();
    }
}
